package standin

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.util.CryptoConfig
import com.google.firebase.FirebaseApp
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import java.io.File

/** Starts stubs/server/ApiStandIn.java on a free port, once per test JVM, and points ApiClient at it. */
object ApiStandInRule {
    private var server: Process? = null

    fun start() {
        if (server != null) return
        var root = File(System.getProperty("user.dir")).absoluteFile
        while (!File(root, "stubs/server/ApiStandIn.java").exists()) root = root.parentFile
        val java = File(System.getProperty("java.home"), "bin/java").path
        server = ProcessBuilder(java, "stubs/server/ApiStandIn.java", "0").directory(root).start()
        val url = server!!.inputStream.bufferedReader().readLine().substringAfter("listening on ").trim()
        System.setProperty(ApiClient.STAND_IN_URL_PROPERTY, url)
        Runtime.getRuntime().addShutdownHook(Thread { server?.destroy() })
    }

    /** Per test: the key material, and a client that picks up the stand-in (withFirebase: for the startup traces). */
    fun prepare(withFirebase: Boolean = false) {
        val context = ApplicationProvider.getApplicationContext<Context>()
        if (withFirebase) firebase(context)
        CryptoConfig.setContext(context)
        ApiClient.clearInstance()
    }

    /** As FirebaseInitProvider does at process start: options from google_services.xml, registrars from the manifest. */
    private fun firebase(context: Context) {
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
    }

    fun stop() {
        server?.destroy()
        server = null
    }
}
