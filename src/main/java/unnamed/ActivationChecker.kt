/*
 * Runs an activation attempt for an entered key and updates the activation screen with the
 * outcome. check first loads a device fingerprint and then sends the activation request, both on
 * the IO dispatcher, because the request needs the fingerprint. It then restores the activate
 * button and either opens the main screen or shows a status message.
 */
package unnamed

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.beluga.vpn.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.amnezia.awg.beluga.ActivationActivity
import org.amnezia.awg.beluga.BelugaMainActivity

class ActivationChecker(
    private val button: Button,
    private val activity: ActivationActivity,
    private val statusView: TextView,
    private val key: String
) {
    suspend fun check() {
        val fingerprint = withContext(Dispatchers.IO, FingerprintLoader(activity))
        val result = withContext(Dispatchers.IO, ActivationRequest(activity, key, fingerprint as String))
        // These lines run only when both requests have returned, so an exception from either one
        // propagates before the button is re-enabled.
        button.isEnabled = true
        button.text = activity.getString(R.string.beluga_activate)
        when (result) {
            is ActivationSuccess -> {
                activity.startActivity(Intent(activity, BelugaMainActivity::class.java))
                activity.finish()
            }

            is ActivationWrongDevice -> {
                statusView.setText(R.string.beluga_activation_wrong_device)
                statusView.visibility = View.VISIBLE
            }

            is ActivationFailure -> {
                statusView.setText(R.string.beluga_activation_error)
                statusView.visibility = View.VISIBLE
            }
        }
    }
}
