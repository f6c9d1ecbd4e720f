/*
 * Builds one backend and one tunnel manager per process, each lazily on first use, and publishes
 * the application instance through get() once onCreate has run.
 */
package org.amnezia.awg

import android.app.Application
import org.amnezia.awg.backend.Backend
import org.amnezia.awg.backend.StandInBackend
import unnamed.TunnelManager

/** Holds the app's one backend and its tunnel manager. */
class BelugaApplication : Application() {
    val backend: Backend by lazy { StandInBackend() }
    val tunnelManager by lazy { TunnelManager(this) }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        /**
         * get() throws if it is called before onCreate has set this.
         */
        private lateinit var instance: BelugaApplication

        fun get() = instance
    }
}
