/*
 * Requests the tunnel's config on the main dispatcher and discards the result; any Throwable from
 * the request is logged with its stack trace instead of being thrown.
 */
package unnamed

import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TunnelStatusLogger(private val tunnel: ObservableTunnel) {
    suspend fun log() {
        try {
            withContext(Dispatchers.Main.immediate, TunnelConfigRequest(tunnel, tunnel.manager))
        } catch (t: Throwable) {
            Log.e("AmneziaWG/ObservableTunnel", Log.getStackTraceString(t))
        }
    }
}
