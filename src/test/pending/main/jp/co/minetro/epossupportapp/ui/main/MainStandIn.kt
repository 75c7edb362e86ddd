package jp.co.minetro.epossupportapp.ui.main

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.util.CryptoConfig
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.LoginInfo
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Test support: the API stand-in (stubs/server), a login against it with the session and the
 * common-init menus stored as the start-up code stores them, and MainActivity opened on top.
 */
object MainStandIn {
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

    /** Firebase initialised as the app's start-up provider does (analytics and push read it). */
    private fun firebase(context: Context) {
        if (FirebaseApp.getApps(context).isNotEmpty()) return
        FirebaseApp.initializeApp(
            context,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build()
        )
    }

    /** Logs in as taro0101 and stores the session and the menus of common init. */
    fun login(): LocalRepository {
        start()
        firebase(ApplicationProvider.getApplicationContext())
        CryptoConfig.setContext(ApplicationProvider.getApplicationContext())
        ApiClient.clearInstance()
        val local = LocalRepository(ApplicationProvider.getApplicationContext())
        val uuid = local.getDeviceUUID()
        val login = LoginRepository().loginFirstOnlyPassword(uuid, "taro0101", "Taro2026pass").blockingGet()
        val init = EposRepository().getCommonInit(
            uuid, login.loginSessionId!!, login.scrambledCustomerNum!!, "", "0", "0", 1
        ).blockingGet()
        local.saveLoginInfo(LoginInfo(init.loginSessionId ?: login.loginSessionId, login.scrambledCustomerNum))
        local.saveCommonInfo(init.toCommonInfo())
        local.setLogin(true)
        return local
    }

    fun openMain(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets animations (the sheet settling) run to their end. */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** A tap as the user makes it: the app's click throttle wants the clock past its interval. */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
        idle()
    }

    /** Taps row [position] of the more-menu sheet. */
    fun tapMoreMenuRow(activity: MainActivity, position: Int) {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewMoreMenu)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        tap(list.findViewHolderForAdapterPosition(position)!!.itemView)
    }

    /** Runs the main looper until the condition holds; the stand-in answers on other threads. */
    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(200) {
            idle()
            if (condition()) return
            Thread.sleep(25)
        }
        assertTrue(what, condition())
    }
}
