package jp.co.minetro.epossupportapp.ui.login

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.login.registration.FirstRegistrationFragment
import jp.co.minetro.epossupportapp.ui.widget.CustomEdtLogin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ApiStandInRule
import java.time.Duration

/**
 * Job 3: the ID/password login of the stand-in's members whose first login asks for the first-time registration
 * (saburo0404) or ends in the errors whose page leads to the login again (0104), the puzzle (0106) and the
 * security-code authentication (0108).
 */
@RunWith(RobolectricTestRunner::class)
class LoginFirstTimeMembersTest {

    @Before
    fun setUp() = ApiStandInRule.prepare(withFirebase = true)

    /** Lets the requests to the stand-in and the main looper run, until [done] or about ten seconds. */
    private fun idle(done: () -> Boolean = { false }) {
        for (i in 0 until 100) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (i >= 20 && done()) return
        }
    }

    /** Opens a fresh login screen and logs [id] in with [password]. */
    private fun logIn(id: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idle()
        val root = activity.supportFragmentManager.findFragmentById(R.id.frLoginContainer)!!.requireView()
        root.findViewById<CustomEdtLogin>(R.id.edtFirstLoginId).findViewById<EditText>(R.id.edtLogin).setText(id)
        root.findViewById<CustomEdtLogin>(R.id.edtFirstLoginPassword).findViewById<EditText>(R.id.edtLogin).setText(password)
        root.findViewById<Button>(R.id.btnFirstLogin).performClick()
        return activity
    }

    @Test
    fun firstRegistrationAndTheLoginErrorPagesOpenFromTheLogin() {
        val registering = logIn("saburo0404", "Saburo2026pass")
        idle { registering.supportFragmentManager.findFragmentById(R.id.frLoginContainer) is FirstRegistrationFragment }
        assertTrue(registering.supportFragmentManager.findFragmentById(R.id.frLoginContainer) is FirstRegistrationFragment)

        // 0104 leads to the login again, 0106 to the puzzle and 0108 to the security-code authentication.
        val refused = listOf(
            Triple("shiro0505" to "Shiro2026pass", "0104", -1),
            Triple("goro0606" to "Goro2026pass", "0106", LoginActivity.TargetScreen.PUZZLE_AUTHENTICATION.ordinal),
            Triple("rokuro0707" to "Rokuro2026pass", "0108", LoginActivity.TargetScreen.SECURITY_CODE_AUTHENTICATION.ordinal)
        )
        for ((member, code, target) in refused) {
            val login = logIn(member.first, member.second)
            var page: Intent? = null
            idle { page = shadowOf(login).nextStartedActivity; page != null }
            assertEquals(code, page?.getStringExtra("KEY_LS_API_DETAIL_CODE"))
            val error = Robolectric.buildActivity(CommonErrorActivity::class.java, page).setup().get()
            idle()
            error.findViewById<TextView>(R.id.tvUpper).performClick()
            val next = shadowOf(error).nextStartedActivity
            assertEquals(LoginActivity::class.java.name to target, next?.component?.className to next?.getIntExtra("KEY_TARGET_SCREEN", -1))
        }
    }

    companion object {
        @BeforeClass @JvmStatic fun startStandIn() = ApiStandInRule.start()
    }
}
