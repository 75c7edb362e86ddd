package jp.co.minetro.epossupportapp.ui.login

import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.data.model.AutoLoginDivision
import jp.co.minetro.epossupportapp.data.model.LoginInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.ui.tutorial.TutorialActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ApiStandInRule

/**
 * Auto login: a member who chose auto login opens LoginActivity, which signs in without input, stores the
 * session the API issued and, after the common init, opens the first-run tutorial (not read on this device yet).
 */
@RunWith(RobolectricTestRunner::class)
class AutoLoginTest {

    @Before
    fun setUp() = ApiStandInRule.prepare(withFirebase = true)

    @Test
    fun autoLoginStoresTheIssuedSession() {
        val local = LocalRepository(ApplicationProvider.getApplicationContext())
        local.saveLoginInfo(LoginInfo(sessionId = null, scrambledCustomerNum = "SC0000000001"))
        local.setAutoLoginDivision(AutoLoginDivision.AUTO_LOGIN_FROM_NEXT_TIME.value)

        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        ApiStandInRule.idleUntil(30) { shadowOf(activity).peekNextStartedActivity() != null }

        assertFalse(LocalRepository(activity).getLoginInfo().sessionId.isNullOrEmpty())
        assertEquals(TutorialActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    companion object {
        @BeforeClass @JvmStatic fun startStandIn() = ApiStandInRule.start()
    }
}
