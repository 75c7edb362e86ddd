package jp.co.minetro.epossupportapp.ui.login

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.util.CryptoConfig
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.AutoLoginDivision
import jp.co.minetro.epossupportapp.data.model.LoginInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.ui.login.weakidpw.IDPWWeaknessFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 4 (auto login): a member who chose auto login opens LoginActivity, which signs in without input and stores the
 * session the API issued. The stand-in's auto-login answer carries no weakness value, so the login ends at the ID/PW
 * weakness page (job 5).
 */
@RunWith(RobolectricTestRunner::class)
class AutoLoginTest {

    @Before
    fun setUp() {
        CryptoConfig.setContext(ApplicationProvider.getApplicationContext())
        StandInServer.start()
    }

    @Test
    fun autoLoginStoresTheIssuedSession() {
        val local = LocalRepository(ApplicationProvider.getApplicationContext())
        local.saveLoginInfo(LoginInfo(sessionId = null, scrambledCustomerNum = "SC0000000001"))
        local.setAutoLoginDivision(AutoLoginDivision.AUTO_LOGIN_FROM_NEXT_TIME.value)

        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        repeat(30) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

        assertFalse(LocalRepository(activity).getLoginInfo().sessionId.isNullOrEmpty())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.frLoginContainer) is IDPWWeaknessFragment)
    }
}
