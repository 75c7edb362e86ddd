/*
 * Opens BorrowReturnActivity directly at the borrow amount step, with the balance and quotation
 * amounts as extras, and types an amount. It then drives a focus change on the inner amount field
 * and expects the over-limit warning to be visible and confirm to stay disabled.
 */
package app.borrowreturn4

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.BorrowReturnActivity
import jp.co.minetro.epossupportapp.ui.widget.CustomEdtAmount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Borrow amount entry: an amount over the borrowable balance gets the screen's own warning and no confirm. */
@RunWith(RobolectricTestRunner::class)
class BorrowEnterAmountScreenTest {

    @Test
    fun amountOverTheBalanceShowsTheScreensWarning() {
        // as BorrowReturnTopFragment opens it for a withdrawal
        val intent = Intent(ApplicationProvider.getApplicationContext(), BorrowReturnActivity::class.java)
            .putExtra("KEY_BORROW_RETURN_FRAGMENT_TYPE", BorrowReturnActivity.Step.BORROW_ENTER_AMOUNT.ordinal)
            .putExtra("KEY_CASHING_BALANCE_MONEY", "100000")
            .putExtra("KEY_QUOTATION_CASHING_MONEY", "300000")
        val activity = Robolectric.buildActivity(BorrowReturnActivity::class.java, intent).setup().get()
        // Runs posted main-looper work so the fragment is attached and its view exists before
        // frContainer is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.supportFragmentManager.findFragmentById(R.id.frContainer)!!.requireView()

        assertFalse(screen.findViewById<View>(ViewIds.tvAmountConfirm).isEnabled)
        screen.findViewById<EditText>(ViewIds.edtAmountInput).setText("120")
        // The text goes into one view, but the focus change is made on the EditText inside
        // CustomEdtAmount, found through findCachedView by its layout id.
        val field = screen.findViewById<CustomEdtAmount>(ViewIds.edtAmount).findCachedView<EditText>(R.id.edtAmount)
        field.requestFocus()
        field.clearFocus()
        // Idles again so that work posted by the focus change runs before the assertions.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.VISIBLE, screen.findViewById<View>(ViewIds.tvAmountOverLimit).visibility)
        assertFalse(screen.findViewById<View>(ViewIds.tvAmountConfirm).isEnabled)
        MainStandIn.assertNoPlaceholders(screen)
    }
}
