/*
 * Exercises borrow and return against PayStandIn, which is started before the class and stopped
 * after it. The tests cover the OTP repository and presenter directly and through the OTP screen,
 * the ATM QR authentication, an OTP refused after the session is replaced, and the store barcode's
 * polling and time limit under a TestScheduler. They also cover the repayment screen's guide and
 * note links, and the path from the more menu to a barcode and its reuse offer. Each test logs in
 * first and checks what the requests stored in the returned local repository.
 */
package app.borrowreturn4

import android.content.Intent
import android.graphics.Rect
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
import app.borrow.top.BorrowReturnUseCaseImpl
import borrowreturn2.BorrowReturnViewModel
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.BorrowReturnCategory
import jp.co.minetro.epossupportapp.data.model.BorrowReturnMetaData
import jp.co.minetro.epossupportapp.data.model.CommonStartupData
import jp.co.minetro.epossupportapp.data.model.EBorrowReturnQRCode
import jp.co.minetro.epossupportapp.data.model.PayslePaymentData
import jp.co.minetro.epossupportapp.data.model.StartUpDetail
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.PayStandIn
import jp.co.minetro.epossupportapp.data.source.remote.response.GeneralStartupMenuReadMasterResponse
import jp.co.minetro.epossupportapp.ui.error.common.togo.dialog.DialogCommonErrorFragment
import jp.co.minetro.epossupportapp.ui.error.common.togo.dialog.DialogCommonErrorOneButtonFragment
import jp.co.minetro.epossupportapp.ui.error.common.togo.dialog.DialogCommonErrorTwoButtonFragment
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.BorrowReturnActivity
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment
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
import otp.OtpAuthPresenter
import otp.OtpAuthPresenterImpl
import standin.ApiStandInRule
import java.util.concurrent.TimeUnit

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
        // Subscribed before sending so both loading values are caught. awaitCount(2) waits for
        // true on subscribe and false once the answer arrives.
        val loading = otp.getLoadingState().test()
        assertEquals(ApiResultStatus.SUCCESS.code, otp.sendOneTimePassword("1").blockingGet().resultCode)
        loading.awaitCount(2).assertValues(true, false)

        val check = OtpAuthPresenterImpl(EposRepository(), local)
        val validity = check.getAuthCodeValidity().test()
        // A five-digit code is invalid and a six-digit one is valid, so validity emits false then
        // true.
        check.setAuthCode("12345")
        check.setAuthCode("654321")
        validity.assertValues(false, true)
        // A code other than the one sent to the member's phone is refused; the one sent is accepted.
        val wrong = check.requestOtpCert().blockingGet()
        // A refused code still arrives as a successful Single carrying FAILURE, so blockingGet
        // returns it. The result code and detail code are compared together as one pair.
        assertEquals(ApiResultStatus.FAILURE.code to "7203", wrong.resultCode to wrong.detailCode)
        check.setAuthCode("123456")
        assertEquals(ApiResultStatus.SUCCESS.code, check.requestOtpCert().blockingGet().resultCode)

        // the screen's field takes all six digits, and they enable the check
        val intent = Intent(ApplicationProvider.getApplicationContext(), BorrowReturnActivity::class.java)
            .putExtra("KEY_BORROW_RETURN_FRAGMENT_TYPE", BorrowReturnActivity.Step.BORROW_ENTER_AMOUNT.ordinal)
        // The activity starts at the borrow amount step only to host the OTP screen, which
        // addOtpAuthenticationFragment adds with the amount "10000".
        val activity = Robolectric.buildActivity(BorrowReturnActivity::class.java, intent).setup().get()
        activity.addOtpAuthenticationFragment("10000")
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.frContainer)!!
        val screen = fragment.requireView()
        assertFalse(screen.findViewById<View>(R.id.btnOtpCert).isEnabled)
        // the screen hooks its check of the code up on an io thread as it resumes: the code is typed once it listens
        val presenter = fragment.javaClass.getDeclaredMethod("getViewModel").apply { isAccessible = true }.invoke(fragment) as OtpAuthPresenter
        // Typing only after the stream has observers lets the typed code reach the screen's check.
        MainStandIn.waitFor("the code's check listening") { presenter.getAuthCodeValidity().hasObservers() }
        screen.findViewById<EditText>(R.id.edtPinEntry).setText("12345")
        shadowOf(Looper.getMainLooper()).idle()
        // Five digits keep the button disabled; the sixth digit enables it.
        assertFalse(screen.findViewById<View>(R.id.btnOtpCert).isEnabled)
        screen.findViewById<EditText>(R.id.edtPinEntry).setText("123456")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.findViewById<View>(R.id.btnOtpCert).isEnabled)
        MainStandIn.assertNoPlaceholders(screen)

        // Withdrawal QR authentication with a null second argument. On success the answer's
        // session id must have replaced the stored one, which the next assertion checks.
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
        // Replacing the stored session before sending makes the API refuse the send with detail
        // code 0401 and a non-empty error message. The Single still succeeds.
        local.saveSessionId("expired")
        val sent = BorrowReturnOtpRepository(EposRepository(), local).sendOneTimePassword("1").blockingGet()
        assertEquals("0401", sent.detailCode)
        assertFalse(sent.errorMessage.isNullOrEmpty())
    }

    /** As the top opens the store-return barcode: polled at the answer's interval, valid for the top again until its time passes. */
    @Test
    fun storeBarcodeIsPolledAtItsIntervalAndTimesOut() {
        // Every interval and timer on the computation scheduler now moves only with
        // clock.advanceTimeBy. RxJavaPlugins.reset in finally restores the real scheduler for the
        // other tests.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // The static isDialogOpen flag is set to false by reflection, so its value from an earlier
        // test does not carry into this one.
        DialogCommonErrorFragment::class.java.getDeclaredField("isDialogOpen").apply { isAccessible = true }.setBoolean(null, false)
        try {
            val local = PayStandIn.login()
            val top = BorrowReturnUseCaseImpl(EposRepository(), local)
            // The top sees no valid barcode before the payment screen opens, and sees a valid one
            // once the screen has started.
            assertFalse(top.isBarcodeValid())
            val intent = Intent(ApplicationProvider.getApplicationContext(), BorrowReturnActivity::class.java)
                .putExtra("KEY_BORROW_RETURN_FRAGMENT_TYPE", BorrowReturnActivity.Step.PAYSLE_PAYMENT.ordinal)
                .putExtra("KEY_GMO_PAYSEL_PAYMENT_DATA", PayslePaymentData(interval = "3000", orderId = "ORD-1", paymentAmountDec = "10000"))
            val activity = Robolectric.buildActivity(BorrowReturnActivity::class.java, intent).setup().get()
            ApiStandInRule.idleUntil(5)
            assertTrue(top.isBarcodeValid())
            // With interval "3000" in the payment data, 2999 ms brings no poll yet and the stored
            // barcode stays empty. The last 1 ms fires the first request at 3000 ms, and its
            // answer stores a barcode.
            clock.advanceTimeBy(2999, TimeUnit.MILLISECONDS)
            ApiStandInRule.idleUntil(5)
            assertEquals("", local.getPayslePaymentbarcode())
            clock.advanceTimeBy(1, TimeUnit.MILLISECONDS)
            ApiStandInRule.idleUntil { local.getPayslePaymentbarcode().startsWith("iVBOR") }
            assertTrue(local.getPayslePaymentbarcode().startsWith("iVBOR"))

            // The time limit is the end of the current day, so the timer's delay is under one day.
            // Advancing one day fires it and the screen shows the timeout message.
            clock.advanceTimeBy(1, TimeUnit.DAYS)
            val screen = activity.supportFragmentManager.findFragmentById(R.id.frContainer)!!
            // The alert is a lambda so each wait looks the dialog up again in the screen's child
            // fragment manager.
            val alert = { screen.childFragmentManager.fragments.filterIsInstance<DialogCommonErrorOneButtonFragment>().firstOrNull() }
            MainStandIn.waitFor("timeout alert") { alert() != null }
            assertEquals(activity.getString(R.string.paysleBarcodeTimeout), alert()!!.getMessageError())
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun repaymentAmountScreenOpensItsGuideAndNotes() {
        val local = PayStandIn.login()
        val page = "https://www.member-card.example/files/invoice.html?page="
        // The guide and repay-note URLs share one page prefix, so each tap can be matched to the
        // page it should open.
        local.saveCommonStartupData(CommonStartupData(generalMenuMaster = GeneralStartupMenuReadMasterResponse().apply {
            borrowReturn = BorrowReturnMetaData(category = BorrowReturnCategory(
                guideUrl = StartUpDetail(readValue = page + "guide"), confirmSevenBankRepayNoteUrl = StartUpDetail(readValue = page + "note")
            ))
        }))
        // as the top opens it for a repayment at the ATM
        val intent = Intent(ApplicationProvider.getApplicationContext(), BorrowReturnActivity::class.java)
            .putExtra("KEY_BORROW_RETURN_FRAGMENT_TYPE", BorrowReturnActivity.Step.RETURN_CHECK_AMOUNT.ordinal)
            .putExtra("KEY_CASHING_BALANCE_MONEY", "0")
            .putExtra("KEY_QUOTATION_CASHING_MONEY", "50000")
        val activity = Robolectric.buildActivity(BorrowReturnActivity::class.java, intent).setup().get()
        // the guide takes a tap 1.5 s after the last one (the app's throttle, as a freshly started app)
        MainStandIn.freshClickThrottle()
        MainStandIn.settle()
        val shown = { activity.supportFragmentManager.findFragmentById(R.id.frContainer)!! }
        val amount = shown()
        MainStandIn.assertNoPlaceholders(amount.requireView())
        // For each link, the view must be on screen and a tap must show an EPOSWebViewFragment
        // whose KEY_URL starts with that URL. startsWith allows anything appended. Popping the
        // back stack then returns to the amount screen for the next link.
        for ((id, url) in listOf(R.id.viewGuideLine to page + "guide", R.id.tvRepayNote to page + "note")) {
            val view = amount.requireView().findViewById<View>(id)
            // getGlobalVisibleRect returns false when no part of the view is visible, so the tap
            // target is checked to be on screen.
            assertTrue(view.getGlobalVisibleRect(Rect()))
            MainStandIn.tap(view)
            MainStandIn.waitFor(url) { (shown() as? EPOSWebViewFragment)?.arguments?.getString("KEY_URL")?.startsWith(url) == true }
            activity.supportFragmentManager.popBackStackImmediate()
        }
    }

    /**
     * taro0101 opens borrow and return from the more menu (the general menu master offering the ATM's borrowing and
     * repayment) and pays his next payment at a convenience store: its amount, due date and barcode; the top offers the
     * still-valid barcode again.
     */
    @Test
    fun convenienceStoreReturnFromTheMoreMenu() {
        MainStandIn.prepare()
        val local = MainStandIn.login()
        val activity = MainStandIn.openMain()
        // Tab index 4 holds the more menu. Its row is found by id "debt_repay" in the stored
        // more-menu list, and !! fails the test if that list is null.
        MainStandIn.tapTab(activity, 4)
        MainStandIn.settle()
        MainStandIn.tapMoreMenuRow(activity, local.commonInfo.moreMenuList!!.indexOfFirst { it.id == "debt_repay" })
        // A local function rather than a value, so each call looks up the container's current
        // first child again.
        fun top() = (activity.currentFragment as? BorrowReturnContainerFragment)?.childFragmentManager?.fragments?.firstOrNull()?.view
        MainStandIn.waitFor("borrow and return top") { top()?.findViewById<View>(ViewIds.tvPaysle) != null }
        assertEquals(View.VISIBLE, top()!!.findViewById<View>(ViewIds.clSevenBankAtm).visibility)
        MainStandIn.assertNoPlaceholders(top()!!)
        MainStandIn.tap(top()!!.findViewById(ViewIds.tvPaysle))
        // Robolectric only records the started activity, so the test builds BorrowReturnActivity
        // from the recorded intent itself. nextStartedActivity also removes that intent from the
        // record.
        MainStandIn.waitFor("convenience-store return") { shadowOf(activity).peekNextStartedActivity() != null }
        val paysle = Robolectric.buildActivity(BorrowReturnActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val shown = { paysle.supportFragmentManager.findFragmentById(R.id.frContainer)!! }
        MainStandIn.tap(shown().requireView().findViewById(R.id.btnSubmit))
        MainStandIn.waitFor("the payment's content") { shown() is PayslePaymentContentConfirmationFragment }
        val content = shown().requireView()
        // The due date and amount come from the member's next payment in the PayStandIn answer.
        assertEquals("2027/1/27", content.findViewById<TextView>(ViewIds.tvPlannedPaymentDate).text.toString())
        assertEquals("¥12,800", content.findViewById<TextView>(ViewIds.tvPlannedPaymentAmount).text.toString())
        MainStandIn.assertNoPlaceholders(content)
        MainStandIn.tap(content.findViewById(ViewIds.btnIssueBarcode))
        MainStandIn.waitFor("the barcode") { shown() is PayslePaymentFragment }
        val payment = shown().requireView()
        assertEquals(activity.getString(R.string.borrowReturnTitleMoney, "12,800"),
            payment.findViewById<TextView>(R.id.textPayslePaymentFragmentLoanAmountValue).text.toString())
        MainStandIn.waitFor("the barcode's image") { payment.findViewById<ImageView>(R.id.imagePayslePaymentFragmentBarcode).drawable != null }
        MainStandIn.assertNoPlaceholders(payment)
        // The barcode (240x60 as issued) fills the screen's width; back on the top, the still-valid one is offered again.
        val width = paysle.window.decorView.width
        val barcode = payment.findViewById<ImageView>(R.id.imagePayslePaymentFragmentBarcode)
        // The issued 240x60 barcode has a 4:1 ratio, so at full width the height is width / 4 in
        // integer division; a width of 1080 gives 270.
        assertEquals(width to width / 4, barcode.width to barcode.height)
        // Back on the top, the barcode is still within its time limit. Tapping the store return
        // again brings up a two-button offer to reuse it instead of starting the flow anew.
        MainStandIn.tap(top()!!.findViewById(ViewIds.tvPaysle))
        val container = activity.currentFragment as BorrowReturnContainerFragment
        // The offer dialog sits in the child fragment manager of the container's first child
        // fragment.
        fun offer() = container.childFragmentManager.fragments.first().childFragmentManager.fragments.filterIsInstance<DialogCommonErrorTwoButtonFragment>().firstOrNull()
        MainStandIn.waitFor("the offer") { offer()?.view != null }
        assertEquals(activity.getString(R.string.wouldReUsingBarcode), offer()!!.getMessageError())
        MainStandIn.tap(offer()!!.requireView().findViewById(R.id.tvUpper))
        MainStandIn.waitFor("the barcode again") { shadowOf(activity).peekNextStartedActivity() != null }
        val again = shadowOf(activity).nextStartedActivity
        // The default of -1 makes a missing step extra fail the comparison. The reused payment
        // data must carry the order id of the issued barcode.
        assertEquals(BorrowReturnActivity.Step.PAYSLE_PAYMENT.ordinal, again.getIntExtra("KEY_BORROW_RETURN_FRAGMENT_TYPE", -1))
        assertEquals("ODIQ0000000001", again.getParcelableExtra<PayslePaymentData>("KEY_GMO_PAYSEL_PAYMENT_DATA")!!.orderId)
    }

    /**
     * PayStandIn is started once before all the tests and stopped after them, so every test in the
     * class shares it.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = PayStandIn.start()

        @AfterClass
        @JvmStatic
        fun stopStandIn() = PayStandIn.stop()
    }
}
