/*
 * Opens WelroVioActivity straight on its amount input screen with a payment result whose store
 * maximum is 50000. It enters an amount of 50001 behind the money-unit string and taps submit. It
 * then checks that the screen's own one-button error dialog carries the amount-input message.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio

import android.content.Intent
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import java.time.Duration
import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.WelroVioPaymentResult
import jp.co.minetro.epossupportapp.ui.error.common.togo.dialog.DialogCommonErrorOneButtonFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.amount.input.AmountInputFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Code payment amount: an amount over the store's maximum gets the amount screen's own message. */
@RunWith(RobolectricTestRunner::class)
class AmountInputScreenTest {

    @Test
    fun amountOverTheStoresMaximumShowsTheScreensMessage() {
        // The screen is chosen by the enum's ordinal, so reordering FragmentType's entries changes
        // which screen opens.
        val intent = Intent(ApplicationProvider.getApplicationContext(), WelroVioActivity::class.java)
            .putExtra("KEY_EPOS_PAY_FRAGMENT_TYPE", WelroVioActivity.FragmentType.AMOUNT_INPUT.ordinal)
            .putExtra("payment_result", WelroVioPaymentResult().apply {
                affName = "Cafe"
                // The maximum is handed over as a string; 50001 below is one over it, the smallest
                // amount that exceeds it.
                merchantMaximumAmount = "50000"
            })
        val activity = Robolectric.buildActivity(WelroVioActivity::class.java, intent).setup().get()
        // Draining the looper commits the fragment transaction; single() throws if there is no
        // AmountInputFragment, or more than one.
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.supportFragmentManager.fragments.filterIsInstance<AmountInputFragment>().single()

        // The field gets the money-unit string followed by the digits 50001.
        screen.requireView().findViewById<EditText>(R.id.edtAmount)
            .setText(activity.getString(R.string.fourTutorialTvMoneyUnit) + "50001")
        // the screen's buttons ignore taps within 700 ms of the clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        MainStandIn.tap(screen.requireView().findViewById<Button>(R.id.btnSubmit))
        shadowOf(Looper.getMainLooper()).idle()

        // The dialog is looked up in the screen's child fragment manager, not the activity's;
        // single() fails if no dialog or several are shown.
        val alert = screen.childFragmentManager.fragments.filterIsInstance<DialogCommonErrorOneButtonFragment>().single()
        // The check compares the message passed in the dialog's arguments, not the text drawn on
        // screen.
        assertEquals(
            activity.getString(R.string.welroVioAmountInputDialog),
            alert.requireArguments().getString("KEY_MESSAGE_ERROR")
        )
    }
}
