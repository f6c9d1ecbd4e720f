/*
 * Loads the main screen status on the IO dispatcher with MainStatusLoader, then passes it to
 * showStatus on the caller's context.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.amnezia.awg.beluga.BelugaMainActivity

class MainActivityUpdater(private val activity: BelugaMainActivity) {
    suspend fun update() {
        val status = withContext(Dispatchers.IO, MainStatusLoader(activity))
        activity.showStatus(status)
    }
}
