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
}
