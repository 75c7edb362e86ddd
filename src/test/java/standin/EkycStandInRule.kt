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
 * points the app's SDK start at it and lets HTTPS trust the certificate that it made.
 */
object EkycStandInRule {
    private var server: Process? = null

    /** The stand-in's base URL, as the app hands it to the SDK. */
    @JvmStatic
    fun start(): String {
        server?.let { return System.getProperty(LiquidEKYCActivity.SDK_STAND_IN_URL_PROPERTY) }
        var root = File(System.getProperty("user.dir")).absoluteFile
        while (!File(root, "stubs/server/EkycStandIn.java").exists()) root = root.parentFile
        val java = File(System.getProperty("java.home"), "bin/java").path
        server = ProcessBuilder(java, "stubs/server/EkycStandIn.java", "0").directory(root).start()
        val line = server!!.inputStream.bufferedReader().readLine().substringAfter("listening on ").trim()
        val url = line.substringBefore(" certificate ")
        val certificate = File(line.substringAfter(" certificate ")).inputStream().use {
            CertificateFactory.getInstance("X.509").generateCertificate(it)
        }
        val trusted = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            load(null, null)
            setCertificateEntry("ekyc-stand-in", certificate)
        }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(trusted) }
        HttpsURLConnection.setDefaultSSLSocketFactory(
            SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory)
        System.setProperty(LiquidEKYCActivity.SDK_STAND_IN_URL_PROPERTY, url)
        Runtime.getRuntime().addShutdownHook(Thread { server?.destroy() })
        return url
    }
}
