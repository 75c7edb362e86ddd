package settings

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import androidx.fragment.app.Fragment
import com.google.android.gms.common.GooglePlayServicesUtilLight
import com.google.android.material.tabs.TabLayout
import io.reactivex.plugins.RxJavaPlugins
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.PayStandIn
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.velrovik.VelroVikContainerFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.attimelikethese.AtTimeLikeTheseFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.epospayindentity.WelroVioIdentityFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.SmartPhonePaymentFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.googlepay.GooglePayExplanationOneFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.googlepay.GooglePayExplanationPageDialogFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.googlepay.GooglePayExplanationTwoFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.otp.AuthCodeTransmissionFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.otp.GooglePayAuthenticationActivity
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.otp.input.AuthCodeTransmissionInputFragment
import jp.co.minetro.epossupportapp.ui.priterix.after.top.PriteRixTopFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import jp.co.minetro.epossupportapp.data.source.EposRepository
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.security.cert.CertificateFactory

/** Smartphone payment: the Google Pay row and its OTP, and the smartphone-payment link. */
@RunWith(RobolectricTestRunner::class)
class GooglePayProvisioningStandInTest {

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * On a phone with NFC, Play services and the Play Store (signed with Google's release certificate, the
     * one the library accepts, as a real phone has them), the velrovik screen's smartphone payment shows the Google Pay row; its
     * explanation leads to the OTP, which is sent and checked, and the member's card is pushed to the wallet (the wallet
     * stand-in logs the call).
     */
    @Test
    fun googlePayRowOpensTheExplanationThenTheOtpAndTheCardIsPushedToTheWallet() {
        phoneWithGooglePay()
        val main = openSmartPhonePayment()
        val container = { main.currentFragment as? VelroVikContainerFragment }
        fun payment() = SettingsStandIn.find(main, SmartPhonePaymentFragment::class.java)?.view
        MainStandIn.waitFor("the Google Pay row") { payment()?.findViewById<View>(R.id.lnGooglePay)?.isShown == true }
        // The identity row switches taro0101's PIN (02) to the device's lock, and the three link rows open their pages.
        val identity = { payment()!!.findViewById<TextView>(R.id.tvIdentity).text.toString() }
        assertEquals(main.getString(R.string.smartphonePaymentWelroVioIdentityVerificationUsePinMineTro), identity())
        MainStandIn.tap(payment()!!.findViewById(R.id.rlIdentity))
        MainStandIn.waitFor("identity setting") { SettingsStandIn.find(main, WelroVioIdentityFragment::class.java)?.view != null }
        MainStandIn.tap(SettingsStandIn.find(main, WelroVioIdentityFragment::class.java)!!.requireView().findViewById(R.id.tvUseDevicePassword))
        MainStandIn.waitFor("device lock") { identity() == main.getString(R.string.smartphonePaymentWelroVioIdentityVerificationUseDevicePassword) }
        fun page() = container()!!.childFragmentManager.fragments.filterIsInstance<EPOSWebViewFragment>().firstOrNull()
        for ((id, link) in listOf(R.id.rlWelroVioSeeDetail to "welrovio_service", R.id.rlGooglePayDetail to "google_pay", R.id.lnSeeHowToSetting to "emoney")) {
            MainStandIn.tap(payment()!!.findViewById(id))
            MainStandIn.waitFor(link) { page()?.arguments?.getString("KEY_URL")?.contains("velrovik.html?link=$link") == true }
            MainStandIn.tap(page()!!.requireView().findViewById(R.id.imgToolbarClose))
            MainStandIn.waitFor("$link closed") { page() == null }
        }
        MainStandIn.tap(payment()!!.findViewById(R.id.rlGooglePayRegisStatus))
        MainStandIn.tap(SettingsStandIn.find(main, GooglePayExplanationOneFragment::class.java)!!.requireView().findViewById(R.id.tvNext))
        val add = { SettingsStandIn.find(main, GooglePayExplanationTwoFragment::class.java)!!.requireView().findViewById<View>(R.id.btnAddToGooglePayDark) }
        val explanation = SettingsStandIn.find(main, GooglePayExplanationPageDialogFragment::class.java)!!.requireDialog().window!!.decorView
        MainStandIn.drawFramesUntil(explanation, "the second page on screen") { add().getGlobalVisibleRect(Rect()) }
        MainStandIn.tap(add())

        val activity = Robolectric.buildActivity(GooglePayAuthenticationActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        fun current() = activity.supportFragmentManager.findFragmentById(R.id.frGooglePayAuthenticationContainer)
        MainStandIn.waitFor("OTP sending") { current() is AuthCodeTransmissionFragment }
        MainStandIn.tap(activity.findViewById(R.id.tvConfirm))
        MainStandIn.waitFor("OTP entry") { current() is AuthCodeTransmissionInputFragment }
        assertFalse(activity.findViewById<View>(R.id.tvVerify).isEnabled)
        activity.findViewById<EditText>(R.id.edtPinEntry).setText("123456")
        MainStandIn.tap(activity.findViewById(R.id.tvVerify))
        // The member's card ending and name (googlepay_info).
        MainStandIn.waitFor("the wallet called") {
            ShadowLog.getLogsForTag("TapAndPayClient").any { it.msg.endsWith("card ending 1234 of TARO YAMADA") }
        }
    }

    /**
     * The digital card's Google Pay rows follow the card's status on such a phone: taro0101's card, in no wallet,
     * offers Add to Google Pay (labelled, it opens the explanation) and the details, not Open; saburo0404's registered card
     * offers Open, not Add; with the master's show flag other than "1" neither shows.
     */
    @Test
    fun digitalCardShowsTheGooglePayRowsOfItsStatus() {
        phoneWithGooglePay()
        fun card(loginId: String, password: String, expiry: String, flag: String = "1"): View {
            val main = SettingsStandIn.openMoreRow("digital_card", loginId, password) { local ->
                local.saveCommonStartupData(local.getCommonStartupData().apply { generalMenuMaster!!.priteRix!!.priteRixXPay!!.priteRixGooglePayShowFlg!!.readValue = flag })
            }
            fun view() = SettingsStandIn.find(main, PriteRixTopFragment::class.java)?.view
            MainStandIn.waitFor("the card's $expiry") { view()?.findViewById<View>(R.id.vCardDateOfExpiry)?.findViewById<TextView>(R.id.tvContent)?.text?.toString() == expiry }
            return view()!!
        }
        fun View.onScreen(id: Int) = MainStandIn.onScreen(findViewById(id)).run { isShown && getGlobalVisibleRect(Rect()) }

        val notInWallet = card("taro0101", "Taro2026pass", "12 / 2029")
        val add = notInWallet.findViewById<TextView>(R.id.btnAddToGooglePayDark)
        assertEquals(add.context.getString(R.string.priteRixAddToGooglePay), add.text.toString())
        assertTrue(notInWallet.onScreen(R.id.btnAddToGooglePayDark) && notInWallet.onScreen(R.id.rlGooglePayDetail))
        assertFalse(notInWallet.findViewById<View>(R.id.rlOpenGooglePay).isShown)
        MainStandIn.tap(add)
        MainStandIn.waitFor("the explanation") { SettingsStandIn.find(MainStandIn.main.get(), GooglePayExplanationPageDialogFragment::class.java) != null }

        val registered = card("saburo0404", "Saburo2026pass", "04 / 2031")
        assertTrue(registered.onScreen(R.id.rlOpenGooglePay))
        assertFalse(registered.findViewById<View>(R.id.btnAddToGooglePayDark).isShown)

        val hidden = card("taro0101", "Taro2026pass", "12 / 2029", flag = "0")
        assertFalse(hidden.findViewById<View>(R.id.linkGooglePay).isShown || hidden.findViewById<View>(R.id.nonLinkGooglePay).isShown)
    }

    /**
     * Smartphone payment and the digital card, each left and come back to three times (the main screen sent to the
     * background and back), hold one wallet data-change listener while shown and none while away.
     */
    @Test
    fun walletScreensHoldOneDataChangeListenerWhileShown() {
        phoneWithGooglePay()
        val payment = openSmartPhonePayment()
        MainStandIn.waitFor("smartphone payment") { SettingsStandIn.find(payment, SmartPhonePaymentFragment::class.java)?.isResumed == true }
        assertListenersAcrossVisits(SettingsStandIn.find(payment, SmartPhonePaymentFragment::class.java)!!, "welroVioService")

        val card = SettingsStandIn.openMoreRow("digital_card")
        MainStandIn.waitFor("the digital card") { SettingsStandIn.find(card, PriteRixTopFragment::class.java)?.isResumed == true }
        assertListenersAcrossVisits(SettingsStandIn.find(card, PriteRixTopFragment::class.java)!!, "walletClient")
    }

    /** From the more menu: the velrovik screen's third tab, then its smartphone payment row tapped; the main screen. */
    private fun openSmartPhonePayment(): MainActivity {
        val main = SettingsStandIn.openMoreRow("velrovik")
        val container = { main.currentFragment as? VelroVikContainerFragment }
        MainStandIn.waitFor("velrovik") { container()?.getCurrentFragment()?.view != null }
        MainStandIn.tap(container()!!.getCurrentFragment()!!.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.view)
        fun row(id: Int) = SettingsStandIn.find(main, AtTimeLikeTheseFragment::class.java)?.view?.findViewById<View>(id)
        // the page's first row on screen, then its smartphone payment row scrolled to (the rows hold their labels)
        MainStandIn.drawFramesUntil(main, "the page on screen") { row(R.id.vCardLost)?.getGlobalVisibleRect(Rect()) == true }
        MainStandIn.tap(MainStandIn.onScreen(row(R.id.vSmartphonePayment)!!))
        return main
    }

    /** [screen]'s wallet client (its lazy [client]) holds one listener while shown and none while away, each of three visits. */
    private fun assertListenersAcrossVisits(screen: Fragment, client: String) {
        val wallet = (screen.javaClass.getDeclaredField("$client\$delegate").apply { isAccessible = true }.get(screen) as Lazy<*>).value!!
        val listeners = wallet.javaClass.getDeclaredField("listeners").apply { isAccessible = true }.get(wallet) as List<*>
        repeat(3) {
            MainStandIn.main.pause().stop()
            MainStandIn.idle()
            assertEquals("away, visit $it", 0, listeners.size)
            MainStandIn.main.restart().resume()
            MainStandIn.idle()
            assertEquals("shown, visit $it", 1, listeners.size)
        }
    }

    /** A phone with NFC, Play services and the Play Store, signed with Google's release certificate (the one the library accepts). */
    private fun phoneWithGooglePay() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val signer = CertificateFactory.getInstance("X.509").generateCertificate(javaClass.getResourceAsStream("/settings/play-services-signer.pem"))
        for (name in listOf("com.google.android.gms", "com.android.vending")) shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = name
            longVersionCode = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE.toLong()
            signatures = arrayOf(Signature(signer.encoded))
            applicationInfo = ApplicationInfo().apply { packageName = name; enabled = true }
        })
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
    }

    @Test
    fun smartphonePaymentRowGetsTheMembersConfirmationAndItsLinkLoads() {
        SettingsStandIn.prepare()
        val local = PayStandIn.login()
        val settings = SettingsRepositoryImpl(local, EposRepository())
        // 02: the member confirms payments with the card's PIN.
        assertEquals("02", settings.getAuthentication().blockingGet().authenticationConfig)
        // The velrovik links come with the menu master, stored as the splash stores it; the page loads.
        val master = EposRepository().getGeneralMenuStartupMaster(local.getDeviceUUID(), "").blockingGet()
        local.saveCommonStartupData(local.getCommonStartupData().apply { generalMenuMaster = master })
        val link = settings.getVelroVikCategory()?.smartphonePayment?.readValue!!
        assertEquals(200, EposRepository().checkUrlConnection(link).blockingGet())
    }
}
