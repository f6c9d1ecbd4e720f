/*
 * Toggles a tunnel from a toggle activity and then closes that activity's task. Both outcomes ask
 * the quick settings tile service to start listening again so the tile can refresh, and both end
 * with finishAffinity. A failure is also logged and shown as a long toast with the error text.
 */
package unnamed

import android.content.ComponentName
import android.service.quicksettings.TileService
import android.util.Log
import android.widget.Toast

import com.beluga.vpn.R

import org.amnezia.awg.QuickTileService
import org.amnezia.awg.activity.TunnelToggleActivity
import org.amnezia.awg.backend.Tunnel
import org.amnezia.awg.util.ErrorMessages

class TunnelToggler(private val tunnel: ObservableTunnel, private val activity: TunnelToggleActivity) {
    suspend fun toggle() {
        try {
            tunnel.setState(Tunnel.State.TOGGLE)
        } catch (t: Throwable) {
            TileService.requestListeningState(
                activity, ComponentName(
                    activity, QuickTileService::class.java
                )
            )
            val error =
                activity.getString(R.string.toggle_error, ErrorMessages.get(t))
            Log.e("AmneziaWG/TunnelToggleActivity", error, t)
            Toast.makeText(activity, error, Toast.LENGTH_LONG).show()
            activity.finishAffinity()
            // The early return keeps a failed toggle out of the success path below, so the tile
            // request and finishAffinity each run only once.
            return
        }
        TileService.requestListeningState(
            activity, ComponentName(
                activity, QuickTileService::class.java
            )
        )
        activity.finishAffinity()
    }
}
