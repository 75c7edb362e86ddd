package jp.co.minetro.epossupportapp.data.source

import androidx.test.core.app.ApplicationProvider
import app.util.CryptoConfig
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Logs in against the API stand-in (stubs/server), started once for the class. */
@RunWith(RobolectricTestRunner::class)
class LoginStandInTest {

    private fun loginFirst(password: String) = run {
        CryptoConfig.setContext(ApplicationProvider.getApplicationContext())
        ApiClient.clearInstance()
        LoginRepository().loginFirstOnlyPassword("test-uuid", "taro0101", password).blockingGet()
    }

    @Test
    fun loginThenCommonInitWithIssuedSession() {
        val login = loginFirst("Taro2026pass")
        assertEquals(ApiResultStatus.SUCCESS.code, login.resultCode)
        val init = EposRepository().getCommonInit(
            "test-uuid", login.loginSessionId!!, login.scrambledCustomerNum!!, "", "0", "0", 1
        ).blockingGet()
        assertEquals(ApiResultStatus.SUCCESS.code, init.resultCode)
        assertEquals("1520", init.homeScreenInfo?.pointBalance)
    }

    @Test
    fun wrongPasswordGivesTheCannotLoginError() {
        val login = loginFirst("wrong")
        assertEquals(ApiResultStatus.FAILURE.code, login.resultCode)
        assertEquals(EPOSCommonDetailError.EPOS_NET_CAN_NOT_LOGIN_0201.code, login.detailCode)
        assertFalse(login.errorMessage.isNullOrEmpty())
    }

    companion object {
        private var server: Process? = null

        /** Starts stubs/server/ApiStandIn.java on a free port and points ApiClient at it. */
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            var root = File(System.getProperty("user.dir")).absoluteFile
            while (!File(root, "stubs/server/ApiStandIn.java").exists()) root = root.parentFile
            val java = File(System.getProperty("java.home"), "bin/java").path
            server = ProcessBuilder(java, "stubs/server/ApiStandIn.java", "0").directory(root).start()
            val url = server!!.inputStream.bufferedReader().readLine().substringAfter("listening on ").trim()
            System.setProperty(ApiClient.STAND_IN_URL_PROPERTY, url)
        }

        @AfterClass
        @JvmStatic
        fun stopStandIn() {
            server?.destroy()
        }
    }
}
