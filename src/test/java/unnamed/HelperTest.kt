/*
 * Unit tests of three helpers. CustomTrustRootIndex looks up a trust anchor through a method it
 * calls by reflection. GeneratedSequence yields a seed and then each next value until one is null.
 * collectStateFlow hands each state to a callback and submits some of them to a sink. The flow
 * test drives the collector in a blocking coroutine, updates the source between yields, then
 * cancels the job and drains the sink's channel.
 */
package unnamed

import java.io.ByteArrayInputStream
import java.security.cert.CertificateFactory
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import java.util.Base64
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class HelperTest {
    /**
     * A fixed X.509 certificate, parsed once; the index test checks it only by identity.
     */
    private val certificate = CertificateFactory.getInstance("X.509").generateCertificate(
        ByteArrayInputStream(Base64.getDecoder().decode("MIIBNTCB3aADAgECAggmQyYy718kGjAKBggqhkjOPQQDAjAPMQ0wCwYDVQQDEwRSb290MCAXDTI2MTIxMjIyMjcwMloYDzIxMjYxMTE4MjIyNzAyWjAPMQ0wCwYDVQQDEwRSb290MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEzUWDqic3D4ipRQtlr7MDmasqDhgJyZjrK5oOs4k1xaU27L+drGWnvrq7EPrkVsigcviBH13jQF6T1RO23pQyv6MhMB8wHQYDVR0OBBYEFBHVeFZ/065rHCC8mNQQZjzB1pcQMAoGCCqGSM49BAMCA0cAMEQCICV7vYHxyrfvZCpdE5CxB2YeTK3CfiNCQAeJqvvubGbtAiBFqA2yCzVh0Nb7W9oV0cynF7BzR6T496peK/WKs87thg=="))
    ) as X509Certificate

    /** A trust manager with the lookup method that CustomTrustRootIndex reflects on. */
    class IndexedTrustManager(private val anchor: TrustAnchor?) : X509TrustManager {
        /**
         * With no anchor this throws. The index test expects findTrustedCert to give null in that
         * case.
         */
        fun findTrustAnchorByIssuerAndSignature(certificate: X509Certificate): TrustAnchor =
            anchor ?: throw IllegalStateException("no anchor")

        override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}

        override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}

        override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
    }

    private fun index(anchor: TrustAnchor?): CustomTrustRootIndex {
        val manager = IndexedTrustManager(anchor)
        // getMethod finds only public methods; Kotlin members are public unless marked otherwise.
        return CustomTrustRootIndex(manager, manager.javaClass.getMethod("findTrustAnchorByIssuerAndSignature", X509Certificate::class.java))
    }

    @Test
    fun trustRootIndexFindsTheIssuer() {
        // The certificate inside the found anchor is returned as the same object.
        assertSame(certificate, index(TrustAnchor(certificate, null)).findTrustedCert(certificate))
        assertNull(index(null).findTrustedCert(certificate))
    }

    @Test
    fun generatedSequenceRunsFromSeedToNull() {
        // Seed 1 and step +1 stop after 4, because the step gives null when its input is 4.
        val sequence = GeneratedSequence({ 1 }) { if (it < 4) it + 1 else null }
        assertEquals(listOf(1, 2, 3, 4), sequence.toList())
        val iterator = sequence.iterator()
        // Calling hasNext twice must not skip a value; next still gives the seed, 1.
        assertTrue(iterator.hasNext() && iterator.hasNext())
        assertEquals(1, iterator.next())
        // A null seed gives an empty sequence, and next on it throws NoSuchElementException.
        assertFalse(GeneratedSequence<Int>({ null }) { it }.iterator().hasNext())
        assertThrows(NoSuchElementException::class.java) { GeneratedSequence<Int>({ null }) { it }.iterator().next() }
    }

    private object Idle : BackendSource

    private object Running : ActiveBackend

    /**
     * Returns the states the callback saw and the values the sink received.
     */
    private fun collect(initial: BackendSource): Pair<List<BackendSource>, List<BackendSource>> = runBlocking {
        val owner = CollectorOwner(StateSource(initial), StateSink())
        val seen = ArrayList<BackendSource>()
        // UNDISPATCHED runs the collector at once, up to its first suspension, so it is subscribed
        // before the update below.
        val job = launch(start = CoroutineStart.UNDISPATCHED) { collectStateFlow({ seen.add(it) }, owner) }
        // yield lets the collector take the initial state before it changes.
        yield()
        owner.source.update(Running)
        yield()
        // Closing the channel ends the for loop below once the buffered values are read; without
        // it the loop would wait forever.
        job.cancel()
        owner.sink.submitted.close()
        val submitted = ArrayList<BackendSource>()
        for (value in owner.sink.submitted) submitted.add(value)
        seen to submitted
    }

    @Test
    fun stateFlowCollection() {
        // Starting at Idle, both states are seen and Idle is submitted once, wrapped in
        // DetachedSource. Starting at Running, only Running is seen and nothing is submitted.
        assertEquals(listOf(Idle, Running) to listOf(DetachedSource(Idle)), collect(Idle))
        assertEquals(listOf(Running) to emptyList<BackendSource>(), collect(Running))
    }
}
