package unnamed

import android.content.Context
import androidx.databinding.BaseObservable
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.amnezia.awg.BelugaApplication
import org.amnezia.awg.backend.Backend
import org.amnezia.awg.backend.Statistics
import org.amnezia.awg.backend.Tunnel
import org.amnezia.awg.config.Config

/** A tunnel as the screens see it: observable by the binding (property 30 its name, 44 its state). */
class ObservableTunnel(
    @JvmField val manager: TunnelManager,
    @JvmField val name: String,
    @JvmField var state: Tunnel.State
) : BaseObservable(), Tunnel {
    private var config: Config? = null

    override fun getName() = name

    fun cachedConfig() = config

    /**
     * Returns the config it is handed, so a loader can hand it on. Passing null empties the cache,
     * and cachedConfig then gives null.
     */
    fun onConfigChanged(config: Config?): Config? {
        this.config = config
        return config
    }

    fun onStateChanged(state: Tunnel.State): Tunnel.State {
        this.state = state
        // Only the state is announced to the binding; a config change notifies nothing.
        notifyPropertyChanged(44)
        return state
    }

    suspend fun setState(state: Tunnel.State): Tunnel.State = manager.setTunnelState(this, state)

    /**
     * Down before up. If the DOWN change throws, UP is never tried.
     */
    suspend fun restart() {
        setState(Tunnel.State.DOWN)
        setState(Tunnel.State.UP)
    }

    suspend fun getConfigAsync(): Config = ConfigLoader(this).load()

    suspend fun getStateAsync(): Tunnel.State = TunnelStateFetcher(this).fetch()

    suspend fun getStatisticsAsync(): Statistics = StatisticsFetcher(this).fetch()
}

/** Keeps the stored tunnel (the config that activation stores, under the tunnel's name). */
class TunnelManager(private val context: Context) {
    private val scope = MainScope()
    private var tunnel: ObservableTunnel? = null

    fun store(config: String) {
        // The cached config no longer matches the rewritten file, so it is dropped.
        File(context.filesDir, "$TUNNEL_NAME.conf").writeText(config)
        tunnel?.onConfigChanged(null)
    }

    /** The stored tunnel, or null before activation stored one. Its config is loaded at once. */
    fun getTunnel(): ObservableTunnel? {
        // Created once, only after a config file exists. Later calls return the same object even
        // if the file is gone.
        if (tunnel == null && File(context.filesDir, "$TUNNEL_NAME.conf").exists()) {
            val created = ObservableTunnel(this, TUNNEL_NAME, Tunnel.State.DOWN)
            tunnel = created
            // One status logger per created tunnel, on the main scope.
            scope.launch { TunnelStatusLogger(created).log() }
        }
        return tunnel
    }

    fun loadConfig(tunnel: ObservableTunnel): Config = Config.parse(File(context.filesDir, "${tunnel.name}.conf").readText())

    suspend fun setTunnelState(tunnel: ObservableTunnel, state: Tunnel.State): Tunnel.State =
        withContext(Dispatchers.Main.immediate) {
            // Starts as the current state, so a failed change reports the state the tunnel already
            // had.
            var newState = tunnel.state
            var error: Throwable? = null
            try {
                val config = tunnel.getConfigAsync()
                newState = withContext(Dispatchers.IO) { BackendProvider.getBackend().setState(tunnel, state, config) }
            } catch (e: Throwable) {
                // Every throwable, cancellation too, is held and rethrown after the tunnel is
                // told.
                error = e
            }
            // The tunnel learns its state either way, so that a refused change moves the switch back.
            tunnel.onStateChanged(newState)
            if (error != null) {
                throw error
            }
            newState
        }

    companion object {
        const val TUNNEL_NAME = "beluga"
    }
}

/** Loads the tunnel's config from storage on IO and hands it to the tunnel. */
class TunnelConfigRequest(private val tunnel: ObservableTunnel, private val manager: TunnelManager) :
    suspend (CoroutineScope) -> Any? {
    /**
     * The result is the config handed to the tunnel.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? =
        tunnel.onConfigChanged(withContext(Dispatchers.IO) { manager.loadConfig(tunnel) })
}

/** The backend's state of the tunnel. */
class TunnelStateRequest(private val tunnel: ObservableTunnel) : suspend (CoroutineScope) -> Tunnel.State {
    override suspend fun invoke(scope: CoroutineScope): Tunnel.State = BackendProvider.getBackend().getState(tunnel)
}

object BackendProvider {
    @JvmStatic
    fun getBackend(): Backend = BelugaApplication.get().backend
}
