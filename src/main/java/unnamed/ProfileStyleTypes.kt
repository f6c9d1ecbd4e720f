package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import java.security.Provider
import java.security.cert.X509Certificate

// The types that ProfileStyles and the other library helpers name, each with the members their
// callers use.

interface CryptoInstanceFactory {
    fun getCryptoInstance(algorithm: String?, provider: Provider?): Any
}

interface ProfileInstallerCallback {
    fun logDiagnosticCompressed()

    fun onResultCode(resultCode: Int, throwable: Any?)
}

interface StyleProvider

interface StyleSource

data class ToneSpecA(val index: Int)

data class ToneSpecB(val index: Int)

data class ToneSpecC(val index: Int)

/**
 * Equality takes both the styles and the index.
 */
data class RoleFunctionAdapter(val styles: ProfileStyles, val index: Int)

data class RoleFunctionAdapterB(val styles: ProfileStyles, val index: Int)

/** The contrast a role keeps at low, normal, medium and high contrast. */
data class ElevationSpec(val low: Double, val normal: Double, val medium: Double, val high: Double)

data class SchemeSpec(val isDark: Boolean, val variant: Int)

/** A colour role: it keeps what it is built with. */
data class ColorRole(
    val name: String,
    val palette: Any,
    val tone: Any,
    val isBackground: Boolean,
    val background: Any?,
    val contrastCurve: ElevationSpec?,
    val secondBackground: Any?
) {
    companion object {
        /** Whether a tone lies on the 0 to 100 scale of tones. */
        fun isInToneRange(tone: Double) = tone in 0.0..100.0
    }
}

interface StateOwner

class StateRegistryController(val owner: StateOwner)

/** The values of a restored state, by key. */
class RestoredState(val values: Map<String, Any?> = LinkedHashMap())

fun interface UiEventHandler {
    fun handle(event: Lifecycle.Event)
}

/** An activity whose lifecycle events go to its handler. */
interface EventHost {
    val eventHandler: UiEventHandler?
}

/** Passes each lifecycle event of the activity it is registered on to dispatchUiEvent (API 29 and later). */
class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    /**
     * Rising events go out on the post callbacks, after the activity's own handler has run.
     */
    override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) =
        ProfileStyles.dispatchUiEvent(activity, Lifecycle.Event.ON_CREATE)

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPostStarted(activity: Activity) = ProfileStyles.dispatchUiEvent(activity, Lifecycle.Event.ON_START)

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPostResumed(activity: Activity) = ProfileStyles.dispatchUiEvent(activity, Lifecycle.Event.ON_RESUME)

    /**
     * Falling events go out on the pre callbacks, before the activity's own handler runs.
     */
    override fun onActivityPrePaused(activity: Activity) = ProfileStyles.dispatchUiEvent(activity, Lifecycle.Event.ON_PAUSE)

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityPreStopped(activity: Activity) = ProfileStyles.dispatchUiEvent(activity, Lifecycle.Event.ON_STOP)

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityPreDestroyed(activity: Activity) = ProfileStyles.dispatchUiEvent(activity, Lifecycle.Event.ON_DESTROY)

    override fun onActivityDestroyed(activity: Activity) {}
}

/** The report fragment: passes its activity's lifecycle events on before API 29, where LifecycleCallbacks cannot. */
@Suppress("DEPRECATION")
class LifecycleReportFragment(mode: Int) : android.app.Fragment() {
    /**
     * The system re-creates a fragment through its no-argument constructor.
     */
    constructor() : this(0)

    private fun dispatch(event: Lifecycle.Event) {
        // From API 29 LifecycleCallbacks reports these events; dispatching here as well would
        // report them twice.
        if (android.os.Build.VERSION.SDK_INT < 29) {
            ProfileStyles.dispatchUiEvent(activity, event)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dispatch(Lifecycle.Event.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        dispatch(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        dispatch(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        super.onPause()
        dispatch(Lifecycle.Event.ON_PAUSE)
    }

    override fun onStop() {
        super.onStop()
        dispatch(Lifecycle.Event.ON_STOP)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatch(Lifecycle.Event.ON_DESTROY)
    }
}

/** A tab's view with its three children (icon, text and badge). */
class TripleChildView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Each child stays null until it is set.
     */
    var first: View? = null
    var second: View? = null
    var third: View? = null
}

object Interpolation {
    /**
     * With start 10, end 20 and fraction 0.25 this gives 10 + round(2.5) = 13. With start 20, end
     * 10 it gives 20 + round(-2.5) = 18. A fraction outside 0 to 1 extrapolates.
     */
    fun lerpInt(start: Int, end: Int, fraction: Float) = start + Math.round(fraction * (end - start))
}

interface TrustRootIndex {
    fun findTrustedCert(certificate: X509Certificate): X509Certificate?
}

/** A sequence of the seed, then of each value computed from the one before, up to the first null. */
class GeneratedSequence<T>(val seedFunction: () -> T?, val nextFunction: NextFunction<T>) : Sequence<T> {
    fun interface NextFunction<T> {
        fun compute(previous: T): T?
    }

    /**
     * Each call hands out a new GeneratorIterator over this sequence.
     */
    override fun iterator(): Iterator<T> = GeneratorIterator(this)
}
