package jp.co.minetro.epossupportapp.ui.relogin

import android.os.Looper
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import android.widget.TextView
import java.time.Duration
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ApiStandInRule

/** The re-login screen's button opens the login and closes the re-login screen. */
@RunWith(RobolectricTestRunner::class)
class ReLoginTest {

    @Test
    fun loginButtonOpensLoginAndClosesTheScreen() {
        ApiStandInRule.prepare()
        val activity = Robolectric.buildActivity(ReLoginActivity::class.java).setup().get()
        // The app's click throttle takes clicks only some time after the (fake) clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        MainStandIn.tap(activity.findViewById<TextView>(ViewIds.tvLogin))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
