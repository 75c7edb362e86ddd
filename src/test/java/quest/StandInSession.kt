package quest

import android.content.Context
import app.util.CryptoConfig
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import jp.co.minetro.epossupportapp.data.model.LoginInfo
import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import java.io.File

/** The API stand-in (stubs/server), started once per test run, and a member logged in through the app's own login. */
object StandInSession {
    private var server: Process? = null

    private fun start() {
        if (server != null) return
        var root = File(System.getProperty("user.dir")).absoluteFile
        while (!File(root, "stubs/server/ApiStandIn.java").exists()) root = root.parentFile
        val java = File(System.getProperty("java.home"), "bin/java").path
        server = ProcessBuilder(java, "stubs/server/ApiStandIn.java", "0").directory(root).start()
        val url = server!!.inputStream.bufferedReader().readLine().substringAfter("listening on ").trim()
        System.setProperty(ApiClient.STAND_IN_URL_PROPERTY, url)
        Runtime.getRuntime().addShutdownHook(Thread { server?.destroy() })
    }

    /** Logs member m1 in and stores its session as the login screens do; answers are delivered at once. */
    fun login(context: Context): LocalRepository {
        start()
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        CryptoConfig.setContext(context)
        ApiClient.clearInstance()
        val local = LocalRepository(context)
        val login = LoginRepository().loginFirstOnlyPassword(local.getDeviceUUID(), "taro0101", "Taro2026pass").blockingGet()
        local.saveLoginInfo(LoginInfo(login.loginSessionId, login.scrambledCustomerNum))
        return local
    }

    /** The diary entry of the stand-in's list, stored as the one the user opened (as the list screen does). */
    fun openDiaryEntry(local: LocalRepository, recNumber: String): LorleVioDetailInfo {
        val entry = EposRepository().getLorleVioDetail(local.getDeviceUUID(), local.getLoginInfo().sessionId!!, "20261217", "1", "0")
            .blockingGet().lorleVioDetailList!!.first { it.recNumber == recNumber }
        local.saveLorlevioDetailLocal(entry)
        return entry
    }
}
