package standin

import jp.co.minetro.epossupportapp.ui.ekyc.LiquidEKYCActivity
import java.io.File
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * Starts stubs/server/EkycStandIn.java (the verification SDK's server) on a free port, once per test JVM,
 * points the app's SDK start at it and lets HTTPS trust the certificate that it made (each call, so that
 * it is the calling test's own TLS that trusts it).
 */
object EkycStandInRule {
    /** Where the stand-in's certificate is, beside its URL in the app's setting: one stand-in per test JVM, whatever the sandbox. */
    private const val CERTIFICATE_PROPERTY = "ekyc.sdk.certificate"

    /** The stand-in's base URL, as the app hands it to the SDK; HTTPS trusts its certificate from here on. */
    @JvmStatic
    fun start(): String {
        if (System.getProperty(LiquidEKYCActivity.SDK_STAND_IN_URL_PROPERTY) == null) {
            val (server, line) = launchStandIn("stubs/server/EkycStandIn.java")
            Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
            System.setProperty(CERTIFICATE_PROPERTY, line.substringAfter(" certificate "))
            System.setProperty(LiquidEKYCActivity.SDK_STAND_IN_URL_PROPERTY, line.substringBefore(" certificate "))
        }
        val certificate = File(System.getProperty(CERTIFICATE_PROPERTY)).inputStream().use {
            CertificateFactory.getInstance("X.509").generateCertificate(it)
        }
        val trusted = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            load(null, null)
            setCertificateEntry("ekyc-stand-in", certificate)
        }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(trusted) }
        HttpsURLConnection.setDefaultSSLSocketFactory(
            SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory)
        return System.getProperty(LiquidEKYCActivity.SDK_STAND_IN_URL_PROPERTY)
    }
}
