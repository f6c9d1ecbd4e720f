// Stand-in for the app's account server (activation and status), which can't be had here: a small
// HTTP server on loopback, written from the client's calls (AccountApi). It is a licence server and
// always refuses: it never activates a key and never reports one as active. It tells its two
// refusals apart from the requests it has seen: a key that another device id sent before gets
// 409 (wrong device), any other key 403.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class AccountServer {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    /** The device id that first sent each key. */
    private val devices = HashMap<String, String?>()

    val url get() = "http://${server.address.address.hostAddress}:${server.address.port}/"

    init {
        server.createContext("/activate", ::answer)
        server.createContext("/status", ::answer)
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val (code, text) = try {
            val request = Json.parseToJsonElement(exchange.requestBody.reader().readText()).jsonObject
            refuse(request["key"]!!.jsonPrimitive.content, request["device_id"]?.jsonPrimitive?.content)
        } catch (e: Exception) {
            400 to "bad request"
        }
        val bytes = text.toByteArray()
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    @Synchronized
    private fun refuse(key: String, deviceId: String?): Pair<Int, String> {
        val first = devices.getOrPut(key) { deviceId }
        return if (first != deviceId) 409 to "key belongs to another device" else 403 to "key is not active"
    }
}
