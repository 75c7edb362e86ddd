package app.points

import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.velrovik.VelroVikContainerFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.point.VelroVikPointFragment
import me.grantland.widget.AutofitTextView
import android.webkit.WebView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import jp.co.minetro.epossupportapp.ui.main.velrovik.VelroVikFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.customerinfo.CustomerInfoFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.serviceregistration.ServiceRegistrationFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.SmartPhonePaymentFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.ApiStandInRule

/** Issue 11 job 4: the points link opens the My EPOS points screen with the member's balance from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PointLinkStandInTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startStandIn() = ApiStandInRule.start()
    }

    @Before
    fun prepare() = MainStandIn.prepare()

    private fun pointScreen(activity: MainActivity): VelroVikPointFragment? =
        (activity.currentFragment as? VelroVikContainerFragment)?.childFragmentManager?.fragments
            ?.filterIsInstance<VelroVikPointFragment>()?.firstOrNull()

    private fun balanceText(activity: MainActivity): String? {
        val list = pointScreen(activity)?.view?.findViewById<RecyclerView>(R.id.rv_point) ?: return null
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        return list.findViewHolderForAdapterPosition(0)?.itemView
            ?.findViewById<AutofitTextView>(R.id.AutofitTextViewContinueCurrentPoint)?.text?.toString()
    }

    @Test
    fun pointLinkShowsTheBalance() {
        val local = MainStandIn.login()
        // The menu master, stored as the splash stores it.
        val master = EposRepository().getMenuMaster(local.getDeviceUUID(), "").blockingGet()
        local.saveCommonStartupData(local.getCommonStartupData().apply { menuMaster = master })

        val link = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .setData(Uri.parse("epossupportapp://open/howtouse/velrovik-point"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()

        MainStandIn.waitFor("points screen with the balance") { balanceText(activity)?.contains("1,520") == true }
        assertTrue(pointScreen(activity)!!.isVisible)
    }

    /** My EPOS's link: smartphone payment opens with the member's way of confirming, and a customer info row opens its page. */
    @Test
    fun myEposSmartphonePaymentAndCustomerInfoOpen() {
        val local = MainStandIn.login()
        // The menu masters, stored as the splash stores them (the menus and the My EPOS links).
        val master = EposRepository().getMenuMaster(local.getDeviceUUID(), "").blockingGet()
        val links = EposRepository().getGeneralMenuStartupMaster(local.getDeviceUUID(), "").blockingGet()
        local.saveCommonStartupData(local.getCommonStartupData().apply { menuMaster = master; generalMenuMaster = links })
        val link = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .setData(Uri.parse("epossupportapp://open/howtouse/velrovik"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        fun container() = activity.currentFragment as? VelroVikContainerFragment
        fun myEpos() = container()?.childFragmentManager?.fragments?.filterIsInstance<VelroVikFragment>()?.firstOrNull()
        fun page(type: Class<*>) = myEpos()?.childFragmentManager?.fragments?.firstOrNull { type.isInstance(it) && it.view != null }
        MainStandIn.waitFor("service registration tab") { page(ServiceRegistrationFragment::class.java) != null }

        MainStandIn.tap(page(ServiceRegistrationFragment::class.java)!!.requireView().findViewById(R.id.tvSmartphonePayment))
        fun payment() = container()?.childFragmentManager?.fragments?.filterIsInstance<SmartPhonePaymentFragment>()?.firstOrNull()?.view
        MainStandIn.waitFor("smartphone payment") { payment() != null }
        val pin = activity.getString(R.string.smartphonePaymentWelroVioIdentityVerificationUsePinMineTro)
        assertEquals(pin, payment()!!.findViewById<TextView>(R.id.tvIdentity).text.toString())
        activity.onBackPressed()
        MainStandIn.idle()

        myEpos()!!.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        MainStandIn.waitFor("customer info tab") { page(CustomerInfoFragment::class.java) != null }
        MainStandIn.tap(page(CustomerInfoFragment::class.java)!!.requireView().findViewById(R.id.rlConfirm))
        fun web() = container()?.childFragmentManager?.fragments?.filterIsInstance<EPOSWebViewFragment>()?.firstOrNull()?.view
        MainStandIn.waitFor("customer reference page") { web() != null }
        assertTrue(shadowOf(web()!!.findViewById<WebView>(R.id.webViewEPOS)).lastLoadedUrl.contains("/files/velrovik.html?link=customer_reference"))
    }
}
