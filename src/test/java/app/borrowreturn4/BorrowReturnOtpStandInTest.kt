package app.borrowreturn4

import android.content.Intent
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

/** Borrow and return: the one-time password is sent and checked (a wrong one refused), then the ATM's QR code is authenticated. */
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

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = PayStandIn.start()

        @AfterClass
        @JvmStatic
        fun stopStandIn() = PayStandIn.stop()
    }
}
