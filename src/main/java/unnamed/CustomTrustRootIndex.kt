/*
 * Finds the trusted root certificate for a certificate by calling a trust manager's
 * find-by-issuer-and-signature method through reflection and taking the certificate from the
 * TrustAnchor it returns.
 */
package unnamed

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate

import javax.net.ssl.X509TrustManager

data class CustomTrustRootIndex(
    val trustManager: X509TrustManager,
    val findByIssuerAndSignatureMethod: Method
) : TrustRootIndex {
    override fun findTrustedCert(certificate: X509Certificate): X509Certificate? {
        return try {
            val result = findByIssuerAndSignatureMethod.invoke(trustManager, certificate)
            (result as TrustAnchor).trustedCert
        } catch (e: IllegalAccessException) {
            throw AssertionError("unable to get issues and signature", e)
        } catch (e: InvocationTargetException) {
            // An exception thrown inside the invoked method is treated as no trusted certificate,
            // so null is returned.
            null
        }
    }
}
