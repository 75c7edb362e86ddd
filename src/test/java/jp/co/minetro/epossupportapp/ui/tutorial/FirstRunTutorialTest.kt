package jp.co.minetro.epossupportapp.ui.tutorial

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import data.tutorial.MeyasuRepositoryImpl
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.TutorialRepository
import jp.co.minetro.epossupportapp.ui.tutorial.customer.CustomerTutorialContainerFragment
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import jp.co.minetro.epossupportapp.ui.main.menu.userguide.UserGuideContainerFragment
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity
import jp.co.minetro.epossupportapp.ui.webview.term.TermOfUseFragment
import jp.co.minetro.epossupportapp.ui.widget.CustomEdtLogin
import jp.co.minetro.epossupportapp.ui.tutorial.fourtutorial.FourTutorialFragment
import jp.co.minetro.epossupportapp.ui.tutorial.fourtutorial.TutorialAmountDialog
import jp.co.minetro.epossupportapp.ui.widget.CustomEdtAmount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import standin.ApiStandInRule

/**
 * TutorialActivity (as LoginActivity opens it after taro0101's first login) greets the member and steps through
 * its pages; one target amount (the second row stays closed) is saved and the last step opens the main screen; two
 * amounts (hanako0202), scrolled to on the step, pass the same-amount error and are saved.
 */
@RunWith(RobolectricTestRunner::class)
class FirstRunTutorialTest {

    /**
     * Runs before every test, ahead of any login that amountStep does.
     */
    @Before
    fun setUp() = MainStandIn.prepare()

    /**
     * Set only by amountStep, and read by the recreate test; reading it before amountStep has run
     * throws.
     */
    private lateinit var controller: ActivityController<TutorialActivity>

    /** TutorialActivity as the login opens it for [loginId], paged through its greeting to the target amount step. */
    private fun amountStep(loginId: String, password: String, started: Intent? = null): Pair<TutorialActivity, FourTutorialFragment> {
        // With an intent from the login form, the form has already logged in, so both this login
        // and the saved customer name are skipped.
        if (started == null) ApiStandInRule.login(loginId, password)
        // The notification permission is granted before the activity is built, so it is already
        // held when the notification step checks it.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        if (started == null) LocalRepository(ApplicationProvider.getApplicationContext()).saveCustomerName("\u5c71\u7530 \u592a\u90ce")
        // Robolectric accepts a null intent and supplies a default one; setup() takes the activity
        // to resumed.
        controller = Robolectric.buildActivity(TutorialActivity::class.java, started).setup()
        val activity = controller.get()
        // This advances the looper's fake clock by 100 ms so that posted fragment transactions run
        // before the container is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The cast throws ClassCastException if another fragment holds the container, which fails
        // the test early.
        val container = activity.supportFragmentManager.findFragmentById(R.id.frTutorialContainer) as TutorialContainerFragment
        val customer = container.childFragmentManager.fragments.filterIsInstance<CustomerTutorialContainerFragment>().single()
        val pager = customer.requireView().findViewById<ViewPager>(R.id.viewPager)
        // The customer pager must have exactly three pages, indexes 0 to 2.
        assertEquals(3, pager.adapter?.count)

        val next = customer.requireView().findViewById<TextView>(R.id.tvNext)
        // Each round moves the fake clock by 1 s so the tap is accepted, taps Next, waits 300 ms
        // of real time, then runs what the tap posted.
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); MainStandIn.tap(next); Thread.sleep(300); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        // Three rounds must end on index 2, the last of the three pages.
        assertEquals(2, pager.currentItem)
        ApiStandInRule.idleUntil()
        // single() throws if there is not exactly one FourTutorialFragment, so a duplicate step
        // also fails here.
        return activity to container.childFragmentManager.fragments.filterIsInstance<FourTutorialFragment>().single()
    }

    private fun type(four: FourTutorialFragment, field: Int, text: String) {
        // The id selects one CustomEdtAmount; the text goes into its inner EditText, which has the
        // same id in every row.
        val amount = four.requireView().findViewById<CustomEdtAmount>(field).findViewById<EditText>(R.id.edtAmount)
        // Focusing, typing and then clearing focus is what a user does, so handlers that run on
        // focus loss see the text too.
        amount.requestFocus()
        amount.setText(text)
        amount.clearFocus()
    }

    /** The step's scroll view brought to [view], as a user scrolls to it. */
    private fun scrollTo(four: FourTutorialFragment, view: View): View {
        // The first idle finishes pending layout so that view.top is current; the second applies
        // the scroll before any visibility checks.
        shadowOf(Looper.getMainLooper()).idle()
        four.requireView().findViewById<NestedScrollView>(R.id.srMeyasu).scrollTo(0, view.top)
        shadowOf(Looper.getMainLooper()).idle()
        return view
    }

    @Test
    fun welcomePagesThenOneTargetAmountThenMain() {
        // The pair is destructured into the activity and the amount step.
        val (activity, four) = amountStep("taro0101", "Taro2026pass")
        assertEquals(MainActivity::class.java.name, toMain(activity, four)?.component?.className)
    }

    /** Saves one target amount on the step and goes on through the notification step: the main screen that it starts. */
    private fun toMain(activity: TutorialActivity, four: FourTutorialFragment): Intent? {
        val container = four.parentFragment as TutorialContainerFragment
        // For taro0101 only the first amount row is open.
        assertEquals(View.GONE, four.requireView().findViewById<View>(R.id.edtAmount2).visibility)
        type(four, R.id.edtAmount1, "15")
        MainStandIn.tap(four.requireView().findViewById(R.id.tvOk))
        val dialog = four.childFragmentManager.fragments.filterIsInstance<TutorialAmountDialog>().single()
        // The amount is typed in units of ten thousand: "15" × 10,000 shows as 150,000 with the
        // currency sign.
        assertEquals("\u00a5150,000", dialog.requireView().findViewById<TextView>(R.id.tvAmount1).text.toString())
        MainStandIn.tap(dialog.requireView().findViewById(R.id.btnSave))
        // The saved amount opens the notification step; the member allows notifications, then starts.
        ApiStandInRule.idleUntil { container.childFragmentManager.fragments.size > 2 }
        // top() is called again for each tap because every step pushes a new child fragment.
        MainStandIn.tap(top(container).findViewById(R.id.tvOk))
        MainStandIn.tap(top(container).findViewById(R.id.btnStart))
        // Ten seconds of fake time let timed work on the start step finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // The last step's button is either tvNext or btnNext; first() throws if the top view has
        // neither.
        MainStandIn.tap(top(container).findViewById(listOf(R.id.tvNext, R.id.btnNext).first { top(container).findViewById<View>(it) != null }))
        // Returns null if no activity was started.
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * After the first start (splash, terms, login form, this tutorial) the more tab's sheet shows its rows, and the first
     * opens its screen. Native graphics: the rows decode the icons that the splash saved, whose pixels the legacy decoder drops.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun firstStartThenAMoreMenuRowOpensItsScreen() {
        // This is the first start from the launcher: the splash's web view load completes, then
        // the terms are ticked and accepted.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(splash.findViewById<WebView>(R.id.wVCaching)).performSuccessfulPageLoadClientCallbacks()
        ApiStandInRule.idleUntil { splash.supportFragmentManager.findFragmentById(R.id.frSplashContainer) is TermOfUseFragment }
        val terms = splash.supportFragmentManager.findFragmentById(R.id.frSplashContainer)!!.requireView()
        for (id in listOf(R.id.checkBoxAgree, R.id.btnAccept)) MainStandIn.tap(terms.findViewById(id))
        // The login is built from the intent the splash started, so whatever the splash passed in
        // its extras reaches the login.
        val login = Robolectric.buildActivity(LoginActivity::class.java, ApiStandInRule.nextStarted(splash)).setup().get()
        ApiStandInRule.idleUntil()
        val form = login.supportFragmentManager.findFragmentById(R.id.frLoginContainer)!!.requireView()
        // Each pair fills the inner EditText of one CustomEdtLogin.
        for ((id, text) in listOf(R.id.edtFirstLoginId to "taro0101", R.id.edtFirstLoginPassword to "Taro2026pass"))
            form.findViewById<CustomEdtLogin>(id).findViewById<EditText>(R.id.edtLogin).setText(text)
        MainStandIn.tap(form.findViewById(R.id.btnFirstLogin))
        // Passing the login's started intent makes amountStep skip its own login and keep the
        // session from the form.
        val (tutorial, four) = amountStep("taro0101", "Taro2026pass", ApiStandInRule.nextStarted(login))
        val main = MainStandIn.openMain(toMain(tutorial, four))
        MainStandIn.openMoreMenu(main)
        // Two rows, and two footer tabs, show their menus' own icons, which the splash downloaded from the stand-in.
        val rows = main.findViewById<RecyclerView>(R.id.recyclerViewMoreMenu)
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        // Two groups are checked: the first two rows of the more menu, and the first two footer
        // tabs.
        for (icons in listOf((0..1).map { rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<ImageView>(R.id.imgItemMenu) },
            (0..1).map { tabs.getTabAt(it)!!.customView!!.findViewById<ImageView>(R.id.imgActive) })) {
            // Each icon must be shown within the screen and hold a bitmap.
            assertTrue(icons.all { it.isShown && it.getGlobalVisibleRect(Rect()) && it.drawable is BitmapDrawable })
            // sameAs compares pixels, so two different icons decoded with no pixels would look
            // equal and fail this check.
            assertFalse((icons[0].drawable as BitmapDrawable).bitmap.sameAs((icons[1].drawable as BitmapDrawable).bitmap))
        }
        MainStandIn.tapMoreMenuRow(main, 0)
        MainStandIn.waitFor("user guide on the more-menu page") { main.currentFragment is UserGuideContainerFragment }
    }

    /** A tutorial recreated on its target amount step (the phone turned) stays on that step. */
    @Test
    fun aRecreatedTutorialStaysOnItsStep() {
        // The returned pair is not used; only the controller field matters here.
        amountStep("taro0101", "Taro2026pass")
        // recreate() destroys the activity and rebuilds it from saved state; get() returns the new
        // instance.
        val activity = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        val container = activity.supportFragmentManager.findFragmentById(R.id.frTutorialContainer) as TutorialContainerFragment
        // The newest child fragment must still be the amount step, not the first pager page.
        assertTrue(container.childFragmentManager.fragments.last() is FourTutorialFragment)
    }

    @Test
    fun twoTargetAmountsAreConfirmedAfterTheSameAmountError() {
        // hanako0202's step opens on her two saved amounts; the same amount twice shows the error and keeps OK off.
        val (_, four) = amountStep("hanako0202", "Hanako2026pass")
        val ok = four.requireView().findViewById<TextView>(R.id.tvOk)
        // hanako0202 has two saved amounts, so the second row is open.
        assertEquals(View.VISIBLE, four.requireView().findViewById<View>(R.id.edtAmount2).visibility)
        type(four, R.id.edtAmount1, "12")
        // Typing the same value into both rows triggers the same-amount error.
        type(four, R.id.edtAmount2, "12")
        val error = scrollTo(four, four.requireView().findViewById(R.id.tvSameAmountError))
        assertTrue(error.isShown && error.getGlobalVisibleRect(Rect()))
        assertFalse(ok.isEnabled)
        // Changing the second row to "47" removes the error.
        type(four, R.id.edtAmount2, "47")
        assertFalse(error.isShown)
        // The OK button is scrolled into view before it is tapped.
        MainStandIn.tap(scrollTo(four, ok))
        val dialog = four.childFragmentManager.fragments.filterIsInstance<TutorialAmountDialog>().single()
        // "12" and "47" show as 120,000 and 470,000.
        assertEquals("\u00a5120,000" to "\u00a5470,000", dialog.requireView().findViewById<TextView>(R.id.tvAmount1).text.toString() to
            dialog.requireView().findViewById<TextView>(R.id.tvAmount2).text.toString())
        MainStandIn.tap(dialog.requireView().findViewById(R.id.btnSave))
        // Saving pushes the next step, so more than two child fragments means the save has
        // finished.
        ApiStandInRule.idleUntil { (four.parentFragment as TutorialContainerFragment).childFragmentManager.fragments.size > 2 }
        val local = LocalRepository(ApplicationProvider.getApplicationContext())
        val saved = MeyasuRepositoryImpl(TutorialRepository()).getMeyasuInfo(local.getDeviceUUID(), local.getLoginInfo().sessionId!!).blockingGet()
        assertEquals("120000" to "470000", saved.meyasuAmt1 to saved.meyasuAmt2)
    }

    /**
     * last() throws if the container has no child fragments.
     */
    private fun top(container: TutorialContainerFragment) = container.childFragmentManager.fragments.last().requireView()

    companion object {
        @BeforeClass @JvmStatic fun startStandIn() = ApiStandInRule.start()
    }
}
