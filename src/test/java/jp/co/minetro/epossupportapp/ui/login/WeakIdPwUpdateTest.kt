/*
 * Walks the weak-password path through LoginActivity's fragment container. A first login leads to
 * IDPWWeaknessFragment with its password-change title, then to the IDPWUpdateFragment form, then
 * to a confirmation dialog. Helpers type into the compound input fields and collect the TextView
 * texts of every dialog fragment in the fragment tree. Each step waits with idleUntil for the next
 * fragment or text before asserting. The test ends by reading the login count kept in
 * LocalRepository.
 */
package jp.co.minetro.epossupportapp.ui.login

import android.view.View
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.ui.login.update.IDPWUpdateFragment
import jp.co.minetro.epossupportapp.ui.login.weakidpw.IDPWWeaknessFragment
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

/** A member whose password the server finds weak (stand-in member jiro0303) is sent to the weakness page, changes the password and is told so; the login is counted. */
@RunWith(RobolectricTestRunner::class)
class WeakIdPwUpdateTest {

    @Before
    fun setUp() = ApiStandInRule.prepare(withFirebase = true)

    private fun idle(done: () -> Boolean = { true }) = ApiStandInRule.idleUntil(20, done)

    /**
     * Each field is a container whose inner EditText has the id edtLogin. Focus is given before
     * the text is set and taken after, so any focus-change listeners on the field run.
     */
    private fun type(root: View, field: Int, value: String) {
        val input = root.findViewById<View>(field).findViewById<EditText>(R.id.edtLogin)
        input.requestFocus()
        input.setText(value)
        input.clearFocus()
    }

    /**
     * Recurses into each fragment's child manager, so dialogs shown by nested fragments are
     * included. A dialog without a window falls back to the fragment's view, and a null view gives
     * no texts.
     */
    private fun dialogTexts(manager: FragmentManager): List<String> = manager.fragments.flatMap { f: Fragment ->
        val own = if (f is DialogFragment) texts(f.dialog?.window?.decorView ?: f.view) else emptyList()
        own + dialogTexts(f.childFragmentManager)
    }

    /**
     * Depth-first walk of the view tree. A TextView adds its text, and Buttons and EditTexts are
     * included because they extend TextView. A ViewGroup recurses into its children. Any other
     * view adds nothing.
     */
    private fun texts(v: View?): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun weakPasswordIsChangedOnTheUpdateScreen() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idle()
        // root is reassigned for each screen as the container's fragment changes.
        var root = activity.supportFragmentManager.findFragmentById(R.id.frLoginContainer)!!.requireView()
        type(root, R.id.edtFirstLoginId, "jiro0303")
        type(root, R.id.edtFirstLoginPassword, "Jiro2026pass")
        MainStandIn.tap(root.findViewById<Button>(R.id.btnFirstLogin))
        // Waits until the container holds IDPWWeaknessFragment before the screen is read.
        idle { activity.supportFragmentManager.findFragmentById(R.id.frLoginContainer) is IDPWWeaknessFragment }

        val weakness = activity.supportFragmentManager.findFragmentById(R.id.frLoginContainer)
        assertTrue(weakness is IDPWWeaknessFragment)
        root = weakness!!.requireView()
        assertEquals(activity.getString(R.string.weaknessErrorTitlePasswordChange), root.findViewById<TextView>(R.id.tvWeaknessTitle).text.toString())
        MainStandIn.tap(root.findViewById<TextView>(R.id.tvWeaknessChange))
        idle()

        val update = activity.supportFragmentManager.findFragmentById(R.id.frLoginContainer)
        assertTrue(update is IDPWUpdateFragment)
        root = update!!.requireView()
        type(root, R.id.edtCurrentPassword, "Jiro2026pass")
        type(root, R.id.edtNewPassword, "Jiro2027Strong")
        type(root, R.id.edtNewPasswordConfirm, "Jiro2027Strong")
        val submit = root.findViewById<Button>(R.id.idpw_update_btn_submit)
        // Checked before the tap, so a failure here points to the form's input checks rather than
        // the request.
        assertTrue(submit.isEnabled)
        MainStandIn.tap(submit)
        // Waits until any dialog in the tree shows the password-change message.
        idle { dialogTexts(activity.supportFragmentManager).contains(activity.getString(R.string.idpwUpdatePasswordChangeMessage)) }

        val shown = dialogTexts(activity.supportFragmentManager)
        // Passing the collected texts as the message shows what the dialogs did hold if the check
        // fails.
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.idpwUpdatePasswordChangeMessage)))
        // The login is counted as every login path counts it (the stand-in's count for jiro0303), for the home's popups.
        assertEquals(2, LocalRepository(activity).getLoginCount())
    }

    companion object {
        /**
         * Runs once for the class, before prepare() runs for each test.
         */
        @BeforeClass @JvmStatic fun startStandIn() = ApiStandInRule.start()
    }
}
