package standin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.util.CryptoConfig
import jp.co.minetro.epossupportapp.data.model.LoginInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import com.google.firebase.FirebaseApp
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Runs the single-file stand-in [source] on a free port: its process, and what it printed after "listening on ". */
internal fun launchStandIn(source: String): Pair<Process, String> {
    var root = File(System.getProperty("user.dir")).absoluteFile
    while (!File(root, source).exists()) root = root.parentFile
    val java = File(System.getProperty("java.home"), "bin/java").path
    val process = ProcessBuilder(java, source, "0").directory(root).start()
    return process to process.inputStream.bufferedReader().readLine().substringAfter("listening on ").trim()
}

/** Starts stubs/server/ApiStandIn.java on a free port, once per test JVM, and points ApiClient at it. */
object ApiStandInRule {
    private var server: Process? = null

    fun start() {
        if (server != null) return
        val (process, url) = launchStandIn("stubs/server/ApiStandIn.java")
        server = process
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

    /** Logs a member in through the app's own login request and stores the session where the data sources read it. */
    fun login(loginId: String = "taro0101", password: String = "Taro2026pass"): LocalRepository {
        val local = LocalRepository(ApplicationProvider.getApplicationContext())
        val login = LoginRepository().loginFirstOnlyPassword(local.getDeviceUUID(), loginId, password).blockingGet()
        local.saveLoginInfo(LoginInfo(login.loginSessionId, login.scrambledCustomerNum))
        return local
    }

    /** As FirebaseInitProvider does at process start: options from google_services.xml, registrars from the manifest. */
    private fun firebase(context: Context) {
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
    }

    /** Lets the stand-in's answers and the main looper run: [minSteps] steps of 100 ms, then on until [done] (at most 30 s, for a loaded machine). */
    fun idleUntil(minSteps: Int = 20, done: () -> Boolean = { true }) {
        val deadline = System.currentTimeMillis() + 30_000
        var step = 0
        while (step++ < minSteps || (!done() && System.currentTimeMillis() < deadline)) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /** The next screen that [activity] starts, once it has started one (or null after 30 s). */
    fun nextStarted(activity: Activity): Intent? {
        var next: Intent? = null
        idleUntil(1) { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next
    }

    fun stop() {
        server?.destroy()
        server = null
    }
}
