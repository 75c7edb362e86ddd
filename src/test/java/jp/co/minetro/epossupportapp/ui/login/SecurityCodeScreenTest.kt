/*
 * Opens LoginActivity with KEY_TARGET_SCREEN set to the SECURITY_CODE_AUTHENTICATION ordinal,
 * after saving an ID and password. It checks that the container holds
 * SecurityCodeAuthenticationFragment. It then taps the first key of the numeric keypad and expects
 * the first code place to be marked selected.
 */
package jp.co.minetro.epossupportapp.ui.login

import android.content.Intent
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.CommonErrorData
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.ui.login.cvv2.SecurityCodeAuthenticationFragment
import org.junit.Assert.assertEquals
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

/** LoginActivity opened for the security-code check (KEY_TARGET_SCREEN) shows that screen for the kept ID. */
@RunWith(RobolectricTestRunner::class)
class SecurityCodeScreenTest {

    @Before
    fun setUp() = ApiStandInRule.prepare()

    @Test
    fun targetScreenOpensSecurityCode() {
        // Saved before the activity is built, since the screen works from the kept ID.
        LocalRepository(ApplicationProvider.getApplicationContext()).saveCommonErrorData(CommonErrorData("taro0101", "Taro2026pass"))
        val intent = Intent(ApplicationProvider.getApplicationContext(), LoginActivity::class.java)
            .putExtra("KEY_TARGET_SCREEN", LoginActivity.TargetScreen.SECURITY_CODE_AUTHENTICATION.ordinal)
        val activity = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        // Advances the main looper by 100 ms so that delayed fragment work has run before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.frLoginContainer) is SecurityCodeAuthenticationFragment)
        // The keypad lists its ten digits; a tapped digit fills the first place.
        val keypad = activity.findViewById<RecyclerView>(R.id.recycler_view_numbers)
        assertEquals(10, keypad.adapter!!.itemCount)
        // Scrolling and then idling lays out the first holder. findViewHolderForAdapterPosition
        // returns null for a holder that is not laid out, and the !! would then fail.
        keypad.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        // Taps the digit text inside the holder at position 0, not the holder's root view.
        MainStandIn.tap(keypad.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.numberText))
        assertTrue(activity.findViewById<View>(R.id.button_security_code_input_1).isSelected)
    }

    companion object {
        @BeforeClass @JvmStatic fun startStandIn() = ApiStandInRule.start()
    }
}
