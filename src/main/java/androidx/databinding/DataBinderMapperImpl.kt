package androidx.databinding

import android.view.View
import com.beluga.vpn.R
import unnamed.TunnelDetailBinding
import unnamed.TunnelDetailPeerBinding

/** The mapper that DataBindingUtil loads: the binding class of each of the app's bound layouts. */
class DataBinderMapperImpl : DataBinderMapper() {
    /**
     * Only the single-view form maps layouts. A layout not listed here gets no binding, so
     * DataBindingUtil returns null for it.
     */
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        when (layoutId) {
            R.layout.tunnel_detail_fragment -> TunnelDetailBinding(view)
            R.layout.tunnel_detail_peer -> TunnelDetailPeerBinding(view)
            else -> null
        }

    /**
     * Layouts with several root views are never bound.
     */
    override fun getDataBinder(component: DataBindingComponent?, views: Array<out View>?, layoutId: Int): ViewDataBinding? = null

    override fun getLayoutId(tag: String?): Int = 0

    override fun convertBrIdToString(id: Int): String? = null
}

/** The app's binding component: it has no binding adapters of its own. */
interface DataBindingComponent
