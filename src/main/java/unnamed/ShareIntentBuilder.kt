package unnamed

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Builds a share intent: its streams, chooser title and address extras. */
class ShareIntentBuilder(@JvmField val context: Context, mode: Int) {
    @JvmField val intent = Intent(Intent.ACTION_SEND)
    @JvmField var streams: ArrayList<Uri>? = null
    @JvmField var chooserTitle: CharSequence? = null
    @JvmField var toAddresses: ArrayList<String>? = null
    @JvmField var ccAddresses: ArrayList<String>? = null
    @JvmField var bccAddresses: ArrayList<String>? = null

    /** Adds the list to the intent's array extra of that name, after what it holds. */
    fun combineArrayExtra(name: String, list: ArrayList<*>) {
        // A missing extra counts as empty. A list element that is not a String throws
        // ClassCastException.
        val held = intent.getStringArrayExtra(name) ?: emptyArray()
        intent.putExtra(name, held + list.map { it as String })
    }
}

object ShareClipData {
    /** The streams as the intent's clip data, with the read grant. */
    fun attach(intent: Intent, streams: ArrayList<Uri>?) {
        val clip = ClipData(null, arrayOf(intent.type ?: "*/*"), ClipData.Item(streams!![0]))
        streams.drop(1).forEach { clip.addItem(ClipData.Item(it)) }
        intent.clipData = clip
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    fun remove(intent: Intent) {
        intent.clipData = null
        // Clears only the read grant; the other flags stay.
        intent.flags = intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION.inv()
    }
}

/** Starts the intents that it is handed from its activity. */
class IntentLauncher(private val activity: Activity) {
    fun launch(intent: Intent) = activity.startActivity(intent)
}
