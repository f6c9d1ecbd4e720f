// Stand-in for the tunnel library's org.amnezia.awg.backend.Backend and Statistics, which no
// registry serves.
package org.amnezia.awg.backend

import org.amnezia.awg.config.Config
import org.amnezia.awg.crypto.Key

interface Backend {
    fun getState(tunnel: Tunnel): Tunnel.State

    fun setState(tunnel: Tunnel, state: Tunnel.State, config: Config?): Tunnel.State

    fun getStatistics(tunnel: Tunnel): Statistics
}

class Statistics {
    class PeerStats(val rxBytes: Long, val txBytes: Long)

    private val stats = LinkedHashMap<Key, PeerStats>()

    fun add(key: Key, rxBytes: Long, txBytes: Long) {
        stats[key] = PeerStats(rxBytes, txBytes)
    }

    fun peer(key: Key): PeerStats? = stats[key]
}
