package settings

import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.Looper
import app.util.CryptoConfig
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The API stand-in (stubs/server), started once per run, Firebase as the built app has it, answers delivered at once. */
object SettingsStandIn {
    private var server: Process? = null

    fun prepare(context: Context) {
        if (server == null) {
            var root = File(System.getProperty("user.dir")).absoluteFile
            while (!File(root, "stubs/server/ApiStandIn.java").exists()) root = root.parentFile
            val java = File(System.getProperty("java.home"), "bin/java").path
            server = ProcessBuilder(java, "stubs/server/ApiStandIn.java", "0").directory(root).start()
            val url = server!!.inputStream.bufferedReader().readLine().substringAfter("listening on ").trim()
            System.setProperty(ApiClient.STAND_IN_URL_PROPERTY, url)
            Runtime.getRuntime().addShutdownHook(Thread { server?.destroy() })
        }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        CryptoConfig.setContext(context)
        ApiClient.clearInstance()
        if (FirebaseApp.getApps(context).isEmpty()) {
            val registrars = listOf("datatransport.TransportRegistrar", "installations.FirebaseInstallationsRegistrar", "messaging.FirebaseMessagingRegistrar")
            shadowOf(context.packageManager).addOrUpdateService(ServiceInfo().apply {
                packageName = context.packageName
                name = "com.google.firebase.components.ComponentDiscoveryService"
                metaData = Bundle().apply {
                    registrars.forEach { putString("com.google.firebase.components:com.google.firebase.$it", "com.google.firebase.components.ComponentRegistrar") }
                }
            })
            FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build())
        }
    }

    /** Waits for a Single that finishes on the main looper (a Play services task inside), running that looper meanwhile. */
    fun <T> await(single: Single<T>): T {
        var result: T? = null
        var error: Throwable? = null
        single.subscribe({ result = it }, { error = it })
        repeat(600) {
            if (result != null) return result!!
            error?.let { throw it }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        throw AssertionError("no answer")
    }
}
