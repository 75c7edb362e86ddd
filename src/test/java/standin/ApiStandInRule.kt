package standin

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import app.util.CryptoConfig
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Starts stubs/server/ApiStandIn.java on a free port and points ApiClient at it (as LoginStandInTest does). */
object ApiStandInRule {
    private var server: Process? = null

    fun start() {
        var root = File(System.getProperty("user.dir")).absoluteFile
        while (!File(root, "stubs/server/ApiStandIn.java").exists()) root = root.parentFile
        val java = File(System.getProperty("java.home"), "bin/java").path
        server = ProcessBuilder(java, "stubs/server/ApiStandIn.java", "0").directory(root).start()
        val url = server!!.inputStream.bufferedReader().readLine().substringAfter("listening on ").trim()
        System.setProperty(ApiClient.STAND_IN_URL_PROPERTY, url)
    }

    /** Per test: the key material, and a client that picks up the stand-in (withFirebase: for the startup traces). */
    fun prepare(withFirebase: Boolean = false) {
        val context = ApplicationProvider.getApplicationContext<Context>()
        if (withFirebase) firebase(context)
        CryptoConfig.setContext(context)
        ApiClient.clearInstance()
    }

    /** The merged manifest of the built app lists the libraries' component registrars (startup traces use them). */
    private fun firebase(context: Context) {
        if (FirebaseApp.getApps(context).isNotEmpty()) return
        val registrars = listOf(
            "analytics.connector.internal.AnalyticsConnectorRegistrar",
            "datatransport.TransportRegistrar", "installations.FirebaseInstallationsRegistrar",
            "messaging.FirebaseMessagingRegistrar", "perf.FirebasePerfRegistrar", "remoteconfig.RemoteConfigRegistrar"
        )
        shadowOf(context.packageManager).addOrUpdateService(ServiceInfo().apply {
            packageName = context.packageName
            name = "com.google.firebase.components.ComponentDiscoveryService"
            metaData = Bundle().apply {
                registrars.forEach { putString("com.google.firebase.components:com.google.firebase.$it", "com.google.firebase.components.ComponentRegistrar") }
            }
        })
        FirebaseApp.initializeApp(
            context,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build()
        )
    }

    fun stop() {
        server?.destroy()
    }
}
