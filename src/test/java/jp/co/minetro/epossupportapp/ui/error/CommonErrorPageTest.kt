/*
 * Follows a session-expired answer through the app. getCommonInit with an unknown session returns
 * detail code 0401, and ReLoginActivity's showErrorDialog turns that code into a start of
 * CommonErrorActivity instead of an alert. The page built from that intent shows the server's
 * message, and its upper button starts LoginActivity.
 */
package jp.co.minetro.epossupportapp.ui.error

import android.os.Looper
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import jp.co.minetro.epossupportapp.ui.relogin.ReLoginActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ApiStandInRule

/** An expired session (the stand-in's 0401) goes to the common error page, whose button leads to the login. */
@RunWith(RobolectricTestRunner::class)
class CommonErrorPageTest {

    @Test
    fun expiredSessionShowsTheErrorPageThatLeadsToLogin() {
        ApiStandInRule.prepare()
        val response = EposRepository().getCommonInit("test-uuid", "no-such-session", "", "", "0", "0", 1).blockingGet()
        assertEquals(EPOSCommonDetailError.RE_LOGIN_CODE_0401.code, response.detailCode)

        val host = Robolectric.buildActivity(ReLoginActivity::class.java).setup().get()
        var alertShown = false
        // The callback marks an in-place alert; it staying false shows that this code goes to the
        // error page instead.
        host.showErrorDialog(response.detailCode, response.errorMessage) { alertShown = true }
        assertFalse(alertShown)
        // Robolectric records the start instead of performing it, so the page is built below from
        // this intent.
        val errorIntent = shadowOf(host).nextStartedActivity
        assertEquals(CommonErrorActivity::class.java.name, errorIntent.component?.className)

        val page = Robolectric.buildActivity(CommonErrorActivity::class.java, errorIntent).setup().get()
        // Runs the page's queued main-thread work before its message is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(response.errorMessage, page.findViewById<TextView>(R.id.tvMessage).text.toString())
        MainStandIn.assertNoPlaceholders(page.window.decorView)
        // The upper button is the one that leads to the login.
        MainStandIn.tap(page.findViewById<TextView>(R.id.tvUpper))
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
    }

    companion object {
        @BeforeClass @JvmStatic fun startStandIn() = ApiStandInRule.start()
        @AfterClass @JvmStatic fun stopStandIn() = ApiStandInRule.stop()
    }
}
