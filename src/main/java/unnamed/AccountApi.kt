package unnamed

import android.content.Context
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retry
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import com.beluga.vpn.R
import vpn.beluga.core.api.`ActivateRequest$$serializer`

/** The headers that every call of an executor sends. */
class RequestExecutor(private val headers: Map<String, String>) {
    /**
     * A HashMap copy, so a caller that changes it leaves the executor's headers untouched.
     */
    fun snapshot(): Map<String, String> = HashMap(headers)
}

interface RequestOwner {
    val executor: RequestExecutor
}

/** The server's answer to one call: its HTTP status and body. */
class ApiAnswer(val code: Int, val body: String)

/** One call: a JSON body posted to a URL. */
class RequestSpec(private val url: String, private val body: String) {
    fun execute(headers: Map<String, String>): ApiAnswer {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            // 10 s each for connecting and reading. A timeout surfaces as an IOException, which
            // RequestChain retries.
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.requestMethod = "POST"
            connection.doOutput = true
            headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            connection.outputStream.use { it.write(body.toByteArray()) }
            val code = connection.responseCode
            // Statuses of 400 and above come through the error stream. When there is no stream,
            // the body is empty.
            val stream = if (code < 400) connection.inputStream else connection.errorStream
            return ApiAnswer(code, stream?.bufferedReader()?.use { it.readText() } ?: "")
        } finally {
            // Runs even when writing or reading throws.
            connection.disconnect()
        }
    }
}

/** Emits the answer of its call, trying it again after an I/O failure, up to count tries in all. */
class RequestChain(private val headers: Map<String, String>, private val request: RequestSpec, private val count: Int) :
    Flow<ApiAnswer> {
    override suspend fun collect(collector: FlowCollector<ApiAnswer>) {
        // Only IOExceptions retry. With count 3 there are 3 tries in all: the first plus 2
        // retries.
        flow { emit(request.execute(headers)) }
            .retry(count - 1L) { it is IOException }
            .collect(collector)
    }
}

/**
 * The account server's client. Its address is a setting: the preference `server_url`, by default
 * the string resource of that name. Both calls post the key with this device's id; the server
 * answers 200 with the message, 409 when the key belongs to another device, and another status
 * with the reason as plain text when it refuses.
 */
class AccountApi(private val context: Context) : RequestOwner {
    override val executor = RequestExecutor(mapOf("Content-Type" to "application/json", "Accept" to "application/json"))

    suspend fun call(path: String, key: String, deviceId: String): ApiAnswer {
        // Mask 3 marks both key and deviceId as present.
        val body = Json.encodeToString(serializer(`ActivateRequest$$serializer`.INSTANCE), ActivateRequest(3, key, deviceId))
        val url = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            .getString("server_url", null) ?: context.getString(R.string.server_url)
        // Three tries in all before an IOException reaches the caller.
        return RetryingRequest(this, RequestSpec(url.trimEnd('/') + "/" + path, body), 3).run() as ApiAnswer
    }

    companion object {
        const val PREFERENCES = "beluga"
        const val KEY_FILE = "beluga.key"

        @Suppress("UNCHECKED_CAST")
        fun <T> serializer(serializer: Any): SerializationStrategy<T> = serializer as SerializationStrategy<T>

        @Suppress("UNCHECKED_CAST")
        fun <T> decode(serializer: Any, body: String): T = Json.decodeFromString(serializer as DeserializationStrategy<T>, body)

        /**
         * Null when the file is missing; otherwise the stored text, trimmed.
         */
        fun storedKey(context: Context): String? = File(context.filesDir, KEY_FILE).takeIf { it.exists() }?.readText()?.trim()
    }
}
