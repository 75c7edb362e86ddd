package app.borrowreturn4

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.BorrowReturnContainerFragment
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.paysle.contentconfirm.PayslePaymentContentConfirmationFragment
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.paysle.payment.PayslePaymentFragment
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import borrowreturn2.BorrowReturnViewModel
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EBorrowReturnQRCode
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.PayStandIn
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.BorrowReturnActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import otp.OtpAuthPresenterImpl

/**
 * Borrow and return: the one-time password is sent and checked (a wrong one refused), then the ATM's QR code is
 * authenticated; the convenience-store return from the more menu.
 */
@RunWith(RobolectricTestRunner::class)
class BorrowReturnOtpStandInTest {

    @Test
    fun otpIsSentAndCheckedThenTheAtmQrCodeIsAuthenticated() {
        val local = PayStandIn.login()
        val otp = BorrowReturnOtpRepository(EposRepository(), local)
        val loading = otp.getLoadingState().test()
        assertEquals(ApiResultStatus.SUCCESS.code, otp.sendOneTimePassword("1").blockingGet().resultCode)
        loading.awaitCount(2).assertValues(true, false)

        val check = OtpAuthPresenterImpl(EposRepository(), local)
        val validity = check.getAuthCodeValidity().test()
        check.setAuthCode("12345")
        check.setAuthCode("654321")
        validity.assertValues(false, true)
        // A code other than the one sent to the member's phone is refused; the one sent is accepted.
        val wrong = check.requestOtpCert().blockingGet()
        assertEquals(ApiResultStatus.FAILURE.code to "7203", wrong.resultCode to wrong.detailCode)
        check.setAuthCode("123456")
        assertEquals(ApiResultStatus.SUCCESS.code, check.requestOtpCert().blockingGet().resultCode)

        // the screen's field takes all six digits, and they enable the check
        val intent = Intent(ApplicationProvider.getApplicationContext(), BorrowReturnActivity::class.java)
            .putExtra("KEY_BORROW_RETURN_FRAGMENT_TYPE", BorrowReturnActivity.Step.BORROW_ENTER_AMOUNT.ordinal)
        val activity = Robolectric.buildActivity(BorrowReturnActivity::class.java, intent).setup().get()
        activity.addOtpAuthenticationFragment("10000")
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.supportFragmentManager.findFragmentById(R.id.frContainer)!!.requireView()
        screen.findViewById<EditText>(R.id.edtPinEntry).setText("12345")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(screen.findViewById<View>(R.id.btnOtpCert).isEnabled)
        screen.findViewById<EditText>(R.id.edtPinEntry).setText("123456")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.findViewById<View>(R.id.btnOtpCert).isEnabled)

        val qr = BorrowReturnViewModel(EposRepository(), local)
            .authenticateQRCode(EBorrowReturnQRCode.WITHDRAWAL, null, "ATM-QR-0001").blockingGet()
        assertEquals(ApiResultStatus.SUCCESS.code, qr.resultCode)
        assertEquals(qr.loginSessionId, local.getLoginInfo().sessionId)
        // The ATM's company number, which opens the company-code screen.
        assertEquals("0034", qr.companyNumber)
    }

    @Test
    fun withoutASessionTheOtpIsRefused() {
        val local = PayStandIn.login()
        local.saveSessionId("expired")
        val sent = BorrowReturnOtpRepository(EposRepository(), local).sendOneTimePassword("1").blockingGet()
        assertEquals("0401", sent.detailCode)
        assertFalse(sent.errorMessage.isNullOrEmpty())
    }

    /**
     * taro0101 opens borrow and return from the more menu (the general menu master offering the ATM's borrowing and
     * repayment) and pays his next payment at a convenience store: its amount, due date and barcode.
     */
    @Test
    fun convenienceStoreReturnFromTheMoreMenu() {
        MainStandIn.prepare()
        val local = MainStandIn.login()
        val activity = MainStandIn.openMain()
        MainStandIn.tapTab(activity, 4)
        MainStandIn.settle()
        MainStandIn.tapMoreMenuRow(activity, local.commonInfo.moreMenuList!!.indexOfFirst { it.id == "debt_repay" })
        fun top() = (activity.currentFragment as? BorrowReturnContainerFragment)?.childFragmentManager?.fragments?.firstOrNull()?.view
        MainStandIn.waitFor("borrow and return top") { top()?.findViewById<View>(ViewIds.tvPaysle) != null }
        assertEquals(View.VISIBLE, top()!!.findViewById<View>(ViewIds.clSevenBankAtm).visibility)
        MainStandIn.tapShown(top()!!.findViewById(ViewIds.tvPaysle))
        MainStandIn.waitFor("convenience-store return") { shadowOf(activity).peekNextStartedActivity() != null }
        val paysle = Robolectric.buildActivity(BorrowReturnActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val shown = { paysle.supportFragmentManager.findFragmentById(R.id.frContainer)!! }
        MainStandIn.tapShown(shown().requireView().findViewById(R.id.btnSubmit))
        MainStandIn.waitFor("the payment's content") { shown() is PayslePaymentContentConfirmationFragment }
        val content = shown().requireView()
        assertEquals("2027/1/27", content.findViewById<TextView>(ViewIds.tvPlannedPaymentDate).text.toString())
        assertEquals("¥12,800", content.findViewById<TextView>(ViewIds.tvPlannedPaymentAmount).text.toString())
        MainStandIn.tapShown(content.findViewById(ViewIds.btnIssueBarcode))
        MainStandIn.waitFor("the barcode") { shown() is PayslePaymentFragment }
        val payment = shown().requireView()
        assertEquals(activity.getString(R.string.borrowReturnTitleMoney, "12,800"),
            payment.findViewById<TextView>(R.id.textPayslePaymentFragmentLoanAmountValue).text.toString())
        MainStandIn.waitFor("the barcode's image") { payment.findViewById<ImageView>(R.id.imagePayslePaymentFragmentBarcode).drawable != null }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = PayStandIn.start()

        @AfterClass
        @JvmStatic
        fun stopStandIn() = PayStandIn.stop()
    }
}
