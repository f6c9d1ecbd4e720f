/*
 * Robolectric tests of the tunnel screens and helpers, run against the application's tunnel
 * manager and backend. A test stores a config, builds the main screen, takes the data binding of
 * its only fragment, and checks the shown fields, the switch and the per-peer counters. Other
 * tests check the quick toggle activity, the quick settings tile, and the helpers for config
 * loading, restarting, state fetching and status logging. Work started on the main thread is run
 * through settle or onMain before anything is asserted.
 */
package unnamed

import android.content.ClipboardManager
import android.view.View
import android.widget.TextView
import com.beluga.vpn.R
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.runBlocking
import android.service.quicksettings.Tile
import org.amnezia.awg.BelugaApplication
import org.amnezia.awg.QuickTileService
import org.amnezia.awg.activity.TunnelToggleActivity
import org.amnezia.awg.backend.Tunnel
import org.amnezia.awg.beluga.BelugaMainActivity
import org.amnezia.awg.config.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TunnelTest {
    /**
     * A getter reads the application on each access, so it always gives the application of the
     * running test.
     */
    private val manager get() = BelugaApplication.get().tunnelManager
    private val backend get() = BelugaApplication.get().backend

    /**
     * lazy keeps one controller per test, so the polling test can pause and resume the same
     * screen.
     */
    private val screen by lazy { Robolectric.buildActivity(BelugaMainActivity::class.java) }

    /**
     * The config is stored before the screen is set up so the screen loads it. The screen must
     * hold exactly one fragment, and its view carries the binding.
     */
    private fun mainScreen(config: String = CONFIG): TunnelDetailBinding {
        storeConfig(config)
        val activity = screen.setup().get()
        settle()
        val fragment = activity.supportFragmentManager.fragments.single() as InterfaceStateHolder
        return androidx.databinding.DataBindingUtil.getBinding(fragment.requireView())!!
    }

    @Test
    fun detailScreenShowsTheStoredTunnel() {
        val binding = mainScreen()
        assertEquals("beluga", binding.interfaceNameText.text.toString())
        assertEquals(PUBLIC_KEY, binding.publicKeyText.text.toString())
        assertEquals("10.8.0.2/32, 10.8.0.3/32", binding.addressesText.text.toString())
        assertEquals("1.1.1.1, 8.8.8.8", binding.dnsServersText.text.toString())
        assertEquals("1420", binding.mtuText.text.toString())
        assertEquals("4321", binding.responsePacketMagicHeaderText.text.toString())
        // The config lists three excluded applications.
        assertEquals("3 excluded applications", binding.applicationsText.text.toString())
        // Fields the config does not set are hidden.
        assertEquals(View.GONE, binding.underloadPacketMagicHeaderLabel.visibility)
        assertEquals(View.GONE, binding.specialJunkI1Text.visibility)
        assertEquals(View.GONE, binding.dnsSearchDomainsLabel.visibility)
        // Two peers give two rows.
        assertEquals(2, binding.peersLayout.childCount)
        // Tapping the public key copies it to the clipboard.
        binding.publicKeyText.performClick()
        val clipboard = context.getSystemService(ClipboardManager::class.java)!!
        assertEquals(PUBLIC_KEY, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun bindingRules() {
        // Without DNS, both its label and its text are hidden. Included applications change the
        // wording.
        val binding = mainScreen(CONFIG.replace("DNS = 1.1.1.1, 8.8.8.8\n", "").replace("Excluded", "Included"))
        assertEquals(View.GONE, binding.dnsServersLabel.visibility)
        assertEquals(View.GONE, binding.dnsServersText.visibility)
        assertEquals("3 included applications", binding.applicationsText.text.toString())
        val firstRow = binding.peersLayout.getChildAt(0)
        // The same peer list keeps its rows; a new list rebuilds them.
        binding.setConfig(binding.mConfig)
        binding.executePendingBindings()
        assertSame(firstRow, binding.peersLayout.getChildAt(0))
        // A config with only the first peer rebuilds the list as a single new row. This config has
        // DNS again, so the DNS label shows.
        binding.setConfig(Config.parse(CONFIG.substringBefore("[Peer]") + PEER))
        binding.executePendingBindings()
        assertEquals(1, binding.peersLayout.childCount)
        assertNotSame(firstRow, binding.peersLayout.getChildAt(0))
        assertEquals(View.VISIBLE, binding.dnsServersLabel.visibility)
        assertEquals(View.VISIBLE, binding.applicationsText.visibility)
    }

    @Test
    fun switchSetsTheTunnelStateAndCountersFollow() {
        val binding = mainScreen()
        val tunnel = manager.getTunnel()!!
        binding.tunnelSwitch.performClick()
        settle()
        assertEquals(Tunnel.State.UP, backend.getState(tunnel))
        assertTrue(binding.tunnelSwitch.isChecked && binding.tunnelSwitch.isEnabled)
        // Row 1 belongs to the second peer; its counters start at zero once the tunnel is up.
        val transfer = androidx.databinding.DataBindingUtil.getBinding<TunnelDetailPeerBinding>(binding.peersLayout.getChildAt(1))!!.transferText
        assertEquals("received 0 B, sent 0 B", transfer.text.toString())
        // Polling refills the counters each second while the screen shows, and stops after it closes.
        transfer.text = ""
        settle()
        assertEquals("received 0 B, sent 0 B", transfer.text.toString())
        screen.pause()
        settle()
        transfer.text = ""
        settle()
        assertEquals("", transfer.text.toString())
        screen.resume()
        settle()
        // A second click takes the tunnel down and unchecks the switch.
        binding.tunnelSwitch.performClick()
        settle()
        assertEquals(Tunnel.State.DOWN, backend.getState(tunnel))
        assertTrue(!binding.tunnelSwitch.isChecked)
    }

    @Test
    fun switchShowsARefusal() {
        // A config with no peers makes the switch fail. The switch stays unchecked but enabled,
        // and a snackbar shows the reason.
        val binding = mainScreen(CONFIG.substringBefore("[Peer]"))
        binding.tunnelSwitch.performClick()
        settle()
        assertTrue(!binding.tunnelSwitch.isChecked && binding.tunnelSwitch.isEnabled)
        val text = binding.root.rootView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)!!
        assertEquals("Could not bring the tunnel up: Tunnel beluga has no peers to connect to", text.text.toString())
    }

    @Test
    fun quickToggleFlipsTheTunnelAndFinishes() {
        storeConfig()
        // The toggle activity brings the down tunnel up and then closes itself.
        val activity = Robolectric.buildActivity(TunnelToggleActivity::class.java).setup().get()
        settle()
        assertEquals(Tunnel.State.UP, backend.getState(manager.getTunnel()!!))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tileShowsTheStateAndStartsTheToggle() {
        storeConfig()
        val service = Robolectric.buildService(QuickTileService::class.java).create().get()
        // The tunnel is put up on the main dispatcher before the tile starts listening, so the
        // tile reads an active state.
        onMain { manager.getTunnel()!!.setState(Tunnel.State.UP) }
        service.onStartListening()
        settle()
        assertEquals(Tile.STATE_ACTIVE, service.qsTile.state)
        // Clicking the tile starts the toggle activity through the application.
        service.onClick()
        assertEquals(TunnelToggleActivity::class.java.name, shadowOf(BelugaApplication.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun quickToggleShowsAFailure() {
        // With no peers, the failure shows as a toast and the activity still finishes.
        storeConfig(CONFIG.substringBefore("[Peer]"))
        val activity = Robolectric.buildActivity(TunnelToggleActivity::class.java).setup().get()
        settle()
        assertEquals("Could not toggle the tunnel: Tunnel beluga has no peers to connect to", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tunnelOperations() {
        storeConfig()
        val tunnel = manager.getTunnel()!!
        settle()
        // The manager preloaded the config; a cached config is given without reading storage again.
        val config = tunnel.cachedConfig()!!
        // Writing a broken file after the config was cached shows that load returns the cached
        // object without reading the file.
        storeConfig("broken")
        assertSame(config, onMain { ConfigLoader(tunnel).load() })
        onMain { tunnel.setState(Tunnel.State.UP) }
        val states = ArrayList<Tunnel.State>()
        // The callback is added after the tunnel is up, so it records only what the restart
        // changes.
        tunnel.addOnPropertyChangedCallback(object : androidx.databinding.Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: androidx.databinding.Observable, propertyId: Int) {
                states.add(tunnel.state)
            }
        })
        onMain { TunnelRestarter(tunnel).restart() }
        assertEquals(listOf(Tunnel.State.DOWN, Tunnel.State.UP), states)
        // The backend is toggled directly, from up to down. fetch then reports DOWN and updates
        // the tunnel's state to match.
        backend.setState(tunnel, Tunnel.State.TOGGLE, null)
        assertEquals(Tunnel.State.DOWN, onMain { TunnelStateFetcher(tunnel).fetch() })
        assertEquals(Tunnel.State.DOWN, tunnel.state)
        // A failing config load is logged, never thrown.
        onMain { TunnelStatusLogger(tunnel).log() }
        // Parsing the "broken" file stored above produces exactly one log line under the tunnel's
        // tag.
        assertTrue(ShadowLog.getLogsForTag("AmneziaWG/ObservableTunnel").single().msg.contains("Unexpected line: broken"))
    }
}
