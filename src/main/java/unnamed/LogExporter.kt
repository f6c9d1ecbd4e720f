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
        // A new key pair's private key, as hex, names the cached log and ends the content URI.
        val key = keyPair.privateKey.toHex()
        val newCache = LogViewerActivity.exportedLogs
        val elements = LogViewerActivity.readLogData(activity)
        newCache.put(key, elements)
        // The URI ends with the same key the log was stored under above.
        activity.exportedLogUri = Uri.parse("content://com.beluga.vpn.exported-log/$key")
        val builder = ShareIntentBuilder(activity, 1)
        ((builder.intent as Intent).apply {
            setType("text/plain")
            putExtra("android.intent.extra.SUBJECT", activity.getString(R.string.log_export_subject))
            val uri = activity.exportedLogUri
            // A null URI leaves streams null, which later clears any stream extra.
            builder.streams = if (uri != null) ArrayList<Uri>().also { list -> list.add(uri) } else null
            builder.chooserTitle = builder.context.getText(R.string.log_export_title)
            val email = builder.toAddresses as ArrayList<*>?
            if (email != null) {
                builder.combineArrayExtra("android.intent.extra.EMAIL", email)
                builder.toAddresses = null
            }
            val cc = builder.ccAddresses as ArrayList<*>?
            if (cc != null) {
                builder.combineArrayExtra("android.intent.extra.CC", cc)
                builder.ccAddresses = null
            }
            val bcc = builder.bccAddresses as ArrayList<*>?
            if (bcc != null) {
                builder.combineArrayExtra("android.intent.extra.BCC", bcc)
                builder.bccAddresses = null
            }
            val stream = builder.streams
            // More than one stream needs SEND_MULTIPLE with a list extra; the block ends here.
            if (stream != null && stream.size > 1) {
                action = "android.intent.action.SEND_MULTIPLE"
                putParcelableArrayListExtra("android.intent.extra.STREAM", builder.streams)
                ShareClipData.attach(this, builder.streams)
                return@apply
            }
            action = "android.intent.action.SEND"
            val streamList = builder.streams
            // With no streams, any leftover stream extra and clip data are removed.
            if (streamList == null || streamList.isEmpty()) {
                removeExtra("android.intent.extra.STREAM")
                ShareClipData.remove(this)
            } else {
                putExtra("android.intent.extra.STREAM", builder.streams?.get(0) as Parcelable)
                ShareClipData.attach(this, builder.streams)
            }
        })
        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, so the chosen app can read the log URI.
        val chooserIntent = Intent.createChooser((builder.intent as Intent), builder.chooserTitle as CharSequence?).addFlags(1)
        // Mode 1 is the read grant, given to the package named "android".
        activity.grantUriPermission("android", activity.exportedLogUri, 1)
        val intent = chooserIntent
        launcher.launch(intent)
    }
}
