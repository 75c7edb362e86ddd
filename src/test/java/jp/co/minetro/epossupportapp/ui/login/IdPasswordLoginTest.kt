package jp.co.minetro.epossupportapp.ui.login

import android.os.Looper
import android.text.InputType
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.login.firsttime.LoginFirstTimeFragment
import jp.co.minetro.epossupportapp.ui.tutorial.TutorialActivity
import jp.co.minetro.epossupportapp.ui.widget.CustomEdtLogin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ApiStandInRule

/**
 * A device with no login opens LoginActivity on the ID/password login; empty field, wrong password, then success;
 * the next start opens the login form of a known device, which signs in too.
 */
@RunWith(RobolectricTestRunner::class)
class IdPasswordLoginTest {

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

    @Test
    fun emptyFieldWrongPasswordThenLogin() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.frLoginContainer)
        assertTrue(fragment is LoginFirstTimeFragment)
        val root = fragment!!.requireView()
        val id = root.findViewById<CustomEdtLogin>(R.id.edtFirstLoginId)
        val password = root.findViewById<CustomEdtLogin>(R.id.edtFirstLoginPassword)
        val login = root.findViewById<Button>(R.id.btnFirstLogin)

        // Empty password: the field shows its error when it loses focus, and the button stays off.
        id.findViewById<EditText>(R.id.edtLogin).setText("taro0101")
        val passwordInput = password.findViewById<View>(R.id.edtLogin)
        passwordInput.requestFocus()
        passwordInput.clearFocus()
        assertEquals(View.VISIBLE, password.findViewById<TextView>(R.id.tvError).visibility)
        assertFalse(login.isEnabled)

        // Wrong password: the server's message is shown.
        password.findViewById<EditText>(R.id.edtLogin).setText("wrong")
        assertTrue(login.isEnabled)
        MainStandIn.tap(login)
        idle()
        val dialog = fragment.childFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        val texts = mutableListOf<String>()
        fun collect(v: View) {
            if (v is TextView) texts += v.text.toString()
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(dialog.view ?: dialog.dialog!!.window!!.decorView)
        assertTrue(texts.toString(), texts.any { it.contains("\u30d1\u30b9\u30ef\u30fc\u30c9") })
        dialog.dismiss()
        idle()

        // Right password: the login finishes and the first-run tutorial opens.
        password.findViewById<EditText>(R.id.edtLogin).setText("Taro2026pass")
        MainStandIn.tap(login)
        var next: android.content.Intent? = null
        idle { next = shadowOf(activity).nextStartedActivity; next != null }
        assertEquals(activity.supportFragmentManager.fragments.toString(), TutorialActivity::class.java.name, next?.component?.className)

        // The next start: the login form labels its fields (the ID unmasked) and signs the member in.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idle()
        val form = again.supportFragmentManager.findFragmentById(R.id.frLoginContainer)!!.requireView()
        val (netId, netPassword) = listOf(R.id.edtNetID, R.id.edtPassword).map { form.findViewById<CustomEdtLogin>(it) }
        assertEquals(listOf("Login ID", "Enter your login ID", "Password", "Enter your password"), listOf(netId, netPassword).flatMap {
            listOf("${it.findViewById<EditText>(R.id.edtLogin).hint}", it.findViewById<TextView>(R.id.tvError).text.toString())
        })
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, netId.findViewById<EditText>(R.id.edtLogin).inputType)
        // the login button is off until both fields are filled
        assertFalse(form.findViewById<View>(R.id.btnLogin).isEnabled)
        netId.findViewById<EditText>(R.id.edtLogin).setText("taro0101")
        netPassword.findViewById<EditText>(R.id.edtLogin).setText("Taro2026pass")
        assertTrue(form.findViewById<View>(R.id.btnLogin).isEnabled)
        MainStandIn.tap(form.findViewById(R.id.btnLogin))
        idle { next = shadowOf(again).nextStartedActivity; next != null }
        assertEquals(TutorialActivity::class.java.name, next?.component?.className)
    }

    companion object {
        @BeforeClass @JvmStatic fun startStandIn() = ApiStandInRule.start()
    }
}
