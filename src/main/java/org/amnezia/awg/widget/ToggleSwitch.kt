package org.amnezia.awg.widget

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import com.google.android.material.switchmaterial.SwitchMaterial

/**
 * A switch that follows a state held elsewhere: setCheckedInternal sets it from that state, while a
 * flip by the user goes to the onBeforeCheckedChangeListener (and disables the switch until
 * setCheckedInternal answers) instead of changing it.
 */
class ToggleSwitch(context: Context, attrs: AttributeSet?) : SwitchMaterial(context, attrs) {
    fun interface OnBeforeCheckedChangeListener {
        fun onBeforeCheckedChanged(view: ToggleSwitch, checked: Boolean)
    }

    @JvmField
    var onBeforeCheckedChangeListener: OnBeforeCheckedChangeListener? = null
    private var isRestoringState = false

    fun setCheckedInternal(checked: Boolean?) {
        // A null state shows as unchecked. Re-enabling here ends the wait that setChecked started.
        super.setChecked(checked == true)
        isEnabled = true
    }

    override fun setChecked(checked: Boolean) {
        val listener = onBeforeCheckedChangeListener
        // When the state is unchanged nothing happens, so the listener is never asked for the
        // state already shown.
        if (checked == isChecked) {
            return
        }
        // During a restore, or when no listener is set, the switch changes directly.
        if (isRestoringState || listener == null) {
            super.setChecked(checked)
            return
        }
        isEnabled = false
        listener.onBeforeCheckedChanged(this, checked)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // The flag lets the saved checked state be applied without reaching the listener.
        isRestoringState = true
        super.onRestoreInstanceState(state)
        isRestoringState = false
    }
}
