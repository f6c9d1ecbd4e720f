// Plain stand-in for the VPN device backend (a device is not rebuilt here). It keeps each tunnel's
// state, resolves TOGGLE, refuses to bring up a config without peers, and reports each peer of a
// running tunnel with the byte counters it has: no traffic flows, so they stay at 0.
package org.amnezia.awg.backend

import org.amnezia.awg.config.Config

class StandInBackend : Backend {
    private val running = HashMap<String, Config>()

    @Synchronized
    override fun getState(tunnel: Tunnel) = Tunnel.State.of(tunnel.getName() in running)

    @Synchronized
    override fun setState(tunnel: Tunnel, state: Tunnel.State, config: Config?): Tunnel.State {
        val target = if (state == Tunnel.State.TOGGLE) Tunnel.State.of(tunnel.getName() !in running) else state
        if (target == Tunnel.State.UP) {
            if (config == null || config.peers.isEmpty()) {
                throw IllegalStateException("Tunnel ${tunnel.getName()} has no peers to connect to")
            }
            running[tunnel.getName()] = config
        } else {
            running.remove(tunnel.getName())
        }
        return target
    }

    @Synchronized
    override fun getStatistics(tunnel: Tunnel) = Statistics().apply {
        running[tunnel.getName()]?.peers?.forEach { add(it.publicKey, 0, 0) }
    }
}
