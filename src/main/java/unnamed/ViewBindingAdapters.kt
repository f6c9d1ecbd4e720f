package unnamed

import android.widget.TextView
import java.util.Optional

object ViewBindingAdapters {
    /** An absent value gives empty text. */
    @JvmStatic
    fun setOptionalText(view: TextView, value: Optional<*>?) {
        // A null Optional is treated like an empty one.
        view.text = value?.map { it.toString() }?.orElse("") ?: ""
    }
}
