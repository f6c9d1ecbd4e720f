package unnamed

import android.content.Context
import android.widget.TextView
import java.util.Optional
import kotlinx.coroutines.flow.first
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/** Small helpers that the bindings, the serializers and the account client share. */
object TextBindingAdapters {
    @JvmField
    val EMPTY_SERIALIZERS: Array<KSerializer<*>> = emptyArray()

    @JvmStatic
    fun getNullableStringSerializer(): KSerializer<String?> = String.serializer().nullable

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
