/*
 * Returns the tunnel's cached config when one exists; otherwise fetches it with
 * TunnelConfigRequest on the main dispatcher, which runs at once when already on main.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.amnezia.awg.config.Config

class ConfigLoader(private val tunnel: ObservableTunnel) {
    suspend fun load(): Config {
        val config = tunnel.cachedConfig()
        if (config != null) {
            return config
        }
        return withContext(Dispatchers.Main.immediate, TunnelConfigRequest(tunnel, tunnel.manager)) as Config
    }
}
