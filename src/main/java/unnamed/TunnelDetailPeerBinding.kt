/*
 * Binds one peer row: setVariable stores the peer list or the peer, marks the binding dirty and
 * asks for a rebind, and executeBindings then writes the peer's public key, allowed IPs and
 * endpoint into the row's texts. The views come from the array that mapBindings fills from the
 * row's layout.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import org.amnezia.awg.config.Attribute
import org.amnezia.awg.config.Peer

/** The binding of one peer row (R.layout.tunnel_detail_peer): variable 5 the peer list, 22 the peer. */
class TunnelDetailPeerBinding private constructor(root: View, views: Array<Any?>) : ViewDataBinding(null as Any?, root, 0) {
    /**
     * mapBindings fills an array of 5 views under the root, and entries 1 to 4 become the row's
     * texts.
     */
    constructor(root: View) : this(root, mapBindings(null, root, 5, null, null))

    val publicKeyText = views[1] as TextView
    val allowedIpsText = views[2] as TextView
    val endpointText = views[3] as TextView
    val transferText = views[4] as TextView
    var peers: List<*>? = null
    var peer: Peer? = null
    private var dirty = true

    init {
        views.forEach { (it as View).tag = null }
        setRootTag(root)
    }

    /**
     * An id other than 5 or 22 returns false and leaves the dirty flag as it was.
     */
    override fun setVariable(variableId: Int, value: Any?): Boolean {
        when (variableId) {
            5 -> peers = value as List<*>?
            22 -> peer = value as Peer?
            else -> return false
        }
        dirty = true
        requestRebind()
        return true
    }

    override fun executeBindings() {
        dirty = false
        val peer = peer
        // With a null peer, all three texts are set to null and show nothing.
        publicKeyText.text = peer?.publicKey?.toBase64()
        allowedIpsText.text = peer?.let { "Allowed IPs: " + Attribute.join(it.allowedIps) }
        endpointText.text = peer?.endpoint?.map { "Endpoint: $it" }?.orElse("")
    }

    override fun hasPendingBindings() = dirty

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    override fun onFieldChange(localFieldId: Int, value: Any?, fieldId: Int) = false
}
