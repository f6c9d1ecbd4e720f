package unnamed

import org.amnezia.awg.backend.Backend

class StatisticsFetcher(private val tunnel: ObservableTunnel) {
    suspend fun fetch(): Any? {
        // The backend is looked up on each call rather than stored.
        val backend = BackendProvider.getBackend() as Backend
        return backend.getStatistics(tunnel)
    }
}
