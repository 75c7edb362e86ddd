package welrovio

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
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
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.WelroVioTutorialActivity
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.identity.IdentityVerificationMethodSelectionFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.introduction.WelroVioTutorialFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.otp.auth.InputAuthenticationCodeFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.otp.request.OneTimePasswordFragment
import jp.co.minetro.epossupportapp.ui.widget.CustomProgressDialog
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
import payment.welrovio.WelroVioPresenter
import standin.ApiStandInRule

/** Code payment: a scanned store's payment is sent with the PIN and its result is kept for the result screen. */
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

    @Test
    fun codePaymentFromTheMoreMenuShowsTheMembersCode() {
        MainStandIn.prepare()
        val local = MainStandIn.login()
        val activity = MainStandIn.openMain()
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(4)!!.select()
        MainStandIn.settle()
        MainStandIn.tapMoreMenuRow(activity, local.commonInfo.moreMenuList!!.indexOfFirst { it.id == "welrovio" })
        // The member has not finished the code payment tutorial yet: it opens first, and its end opens the payment.
        MainStandIn.waitFor("code payment tutorial") { shadowOf(activity).peekNextStartedActivity() != null }
        val tutorial = shadowOf(activity).nextStartedActivity
        assertEquals(WelroVioTutorialActivity::class.java.name, tutorial.component?.className)
        shadowOf(activity).receiveResult(tutorial, Activity.RESULT_OK, tutorial)

        fun find(fm: FragmentManager): CodePaymentFragment? =
            fm.fragments.firstNotNullOfOrNull { it as? CodePaymentFragment ?: find(it.childFragmentManager) }
        val text = { id: Int -> find(activity.supportFragmentManager)?.view?.findViewById<TextView>(id)?.text?.toString() }
        // The code issued by smartcode_credential (payment ID and security data), four digits a group.
        MainStandIn.waitFor("the member's code") { text(R.id.tvBarcode) == " 9100 0000 0000 0017 482" }
        assertEquals(activity.getString(R.string.paymentPoint, "1,520"), text(R.id.tvCurrentPoint))
        // No store has read it: the status poll (the first at once) answers "not paid yet", and the code stays.
        ApiStandInRule.idleUntil()
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())
        assertEquals(" 9100 0000 0000 0017 482", text(R.id.tvBarcode))

        // "Use points" opens the points dialog, whose pager lays out its first page.
        val code = find(activity.supportFragmentManager)!!
        MainStandIn.tap(code.requireView().findViewById(R.id.btnUsePoint))
        val dialog = code.childFragmentManager.findFragmentByTag(RalleVioDialogFragment::class.java.name) as RalleVioDialogFragment
        MainStandIn.waitFor("points dialog's page") {
            ((dialog.view?.findViewById<ViewPager2>(R.id.vpPoints)?.getChildAt(0) as? RecyclerView)?.childCount ?: 0) > 0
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
        fun tap(id: Int) = shown().requireView().findViewById<View>(id).let {
            assertTrue(it.getGlobalVisibleRect(Rect()))
            MainStandIn.tap(it)
        }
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
