package jp.co.minetro.epossupportapp.ui.tutorial

import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.ui.tutorial.customer.CustomerTutorialContainerFragment
import jp.co.minetro.epossupportapp.ui.tutorial.fourtutorial.FourTutorialFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ApiStandInRule

/** Job 2: TutorialActivity (as LoginActivity opens it after a first login) greets the member and steps through its pages. */
@RunWith(RobolectricTestRunner::class)
class FirstRunTutorialTest {

    @Before
    fun setUp() = ApiStandInRule.prepare()

    @Test
    fun welcomePagesThenMeyasuStep() {
        LocalRepository(ApplicationProvider.getApplicationContext()).saveCustomerName("\u5c71\u7530 \u592a\u90ce")
        val activity = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val container = activity.supportFragmentManager.findFragmentById(R.id.frTutorialContainer) as TutorialContainerFragment
        val customer = container.childFragmentManager.fragments.filterIsInstance<CustomerTutorialContainerFragment>().single()
        val pager = customer.requireView().findViewById<ViewPager>(R.id.viewPager)
        assertEquals(3, pager.adapter?.count)

        val next = customer.requireView().findViewById<TextView>(R.id.tvNext)
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); next.performClick(); Thread.sleep(300); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        assertEquals(2, pager.currentItem)
        assertTrue(container.childFragmentManager.fragments.any { it is FourTutorialFragment })
    }

    companion object {
        @BeforeClass @JvmStatic fun startStandIn() = ApiStandInRule.start()
    }
}
