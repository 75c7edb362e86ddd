package welrovio

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.time.Duration
import java.util.Base64
import java.util.HexFormat
import java.util.TimeZone
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.ui.main.welrovio.payment.dialog.barcode.BarcodeDialogFragment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.EditText
import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import jp.co.minetro.epossupportapp.ui.error.common.togo.dialog.DialogCommonErrorOneButtonFragment
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.welrovio.WelroVioActivity
import jp.co.minetro.epossupportapp.ui.main.welrovio.amount.confirm.AmountConfirmFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.identityverification.IdentityVerificationFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.payment.dialog.precaution.PaymentPrecautionDialog
import jp.co.minetro.epossupportapp.ui.main.welrovio.payment.scanqr.ScanPaymentFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.result.complete.PaymentCompleteFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.identity.IdentityVerificationMethodSelectionFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.otp.auth.InputAuthenticationCodeFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.otp.request.OneTimePasswordFragment
import org.robolectric.Robolectric
import io.reactivex.disposables.CompositeDisposable
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EWelroVioTutorial
import jp.co.minetro.epossupportapp.data.model.WelroVioPaymentResult
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.PayStandIn
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.welrovio.payment.codeqr.CodePaymentFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.payment.point.RalleVioDialogFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.payment.point.RalleVioScanPaymentDialog
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.WelroVioTutorialActivity
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.introduction.WelroVioTutorialFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import jp.co.minetro.epossupportapp.ui.widget.CustomProgressDialog
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import payment.welrovio.WelroVioPresenter
import standin.ApiStandInRule

/**
 * Code payment: a scanned store's payment is sent with the PIN and its result is kept for the result screen; from the
 * more menu, the set-up (its SMS code checked), the member's own code and points, and a scanned store's payment.
 */
@RunWith(RobolectricTestRunner::class)
class WelroVioPaymentStandInTest {

    @Test
    fun paymentWithPinFillsTheResult() {
        val source = WelroVioDataSourceImpl(PayStandIn.login(), EposRepository())
        source.paymentResult = WelroVioPaymentResult().apply {
            paymentId = "ORD-1"
            paymentlocation = "SHOP-1"
            useCredit = "1000"
            usePoint = "300"
        }
        val response = source.requestPayment("1234").blockingGet()
        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        val result = source.paymentResult!!
        assertEquals("20270110", result.registryDate)
        assertEquals("20270127", result.paymentDate)
        assertTrue(result.isFromScan)
    }

    @Test
    fun amountOverTheStoresMaximumIsRefused() {
        val presenter = WelroVioPresenter(PayStandIn.login())
        presenter.paymentResult = WelroVioPaymentResult().apply { merchantMaximumAmount = "50000" }
        presenter.setCreditAmount(50000)
        assertEquals(false, presenter.isBelowMaximum())
        presenter.setCreditAmount(50001)
        assertEquals(true, presenter.isBelowMaximum())
    }

    private fun find(fm: FragmentManager): CodePaymentFragment? =
        fm.fragments.firstNotNullOfOrNull { it as? CodePaymentFragment ?: find(it.childFragmentManager) }

    /** The member (taro0101, or hanako0202, who has been through its set-up before) opens code payment from the more menu. */
    private fun openCodePayment(vararg login: String): MainActivity {
        MainStandIn.prepare()
        val local = if (login.isEmpty()) MainStandIn.login() else MainStandIn.login(login[0], login[1])
        val activity = MainStandIn.openMain()
        MainStandIn.tapTab(activity, 4)
        MainStandIn.settle()
        MainStandIn.tapMoreMenuRow(activity, local.commonInfo.moreMenuList!!.indexOfFirst { it.id == "welrovio" })
        return activity
    }

    /** The code page shown with the member's [barcode], after the first-use notice (with the member's [figures]) is closed. */
    private fun codeShown(activity: MainActivity, barcode: String, figures: String): CodePaymentFragment {
        val text = { id: Int -> find(activity.supportFragmentManager)?.view?.findViewById<TextView>(id)?.text?.toString() }
        // The code issued by smartcode_credential (payment ID and security data), four digits a group.
        MainStandIn.waitFor("the member's code") { text(R.id.tvBarcode) == barcode }
        val code = find(activity.supportFragmentManager)!!
        val notice = code.requireParentFragment().childFragmentManager.findFragmentByTag(PaymentPrecautionDialog::class.java.name)!!
        assertEquals(figures, notice.requireView().findViewById<TextView>(R.id.tvPrecautionContent1).text)
        MainStandIn.tap(notice.requireView().findViewById(R.id.btnPrecautionClose))
        MainStandIn.assertNoPlaceholders(code.requireView())
        return code
    }

    /** Waits until [view], whole on screen, draws a code that zxing reads as [value] ([turned]: drawn on its side). */
    private fun reads(view: View, value: String, turned: Boolean = false) {
        val seen = Rect()
        assertTrue("$view whole on screen", view.isShown && view.getGlobalVisibleRect(seen) && seen.width() == view.width && seen.height() == view.height)
        val (w, h) = if (turned) view.height to view.width else view.width to view.height
        MainStandIn.waitFor("$view reads $value") {
            val shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(shot).apply { if (turned) { translate(w.toFloat(), 0f); rotate(90f) } })
            val pixels = IntArray(w * h).also { shot.getPixels(it, 0, w, 0, 0, w, h) }
            val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(w, h, pixels)))
            runCatching { MultiFormatReader().decode(image, mapOf(DecodeHintType.TRY_HARDER to true)).text }.getOrNull() == value
        }
    }

    /** Taps the code payment toolbar's guide: the page that the web view it opens loads. */
    private fun guide(activity: MainActivity, payment: Fragment): String {
        MainStandIn.tap(payment.requireView().findViewById<View>(R.id.customWelroVioToolBar).findViewById(R.id.rlRight))
        val web = Robolectric.buildActivity(EPOSWebViewActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        MainStandIn.idle()
        return shadowOf(web.findViewById<WebView>(R.id.webViewEPOS)).lastLoadedUrl!!
    }

    // Native graphics, to read the codes drawn; a phone's density (3 px a dp, the size stays 320x470 dp): at Robolectric's
    // mdpi a bar of the 320 px wide barcode is 1 px, which the enlarged copy's 1.19 times blurs past reading.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "xxhdpi")
    fun setUpFromTheMoreMenuThenTheMembersCodeAndItsPoints() {
        val activity = openCodePayment()
        // The member has not been through the set-up: it opens first, and its end opens the code.
        MainStandIn.waitFor("code payment set-up") { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity
        val setUp = Robolectric.buildActivity(WelroVioTutorialActivity::class.java, started).setup().get()
        val shown = { setUp.supportFragmentManager.findFragmentById(R.id.flWelroVioTutorial)!! }
        MainStandIn.tap(shown().requireView().findViewById(R.id.btnConfirm))
        // the tutorial's pages, the last one agreeing to the terms (which is sent before the one-time password opens)
        MainStandIn.waitFor("tutorial pages") { shown() is WelroVioTutorialFragment }
        repeat(EWelroVioTutorial.values().size) { MainStandIn.tap(shown().requireView().findViewById(R.id.btnConfirm)) }
        MainStandIn.waitFor("one-time password") { shown() is OneTimePasswordFragment }
        MainStandIn.tap(shown().requireView().findViewById(R.id.tvConfirm))
        MainStandIn.waitFor("code input") { shown() is InputAuthenticationCodeFragment }
        val input = shown()
        input.requireView().findViewById<EditText>(R.id.edtAuthCode).setText("111111")
        MainStandIn.tap(input.requireView().findViewById(R.id.btnConfirm))
        MainStandIn.waitFor("wrong code refused") { input.childFragmentManager.fragments.any { it is DialogCommonErrorOneButtonFragment } }
        MainStandIn.tap(input.childFragmentManager.fragments.single().requireView().findViewById(R.id.tvBelow))
        input.requireView().findViewById<EditText>(R.id.edtAuthCode).setText("123456")
        MainStandIn.tap(input.requireView().findViewById(R.id.btnConfirm))
        MainStandIn.waitFor("identity method") { shown() is IdentityVerificationMethodSelectionFragment }
        MainStandIn.tap(shown().requireView().findViewById(R.id.tvUsePin))
        MainStandIn.waitFor("set-up ends") { setUp.isFinishing }
        shadowOf(activity).receiveResult(started, shadowOf(setUp).resultCode, shadowOf(setUp).resultIntent)
        // taro0101's code, and his identity confirmed with a shopping limit of 300,000 yen
        val code = codeShown(activity, " 9100 0000 0000 0017 482", activity.getString(R.string.precautionIdentifyContent1, "30"))
        assertEquals(activity.getString(R.string.paymentPoint, "1,520"), code.requireView().findViewById<TextView>(R.id.tvCurrentPoint).text)
        // No store has read it: the status poll (the first at once) answers "not paid yet", and the code stays.
        ApiStandInRule.idleUntil()
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())
        // Both codes whole on screen, scrolled to, read back to what the code page hands them: the barcode
        // the payment ID and security data, the QR code their track data in Base64; the countdown ticks beside the balance.
        val page = code.requireView()
        val qr = Base64.getEncoder().encodeToString(HexFormat.of().parseHex(LocalRepository(activity).generateQRCode("9100000000000017", "482")))
        reads(MainStandIn.onScreen(page.findViewById(R.id.imgBarcode)), "9100000000000017482")
        reads(MainStandIn.onScreen(page.findViewById(R.id.imgQr)), qr)
        assertTrue(MainStandIn.onScreen(page.findViewById(R.id.tvCurrentPoint)).getGlobalVisibleRect(Rect()))
        val countdown = page.findViewById<TextView>(R.id.tvCountdown).also { MainStandIn.onScreen(it) }
        val left = countdown.text.toString()
        MainStandIn.settle()
        assertTrue("$left ticks", countdown.getGlobalVisibleRect(Rect()) && countdown.text.toString() != left)
        // the enlarged barcode, on its side; closed, the refresh (tappable 10 s into the countdown) draws a new code
        MainStandIn.tap(MainStandIn.onScreen(page.findViewById<TextView>(R.id.imgDetail).also { assertEquals(activity.getString(R.string.codePaymentEnlarge), it.text) }))
        val enlarged = code.childFragmentManager.findFragmentByTag(BarcodeDialogFragment::class.java.name)!!.requireView()
        reads(enlarged.findViewById(R.id.imgBarcode), "9100000000000017482", turned = true)
        MainStandIn.tap(enlarged.findViewById(R.id.imgClose))
        val drawn = (page.findViewById<ImageView>(R.id.imgBarcode).drawable as BitmapDrawable).bitmap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        MainStandIn.tap(MainStandIn.onScreen(page.findViewById(R.id.viewTimer)))
        MainStandIn.waitFor("a new code drawn") { (page.findViewById<ImageView>(R.id.imgBarcode).drawable as? BitmapDrawable)?.bitmap.let { it != null && it !== drawn } }
        reads(MainStandIn.onScreen(page.findViewById(R.id.imgBarcode)), "9100000000000017482")

        // "Use a part" of the points: over the balance is refused, 1,200 is taken.
        MainStandIn.tap(code.requireView().findViewById(R.id.btnUsePoint))
        val dialog = code.childFragmentManager.findFragmentByTag(RalleVioDialogFragment::class.java.name) as RalleVioDialogFragment
        MainStandIn.tap(dialog.requireView().findViewById(R.id.rbUseAPart))
        MainStandIn.waitFor("the part's page") { dialog.view?.findViewById<EditText>(R.id.edtAmount) != null }
        val amount = dialog.requireView().findViewById<EditText>(R.id.edtAmount)
        // the field has its room in the dialog
        assertTrue(amount.isShown && amount.getGlobalVisibleRect(Rect()))
        amount.setText("2000")
        MainStandIn.tap(dialog.requireView().findViewById(R.id.btnOk))
        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.tvWarring).visibility)
        MainStandIn.assertNoPlaceholders(dialog.requireView())
        amount.setText("1200")
        MainStandIn.tap(dialog.requireView().findViewById(R.id.btnOk))
        MainStandIn.waitFor("points used") { !dialog.isAdded }
        assertEquals(activity.getString(R.string.eposPaymentUseUpPoints, "1,200"), code.requireView().findViewById<TextView>(R.id.tvPayAllPoint).text)
    }

    /**
     * The enlarged barcode's number is written on its side, as its code is drawn (the code page's end edge down); and
     * when the member sends the app to the background with it open, its window stays secure (kept out of the recents).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "xxhdpi")
    fun enlargedBarcodeNumberOnItsSideAndSecureInTheBackground() {
        val activity = openCodePayment("hanako0202", "Hanako2026pass")
        val code = codeShown(activity, " 9100 0000 0000 0025 617", activity.getString(R.string.precautionContent1, "50"))
        MainStandIn.tap(MainStandIn.onScreen(code.requireView().findViewById(R.id.imgDetail)))
        val enlarged = code.childFragmentManager.findFragmentByTag(BarcodeDialogFragment::class.java.name) as BarcodeDialogFragment
        val number = enlarged.requireView().findViewById<TextView>(R.id.tvBarcode)
        MainStandIn.waitFor("the enlarged number") { number.isShown && number.width > 0 && number.text.isNotBlank() }
        val shot = Bitmap.createBitmap(number.width, number.height, Bitmap.Config.ARGB_8888)
        number.draw(Canvas(shot))
        val inked = (0 until number.width).filter { x -> (0 until number.height).any { y -> shot.getPixel(x, y) ushr 24 != 0 } }
        assertTrue("the number is drawn", inked.isNotEmpty())
        assertTrue("drawn down the end edge, within its line's height of it: $inked", inked.first() >= number.width - number.height)
        MainStandIn.main.pause()
        assertTrue("secure in the background", enlarged.dialog!!.window!!.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
    }

    @Test
    fun scannedStoresPaymentWithinItsMaximum() {
        val activity = openCodePayment("hanako0202", "Hanako2026pass")
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        // hanako0202's own code, and her identity not yet confirmed, with a shopping limit of 500,000 yen
        val code = codeShown(activity, " 9100 0000 0000 0025 617", activity.getString(R.string.precautionContent1, "50"))
        val payment = code.requireParentFragment()
        // the toolbar's guide opens the code's guide here, and the scan's on the scan page
        assertTrue(guide(activity, payment).contains("/files/welrovio.html?page=about_code"))
        MainStandIn.tap(code.requireView().findViewById(R.id.tvScanPayment))
        MainStandIn.waitFor("scan page") { payment.childFragmentManager.fragments.any { it is ScanPaymentFragment && it.isResumed } }
        assertTrue(guide(activity, payment).contains("/files/welrovio.html?page=about_scan"))
        // the store's code as its QR carries it (merchant 30/01, store 64/01, terminal 62/09), as the camera's decoder hands it over
        fun tlv(id: String, v: String) = id + "%02d".format(v.length) + v
        val qr = tlv("00", "01") + tlv("30", tlv("01", "MERCHANT000001")) + tlv("64", tlv("01", "CAFE")) + tlv("62", tlv("09", "T1")) + tlv("63", "ABCD")
        payment.childFragmentManager.fragments.filterIsInstance<ScanPaymentFragment>().single().handleResult(Result(qr, null, null, BarcodeFormat.QR_CODE))
        MainStandIn.waitFor("the store's amount input") { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WelroVioActivity::class.java.name, started.component?.className)
        val pay = Robolectric.buildActivity(WelroVioActivity::class.java, started).setup().get()
        val shown = { pay.supportFragmentManager.findFragmentById(R.id.frWelroVioActivityContainer)!! }
        MainStandIn.waitFor("amount input") { pay.supportFragmentManager.findFragmentById(R.id.frWelroVioActivityContainer) != null }
        val input = shown()
        val unit = activity.getString(R.string.fourTutorialTvMoneyUnit)
        // Next is off with nothing typed and with 0, on with an amount
        val next = { input.requireView().findViewById<View>(R.id.btnSubmit).isEnabled }
        assertFalse(next())
        MainStandIn.tap(input.requireView().findViewById(R.id.btnSubmit))
        assertSame(input, shown())
        input.requireView().findViewById<EditText>(R.id.edtAmount).setText(unit + "0")
        assertFalse(next())
        input.requireView().findViewById<EditText>(R.id.edtAmount).setText(unit + "31500")
        MainStandIn.tap(input.requireView().findViewById(R.id.btnSubmit))
        val alert = input.childFragmentManager.fragments.filterIsInstance<DialogCommonErrorOneButtonFragment>().single()
        assertEquals(activity.getString(R.string.welroVioAmountInputDialog), alert.requireArguments().getString("KEY_MESSAGE_ERROR"))
        MainStandIn.tap(alert.requireView().findViewById(R.id.tvBelow))
        // the scanned code carries no store name: no "Aff name" in its place
        MainStandIn.assertNoPlaceholders(input.requireView())
        input.requireView().findViewById<EditText>(R.id.edtAmount).setText(unit + "2480")
        assertTrue(next())
        assertEquals("¥2,480", input.requireView().findViewById<EditText>(R.id.edtAmount).text.toString())
        MainStandIn.tap(input.requireView().findViewById(R.id.btnSubmit))
        assertTrue(shown() is AmountConfirmFragment)
        // "use a part" of her points, on the scan's own points dialog
        val confirm = shown()
        MainStandIn.tap(confirm.requireView().findViewById(R.id.tvUsePoint))
        val points = confirm.childFragmentManager.findFragmentByTag(RalleVioScanPaymentDialog::class.java.name)!!
        MainStandIn.tap(points.requireView().findViewById(R.id.radioUsePart))
        MainStandIn.waitFor("the part's page") { points.view?.findViewById<EditText>(R.id.edtAmount)?.getGlobalVisibleRect(Rect()) == true }
        points.requireView().findViewById<EditText>(R.id.edtAmount).setText("300")
        MainStandIn.tap(points.requireView().findViewById(R.id.buttonOk))
        assertEquals("300", confirm.requireView().findViewById<TextView>(R.id.tvUsePoint).text.toString())
        MainStandIn.tap(confirm.requireView().findViewById(R.id.btnSubmit))
        val pin = shown() as IdentityVerificationFragment
        pin.requireView().findViewById<EditText>(R.id.edtPin).setText("1234")
        MainStandIn.tap(pin.requireView().findViewById(R.id.btnSubmit))
        MainStandIn.waitFor("completion") { shown() is PaymentCompleteFragment }
        assertEquals("¥2,480", shown().requireView().findViewById<TextView>(R.id.tv_txt_payment_amount).text.toString())
        MainStandIn.assertNoPlaceholders(shown().requireView())
    }

    /**
     * With a part of her points in use, hanako0202's code, issued anew as she comes back to the screen, registers them
     * before its status is polled; she leaves again before that registration is answered: nothing polls while she is away.
     */
    @Test
    fun pointsRegisteredAfterTheScreenIsLeftStartNoPollWhileAway() {
        val activity = openCodePayment("hanako0202", "Hanako2026pass")
        val code = codeShown(activity, " 9100 0000 0000 0025 617", activity.getString(R.string.precautionContent1, "50"))
        MainStandIn.tap(code.requireView().findViewById(R.id.btnUsePoint))
        val dialog = code.childFragmentManager.findFragmentByTag(RalleVioDialogFragment::class.java.name) as RalleVioDialogFragment
        MainStandIn.tap(dialog.requireView().findViewById(R.id.rbUseAPart))
        MainStandIn.waitFor("the part's page") { dialog.view?.findViewById<EditText>(R.id.edtAmount) != null }
        dialog.requireView().findViewById<EditText>(R.id.edtAmount).setText("300")
        MainStandIn.tap(dialog.requireView().findViewById(R.id.btnOk))
        MainStandIn.waitFor("points used") { !dialog.isAdded }
        // away and back: the code comes anew, and its countdown starts again from its five minutes
        val countdown = code.requireView().findViewById<TextView>(R.id.tvCountdown)
        MainStandIn.main.pause().stop()
        val left = countdown.text.toString()
        MainStandIn.main.restart().resume()
        // the main thread's work taken one piece at a time: she leaves as soon as the new code's countdown starts, the
        // registration that the new code sent not yet answered
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 30_000
        while (countdown.text.toString() == left) {
            assertTrue("the new code's countdown", System.currentTimeMillis() < deadline)
            if (looper.isIdle) Thread.sleep(5) else looper.runOneTask()
        }
        MainStandIn.main.pause().stop()
        ApiStandInRule.idleUntil()
        // the code page's subscriptions (its status poll among them) while she is away
        val held = BaseFragment::class.java.getDeclaredField("disposables").apply { isAccessible = true }.get(code) as CompositeDisposable
        assertEquals(0, held.size())
    }

    /** On a phone in a zone half an hour off the hour (India, UTC+5:30), the code's countdown shows the minutes left of its five. */
    @Test
    fun countdownInAZoneHalfAnHourOffTheHour() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            val activity = openCodePayment("hanako0202", "Hanako2026pass")
            val code = codeShown(activity, " 9100 0000 0000 0025 617", activity.getString(R.string.precautionContent1, "50"))
            val countdown = code.requireView().findViewById<TextView>(R.id.tvCountdown)
            MainStandIn.waitFor("the countdown") { countdown.text.isNotEmpty() }
            assertTrue(countdown.text.toString(), Regex("[0-5]:[0-5][0-9]").matches(countdown.text))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    /**
     * From the user guide's code payment row (read as material): a member who agrees but has not finished the
     * set-up goes on to the one-time password and the code, and a failed registration of the way shows its error.
     */
    @Test
    fun setUpAfterTheTutorialGoesOnToTheOneTimePasswordAndItsFailureShows() {
        MainStandIn.prepare()
        val local = MainStandIn.login()
        val intent = Intent(ApplicationProvider.getApplicationContext(), WelroVioTutorialActivity::class.java)
            .putExtra("key_is_reading_material", true)
        val activity = Robolectric.buildActivity(WelroVioTutorialActivity::class.java, intent).setup().get()
        val shown = { activity.supportFragmentManager.findFragmentById(R.id.flWelroVioTutorial)!! }
        fun tap(id: Int) = MainStandIn.tap(shown().requireView().findViewById(id))
        tap(R.id.btnConfirm)
        MainStandIn.waitFor("tutorial pages") { shown() is WelroVioTutorialFragment }
        repeat(EWelroVioTutorial.values().size) { tap(R.id.btnConfirm) }
        MainStandIn.waitFor("one-time password") { shown() is OneTimePasswordFragment }
        assertFalse(activity.isFinishing)
        tap(R.id.tvConfirm)
        MainStandIn.waitFor("code input") { shown() is InputAuthenticationCodeFragment }
        shown().requireView().findViewById<EditText>(R.id.edtAuthCode).setText("123456")
        tap(R.id.btnConfirm)
        MainStandIn.waitFor("way of confirming") { shown() is IdentityVerificationMethodSelectionFragment }
        local.saveSessionId("expired")
        tap(R.id.tvUsePin)
        MainStandIn.waitFor("session error page") {
            shadowOf(activity).peekNextStartedActivity()?.component?.className == CommonErrorActivity::class.java.name
        }
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag(CustomProgressDialog::class.java.simpleName))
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
