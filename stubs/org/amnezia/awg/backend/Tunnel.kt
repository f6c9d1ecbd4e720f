// Stand-in for the tunnel library's org.amnezia.awg.backend.Tunnel, which no registry serves.
package org.amnezia.awg.backend

interface Tunnel {
    enum class State {
        DOWN, TOGGLE, UP;

        companion object {
            @JvmStatic
            fun of(running: Boolean) = if (running) UP else DOWN
        }
    }

    fun getName(): String
}
