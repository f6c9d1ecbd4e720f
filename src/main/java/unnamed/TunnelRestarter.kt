/*
 * Restarts the given tunnel and suspends until its restart call returns.
 */
package unnamed

class TunnelRestarter(private val tunnel: ObservableTunnel) {
    suspend fun restart() {
        tunnel.restart()
    }
}
