// Stand-in for the tunnel library's org.amnezia.awg.crypto.KeyPair, which no registry serves. The
// curve itself is the JDK's X25519 (XDH): the public key is X25519(private key, base point 9).
package org.amnezia.awg.crypto

import java.math.BigInteger
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.NamedParameterSpec
import java.security.spec.XECPrivateKeySpec
import java.security.spec.XECPublicKeySpec
import javax.crypto.KeyAgreement

class KeyPair(val privateKey: Key) {
    val publicKey: Key = Key(x25519(privateKey.getBytes()))

    constructor() : this(Key(ByteArray(32).also {
        SecureRandom().nextBytes(it)
        // Clamped as Curve25519 private keys are.
        it[0] = (it[0].toInt() and 248).toByte()
        it[31] = (it[31].toInt() and 127 or 64).toByte()
    }))

    private companion object {
        fun x25519(scalar: ByteArray): ByteArray {
            val factory = KeyFactory.getInstance("XDH")
            val agreement = KeyAgreement.getInstance("XDH")
            agreement.init(factory.generatePrivate(XECPrivateKeySpec(NamedParameterSpec.X25519, scalar)))
            agreement.doPhase(factory.generatePublic(XECPublicKeySpec(NamedParameterSpec.X25519, BigInteger.valueOf(9))), true)
            return agreement.generateSecret()
        }
    }
}
