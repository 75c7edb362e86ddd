package app.invoice

import android.Manifest
import android.app.Application
import android.graphics.Rect
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import app.attrs.ViewIds
import com.contrarywind.view.WheelView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.PaymentMethod
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.PayStandIn
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.invoice.InvoiceContainerFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.barcode.InvoiceBarcodeFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.completed.InvoiceCompletedFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.confirm.InvoicePaymentChangeConfirmationFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.installment.InstallmentPaymentChangeFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.onetime.InvoiceOneTimePaymentConfirmFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.point.InvoiceRalleVioDialogFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.reading.PaymentReadingConfirmFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.revolving.InvoiceNorroDexChangeFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.selection.InvoicePaymentMethodSelectionFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.top.InvoicePaymentTopFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.usagestatement.UsageStatementFilterDialog
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment
import jp.co.minetro.epossupportapp.ui.widget.CustomBlockUIDialog
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Invoice payment from the more menu: the barcode read by the camera (three equal reads) is looked up,
 * and the invoice (Water Works, 8,800 yen) is paid by each way the screens offer, through to completion.
 */
@RunWith(RobolectricTestRunner::class)
class InvoicePaymentStandInTest {

    private fun shown(activity: MainActivity): Fragment? =
        (activity.currentFragment as? InvoiceContainerFragment)?.getCurrentFragment()

    private fun text(screen: View, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** As in a freshly started app, no screen block is up (the flag is JVM-wide; an earlier test's main screen leaves it set). */
    @Before
    fun prepare() {
        MainStandIn.prepare()
        CustomBlockUIDialog::class.java.getDeclaredField("showing").apply { isAccessible = true }.setBoolean(null, false)
    }

    private fun loaded(web: View, id: Int) = shadowOf(web.findViewById<WebView>(id)).lastLoadedUrl.orEmpty()

    /**
     * taro0101 (1,520 points) or the member of [login], who has seen the invoice tutorial unless [tutorialSeen] is false
     * (else shown first, as the main screen's cover page), opens invoice payment from the more menu; the startup menu
     * master, whose invoice links the screens read, is stored as the splash stores it.
     */
    private fun openInvoice(tutorialSeen: Boolean = true, login: List<String> = listOf("taro0101", "Taro2026pass")): MainActivity {
        val local = MainStandIn.login(login[0], login[1])
        local.updateReadFlagByMenuId(MenuContainer.INVOICE.value, tutorialSeen)
        val master = EposRepository().getGeneralMenuStartupMaster(local.getDeviceUUID(), "").blockingGet()
        local.saveCommonStartupData(local.getCommonStartupData().apply { generalMenuMaster = master })
        val activity = MainStandIn.openMain()
        MainStandIn.waitFor("home shows the quest screen") {
            (activity.currentFragment as? QuestContainerFragment)?.childFragmentManager?.fragments?.any { it is QuestFragment } == true
        }
        MainStandIn.tapTab(activity, 4)
        MainStandIn.settle()
        MainStandIn.tapMoreMenuRow(activity, local.commonInfo.moreMenuList!!.indexOfFirst { it.id == "invoice" })
        return activity
    }

    /** Invoice payment opened by a member who has seen its tutorial: the top shows the shops' page, which the stand-in serves. */
    private fun openInvoiceTop(login: List<String> = listOf("taro0101", "Taro2026pass")): MainActivity {
        val activity = openInvoice(login = login)
        MainStandIn.waitFor("invoice top") { shown(activity) is InvoicePaymentTopFragment }
        val shops = loaded(shown(activity)!!.requireView(), R.id.webViewInvoiceTop)
        assertTrue(shops.contains("/files/invoice.html?page=shop_list"))
        assertEquals(200, EposRepository().checkUrlConnection(shops).blockingGet())
        return activity
    }

    /** From the invoice top, with the camera allowed, starts the reader. */
    private fun openReader(login: List<String> = listOf("taro0101", "Taro2026pass")): MainActivity {
        val activity = openInvoiceTop(login)
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        MainStandIn.tap(shown(activity)!!.requireView().findViewById(R.id.btnBarcodeReadingStart))
        MainStandIn.waitFor("barcode reader") { shown(activity) is InvoiceBarcodeFragment }
        return activity
    }

    /** From the invoice top, starts the reader and holds the invoice to it. */
    private fun readInvoice(login: List<String> = listOf("taro0101", "Taro2026pass")): Pair<MainActivity, View> {
        val activity = openReader(login)
        scan(activity, "9912345")
        assertTrue("a code that is no invoice's is not looked up", shown(activity) is InvoiceBarcodeFragment)
        scan(activity, BARCODE)
        MainStandIn.waitFor("reading confirmation") { shown(activity) is PaymentReadingConfirmFragment }
        val reading = shown(activity)!!.requireView()
        assertEquals("Water Works", text(reading, R.id.tvChargeMonth))
        assertEquals("¥8,800", text(reading, R.id.tvBilling))
        MainStandIn.assertNoPlaceholders(reading)
        return activity to reading
    }

    /** What the camera's decoder hands over: three reads of one code. */
    private fun scan(activity: MainActivity, code: String) {
        repeat(3) { (shown(activity) as InvoiceBarcodeFragment).handleResult(Result(code, null, null, BarcodeFormat.ITF)) }
        MainStandIn.idle()
    }

    /** Drags the slide button with a finger on it to the screen's right edge and lets go. */
    private fun slideToPay(activity: MainActivity, button: View): View {
        val at = Rect()
        assertTrue("slide button on screen", MainStandIn.onScreen(button).isShown && button.getGlobalVisibleRect(at) && at.width() == button.width)
        MainStandIn.assertNoPlaceholders(shown(activity)!!.requireView())
        val screen = activity.window.decorView
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to at.exactCenterX(), MotionEvent.ACTION_MOVE to screen.width - 1f, MotionEvent.ACTION_UP to screen.width - 1f)) {
            screen.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, action, x, at.exactCenterY(), 0))
        }
        MainStandIn.settle()
        MainStandIn.waitFor("completion") { shown(activity) is InvoiceCompletedFragment }
        return shown(activity)!!.requireView().also { MainStandIn.assertNoPlaceholders(it) }
    }

    /** Puts points towards the invoice in the points dialog: all of them, or [part] of them. */
    private fun usePoints(activity: MainActivity, reading: View, part: String? = null) {
        MainStandIn.tap(reading.findViewById(R.id.btnUsePoint))
        val container = activity.currentFragment as InvoiceContainerFragment
        val dialog = container.childFragmentManager.findFragmentByTag(InvoiceRalleVioDialogFragment::class.java.name)!!
        MainStandIn.tap(dialog.requireView().findViewById(if (part == null) R.id.rbUseAll else R.id.rbUsePart))
        if (part != null) {
            MainStandIn.waitFor("the part's page") { dialog.view?.findViewById<EditText>(R.id.edtAmount) != null }
            dialog.requireView().findViewById<EditText>(R.id.edtAmount).setText(part)
        }
        MainStandIn.assertNoPlaceholders(dialog.requireView())
        MainStandIn.tap(dialog.requireView().findViewById(R.id.btnOK))
    }

    /** hanako0202 (48,210 points) puts 3,500 of them towards the invoice and pays the rest at once. */
    @Test
    fun invoiceReadFromItsBarcodeIsPaidAtOnce() {
        val (activity, reading) = readInvoice(listOf("hanako0202", "Hanako2026pass"))
        MainStandIn.tap(reading.findViewById(R.id.tvBilling))
        assertEquals("¥800", text(reading.findViewById(R.id.billingDetailContainer), R.id.tvTax))
        usePoints(activity, reading, "3500")
        assertEquals("¥5,300", text(reading, R.id.tvPaymentDifference))
        MainStandIn.tap(reading.findViewById(R.id.tvOneTime))
        MainStandIn.waitFor("one-time confirmation") { shown(activity) is InvoiceOneTimePaymentConfirmFragment }
        val confirm = shown(activity)!!.requireView()
        assertEquals("¥5,300", text(confirm, R.id.tvValue1))
        assertEquals("3,500", text(confirm, R.id.confirmUsePointAmount))

        val done = slideToPay(activity, confirm.findViewById(R.id.slideButton))
        assertEquals("3,500pt", text(done, R.id.tvUsePoint))
        assertEquals("¥5,300", text(done, R.id.tvAmount))
        assertEquals(PaymentMethod.ONE_TIME_PAYMENT.methodName, text(done, R.id.tvPaymentMethod))

        MainStandIn.tap(done.findViewById(R.id.tvCardSetting))
        MainStandIn.waitFor("payment settings page") { shown(activity) is EPOSWebViewFragment }
        assertTrue(loaded(shown(activity)!!.requireView(), R.id.webViewEPOS).contains("/files/invoice.html?page=payment_setting"))
    }

    /**
     * The reader opens the camera (its preview under the finder) a moment after it starts; a user who sends the app to
     * the background gets it closed, and one who leaves again at once, before that moment, leaves it closed.
     */
    @Test
    fun readerOpensTheCameraAndALeaveBeforeItOpensLeavesItClosed() {
        val activity = openReader()
        val scanner = shown(activity)!!.requireView().findViewById<ViewGroup>(R.id.cameraScannerInvoice)
        fun previewing() = (0 until scanner.childCount).any { scanner.getChildAt(it) is SurfaceView }
        MainStandIn.settle()
        assertTrue("the camera's preview", previewing())
        MainStandIn.main.pause()
        assertFalse("closed in the background", previewing())
        MainStandIn.main.resume()
        MainStandIn.main.pause()
        MainStandIn.settle()
        assertFalse("no camera opened after the leave", previewing())
    }

    /** The top's header opens the usage history and the guide, each on its page of the master. */
    @Test
    fun topHeaderOpensHistoryAndGuide() {
        val activity = openInvoiceTop()
        val header = shown(activity)!!.requireView().findViewById<View>(R.id.view_invoice_header)
        for ((row, page) in listOf(R.id.llUsageHistory to "history", R.id.llGuide to "introduction")) {
            MainStandIn.tap(header.findViewById(row))
            val opened = generateSequence { shadowOf(activity).nextStartedActivity }.last()
            assertEquals(EPOSWebViewActivity::class.java.name, opened.component!!.className)
            assertTrue(opened.getStringExtra("KEY_WEB_VIEW_FROM_API")!!.contains("/files/invoice.html?page=$page"))
        }
    }

    /** A member who has not seen the invoice tutorial gets it over the top, as the main screen's cover page. */
    @Test
    fun firstVisitShowsTheTutorial() {
        val activity = openInvoice(tutorialSeen = false)
        fun cover() = activity.supportFragmentManager.fragments.filterIsInstance<EPOSWebViewFragment>().firstOrNull()?.view
        MainStandIn.waitFor("tutorial page") { activity.isCoverPageVisible && cover() != null }
        assertTrue(loaded(cover()!!, R.id.webViewEPOS).contains("/files/invoice.html?page=tutorial"))
        // the tutorial lies over the invoice page; when the member comes back to the app it is recorded as read
        assertTrue(activity.currentFragment is InvoiceContainerFragment)
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(activity); callActivityOnResume(activity) }
        MainStandIn.waitFor("tutorial closed") { !activity.isCoverPageVisible }
        assertTrue(LocalRepository(activity).findReadFlagByMenuId(MenuContainer.INVOICE.value))
        assertTrue(shown(activity) is InvoicePaymentTopFragment && shown(activity)!!.requireView().getGlobalVisibleRect(Rect()))
    }

    @Test
    fun allPointsGoTowardsTheOneTimePayment() {
        val (activity, reading) = readInvoice()
        usePoints(activity, reading)
        assertEquals("¥7,280", text(reading, R.id.tvPaymentDifference))

        MainStandIn.tap(reading.findViewById(R.id.tvOneTime))
        MainStandIn.waitFor("one-time confirmation") { shown(activity) is InvoiceOneTimePaymentConfirmFragment }
        val confirm = shown(activity)!!.requireView()
        assertEquals("¥7,280", text(confirm, R.id.tvValue1))
        assertEquals("1,520", text(confirm, R.id.confirmUsePointAmount))

        val done = slideToPay(activity, confirm.findViewById(R.id.slideButton))
        assertEquals("1,520pt", text(done, R.id.tvUsePoint))
        assertEquals("¥7,280", text(done, R.id.tvAmount))
    }

    /** hanako0202 (48,210 points) puts 2,000 of them towards the invoice and pays the rest in 3 instalments. */
    @Test
    fun instalmentsOfTheChosenCountWithPoints() {
        val (activity, reading) = readInvoice(listOf("hanako0202", "Hanako2026pass"))
        usePoints(activity, reading, "2000")
        assertEquals("¥6,800", text(reading, R.id.tvPaymentDifference))
        MainStandIn.tap(reading.findViewById(R.id.tvRevolving))
        MainStandIn.waitFor("method selection") { shown(activity) is InvoicePaymentMethodSelectionFragment }
        MainStandIn.tap(shown(activity)!!.requireView().findViewById(R.id.tvInstalment))
        MainStandIn.waitFor("instalment plan") { shown(activity) is InstallmentPaymentChangeFragment }
        val plan = shown(activity)!!
        MainStandIn.tap(MainStandIn.onScreen(plan.requireView().findViewById(R.id.tvInstalmentNumberTime)))
        val picker = plan.childFragmentManager.fragments.filterIsInstance<UsageStatementFilterDialog>().single().dialog!!
        picker.findViewById<WheelView>(ViewIds.wheelView).currentItem = 1
        MainStandIn.tap(picker.findViewById(ViewIds.tvPickerOk))
        // the plan of the invoice less the points (6,800 yen and the fee of 286): the points come off its first payment
        MainStandIn.waitFor("the plan of 3 payments") { text(plan.requireView(), R.id.tvPaymentAmount1) == "¥1,030" }
        assertEquals("¥7,086", text(plan.requireView(), R.id.tvCreditPaymentAmountDetail))
        MainStandIn.assertNoPlaceholders(plan.requireView())

        MainStandIn.tap(MainStandIn.onScreen(plan.requireView().findViewById(R.id.tvConfirm)))
        MainStandIn.waitFor("instalment confirmation") { shown(activity) is InvoicePaymentChangeConfirmationFragment }
        val confirm = shown(activity)!!.requireView()
        assertEquals(activity.getString(R.string.invoicePaymentChangeConfirmationPaymentMethodInstallment, "3"), text(confirm, R.id.tvPaymentMethod))
        assertEquals("¥286", text(confirm, R.id.tvFeeAmount))

        val done = slideToPay(activity, confirm.findViewById(R.id.ivSlideButton))
        assertEquals("3" + PaymentMethod.INSTALL_PAYMENT.methodName, text(done, R.id.tvPaymentMethod))
        assertEquals("¥3,028", text(done, R.id.tvPaymentAmount2))
        assertEquals("¥286", text(done, R.id.tvCommission))
    }

    @Test
    fun revolvingPayment() {
        val (activity, reading) = readInvoice()
        MainStandIn.tap(reading.findViewById(R.id.tvRevolving))
        MainStandIn.waitFor("method selection") { shown(activity) is InvoicePaymentMethodSelectionFragment }
        MainStandIn.tap(shown(activity)!!.requireView().findViewById(R.id.tvRevolving))
        MainStandIn.waitFor("revolving") { shown(activity) is InvoiceNorroDexChangeFragment }
        val revolving = shown(activity)!!.requireView()
        assertEquals("¥300,000", text(revolving, R.id.tvRevolvingCreditable))
        MainStandIn.assertNoPlaceholders(revolving)

        MainStandIn.tap(revolving.findViewById(R.id.tvConfirm))
        MainStandIn.waitFor("revolving confirmation") { shown(activity) is InvoicePaymentChangeConfirmationFragment }
        val confirm = shown(activity)!!.requireView()
        assertEquals(activity.getString(R.string.invoicePaymentChangeConfirmationPaymentMethodRevolving), text(confirm, R.id.tvPaymentMethod))
        assertEquals("¥8,800", text(confirm, R.id.tvCreditAmount))

        val done = slideToPay(activity, confirm.findViewById(R.id.ivSlideButton))
        assertEquals(PaymentMethod.REVOLVING_PAYMENT.methodName, text(done, R.id.tvPaymentMethod))
    }

    @Test
    fun unknownSessionGetsTheSessionError() {
        val local = PayStandIn.login()
        local.saveSessionId("expired")
        val invoice = InvoiceBarcodeDataSourceImpl(local, EposRepository()).getInvoiceBarcode(BARCODE).blockingGet()
        assertEquals(ApiResultStatus.FAILURE.code, invoice.resultCode)
        assertEquals("0401", invoice.detailCode)
    }

    companion object {
        private const val BARCODE = "91" + "1234567890123456789012345678901234567890" + "12"

        @BeforeClass
        @JvmStatic
        fun startStandIn() = PayStandIn.start()

        @AfterClass
        @JvmStatic
        fun stopStandIn() = PayStandIn.stop()
    }
}
