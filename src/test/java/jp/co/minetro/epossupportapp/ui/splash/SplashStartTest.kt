package jp.co.minetro.epossupportapp.ui.splash

import android.content.Intent
import android.os.Looper
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ApiStandInRule

/** A cold start from the launcher runs the startup APIs against the stand-in and, terms agreed, opens the login. */
@RunWith(RobolectricTestRunner::class)
class SplashStartTest {

    @Test
    fun coldStartOpensTheLogin() {
        ApiStandInRule.prepare(withFirebase = true)
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        val deadline = System.currentTimeMillis() + 20_000
        while (next == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            next = shadowOf(activity).nextStartedActivity
        }
        assertEquals(LoginActivity::class.java.name, next?.component?.className)
    }

    companion object {
        @BeforeClass @JvmStatic fun startStandIn() = ApiStandInRule.start()
        @AfterClass @JvmStatic fun stopStandIn() = ApiStandInRule.stop()
    }
}
