/*
 * Queries the tunnel state on the IO dispatcher, passes it to the tunnel through onStateChanged,
 * and then returns the same state.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.amnezia.awg.backend.Tunnel

class TunnelStateFetcher(private val tunnel: ObservableTunnel) {
    suspend fun fetch(): Tunnel.State {
        val state = withContext(Dispatchers.IO, TunnelStateRequest(tunnel))
        tunnel.onStateChanged(state)
        return state
    }
}
