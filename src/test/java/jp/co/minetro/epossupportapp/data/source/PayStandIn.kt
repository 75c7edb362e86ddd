package jp.co.minetro.epossupportapp.data.source

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.util.CryptoConfig
import jp.co.minetro.epossupportapp.data.model.LoginInfo
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import java.io.File

/** Starts the API stand-in (stubs/server) for the payment tests and logs its first member in. */
object PayStandIn {
    private var server: Process? = null

    fun start() {
        var root = File(System.getProperty("user.dir")).absoluteFile
        while (!File(root, "stubs/server/ApiStandIn.java").exists()) root = root.parentFile
        val java = File(System.getProperty("java.home"), "bin/java").path
        server = ProcessBuilder(java, "stubs/server/ApiStandIn.java", "0").directory(root).start()
        val url = server!!.inputStream.bufferedReader().readLine().substringAfter("listening on ").trim()
        System.setProperty(ApiClient.STAND_IN_URL_PROPERTY, url)
    }

    fun stop() {
        server?.destroy()
    }

    /** Logs taro0101 in and stores the issued session where the app's data sources read it. */
    fun login(): LocalRepository {
        val context = ApplicationProvider.getApplicationContext<Context>()
        CryptoConfig.setContext(context)
        ApiClient.clearInstance()
        val login = LoginRepository().loginFirstOnlyPassword("test-uuid", "taro0101", "Taro2026pass").blockingGet()
        return LocalRepository(context).apply {
            saveLoginInfo(LoginInfo(login.loginSessionId, login.scrambledCustomerNum))
        }
    }
}
