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
import standin.ApiStandInRule

/** The API stand-in (stubs/server), started once per run, Firebase as the built app has it, answers delivered at once. */
object SettingsStandIn {
    fun prepare(context: Context) {
        ApiStandInRule.start()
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
