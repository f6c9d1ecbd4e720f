/*
 * Toggles the stored tunnel from the quick tile without a screen of its own, and finishes at once
 * when no tunnel is stored.
 */
package org.amnezia.awg.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.amnezia.awg.BelugaApplication
import unnamed.TunnelToggler

/** Started by the quick tile: toggles the stored tunnel, then finishes. */
class TunnelToggleActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tunnel = (application as BelugaApplication).tunnelManager.getTunnel()
        if (tunnel == null) {
            finish()
            return
        }
        // The toggle runs in a new main-thread scope and is given the tunnel and this activity.
        MainScope().launch { TunnelToggler(tunnel, this@TunnelToggleActivity).toggle() }
    }
}
