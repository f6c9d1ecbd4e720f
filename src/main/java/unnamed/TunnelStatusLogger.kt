package unnamed

import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TunnelStatusLogger(private val tunnelManager: ObservableTunnel) {
    suspend fun log() {
        try {
            val flow = tunnelManager.manager
            withContext(Dispatchers.Main.immediate, TunnelConfigRequest(null, tunnelManager, flow))
        } catch (t: Throwable) {
            // Every Throwable is caught and logged, so log() never throws.
            Log.e("AmneziaWG/ObservableTunnel", Log.getStackTraceString(t))
        }
    }
}
