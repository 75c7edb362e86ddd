package jp.co.minetro.epossupportapp.ui.main

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.util.ClickThrottle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.google.firebase.FirebaseApp
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.LoginInfo
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.ui.error.common.togo.dialog.DialogCommonErrorFragment
import jp.co.minetro.epossupportapp.ui.widget.CustomBlockUIDialog
import jp.co.minetro.epossupportapp.ui.widget.CustomProgressDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.ApiStandInRule
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Test support: a login against the API stand-in (standin.ApiStandInRule) with the session and the
 * common-init menus stored as the login stores them, and MainActivity opened on top.
 */
object MainStandIn {

    /**
     * Per test (@Before): clears what an earlier test class in a shared JVM leaves behind, then
     * ApiStandInRule.prepare. Rx answers go through the main looper (the screens commit fragments
     * there), the shared click throttle forgets its last tap (the clock restarts), and Firebase starts
     * again with the startup-trace components (an app started without them leaves no performance
     * instance for the menu changes).
     */
    fun prepare() {
        RxAndroidPlugins.reset()
        freshClickThrottle()
        // No error alert is up in a fresh app (the flag is JVM-wide).
        DialogCommonErrorFragment::class.java.getDeclaredField("isDialogOpen").apply { isAccessible = true }.setBoolean(null, false)
        FirebaseApp.getApps(ApplicationProvider.getApplicationContext()).forEach { it.delete() }
        ApiStandInRule.prepare(withFirebase = true)
    }

    /** The app's click throttle is JVM-wide: it forgets the last tap, as in a freshly started app. */
    fun freshClickThrottle() =
        ClickThrottle::class.java.getDeclaredField("lastCallTime").apply { isAccessible = true }.setLong(null, 0L)

    /** Logs a member in (taro0101 unless named) and stores the session, the menus of common init, the masters and the quest files as the splash stores them. */
    fun login(loginId: String = "taro0101", password: String = "Taro2026pass"): LocalRepository {
        val local = ApiStandInRule.login(loginId, password)
        val login = local.getLoginInfo()
        val init = EposRepository().getCommonInit(
            local.getDeviceUUID(), login.sessionId!!, login.scrambledCustomerNum!!, "", "0", "0", 1
        ).blockingGet()
        local.saveLoginInfo(LoginInfo(init.loginSessionId ?: login.sessionId, login.scrambledCustomerNum))
        local.saveCommonInfo(init.toCommonInfo())
        // The menu, general menu and general masters, stored as the splash stores them on the first start
        // (with the menus' icons, which it downloads from the stand-in).
        val repository = EposRepository()
        val master = repository.getMenuMaster(local.getDeviceUUID(), "").blockingGet()
        val generalMenu = repository.getGeneralMenuStartupMaster(local.getDeviceUUID(), "").blockingGet()
        val general = repository.getGeneralStartupMaster().blockingGet()
        val saved = AtomicBoolean()
        local.saveInfoStartup(local.getCommonStartupData().apply {
            menuMaster = master; generalMenuMaster = generalMenu; generalMaster = general
        }).subscribe { _ -> saved.set(true) }
        waitFor("menu icons saved") { saved.get() }
        // The quest files (the room's item animations), downloaded and unpacked as the splash does.
        local.decompressQuestFile(repository.getQuestResourceFile(generalMenu.quest!!.questImageUrl!!.questImagesUrl!!.readValue!!).blockingGet()).blockingGet()
        local.setLogin(true)
        return local
    }

    /**
     * Starts the main screen and waits out its launch handling, as a user cannot tap through it:
     * 150 ms after start the UI is blocked for 2.5 s and the first tab is selected again. [intent]: what
     * the login or the splash hands on (a link, a notice, a push).
     */
    fun openMain(intent: Intent? = null): MainActivity {
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).also { main = it }
        var blockLifted = false
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                if (f is CustomBlockUIDialog) blockLifted = true
            }
        }, false)
        val activity = controller.setup().get()
        waitFor("launch handling") { blockLifted }
        return activity
    }

    /** The main screen last opened, to send it to the background and back as a screen opened on it does. */
    lateinit var main: ActivityController<MainActivity>

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets animations (the sheet settling) run to their end. */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** A pager's move runs in the frames the screen draws, which Robolectric never draws: this draws them until [condition]. */
    fun drawFramesUntil(activity: Activity, what: String, condition: () -> Boolean) = drawFramesUntil(activity.window.decorView, what, condition)

    /** [drawFramesUntil] for another window's [screen] (a dialog's). */
    fun drawFramesUntil(screen: View, what: String, condition: () -> Boolean) {
        val frame = Canvas(Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888))
        waitFor(what) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            screen.draw(frame)
            condition()
        }
    }

    /**
     * A tap as the user makes it, the tests' one tap: only on a view that is shown on screen with a size
     * (nothing laid out by hand); the app's click throttle wants the clock past its interval. A disabled view takes no tap.
     */
    @JvmStatic
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue("$view on screen with a size", view.isShown && view.getGlobalVisibleRect(Rect()))
        if (view.isEnabled) view.performClick()
        idle()
    }

    /** Scrolls the page that holds [view] half a screen at a time, as a user swipes, until [view] is whole on screen. */
    fun onScreen(view: View): View {
        val page = generateSequence(view.parent) { it.parent }.filterIsInstance<ScrollView>().first()
        val seen = Rect()
        repeat(10) {
            if (view.getGlobalVisibleRect(seen) && seen.height() == view.height) return view
            val below = IntArray(2).also { view.getLocationInWindow(it) }[1] > IntArray(2).also { page.getLocationInWindow(it) }[1]
            page.scrollBy(0, if (below) page.height / 2 else -page.height / 2)
            idle()
        }
        return view
    }

    /**
     * The placeholder names shown under [view]: texts that are their view's own id in words, after a short prefix
     * ("Other header amount" on tvOtherHeaderAmount, "Title" on tvTitle), which no code set. A clicked view's label is its word, not one.
     */
    fun placeholders(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { placeholders(view.getChildAt(it)) }
        view !is TextView || view.isClickable || view.id == View.NO_ID -> emptyList()
        else -> listOf(view.text.toString()).filter { text ->
            val id = runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("").replace("_", "").lowercase()
            val words = text.replace(" ", "").lowercase()
            text.length > 1 && text.any(Char::isLetter) && id.indexOf(words) in 0..4 && id.substringAfter(words).all(Char::isDigit)
        }
    }

    /** Taps row [position] of the more-menu sheet: scrolled to, laid out by the looper and on screen. */
    fun tapMoreMenuRow(activity: MainActivity, position: Int) {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewMoreMenu)
        list.scrollToPosition(position)
        idle()
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        val sheet = BottomSheetBehavior.from(activity.findViewById<View>(R.id.bottom_sheet))
        assertTrue("more-menu row $position on screen (sheet state ${sheet.state}, row at ${Rect().also { row.getGlobalVisibleRect(it) }} in ${Rect().also { list.getGlobalVisibleRect(it) }})",
            row.isShown && row.getGlobalVisibleRect(Rect()))
        tap(row)
    }

    /**
     * Opens the more-menu sheet with the more tab. The home character's Lottie frames move the test clock
     * (Robolectric advances it at each frame's vsync), and a sheet can end hidden as it opens:
     * the user taps the tab again.
     */
    fun openMoreMenu(activity: MainActivity) {
        repeat(3) {
            settle()
            if (activity.isSheetShown()) return
            tapTab(activity, 4)
        }
        settle()
    }

    /** Taps footer tab [index] as a user does, once the screen's loading indicator has gone. */
    fun tapTab(activity: MainActivity, index: Int) {
        waitFor("loading done") { activity.supportFragmentManager.fragments.none { it is CustomProgressDialog } }
        tap(activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)!!.view)
    }

    /** Asserts that no text shown under [root] is a placeholder name ([placeholders]). */
    fun assertNoPlaceholders(root: View) = assertEquals(emptyList<String>(), placeholders(root))

    /**
     * Runs the main looper until the condition holds; the stand-in answers on other threads, so the
     * wait is bounded by wall time (30 s, for a loaded machine), not by a count of polls.
     */
    fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            idle()
            if (condition()) return
            Thread.sleep(25)
        }
        idle()
        assertTrue(what, condition())
    }

    /**
     * The phone turned while answers are on their way: the app's background work (its requests among it) is held back
     * from [action] on, as a slow network holds the answers, until the main screen last opened is recreated as the system
     * recreates it; then the held work runs, and the turned screen's launch handling is waited out as [openMain] does.
     */
    fun turnPhoneWhileAnswersAreOnTheirWay(action: () -> Unit): MainActivity {
        val onTheirWay = CountDownLatch(1)
        val network = Executors.newCachedThreadPool()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { work -> network.execute { onTheirWay.await(); work.run() } } }
        val activity = try {
            action()
            main.recreate().get()
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null)
            onTheirWay.countDown()
        }
        var blockLifted = false
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                if (f is CustomBlockUIDialog) blockLifted = true
            }
        }, false)
        waitFor("the turned screen's launch handling") { blockLifted }
        return activity
    }
}
