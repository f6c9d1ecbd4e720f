// Stand-in for the tunnel library's org.amnezia.awg.config package, which no registry serves: parses
// the config text that activation stores ([Interface] and [Peer] sections of `Key = value` lines)
// into the values that the detail screen and the backend read. A bad value fails the parse with
// an IllegalArgumentException that names its field.
package org.amnezia.awg.config

import java.net.InetAddress
import java.util.Optional
import org.amnezia.awg.crypto.Key
import org.amnezia.awg.crypto.KeyPair

class Config(val `interface`: Interface, val peers: List<Peer>) {
    companion object {
        @JvmStatic
        fun parse(text: String): Config {
            var section: MutableMap<String, String>? = null
            var interfaceSection: MutableMap<String, String>? = null
            val peerSections = ArrayList<MutableMap<String, String>>()
            for (raw in text.lines()) {
                val line = raw.substringBefore('#').trim()
                when {
                    line.isEmpty() -> {}
                    line.equals("[Interface]", ignoreCase = true) -> {
                        section = HashMap()
                        interfaceSection = section
                    }
                    line.equals("[Peer]", ignoreCase = true) -> {
                        section = HashMap()
                        peerSections.add(section)
                    }
                    section == null || '=' !in line -> throw IllegalArgumentException("Unexpected line: $line")
                    else -> section[line.substringBefore('=').trim().lowercase()] = line.substringAfter('=').trim()
                }
            }
            return Config(
                Interface(interfaceSection ?: throw IllegalArgumentException("Missing [Interface] section")),
                peerSections.map { Peer(it) })
        }
    }
}

/** Reads one section's values by field name, so that each error names the field it is about. */
open class Section(private val values: Map<String, String>) {
    protected fun list(name: String): List<String> =
        values[name.lowercase()]?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

    protected fun text(name: String): Optional<String> = Optional.ofNullable(values[name.lowercase()])

    protected fun number(name: String): Optional<Int> = text(name).map {
        it.toIntOrNull() ?: throw IllegalArgumentException("Invalid $name: $it")
    }

    protected fun key(name: String): Key {
        val value = values[name.lowercase()] ?: throw IllegalArgumentException("Missing $name")
        return try {
            Key.fromBase64(value)
        } catch (e: IllegalArgumentException) {
            throw IllegalArgumentException("Invalid $name: $value", e)
        }
    }

    protected fun networks(name: String): Set<InetNetwork> = list(name).mapTo(LinkedHashSet()) { InetNetwork.parse(name, it) }
}

class Interface(values: Map<String, String>) : Section(values) {
    val keyPair = KeyPair(key("PrivateKey"))
    val addresses = networks("Address")
    private val dns = list("DNS")
    // Numeric entries are servers; any other entry is a search domain.
    val dnsServers: Set<InetAddress> = dns.filter { isNumeric(it) }.mapTo(LinkedHashSet()) { parseAddress("DNS", it) }
    val dnsSearchDomains: Set<String> = dns.filterNotTo(LinkedHashSet()) { isNumeric(it) }
    val listenPort = number("ListenPort")
    val mtu = number("MTU")
    val junkPacketCount = number("Jc")
    val junkPacketMinSize = number("Jmin")
    val junkPacketMaxSize = number("Jmax")
    val initPacketJunkSize = number("S1")
    val responsePacketJunkSize = number("S2")
    val cookieReplyPacketJunkSize = number("S3")
    val transportPacketJunkSize = number("S4")
    val initPacketMagicHeader = text("H1")
    val responsePacketMagicHeader = text("H2")
    val underloadPacketMagicHeader = text("H3")
    val transportPacketMagicHeader = text("H4")
    val specialJunkI1 = text("I1")
    val specialJunkI2 = text("I2")
    val specialJunkI3 = text("I3")
    val specialJunkI4 = text("I4")
    val specialJunkI5 = text("I5")
    /**
     * Both application sets may be filled here, while the library's Interface refuses a config
     * that sets both.
     */
    val includedApplications: Set<String> = list("IncludedApplications").toCollection(LinkedHashSet())
    val excludedApplications: Set<String> = list("ExcludedApplications").toCollection(LinkedHashSet())
}

class Peer(values: Map<String, String>) : Section(values) {
    val publicKey = key("PublicKey")
    val allowedIps = networks("AllowedIPs")
    /**
     * Kept as raw text and never checked, while the library's Peer gives its endpoint as an
     * Optional InetEndpoint.
     */
    val endpoint = text("Endpoint")
}

class InetNetwork(val address: InetAddress, val mask: Int) {
    override fun toString() = "${address.hostAddress}/$mask"

    companion object {
        fun parse(name: String, text: String): InetNetwork {
            val address = parseAddress(name, text.substringBefore('/'))
            val bits = address.address.size * 8
            val mask = if ('/' in text) text.substringAfter('/').toIntOrNull() else bits
            if (mask == null || mask < 0 || mask > bits) throw IllegalArgumentException("Invalid $name: $text")
            return InetNetwork(address, mask)
        }
    }
}

object Attribute {
    @JvmStatic
    fun join(values: Iterable<*>): String = values.joinToString(", ")
}

private fun isNumeric(text: String) = text.isNotEmpty() && (text[0].isDigit() || ':' in text)

// Only literal addresses are taken, so parsing never asks a name server.
private fun parseAddress(name: String, text: String): InetAddress {
    if (!isNumeric(text) || !text.all { it.isLetterOrDigit() || it == '.' || it == ':' }) {
        throw IllegalArgumentException("Invalid $name: $text")
    }
    return try {
        InetAddress.getByName(text)
    } catch (e: Exception) {
        throw IllegalArgumentException("Invalid $name: $text", e)
    }
}
