/*
 * Runs the tunnel detail fragment and its switch and copy helpers. The fragment binds itself and
 * the stored tunnel to TunnelDetailBinding, and binds the config once ConfigLoader finishes.
 * onResume sets isPolling and starts ServicePoller, and onPause clears the flag.
 * InterfaceStateListener forwards a ToggleSwitch flip to setTunnelState, and ClickHandler copies a
 * value's text.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.beluga.vpn.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.amnezia.awg.BelugaApplication
import org.amnezia.awg.widget.ToggleSwitch

/** The tunnel detail screen: binds the stored tunnel and its config, and polls its statistics while shown. */
class InterfaceStateHolder : Fragment() {
    var isPolling = false
    private var binding: TunnelDetailBinding? = null
    private val scope = MainScope()
    /**
     * The tunnel is looked up on each use rather than cached. The !! means the fragment may be
     * shown only while a tunnel is stored, which BelugaMainActivity checks.
     */
    private val tunnel get() = (requireActivity().application as BelugaApplication).tunnelManager.getTunnel()!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.tunnel_detail_fragment, container, false)
        val binding = TunnelDetailBinding(view)
        this.binding = binding
        binding.setVariable(16, this)
        binding.setVariable(48, tunnel)
        // The config is bound when its load finishes, and until then that variable is unset.
        scope.launch { binding.setVariable(6, ConfigLoader(tunnel).load()) }
        return view
    }

    override fun onResume() {
        super.onResume()
        // The flag is set before ServicePoller is launched, and a new poller starts on every
        // resume.
        isPolling = true
        scope.launch { ServicePoller(this@InterfaceStateHolder).poll() }
    }

    override fun onPause() {
        isPolling = false
        super.onPause()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /** The switch's action: asks for the tunnel's new state. */
    fun setTunnelState(view: View, checked: Boolean) {
        // The unqualified four-argument call resolves to a setTunnelState outside this class, not
        // to this method.
        scope.launch { setTunnelState(tunnel, checked, view.context, this@InterfaceStateHolder) }
    }

    companion object {
        /** Shows each peer's counters in its row. */
        suspend fun pollOnce(holder: InterfaceStateHolder) {
            // Statistics are fetched once and then looked up per peer by public key.
            val statistics = holder.tunnel.getStatisticsAsync()
            // Nothing is shown while there is no binding.
            val rows = holder.binding?.peersLayout ?: return
            for (i in 0 until rows.childCount) {
                // Children without a peer binding are skipped, and a row whose peer has no
                // statistics gets an empty text.
                val row = DataBindingUtil.getBinding<TunnelDetailPeerBinding>(rows.getChildAt(i)) ?: continue
                val stats = row.peer?.let { statistics.peer(it.publicKey) }
                row.transferText.text = if (stats == null) "" else
                    holder.getString(R.string.transfer, stats.rxBytes, stats.txBytes)
            }
        }
    }
}

/** The switch's listener: hands a flip to its target's tunnel-state action. */
class InterfaceStateListener(listenerId: Int, sourceId: Int) : ToggleSwitch.OnBeforeCheckedChangeListener {
    @JvmField
    var target: InterfaceStateHolder? = null

    /**
     * With no target, the flip is dropped.
     */
    override fun onBeforeCheckedChanged(view: ToggleSwitch, checked: Boolean) {
        target?.setTunnelState(view, checked)
    }
}

/** Copies a clicked value view's text to the clipboard. */
class ClickHandler(id: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val clipboard = view.context.getSystemService(ClipboardManager::class.java)
        // The clicked view is cast to TextView, and the clip has no label.
        clipboard!!.setPrimaryClip(ClipData.newPlainText(null, (view as TextView).text))
    }
}
