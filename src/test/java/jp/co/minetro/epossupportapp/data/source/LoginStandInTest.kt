package jp.co.minetro.epossupportapp.data.source

import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiStandInRule

/** Logs in against the API stand-in (stubs/server). */
@RunWith(RobolectricTestRunner::class)
class LoginStandInTest {

    private fun loginFirst(password: String) = run {
        ApiStandInRule.prepare()
        LoginRepository().loginFirstOnlyPassword("test-uuid", "taro0101", password).blockingGet()
    }

    @Test
    fun loginThenCommonInitWithIssuedSession() {
        val login = loginFirst("Taro2026pass")
        assertEquals(ApiResultStatus.SUCCESS.code, login.resultCode)
        // The !! makes the test fail at once if a successful login issued no session id or
        // customer number.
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
        @BeforeClass @JvmStatic fun startStandIn() = ApiStandInRule.start()
        @AfterClass @JvmStatic fun stopStandIn() = ApiStandInRule.stop()
    }
}
