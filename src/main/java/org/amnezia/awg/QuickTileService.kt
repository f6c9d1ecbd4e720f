/*
 * Mirrors the stored tunnel in the quick-settings tile and hands clicks to TunnelToggleActivity.
 * Tile updates run in a main-thread scope that onDestroy cancels.
 */
package org.amnezia.awg

import android.content.Intent
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.amnezia.awg.activity.TunnelToggleActivity
import org.amnezia.awg.backend.Tunnel

/** The quick-settings tile: shows the stored tunnel's state; a click starts TunnelToggleActivity. */
class QuickTileService : TileService() {
    private val scope = MainScope()

    override fun onStartListening() {
        super.onStartListening()
        // The tunnel is read once each time listening starts. With no stored tunnel, the tile
        // shows inactive and carries the app's name.
        val tunnel = (application as BelugaApplication).tunnelManager.getTunnel()
        scope.launch {
            // The system may give no tile, and then nothing is updated.
            val tile = qsTile ?: return@launch
            tile.state = if (tunnel?.getStateAsync() == Tunnel.State.UP) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
            tile.label = tunnel?.name ?: getString(com.beluga.vpn.R.string.app_name)
            tile.updateTile()
        }
    }

    override fun onClick() {
        val intent = Intent(this, TunnelToggleActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivityAndCollapse(intent)
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
