/*
 * Shows the output of `logcat -d` as a list and lets the user share it. Loading and exporting run
 * as coroutines in a main-thread scope that onDestroy cancels, and LogViewerLoader and LogExporter
 * do that work. The exported text is kept in the shared exportedLogs map under the last path
 * segment of its content URI, and ExportedLogProvider serves it from there. prepareLogExport drops
 * the previous entry and its read grant.
 */
package org.amnezia.awg.activity

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.Menu
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.beluga.vpn.R
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.IntentLauncher
import unnamed.LogExporter
import unnamed.LogViewerLoader

/** Lists the device log's lines; its share item exports the log through ExportedLogProvider. */
class LogViewerActivity : AppCompatActivity() {
    /**
     * prepareLogExport reads this to find the export it withdraws, then clears it.
     */
    var exportedLogUri: Uri? = null
    private val scope = MainScope()
    private lateinit var list: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list = ListView(this)
        setContentView(list)
        // Loading starts with the screen, and the list has no adapter until it finishes.
        scope.launch { LogViewerLoader(this@LogViewerActivity).load() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.log_viewer, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.share_log) {
            return super.onOptionsItemSelected(item)
        }
        scope.launch { LogExporter(this@LogViewerActivity, IntentLauncher(this@LogViewerActivity)).export() }
        return true
    }

    /** Withdraws the previous export: its read grant and its cached text. */
    fun prepareLogExport() {
        exportedLogUri?.let {
            revokeUriPermission(it, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // This is the same key that ExportedLogProvider looks up, so afterwards the provider
            // answers null for the old URI.
            exportedLogs.remove(it.lastPathSegment)
        }
        exportedLogUri = null
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        /** Exported log texts by the key that ends their content URI. */
        val exportedLogs = ConcurrentHashMap<String, String>()

        suspend fun loadLogs(activity: LogViewerActivity) {
            // logcat is read on the IO dispatcher because the read blocks. Blank lines are
            // dropped, so an empty log gives an empty list. The adapter is then set in the
            // caller's context, which has to be the main thread because it touches a view.
            val lines = withContext(Dispatchers.IO) { readLogData(activity) }.lines().filter { it.isNotEmpty() }
            activity.list.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, lines)
        }

        /** The text of `logcat -d`. */
        fun readLogData(activity: LogViewerActivity): String {
            // Stderr is merged into stdout, so one reader drains both streams and the process
            // cannot stall on an unread error pipe.
            val process = ProcessBuilder("logcat", "-d").redirectErrorStream(true).start()
            // The output is read to its end before waitFor, so waiting never blocks on unread
            // output. The exit code is not used.
            return process.inputStream.bufferedReader().use { it.readText() }.also { process.waitFor() }
        }
    }

    /** Serves content://com.beluga.vpn.exported-log/<key>: the exported log text of that key. */
    class ExportedLogProvider : ContentProvider() {
        override fun onCreate() = true

        override fun getType(uri: Uri) = "text/plain"

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
            // An unknown key answers null, and clients see that as no such content.
            val text = exportedLogs[uri.lastPathSegment] ?: return null
            return MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), 1).apply {
                // SIZE is the byte length in the default charset, which is UTF-8 on Android, not
                // the character count. The display name is fixed.
                addRow(arrayOf<Any>("beluga-log.txt", text.toByteArray().size))
            }
        }

        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
            val text = exportedLogs[uri.lastPathSegment] ?: return null
            // Each open rewrites one cache file with the text of that key and returns it
            // read-only.
            val file = File(context!!.cacheDir, "exported-log.txt")
            file.writeText(text)
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        }

        /**
         * The provider only reads: insert, delete and update change nothing.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null

        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }
}
