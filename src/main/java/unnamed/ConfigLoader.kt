package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.amnezia.awg.config.Config

class ConfigLoader(private val tunnelManager: ObservableTunnel) {
    suspend fun load(): Config {
        val config = tunnelManager.cachedConfig()
        // A cached config returns immediately; otherwise it is requested on the main dispatcher.
        if (config != null) {
            return config
        }
        val flow = tunnelManager.manager
        return withContext(Dispatchers.Main.immediate, TunnelConfigRequest(null, tunnelManager, flow)) as Config
    }
}
