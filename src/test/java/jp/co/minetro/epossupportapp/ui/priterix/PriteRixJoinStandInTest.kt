package jp.co.minetro.epossupportapp.ui.priterix

import android.os.Looper
import android.view.View
import android.os.SystemClock
import android.webkit.WebView
import android.widget.TextView
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.attrs.ViewIds
import app.verification.VerificationSdk
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.ui.ekyc.LiquidEKYCActivity
import jp.co.minetro.epossupportapp.ui.ekyc.document.selection.EKYCDocumentSelectionFragment
import jp.co.minetro.epossupportapp.ui.ekyc.document.selection.confirm.DocumentConfirmDialogFragment
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.priterix.after.article.PriteRixArticleWebViewFragment
import jp.co.minetro.epossupportapp.ui.priterix.after.auth.PriteRixMemberSNSTransmissionFragment
import jp.co.minetro.epossupportapp.ui.priterix.after.top.PriteRixTopFragment
import jp.co.minetro.epossupportapp.ui.priterix.before.auth.input.PriteRixAuthCodeInputFragment
import jp.co.minetro.epossupportapp.ui.priterix.before.auth.sending.PriteRixAuthCodeSendingFragment
import jp.co.minetro.epossupportapp.ui.priterix.before.description.procedure.DProcedureDescriptionTermsWebViewFragment
import jp.co.minetro.epossupportapp.ui.priterix.before.identification.IdentificationMethodSelectionFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import priterix.join.PriteRixJoinViewModel
import settings.SettingsStandIn
import standin.ApiStandInRule
import java.time.Duration

/**
 * The digital card's joining flow as PriteRixActivity runs it against the API
 * stand-in: procedure description -> SMS sending (phone number) -> auth code input ->
 * identification method selection (a wrong auth code refused first) -> photo method, whose verification gets the token
 * made from the reception number; the joining's reception number and terms page.
 */
@RunWith(RobolectricTestRunner::class)
class PriteRixJoinStandInTest {

    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun descriptionSmsAuthCodeThenIdentificationSelection() {
        SettingsStandIn.prepare()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val activity = Robolectric.buildActivity(PriteRixActivity::class.java).setup().get()
        fun current(): Fragment? {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            return activity.supportFragmentManager.findFragmentById(R.id.frPriteRixContainer)
        }
        assertTrue(current() is DProcedureDescriptionTermsWebViewFragment)

        MainStandIn.tap(activity.findViewById<android.view.View>(R.id.tvNextPriteRixTerms))
        assertTrue(current() is PriteRixAuthCodeSendingFragment)

        assertFalse(activity.findViewById<android.view.View>(ViewIds.btnSendAuthCode).isEnabled)
        activity.findViewById<EditText>(ViewIds.edtInputPhone).setText("09012345678")
        MainStandIn.tap(activity.findViewById<android.view.View>(ViewIds.btnSendAuthCode))
        assertTrue(current() is PriteRixAuthCodeInputFragment)

        assertFalse(activity.findViewById<android.view.View>(R.id.txtConfirm).isEnabled)
        // A code other than the one sent to the phone is refused and the screen stays; the one sent goes on.
        activity.findViewById<EditText>(R.id.edtPinEntry).setText("111111")
        MainStandIn.tap(activity.findViewById<android.view.View>(R.id.txtConfirm))
        assertTrue(current() is PriteRixAuthCodeInputFragment)
        activity.findViewById<EditText>(R.id.edtPinEntry).setText("123456")
        MainStandIn.tap(activity.findViewById<android.view.View>(R.id.txtConfirm))
        assertTrue(current() is IdentificationMethodSelectionFragment)

        // The photo method; the digital card's verification is handed a token made from the reception number.
        MainStandIn.tap(activity.findViewById(R.id.rlConfirmTakingPhoto))
        val ekyc = Robolectric.buildActivity(LiquidEKYCActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        MainStandIn.tap(ekyc.findViewById(R.id.btnPriteRixDescriptionAccept))
        val selection = SettingsStandIn.find(ekyc, EKYCDocumentSelectionFragment::class.java)!!
        MainStandIn.tap(selection.requireView().findViewById(R.id.radioPassport))
        MainStandIn.tap(selection.requireView().findViewById(R.id.textNext))
        MainStandIn.idle()
        val confirm = selection.childFragmentManager.findFragmentByTag(DocumentConfirmDialogFragment::class.java.toString()) as DocumentConfirmDialogFragment
        MainStandIn.tap(confirm.requireView().findViewById(R.id.tvUpper))
        ApiStandInRule.idleUntil { shadowOf(ekyc).peekNextStartedActivityForResult() != null }
        assertEquals("CT-D0000000001", VerificationSdk.getInstance(ekyc).session.session.codeLabel.token)
    }

    @Test
    fun joiningGetsTheReceptionNumberAndTheTermsPageLoads() {
        SettingsStandIn.prepare()
        val local = LocalRepository(ApplicationProvider.getApplicationContext())
        // The startup master, stored as the splash stores it.
        val master = EposRepository().getGeneralStartupMaster().blockingGet()
        local.saveCommonStartupData(local.getCommonStartupData().apply { generalMaster = master })
        val join = PriteRixJoinViewModel(local, EposRepository())
        join.fetchPriteRixReceiptNumber().blockingGet()
        assertEquals("D0000000001", local.getScrambleReceptionNumberDigital())
        assertEquals(200, EposRepository().checkUrlConnection(join.getPriteRixTermsUrl()!!).blockingGet())
    }

    /** A campaign link's SUB4 of two characters ("ab") stored, the joining still gets its reception number and goes on. */
    @Test
    fun aTwoCharacterCampaignSub4StillGetsTheReceptionNumber() {
        SettingsStandIn.prepare()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val local = LocalRepository(ApplicationProvider.getApplicationContext())
        local.saveAppsFlyerData(mutableMapOf("af_sub4" to "ab"))
        val activity = Robolectric.buildActivity(PriteRixActivity::class.java).setup().get()
        MainStandIn.tap(activity.findViewById<View>(R.id.tvNextPriteRixTerms))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.frPriteRixContainer) is PriteRixAuthCodeSendingFragment)
        assertEquals("D0000000001", local.getScrambleReceptionNumberDigital())
    }

    /** The digital_card row asks taro0101's status (tutorials read): the card, its number shown for the master's 3 minutes; its expiry, and no Google Pay rows here. */
    @Test
    fun digitalCardRowShowsTheCardUntilItsMaskTime() {
        val main = SettingsStandIn.openMoreRow("digital_card")
        val top = { (main.currentFragment as? PriteRixContainerFragment)?.childFragmentManager?.fragments?.firstOrNull() as? PriteRixTopFragment }
        MainStandIn.waitFor("card screen") { top()?.view != null }
        // The card's expiry reads month / year. Google Pay is not on this host (no Play services), so
        // neither of its groups shows (GooglePayProvisioningStandInTest shows them on a phone).
        val card = top()!!.requireView()
        MainStandIn.waitFor("12 / 2029") { card.findViewById<View>(R.id.vCardDateOfExpiry).findViewById<TextView>(R.id.tvContent).text.toString() == "12 / 2029" }
        assertFalse(card.findViewById<View>(R.id.linkGooglePay).isShown || card.findViewById<View>(R.id.nonLinkGooglePay).isShown)
        val masked = top()!!.requireView().findViewById<TextView>(R.id.tvShowInformationCard)
        // The home character's Lottie frames (each vsync) move the test clock too: time is read from it.
        val shownAt = SystemClock.uptimeMillis()
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            val shown = SystemClock.uptimeMillis() - shownAt
            if (shown < 170_000) assertFalse(masked.isSelected)
            if (shown > 190_000) break
        }
        assertTrue(masked.isSelected)
    }

    /** hanako0202 must confirm her phone by SMS first; jiro0303 must read the legal document, whose page loads. */
    @Test
    fun digitalCardRowOpensTheSmsStepOrTheLegalDocument() {
        fun opened(loginId: String, password: String): Fragment? {
            val main = SettingsStandIn.openMoreRow("digital_card", loginId, password)
            MainStandIn.waitFor("digital card steps") { shadowOf(main).peekNextStartedActivityForResult() != null }
            val steps = Robolectric.buildActivity(PriteRixActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
            MainStandIn.idle()
            return steps.supportFragmentManager.findFragmentById(R.id.frPriteRixContainer)
        }
        assertTrue(opened("hanako0202", "Hanako2026pass") is PriteRixMemberSNSTransmissionFragment)
        val legal = opened("jiro0303", "Jiro2026pass") as PriteRixArticleWebViewFragment
        val url = shadowOf(legal.requireView().findViewById<WebView>(ViewIds.webView)).lastLoadedUrl
        assertTrue(url, url.contains("/files/digital_card_legal.html"))
        assertEquals(200, EposRepository().checkUrlConnection(url).blockingGet())
    }
}
