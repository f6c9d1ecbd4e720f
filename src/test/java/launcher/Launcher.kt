/*
 * Runs the app inside Robolectric as a scripted session with no assertions. run reads the steps,
 * sets the server preference and the device id, copies the files, starts the first activity and
 * performs each step. show lets queued work run, follows an activity that the app started and
 * records the screen, and texts prints the visible texts and switch states. The toasts and shots
 * counters persist across calls, so each toast is printed once and screenshots are numbered in
 * order.
 */
package launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import standin.AccountServer
import unnamed.AccountApi

/**
 * The start (./run), not a test: hosts the app in Robolectric. Starts the stand-in account server
 * and points the app's server setting at it, seeds app files, starts an activity, performs the
 * steps, and after each prints the window's visible texts and saves a screenshot.
 * Arguments, one a line in the file that launcher.args names:
 * [--file NAME=PATH]... [ACTIVITY] [type ID TEXT | click ID | menu ID | wait]...
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    private val context = RuntimeEnvironment.getApplication() as Context
    private var toasts = 0
    private var shots = 0

    @Test
    fun run() {
        // Blank lines are dropped, so they never count as steps and never end the run of --file
        // arguments.
        val args = ArrayDeque(File(System.getProperty("launcher.args")!!).readLines().filter { it.isNotEmpty() })
        val server = AccountServer()
        // commit writes the URL synchronously, so it is stored before the activity starts.
        context.getSharedPreferences(AccountApi.PREFERENCES, Context.MODE_PRIVATE).edit().putString("server_url", server.url).commit()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "run-device")
        // --file arguments must come first. Each NAME=PATH copies PATH into the files directory as
        // NAME, and limit 2 keeps any later '=' as part of the path.
        while (args.firstOrNull() == "--file") {
            args.removeFirst()
            val (name, path) = args.removeFirst().split('=', limit = 2)
            File(path).copyTo(File(context.filesDir, name), overwrite = true)
        }
        // An argument that starts upper-case or contains a dot names an activity, so
        // 'MainActivity' and 'ui.MainActivity' both match the declared name ending in
        // '.ui.MainActivity'. Steps such as 'click' fail both tests, and the app's launch intent
        // is used instead.
        val intent = if (args.isNotEmpty() && args.first().let { it[0].isUpperCase() || '.' in it }) {
            val name = args.removeFirst()
            val activities = context.packageManager.getPackageInfo(context.packageName, 1).activities!!
            Intent().setClassName(context, activities.first { it.name == name || it.name.endsWith(".$name") }.name)
        } else {
            context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        }
        var activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        activity = show(activity, "start")
        while (args.isNotEmpty()) {
            // Limit 3 keeps the spaces in typed text, so 'type email a b' sets 'a b', while 'type
            // email' sets empty text.
            val step = args.removeFirst().split(' ', limit = 3)
            when (step[0]) {
                "type" -> (activity.findViewById<View>(id(step[1])) as TextView).text = step.getOrElse(2) { "" }
                "click" -> activity.findViewById<View>(id(step[1]))!!.performClick()
                "menu" -> shadowOf(activity).clickMenuItem(id(step[1]))
                "wait" -> {}
                else -> throw IllegalArgumentException("unknown step: ${step.joinToString(" ")}")
            }
            activity = show(activity, step.joinToString(" "))
        }
        server.stop()
    }

    private fun id(name: String) = context.resources.getIdentifier(name, "id", context.packageName)

    /** Lets the app's work finish, follows a started activity of the app, and prints the window. */
    private fun show(current: Activity, step: String): Activity {
        var activity = current
        // A second of the app's time; a snackbar or toast is still showing after it.
        repeat(20) {
            // Between the 50 ms idles of the looper, the real 20 ms sleeps let work on other
            // threads post its results back in time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        // Only an activity of the app's own package is built and recorded, recursively, with its
        // class added to the step label. Any other started intent is printed with its extras, and
        // the current activity stays.
        val started = shadowOf(activity).nextStartedActivity
        if (started != null) {
            val component = started.component
            if (component != null && component.packageName == context.packageName) {
                activity = Robolectric.buildActivity(Class.forName(component.className) as Class<Activity>, started).setup().get()
                return show(activity, "$step -> ${component.shortClassName}")
            }
            println("started: $started ${started.extras?.keySet()?.associateWith { started.extras?.get(it) }}")
        }
        println("== $step (${activity.javaClass.simpleName}${if (activity.isFinishing) ", finished" else ""})")
        val root = activity.window.decorView
        texts(root)
        while (toasts < ShadowToast.shownToastCount()) {
            toasts++
            println("toast: ${ShadowToast.getTextOfLatestToast()}")
        }
        // maxOf 1 keeps createBitmap from rejecting a width or height of 0 when the window has not
        // been laid out.
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("user.dir"), "target/run/screen-${++shots}.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file")
        return activity
    }

    private fun texts(view: View) {
        // isShown is false when the view or any ancestor is not visible, so the whole hidden
        // subtree is skipped.
        if (!view.isShown) {
            return
        }
        // A view with no id prints '-', and so does an id that has no resource entry name.
        val name = if (view.id > 0) runCatching { context.resources.getResourceEntryName(view.id) }.getOrDefault("-") else "-"
        if (view is CompoundButton) {
            println("$name: ${if (view.isChecked) "on" else "off"}${if (view.isEnabled) "" else " (disabled)"}")
        } else if (view is TextView && view.text.isNotEmpty()) {
            println("$name: ${view.text}")
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                texts(view.getChildAt(i))
            }
        }
    }
}
