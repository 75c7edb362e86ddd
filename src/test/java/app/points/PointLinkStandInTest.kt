package app.points

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.velrovik.VelroVikContainerFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.point.VelroVikPointFragment
import me.grantland.widget.AutofitTextView
import android.webkit.WebView
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import jp.co.minetro.epossupportapp.ui.main.velrovik.VelroVikFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.attimelikethese.AtTimeLikeTheseFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.countermeasure.CounterMeasureFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.customerinfo.CustomerInfoFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.serviceregistration.ServiceRegistrationFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.SmartPhonePaymentFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment
import jp.co.minetro.epossupportapp.ui.widget.AtTimeLikeTheseView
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

/** The points link opens the velrovik points screen with the member's balance from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PointLinkStandInTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startStandIn() = ApiStandInRule.start()
    }

    /**
     * Runs before each test so that state saved by one test's login does not leak into the next.
     */
    @Before
    fun prepare() = MainStandIn.prepare()

    /**
     * Each step is a safe call, so this yields null rather than throwing while the container or
     * its points child is not yet attached.
     */
    private fun pointScreen(activity: MainActivity): VelroVikPointFragment? =
        (activity.currentFragment as? VelroVikContainerFragment)?.childFragmentManager?.fragments
            ?.filterIsInstance<VelroVikPointFragment>()?.firstOrNull()

    /**
     * Returns null until the list exists, which lets the waitFor predicate keep polling.
     */
    private fun balanceText(activity: MainActivity): String? {
        val list = pointScreen(activity)?.view?.findViewById<RecyclerView>(R.id.rv_point) ?: return null
        // The first row is scrolled into place and the looper idled so its view holder is bound;
        // without that, findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(0)
        MainStandIn.idle()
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
        // setup() carries the activity through create, start and resume with the deep-link intent
        // already set, so the link is handled on launch.
        val activity = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()

        // Matching on contains of the grouped figure allows other text around it in the balance
        // view.
        MainStandIn.waitFor("points screen with the balance") { balanceText(activity)?.contains("1,520") == true }
        assertTrue(pointScreen(activity)!!.isVisible)
    }

    /**
     * Chain of lookups: the velrovik container, the velrovik fragment inside it, a page of that
     * fragment whose view exists, and the web page fragment's view in the container.
     */
    private fun container(activity: MainActivity) = activity.currentFragment as? VelroVikContainerFragment
    private fun velrovik(activity: MainActivity) =
        container(activity)?.childFragmentManager?.fragments?.filterIsInstance<VelroVikFragment>()?.firstOrNull()
    private fun page(activity: MainActivity, type: Class<*>) =
        velrovik(activity)?.childFragmentManager?.fragments?.firstOrNull { type.isInstance(it) && it.view != null }
    private fun web(activity: MainActivity) =
        container(activity)?.childFragmentManager?.fragments?.filterIsInstance<EPOSWebViewFragment>()?.firstOrNull()?.view
    /**
     * Reads the URL last loaded into the web view through Robolectric's shadow; the non-null
     * assertion throws if no web page is open, so callers wait for web first.
     */
    private fun pageUrl(activity: MainActivity) = shadowOf(web(activity)!!.findViewById<WebView>(R.id.webViewEPOS)).lastLoadedUrl

    /** Logs the member in with the menu masters stored as the splash stores them (the menus and the velrovik links). */
    private fun login(loginId: String = "taro0101", password: String = "Taro2026pass"): LocalRepository {
        // Unlike the first test, this stores the general menu master, which the velrovik links are
        // read from.
        val local = MainStandIn.login(loginId, password)
        val links = EposRepository().getGeneralMenuStartupMaster(local.getDeviceUUID(), "").blockingGet()
        local.saveCommonStartupData(local.getCommonStartupData().apply { generalMenuMaster = links })
        return local
    }

    /** The main screen, then the velrovik screen from the more menu's row. */
    private fun openVelrovik(local: LocalRepository): MainActivity {
        val activity = MainStandIn.openMain()
        // Taps the fifth tab, then settles so the more menu is laid out before its row is tapped.
        MainStandIn.tap(activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(4)!!.view)
        MainStandIn.settle()
        // The row index is the position of the entry with id velrovik in the stored more menu
        // list; indexOfFirst gives -1 if no entry has that id.
        MainStandIn.tapMoreMenuRow(activity, local.commonInfo.moreMenuList!!.indexOfFirst { it.id == "velrovik" })
        MainStandIn.waitFor("velrovik") { velrovik(activity)?.view != null }
        return activity
    }

    /** The velrovik screen's smartphone-payment link opens smartphone payment with the member's way of confirming. */
    @Test
    fun velrovikSmartphonePaymentLinkOpensSmartphonePayment() {
        login()
        val link = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .setData(Uri.parse("epossupportapp://open/howtouse/velrovik-smartphone-payment"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        // A local function so each poll looks the fragment up again instead of holding a stale
        // reference.
        fun payment() = container(activity)?.childFragmentManager?.fragments?.filterIsInstance<SmartPhonePaymentFragment>()?.firstOrNull()?.view
        MainStandIn.waitFor("smartphone payment") { payment() != null }
        val pin = activity.getString(R.string.smartphonePaymentWelroVioIdentityVerificationUsePinMineTro)
        // The identity line must show the PIN wording for this member's way of confirming.
        assertEquals(pin, payment()!!.findViewById<TextView>(R.id.tvIdentity).text.toString())
    }

    /** The service registration tab lists each member's services with their badges; a row opens the page for its state. */
    @Test
    fun serviceRegistrationTabShowsTheMembersServices() {
        // Two members with opposite states: the first has a prepaid card and the second does not,
        // which flips the expected badges, the extra row's visibility and the prepaid row's target
        // page.
        for ((loginId, password, hasPrepaid) in listOf(Triple("taro0101", "Taro2026pass", true), Triple("hanako0202", "Hanako2026pass", false))) {
            val activity = openVelrovik(login(loginId, password))
            fun row(id: Int) = page(activity, ServiceRegistrationFragment::class.java)!!.requireView().findViewById<View>(id)
            fun badge(id: Int) = row(id).findViewById<TextView>(R.id.txtRegisterStatus).text.toString()
            val registered = activity.getString(R.string.velroVikRegister)
            val unregistered = activity.getString(R.string.velroVikUnRegister)
            // The page is checked first because row() asserts it non-null; the wait ends only once
            // the registered service's badge shows the registered label.
            MainStandIn.waitFor("$loginId's services") { page(activity, ServiceRegistrationFragment::class.java) != null &&
                badge(if (hasPrepaid) R.id.vPrepaid else R.id.vVirtual) == registered }
            assertEquals(unregistered, badge(if (hasPrepaid) R.id.vVirtual else R.id.vPrepaid))
            // The tsumiki row is shown only for the member with a prepaid card.
            assertEquals(if (hasPrepaid) View.VISIBLE else View.GONE, row(R.id.vTsumiki).visibility)
            MainStandIn.tap(row(R.id.vPrepaid))
            MainStandIn.waitFor("$loginId's prepaid card page") { web(activity) != null }
            // The same prepaid row is tapped for both members, and the URL's link parameter
            // differs by state; the URL is passed as the failure message.
            assertTrue(pageUrl(activity), pageUrl(activity).contains(if (hasPrepaid) "link=prepaid_card_reference" else "link=unregistered_prepaid"))
        }
    }

    /** From the third tab, the row labelled security: the virtual card's row opens the page for a member without one, and closing returns to the tab. */
    @Test
    fun securityRowOpensByTheMembersStateAndClosingReturnsToTheTab() {
        val activity = openVelrovik(login())
        val tabs = velrovik(activity)!!.requireView().findViewById<TabLayout>(R.id.tabLayout)
        // Index 2 is the third tab, the one asserted again after returning.
        MainStandIn.tap(tabs.getTabAt(2)!!.view)
        // the row that holds the label
        val label = activity.getString(R.string.atTimeLikeTheseSecurity)
        // Finds the single view carrying the label text (null if there are none or several), then
        // climbs its parents to the enclosing AtTimeLikeTheseView; first() throws if no ancestor
        // is one.
        fun security() = page(activity, AtTimeLikeTheseFragment::class.java)?.requireView()
            ?.let { ArrayList<View>().apply { it.findViewsWithText(this, label, View.FIND_VIEWS_WITH_TEXT) }.singleOrNull() }
            ?.let { shown -> generateSequence(shown) { it.parent as? View }.first { it is AtTimeLikeTheseView } }
        // Frames are drawn until the row reports a visible rect, since the tap needs it laid out
        // on screen.
        MainStandIn.drawFramesUntil(activity, "at times like these") { security()?.getGlobalVisibleRect(Rect()) == true }
        MainStandIn.tap(MainStandIn.onScreen(security()!!))
        MainStandIn.waitFor("security") { container(activity)!!.getCurrentFragment() is CounterMeasureFragment }
        val security = container(activity)!!.getCurrentFragment()!!.requireView()
        val list = security.findViewById<RecyclerView>(R.id.list)
        // Row 4 is scrolled into place and the looper idled so its view holder exists before its
        // large item is tapped.
        list.scrollToPosition(4)
        MainStandIn.idle()
        MainStandIn.tap(list.findViewHolderForAdapterPosition(4)!!.itemView.findViewById(R.id.clItemVelroVikLarge))
        MainStandIn.waitFor("virtual card page") { web(activity) != null }
        assertTrue(pageUrl(activity), pageUrl(activity).contains("link=unregistered_virtual"))
        MainStandIn.tap(web(activity)!!.findViewById(R.id.imgToolbarClose))
        MainStandIn.waitFor("page closed") { web(activity) == null }
        // Back from the security screen must lead to the velrovik tabs again, checked through the
        // container's current fragment.
        MainStandIn.tap(security.findViewById(R.id.imgBack))
        MainStandIn.waitFor("tabs") { container(activity)!!.getCurrentFragment() is VelroVikFragment }
        // The TabLayout looked up before leaving must still report the third tab selected.
        assertEquals(2, tabs.selectedTabPosition)
    }

    /** The tabs show their labels; the customer info tab's rows each show theirs, and the last (scrolled to) opens its page. */
    @Test
    fun customerInfoRowsShowTheirLabelsAndOpenTheirPages() {
        val activity = openVelrovik(login())
        val tabs = velrovik(activity)!!.requireView().findViewById<TabLayout>(R.id.tabLayout)
        // Each tab's label is read from its custom view, in tab order.
        listOf(R.string.velroVikTabServiceRegistration, R.string.velroVikTabCustomerInfo, R.string.velroVikTabAtTimeLikeThese).forEachIndexed { i, label ->
            assertEquals(activity.getString(label), (tabs.getTabAt(i)!!.customView as TextView).text.toString())
        }
        MainStandIn.tap(tabs.getTabAt(1)!!.view)
        fun row(id: Int) = page(activity, CustomerInfoFragment::class.java)?.requireView()?.findViewById<ViewGroup>(id)
        // Waits until the first row actually has a visible rect, which needs frames drawn rather
        // than just a view attached.
        MainStandIn.drawFramesUntil(activity, "customer info") { row(R.id.rlConfirm)?.getGlobalVisibleRect(Rect()) == true }
        mapOf(R.id.rlConfirm to R.string.customerInfoConfirm, R.id.rlNameChange to R.string.customerInfoNameChange,
            R.id.rlChangeEpos to R.string.customerInfoChangeId, R.id.rlNetPasswordChange to R.string.customerInfoChangePassword,
            R.id.rlNotificationPin to R.string.customerInfoRequestPin, R.id.rlChangeAccount to R.string.customerInfoChangeAccount,
            R.id.rlEposNetWithdraw to R.string.customerInfoWithdraw).forEach { (id, label) ->
            val shown = MainStandIn.onScreen(row(id)!!.getChildAt(0))
            // The view returned from onScreen must be visible, and its text must be that row's
            // label.
            assertTrue(shown.getGlobalVisibleRect(Rect()))
            assertEquals(activity.getString(label), (shown as TextView).text.toString())
        }
        MainStandIn.tap(row(R.id.rlEposNetWithdraw)!!)
        MainStandIn.waitFor("membership page") { web(activity) != null }
        // The last row, scrolled to in the loop, opens the withdrawal page, shown by the
        // unsubscribe link parameter.
        assertTrue(pageUrl(activity), pageUrl(activity).contains("link=unsubscribe_eposnet"))
    }

    /** A gold card member's points: the way to the bonus has its section, the list scrolls to its end, the gauge help opens its page, closing it reads the points again. */
    @Test
    fun pointsShowTheBonusSectionAndReadAgainAfterALinkedPage() {
        // The second member, whose points screen shows the bonus section and a different balance.
        login("hanako0202", "Hanako2026pass")
        val link = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .setData(Uri.parse("epossupportapp://open/howtouse/velrovik-point"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        fun list() = pointScreen(activity)!!.requireView().findViewById<RecyclerView>(R.id.rv_point)
        fun row(position: Int) = list().findViewHolderForAdapterPosition(position)?.itemView
        val section = activity.getString(R.string.velroVikPointWayToBonusSession)
        // More than one item is needed so that row 1, the section title, exists.
        MainStandIn.waitFor("points") { pointScreen(activity)?.view != null && list().adapter!!.itemCount > 1 }
        list().scrollToPosition(1)
        MainStandIn.idle()
        assertEquals(section, row(1)!!.findViewById<TextView>(R.id.tvSessionTitle).text.toString())
        // The list scrolls to its end, each row bound with the member's figures.
        for (position in 0 until list().adapter!!.itemCount) {
            list().scrollToPosition(position)
            MainStandIn.idle()
            // Each row in turn must be visible after scrolling to it, which binds every row with
            // this member's figures.
            assertTrue("row $position", row(position)!!.getGlobalVisibleRect(Rect()))
        }
        // Counts full data changes on the adapter; registered only after the scroll loop, so it
        // counts only changes after this point.
        var reads = 0
        list().adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { reads++ }
        })
        list().scrollToPosition(3)
        MainStandIn.idle()
        // Row 3 holds the gauge whose help icon opens the help page.
        MainStandIn.tap(row(3)!!.findViewById(R.id.ImageViewHelp))
        MainStandIn.waitFor("gauge help page") { web(activity) != null }
        assertTrue(pageUrl(activity), pageUrl(activity).contains("link=gauge_setting_help"))
        MainStandIn.tap(web(activity)!!.findViewById(R.id.imgToolbarClose))
        // Closing the page must lead to exactly one full data change, read here as the points
        // being read again.
        MainStandIn.waitFor("points read again") { reads == 1 }
        list().scrollToPosition(0)
        MainStandIn.idle()
        // The balance after reading again is this member's figure, unlike the 1,520 shown for the
        // default login.
        assertTrue(row(0)!!.findViewById<AutofitTextView>(R.id.AutofitTextViewContinueCurrentPoint).text.contains("48,210"))
    }
}
