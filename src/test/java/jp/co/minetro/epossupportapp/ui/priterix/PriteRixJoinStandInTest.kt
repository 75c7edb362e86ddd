package jp.co.minetro.epossupportapp.ui.priterix

import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.attrs.ViewIds
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.priterix.before.auth.input.PriteRixAuthCodeInputFragment
import jp.co.minetro.epossupportapp.ui.priterix.before.auth.sending.PriteRixAuthCodeSendingFragment
import jp.co.minetro.epossupportapp.ui.priterix.before.description.procedure.DProcedureDescriptionTermsWebViewFragment
import jp.co.minetro.epossupportapp.ui.priterix.before.identification.IdentificationMethodSelectionFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settings.SettingsStandIn
import java.time.Duration

/**
 * Issue 14 job 1: the digital card's joining flow as PriteRixActivity runs it against the API
 * stand-in: procedure description -> SMS sending (phone number) -> auth code input ->
 * identification method selection.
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

        activity.findViewById<android.view.View>(R.id.tvNextPriteRixTerms).performClick()
        assertTrue(current() is PriteRixAuthCodeSendingFragment)

        activity.findViewById<EditText>(ViewIds.edtInputPhone).setText("09012345678")
        activity.findViewById<android.view.View>(ViewIds.btnSendAuthCode).performClick()
        assertTrue(current() is PriteRixAuthCodeInputFragment)

        activity.findViewById<EditText>(R.id.edtPinEntry).setText("123456")
        activity.findViewById<android.view.View>(R.id.txtConfirm).performClick()
        assertTrue(current() is IdentificationMethodSelectionFragment)
    }
}
