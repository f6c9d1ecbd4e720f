/*
 * Robolectric tests of LogViewerActivity. The viewer must list the log file line by line. Its
 * share menu item must start a chooser that wraps a send intent. The send intent carries a
 * readable content URI that yields the file's text. Each test writes or omits the file, builds the
 * viewer, and settles so the app's work is done before the list is read.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.widget.ListView
import com.beluga.vpn.R
import java.io.File
import org.amnezia.awg.activity.LogViewerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LogTest {
    // The stand-in logcat prints the file that BELUGA_LOG names (the build points it here).
    private val log = File(System.getenv("BELUGA_LOG")!!)

    @After
    fun removeLog() {
        // Deleting the file after each test means a test that writes nothing sees no log at all.
        log.delete()
    }

    private fun viewer(): LogViewerActivity {
        val activity = Robolectric.buildActivity(LogViewerActivity::class.java).setup().get()
        // Settling lets the viewer finish loading before the list is read.
        settle()
        return activity
    }

    private fun export(activity: LogViewerActivity): Intent {
        shadowOf(activity).clickMenuItem(R.id.share_log)
        settle()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun viewerListsAndExportsTheLog() {
        log.writeText("first line\nsecond line\nthird line\n")
        val activity = viewer()
        // The list is the first child of the content view.
        val list = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as ListView
        assertEquals(listOf("first line", "second line", "third line"), (0 until list.count).map { list.getItemAtPosition(it) })
        val chooser = export(activity)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(context.getString(R.string.log_export_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString())
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(context.getString(R.string.log_export_subject), share.getStringExtra(Intent.EXTRA_SUBJECT))
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The URI is sent both as the stream extra and as clip data, with a read grant, so the
        // receiving app can open it.
        assertEquals(uri, share.clipData!!.getItemAt(0).uri)
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("com.beluga.vpn.exported-log", uri.authority)
        assertEquals("first line\nsecond line\nthird line\n", context.contentResolver.openInputStream(uri)!!.reader().readText())
        // A new export withdraws the one before.
        export(activity)
        // exportedLogs is keyed by the URI's last path segment. After a second export, the first
        // key is gone.
        assertNull(LogViewerActivity.exportedLogs[uri.lastPathSegment])
    }

    @Test
    fun noLogGivesAnEmptyListAndExport() {
        val activity = viewer()
        val list = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as ListView
        assertEquals(0, list.count)
        val share = export(activity).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // With no file, the export still works and reads as an empty string.
        assertEquals("", context.contentResolver.openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM)!!)!!.reader().readText())
    }
}
