/*
 * Robolectric tests of account handling: activation against a local account server, the refusal
 * shown on the main screen, and the JSON account messages through AccountApi. Each test gets its
 * own server, which stop() shuts after the test. Before an activity is built, the test writes the
 * server address into the AccountApi preferences and sets the device id, so the screen starts with
 * both. The activation helper clicks the button and waits for it to be enabled again, then reads
 * the status text. The message tests encode, decode and re-encode through AccountApi.serializer
 * and AccountApi.decode, and check the exact JSON.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.beluga.vpn.R
import java.net.ServerSocket
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.json.Json
import org.amnezia.awg.activity.LogViewerActivity
import org.amnezia.awg.beluga.ActivationActivity
import org.amnezia.awg.beluga.BelugaMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.AccountServer
import vpn.beluga.core.api.`ActivateRequest$$serializer`
import vpn.beluga.core.api.`ActivateResponse$$serializer`
import vpn.beluga.core.api.`CreateOrderRequest$$serializer`
import vpn.beluga.core.api.`CreateOrderResponse$$serializer`
import vpn.beluga.core.api.`OrderStatusResponse$$serializer`
import vpn.beluga.core.api.`StatusResponse$$serializer`
import vpn.beluga.core.api.`TrialRequest$$serializer`
import vpn.beluga.core.api.`TrialResponse$$serializer`

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * JUnit builds a new test instance for each test, so each test has its own server.
     */
    private val server = AccountServer()

    /**
     * commit() writes synchronously, so the address is stored before the activity is built on the
     * next line.
     */
    private fun pointAt(url: String) =
        context.getSharedPreferences(AccountApi.PREFERENCES, Context.MODE_PRIVATE).edit().putString("server_url", url).commit()

    @After
    fun stop() = server.stop()

    /** Activates a key on the activation screen and gives the status text, or null while it is hidden. */
    private fun activate(key: String, device: String = "device-a", url: String = server.url): String? {
        // Device id and server address are set before the activity exists, so it starts with them.
        setDevice(device)
        pointAt(url)
        val activity = Robolectric.buildActivity(ActivationActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.activation_key)!!.setText(key)
        val button = activity.findViewById<Button>(R.id.activate)!!
        button.performClick()
        // The button being enabled again marks the end of the request; after ten seconds without
        // it, the assertion below fails.
        settleUntil { button.isEnabled }
        assertTrue(button.isEnabled)
        assertFalse(activity.isFinishing)
        val status = activity.findViewById<TextView>(R.id.activation_status)!!
        // The status text is returned only while it is visible; a hidden status gives null.
        return if (status.visibility == View.VISIBLE) status.text.toString() else null
    }

    @Test
    fun activationIsRefused() {
        assertEquals(context.getString(R.string.beluga_activation_error), activate("KEY-1"))
        // An empty key gets the same general error as a refused one.
        assertEquals(context.getString(R.string.beluga_activation_error), activate(""))
    }

    @Test
    fun keyOfAnotherDeviceIsTheWrongDevice() {
        // The first call binds KEY-2 to device-a. A second device then gets the wrong-device text,
        // while device-a itself gets the general error.
        activate("KEY-2", "device-a")
        assertEquals(context.getString(R.string.beluga_activation_wrong_device), activate("KEY-2", "device-b"))
        assertEquals(context.getString(R.string.beluga_activation_error), activate("KEY-2", "device-a"))
    }

    @Test
    fun serverThatDoesNotAnswerFailsTheActivation() {
        // ServerSocket(0) takes a free port and use closes it again, so nothing is listening there
        // when the activation connects.
        val port = ServerSocket(0).use { it.localPort }
        assertEquals(context.getString(R.string.beluga_activation_error), activate("KEY-3", url = "http://127.0.0.1:$port/"))
    }

    @Test
    fun mainScreenShowsTheRefusal() {
        // The main screen needs a stored config and a device id before it asks the server for the
        // key's status.
        storeConfig()
        pointAt(server.url)
        val activity = Robolectric.buildActivity(BelugaMainActivity::class.java).setup().get()
        settle()
        assertEquals("Status unavailable: key is not active", activity.findViewById<TextView>(R.id.status)!!.text.toString())
        // The logs menu item must start LogViewerActivity.
        shadowOf(activity).clickMenuItem(R.id.menu_logs)
        assertEquals(LogViewerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /**
     * Decoding the JSON and encoding it again must give the same text, so a decode loses no field.
     * The first encoding is returned for the exact-text checks.
     */
    private fun <T> roundTrip(serializer: Any, value: T): String {
        val json = Json.encodeToString(AccountApi.serializer<T>(serializer), value)
        assertEquals(json, Json.encodeToString(AccountApi.serializer<T>(serializer), AccountApi.decode<T>(serializer, json)))
        return json
    }

    @Test
    fun messagesEncodeAndDecode() {
        // The leading number has one bit per field that is set. 1 gives only key, and 3 (bits 0
        // and 1) adds device_id. A null field is left out of the JSON.
        assertEquals("""{"key":"K"}""", roundTrip(`ActivateRequest$$serializer`.INSTANCE, ActivateRequest(1, "K", null)))
        assertEquals("""{"key":"K","device_id":"D"}""", roundTrip(`ActivateRequest$$serializer`.INSTANCE, ActivateRequest(3, "K", "D")))
        assertEquals("""{"config":"C","expires_at":"E","device_name":"N","status":"S"}""",
            roundTrip(`ActivateResponse$$serializer`.INSTANCE, ActivateResponse(15, "C", "E", "N", "S")))
        // With mask 1 only tariff_id is written. Mask 7 (three bits) writes source and device_id
        // too.
        assertEquals("""{"tariff_id":5}""", roundTrip(`CreateOrderRequest$$serializer`.INSTANCE, CreateOrderRequest(1, 5, null, null)))
        assertEquals("""{"tariff_id":5,"source":"web","device_id":"D"}""",
            roundTrip(`CreateOrderRequest$$serializer`.INSTANCE, CreateOrderRequest(7, 5, "web", "D")))
        assertEquals("""{"label":"L","pay_url":"U"}""", roundTrip(`CreateOrderResponse$$serializer`.INSTANCE, CreateOrderResponse(3, "L", "U")))
        assertEquals("""{"status":"paid","key":"K"}""", roundTrip(`OrderStatusResponse$$serializer`.INSTANCE, OrderStatusResponse(3, "paid", "K")))
        assertEquals("""{"expires_at":"E","status":"S"}""", roundTrip(`StatusResponse$$serializer`.INSTANCE, StatusResponse(3, "E", "S")))
        assertEquals("""{"device_id":"D"}""", roundTrip(`TrialRequest$$serializer`.INSTANCE, TrialRequest(1, "D")))
        assertEquals("""{"key":"K","config":"C","expires_at":"E","device_name":"N","status":"S"}""",
            roundTrip(`TrialResponse$$serializer`.INSTANCE, TrialResponse(31, "K", "C", "E", "N", "S")))
    }

    @Test
    fun messageDefaultsAndMissingFields() {
        // A missing source decodes to "app", and a missing device_id decodes to null.
        val order = AccountApi.decode<CreateOrderRequest>(`CreateOrderRequest$$serializer`.INSTANCE, """{"tariff_id":2}""")
        assertEquals("app", order.source)
        assertEquals(null, order.deviceId)
        // expires_at and device_name are required, so leaving them out throws. The exception names
        // both fields.
        val error = assertThrows(MissingFieldException::class.java) {
            AccountApi.decode<ActivateResponse>(`ActivateResponse$$serializer`.INSTANCE, """{"config":"C","status":"S"}""")
        }
        assertEquals(listOf("expires_at", "device_name"), error.missingFields)
        assertThrows(MissingFieldException::class.java) {
            // "{}" lacks the required device_id.
            AccountApi.decode<TrialRequest>(`TrialRequest$$serializer`.INSTANCE, "{}")
        }
    }
}
