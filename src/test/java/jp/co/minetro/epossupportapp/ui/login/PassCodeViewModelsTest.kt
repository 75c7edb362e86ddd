/*
 * Checks passcode setup and passcode login without any screen, using LoginPassCodeSettingsImpl and
 * LoginDataSourceImpl directly. A password login first yields a session ID and a scrambled
 * customer number. The session ID is used to register passcode 1234, and the scrambled number is
 * then used for two passcode logins. The device UUID from LocalRepository is passed to all of
 * these calls. The order is required because the setting needs the login's session and the
 * passcode logins need the registered code.
 */
package jp.co.minetro.epossupportapp.ui.login

import androidx.test.core.app.ApplicationProvider
import app.login3.LoginPassCodeSettingsImpl
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.LoginType
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import login2.LoginDataSourceImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiStandInRule

/**
 * Passcode: nothing in the app opens the passcode screens, so this runs the view models they use
 * (PassCodeConfirmFragment's setting request, LoginPassCodeFragment's login) against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class PassCodeViewModelsTest {

    /**
     * Runs before each test, after the class-level start() in the companion has run once.
     */
    @Before
    fun setUp() = ApiStandInRule.prepare()

    @Test
    fun passcodeIsSetThenLogsIn() {
        val local = LocalRepository(ApplicationProvider.getApplicationContext())
        val repository = LoginRepository()
        val uuid = local.getDeviceUUID()
        // blockingGet() waits for the single to finish, so the session ID and scrambled number are
        // ready for the next steps.
        val login = repository.loginFirstOnlyPassword(uuid, "taro0101", "Taro2026pass").blockingGet()

        val setting = LoginPassCodeSettingsImpl(local, repository).loginPassCodeMethodSetting(
            uuid, login.loginSessionId!!, LoginType.APP_PASS_CODE.type, "1234", LoginType.NOT_USE_TOUCH_ID.type
        ).blockingGet()
        assertEquals(ApiResultStatus.SUCCESS.code, setting.resultCode)

        val passcode = LoginDataSourceImpl(repository, local)
        // The wrong code is tried first and must come back with detail code 0102; the right code
        // then succeeds.
        val wrong = passcode.loginAppPassCode(uuid, login.scrambledCustomerNum!!, "0000").blockingGet()
        assertEquals(EPOSCommonDetailError.APP_PASS_CODE_CODE_0102.code, wrong.detailCode)
        val right = passcode.loginAppPassCode(uuid, login.scrambledCustomerNum!!, "1234").blockingGet()
        assertEquals(ApiResultStatus.SUCCESS.code, right.resultCode)
        assertFalse(right.loginSessionId.isNullOrEmpty())
    }

    companion object {
        @BeforeClass @JvmStatic fun startStandIn() = ApiStandInRule.start()
    }
}
