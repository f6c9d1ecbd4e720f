/*
 * Gets the shared backend from BackendProvider and returns that backend's statistics for the
 * tunnel.
 */
package unnamed

import org.amnezia.awg.backend.Statistics

class StatisticsFetcher(private val tunnel: ObservableTunnel) {
    suspend fun fetch(): Statistics {
        val backend = BackendProvider.getBackend()
        return backend.getStatistics(tunnel)
    }
}
