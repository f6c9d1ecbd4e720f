// Stand-in for the tunnel library's org.amnezia.awg.crypto.Key, which no registry serves: a 32-byte
// Curve25519 key with the base64 and hex forms that the app reads.
package org.amnezia.awg.crypto

import java.util.Base64

class Key(private val bytes: ByteArray) {
    init {
        require(bytes.size == 32) { "a key has 32 bytes, not ${bytes.size}" }
    }

    fun getBytes(): ByteArray = bytes.clone()

    fun toBase64(): String = Base64.getEncoder().encodeToString(bytes)

    fun toHex(): String = bytes.joinToString("") { "%02x".format(it) }

    override fun equals(other: Any?) = other is Key && other.bytes.contentEquals(bytes)

    override fun hashCode() = bytes.contentHashCode()

    companion object {
        @JvmStatic
        fun fromBase64(text: String): Key = Key(Base64.getDecoder().decode(text.trim()))
    }
}
