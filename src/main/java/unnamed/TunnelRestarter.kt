package unnamed

class TunnelRestarter(private val tunnelManager: ObservableTunnel) {
    suspend fun restart() {
        // Suspends for as long as the tunnel's own restart call does.
        tunnelManager.restart()
    }
}
