package unnamed

import android.content.Context
import android.widget.TextView
import java.util.Optional
import kotlinx.coroutines.flow.first

/** Small helpers that the bindings and the account client share. */
object TextBindingAdapters {
    /** The first answer of the chain, which tries its call up to its count of times. */
    suspend fun awaitFirst(chain: RequestChain): Any? = chain.first()

    suspend fun delay(millis: Long) = kotlinx.coroutines.delay(millis)

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Float = dp * context.resources.displayMetrics.density

    @JvmStatic
    fun setText(view: TextView, text: String?) {
        view.text = text
    }
}

object ViewBindingAdapters {
    /** An absent value gives empty text. */
    @JvmStatic
    fun setOptionalText(view: TextView, value: Optional<*>?) {
        view.text = value?.map { it.toString() }?.orElse("") ?: ""
    }
}
