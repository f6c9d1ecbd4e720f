/*
 * Provides the suspend blocks behind activation and the status check. FingerprintLoader reads
 * ANDROID_ID. ActivationRequest posts the key and that id to the activate call and maps the HTTP
 * status to one of three ActivationResult objects. MainStatusLoader posts the stored key to the
 * status call. An IOException from the call is caught and turned into a result rather than thrown.
 */
package unnamed

import android.app.Activity
import android.provider.Settings
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import org.amnezia.awg.BelugaApplication
import vpn.beluga.core.api.`ActivateResponse$$serializer`
import vpn.beluga.core.api.`StatusResponse$$serializer`

// Blocks that the screens hand to withContext.

sealed class ActivationResult

object ActivationSuccess : ActivationResult()

object ActivationWrongDevice : ActivationResult()

object ActivationFailure : ActivationResult()

/** This device's id. */
class FingerprintLoader(private val activity: Activity) : suspend (CoroutineScope) -> Any? {
    /**
     * The result is typed Any?, and MainStatusLoader casts it to String.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? =
        Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
}

/** Sends the key with this device's id; on success stores the key and the returned config as the tunnel. */
class ActivationRequest(
    private val activity: Activity,
    private val key: String,
    private val fingerprint: String
) : suspend (CoroutineScope) -> ActivationResult {
    override suspend fun invoke(scope: CoroutineScope): ActivationResult {
        val answer = try {
            AccountApi(activity).call("activate", key, fingerprint)
        } catch (e: IOException) {
            // An I/O failure is reported the same way as a refusal by the server.
            return ActivationFailure
        }
        return when (answer.code) {
            200 -> {
                val response = AccountApi.decode<ActivateResponse>(`ActivateResponse$$serializer`.INSTANCE, answer.body)
                // The key is written only after the body decodes, so a 200 answer that lacks a
                // required field throws before anything is stored. This file is the one storedKey
                // later reads.
                File(activity.filesDir, AccountApi.KEY_FILE).writeText(key)
                (activity.application as BelugaApplication).tunnelManager.store(response.config)
                ActivationSuccess
            }
            409 -> ActivationWrongDevice
            else -> ActivationFailure
        }
    }
}

/** The stored key's status for this device: a StatusResponse, or the server's refusal as text. */
class MainStatusLoader(private val activity: Activity) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val fingerprint = FingerprintLoader(activity).invoke(scope) as String
        val answer = try {
            // With no stored key, an empty key is sent and the server is left to refuse it.
            AccountApi(activity).call("status", AccountApi.storedKey(activity) ?: "", fingerprint)
        } catch (e: IOException) {
            // Errors come back as text, so the caller receives either a StatusResponse or a
            // String.
            return e.message ?: e.toString()
        }
        return if (answer.code == 200) {
            AccountApi.decode<StatusResponse>(`StatusResponse$$serializer`.INSTANCE, answer.body)
        } else {
            answer.body
        }
    }
}
