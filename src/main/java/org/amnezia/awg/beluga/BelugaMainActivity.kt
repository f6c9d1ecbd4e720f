/*
 * Shows the account status that MainActivityUpdater fetches and, when a tunnel is stored, the
 * InterfaceStateHolder fragment for it. The options menu opens the log viewer. Updates run in a
 * main-thread scope that onDestroy cancels.
 */
package org.amnezia.awg.beluga

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.beluga.vpn.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.amnezia.awg.BelugaApplication
import org.amnezia.awg.activity.LogViewerActivity
import unnamed.InterfaceStateHolder
import unnamed.MainActivityUpdater
import unnamed.StatusResponse

/** The main screen: the key's status from the server, and the stored tunnel's detail. */
class BelugaMainActivity : AppCompatActivity() {
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it and adding it again would stack a second copy. With no stored tunnel
        // it is not added at all, since InterfaceStateHolder's tunnel getter asserts that one
        // exists.
        if (savedInstanceState == null && (application as BelugaApplication).tunnelManager.getTunnel() != null) {
            supportFragmentManager.beginTransaction().add(R.id.tunnel_container, InterfaceStateHolder()).commit()
        }
        scope.launch { MainActivityUpdater(this@BelugaMainActivity).update() }
    }

    /**
     * A StatusResponse fills in status and expiry. Any other value, such as refusal text or null,
     * is passed as is into the error string.
     */
    fun showStatus(status: Any?) {
        findViewById<TextView>(R.id.status)!!.text = if (status is StatusResponse) {
            getString(R.string.beluga_status, status.status, status.expiresAt)
        } else {
            getString(R.string.beluga_status_error, status)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.menu_logs) {
            return super.onOptionsItemSelected(item)
        }
        startActivity(Intent(this, LogViewerActivity::class.java))
        return true
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
