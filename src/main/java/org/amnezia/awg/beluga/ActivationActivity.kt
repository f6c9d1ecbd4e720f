/*
 * Takes an activation key and hands it, with the button and the status view, to ActivationChecker
 * in a coroutine. Its scope is cancelled in onDestroy.
 */
package org.amnezia.awg.beluga

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.beluga.vpn.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.ActivationChecker

/** The launcher screen: a key, the activate button and a status text that starts hidden. */
class ActivationActivity : AppCompatActivity() {
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activation_activity)
        val button = findViewById<Button>(R.id.activate)!!
        button.setOnClickListener {
            // The button is disabled before the check starts, so a second tap cannot launch a
            // second check. ActivationChecker receives the button, so re-enabling it is left to
            // that class.
            button.isEnabled = false
            // Surrounding whitespace is trimmed, so a pasted key with spaces or a newline is sent
            // bare.
            val key = findViewById<EditText>(R.id.activation_key)!!.text.toString().trim()
            scope.launch { ActivationChecker(button, this@ActivationActivity, findViewById<TextView>(R.id.activation_status)!!, key).check() }
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
