package settings

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.PayStandIn
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.otp.AuthCodeTransmissionFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.otp.GooglePayAuthenticationActivity
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.otp.input.AuthCodeTransmissionInputFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import jp.co.minetro.epossupportapp.data.source.EposRepository
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** Issue 13 job 2: the OTP is sent and checked, then the member's card is pushed to the wallet (the wallet stand-in logs the call). */
@RunWith(RobolectricTestRunner::class)
class GooglePayProvisioningStandInTest {

    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun otpSentAndCheckedThenTheCardIsPushedToTheWallet() {
        SettingsStandIn.prepare()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        PayStandIn.login()
        val activity = Robolectric.buildActivity(GooglePayAuthenticationActivity::class.java).setup().get()
        fun current(): Fragment? {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            return activity.supportFragmentManager.findFragmentById(R.id.frGooglePayAuthenticationContainer)
        }
        assertTrue(current() is AuthCodeTransmissionFragment)

        activity.findViewById<View>(R.id.tvConfirm).performClick()
        assertTrue(current() is AuthCodeTransmissionInputFragment)

        activity.findViewById<EditText>(R.id.edtPinEntry).setText("123456")
        activity.findViewById<View>(R.id.tvVerify).performClick()
        // The answers arrive on the HTTP client's thread: wait for the wallet call.
        fun walletCalled() = ShadowLog.getLogsForTag("GalveLiaClient").any { it.msg.startsWith("pushTokenize") }
        repeat(100) { if (!walletCalled()) { current(); Thread.sleep(100) } }
        // The member's card ending and name (googlepay_info).
        assertTrue(ShadowLog.getLogsForTag("GalveLiaClient").any { it.msg.endsWith("card ending 1234 of TARO YAMADA") })
    }

    @Test
    fun smartphonePaymentRowGetsTheMembersConfirmationAndItsLinkLoads() {
        SettingsStandIn.prepare()
        val local = PayStandIn.login()
        val settings = SettingsRepositoryImpl(local, EposRepository())
        // 02: the member confirms payments with the card's PIN.
        assertEquals("02", settings.getAuthentication().blockingGet().authenticationConfig)
        // The My EPOS links come with the menu master, stored as the splash stores it; the page loads.
        val master = EposRepository().getGeneralMenuStartupMaster(local.getDeviceUUID(), "").blockingGet()
        local.saveCommonStartupData(local.getCommonStartupData().apply { generalMenuMaster = master })
        val link = settings.getVelroVikCategory()?.smartphonePayment?.readValue!!
        assertEquals(200, EposRepository().checkUrlConnection(link).blockingGet())
    }
}
