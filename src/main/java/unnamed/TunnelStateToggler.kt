/*
 * Switches a tunnel up or down, and turns any thrown error into a user-visible message and an
 * error log entry instead of rethrowing it.
 */
package unnamed

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.beluga.vpn.R
import com.google.android.material.snackbar.Snackbar
import org.amnezia.awg.backend.Tunnel
import org.amnezia.awg.util.ErrorMessages

// On failure the error is shown in a snackbar, or in a toast when the fragment has no view.
suspend fun setTunnelState(
    tunnel: ObservableTunnel,
    targetUp: Boolean,
    context: Context,
    fragment: InterfaceStateHolder
) {
    try {
        val state = Tunnel.State.of(targetUp)
        tunnel.setState(state)
    } catch (e: Throwable) {
        val errorMessage = ErrorMessages.get(e)
        // The chosen string receives the error text as its format argument.
        val messageRes = if (targetUp) R.string.error_up else R.string.error_down
        val formatted = context.getString(messageRes, errorMessage)

        val view = fragment.view
        if (view != null) {
            val snack = Snackbar.make(view, formatted, Snackbar.LENGTH_LONG)
            // Anchoring keeps the snackbar above the create button when that button is present.
            snack.setAnchorView(view.findViewById(R.id.create_fab))
            snack.show()
        } else {
            Toast.makeText(context, formatted, Toast.LENGTH_LONG).show()
        }
        // The error is logged on both the snackbar path and the toast path.
        Log.e("AmneziaWG/BaseFragment", formatted, e)
    }
}
