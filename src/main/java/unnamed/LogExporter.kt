/*
 * Exports the app log through a share chooser. The log data is cached in exportedLogs under a
 * fresh key, and exportedLogUri is set to a content URI ending in that key. A text/plain share
 * intent that streams that URI is then wrapped in a chooser with a read grant and launched.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.os.Parcelable

import com.beluga.vpn.R

import java.util.ArrayList

import org.amnezia.awg.activity.LogViewerActivity
import org.amnezia.awg.crypto.KeyPair

class LogExporter(private val activity: LogViewerActivity, private val launcher: IntentLauncher) {
    suspend fun export() {
        activity.prepareLogExport()
        val keyPair = KeyPair()
        // The hex form of a newly generated private key is used both as the cache key and as the
        // URI's last path segment, which ties the URI to the stored data.
        val key = keyPair.privateKey.toHex()
        val newCache = LogViewerActivity.exportedLogs
        val elements = LogViewerActivity.readLogData(activity)
        newCache.put(key, elements)
        activity.exportedLogUri = Uri.parse("content://com.beluga.vpn.exported-log/$key")
        val builder = ShareIntentBuilder(activity, 1)
        builder.intent.apply {
            setType("text/plain")
            putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.log_export_subject))
            val uri = activity.exportedLogUri
            // This is a list holding only the URI set above, so the single-stream ACTION_SEND
            // branch below is the one taken.
            builder.streams = if (uri != null) ArrayList<Uri>().also { list -> list.add(uri) } else null
            builder.chooserTitle = builder.context.getText(R.string.log_export_title)
            val email = builder.toAddresses
            if (email != null) {
                builder.combineArrayExtra(Intent.EXTRA_EMAIL, email)
                builder.toAddresses = null
            }
            val cc = builder.ccAddresses
            if (cc != null) {
                builder.combineArrayExtra(Intent.EXTRA_CC, cc)
                builder.ccAddresses = null
            }
            val bcc = builder.bccAddresses
            if (bcc != null) {
                builder.combineArrayExtra(Intent.EXTRA_BCC, bcc)
                builder.bccAddresses = null
            }
            val stream = builder.streams
            // With several streams the intent becomes ACTION_SEND_MULTIPLE and carries the whole
            // list; returning from apply skips the single-stream setup.
            if (stream != null && stream.size > 1) {
                action = Intent.ACTION_SEND_MULTIPLE
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, builder.streams)
                ShareClipData.attach(this, builder.streams)
                return@apply
            }
            action = Intent.ACTION_SEND
            val streamList = builder.streams
            // With no stream, any leftover stream extra and clip data are removed; with one
            // stream, it goes into EXTRA_STREAM.
            if (streamList == null || streamList.isEmpty()) {
                removeExtra(Intent.EXTRA_STREAM)
                ShareClipData.remove(this)
            } else {
                putExtra(Intent.EXTRA_STREAM, builder.streams?.get(0) as Parcelable)
                ShareClipData.attach(this, builder.streams)
            }
        }
        // The read grant lets the chosen app read the log URI.
        val chooserIntent = Intent.createChooser(builder.intent, builder.chooserTitle).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The same read grant is given to the package named "android".
        activity.grantUriPermission("android", activity.exportedLogUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        launcher.launch(chooserIntent)
    }
}
