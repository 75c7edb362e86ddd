package jp.co.minetro.epossupportapp.data.source

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.data.model.LoginInfo
import standin.ApiStandInRule

/** Starts the API stand-in (stubs/server) for the payment tests and logs its first member in. */
object PayStandIn {
    fun start() = ApiStandInRule.start()

    fun stop() = ApiStandInRule.stop()

    /** Logs taro0101 in and stores the issued session where the app's data sources read it. */
    fun login(): LocalRepository {
        val context = ApplicationProvider.getApplicationContext<Context>()
        ApiStandInRule.prepare()
        val login = LoginRepository().loginFirstOnlyPassword("test-uuid", "taro0101", "Taro2026pass").blockingGet()
        return LocalRepository(context).apply {
            saveLoginInfo(LoginInfo(login.loginSessionId, login.scrambledCustomerNum))
        }
    }
}
