/*
 * Hands log loading to the static LogViewerActivity.loadLogs for the given activity.
 */
package unnamed

import org.amnezia.awg.activity.LogViewerActivity

class LogViewerLoader(private val activity: LogViewerActivity) {
    suspend fun load() {
        LogViewerActivity.loadLogs(activity)
    }
}
