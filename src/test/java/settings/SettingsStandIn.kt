package settings

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.tabs.TabLayout
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.widget.CustomBlockUIDialog
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import standin.ApiStandInRule

/** The API stand-in (stubs/server), started once per run, Firebase as the built app has it, answers delivered at once. */
object SettingsStandIn {
    fun prepare() {
        ApiStandInRule.start()
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        ApiStandInRule.prepare(withFirebase = true)
    }

    /** Waits for a Single that finishes on the main looper (a Play services task inside), running that looper meanwhile. */
    fun <T> await(single: Single<T>): T {
        var result: T? = null
        var error: Throwable? = null
        single.subscribe({ result = it }, { error = it })
        repeat(600) {
            if (result != null) return result!!
            error?.let { throw it }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        throw AssertionError("no answer")
    }

    /**
     * A member (taro0101 unless named) logged in with the startup and menu masters stored as the splash stores them and
     * what [before] stores (as an earlier visit would), and the main screen opened.
     */
    fun openMain(loginId: String = "taro0101", password: String = "Taro2026pass", before: (LocalRepository) -> Unit = {}): MainActivity {
        ApiStandInRule.start()
        MainStandIn.prepare()
        // No screen block is up in a fresh app (the flag is JVM-wide).
        CustomBlockUIDialog::class.java.getDeclaredField("showing").apply { isAccessible = true }.setBoolean(null, false)
        val local = MainStandIn.login(loginId, password)
        local.saveCommonStartupData(local.getCommonStartupData().apply {
            generalMaster = EposRepository().getGeneralStartupMaster().blockingGet()
            generalMenuMaster = EposRepository().getGeneralMenuStartupMaster(local.getDeviceUUID(), "").blockingGet()
        })
        before(local)
        return MainStandIn.openMain()
    }

    /** [openMain], then the more menu's [row] tapped. */
    fun openMoreRow(row: String, loginId: String = "taro0101", password: String = "Taro2026pass", before: (LocalRepository) -> Unit = {}): MainActivity {
        val activity = openMain(loginId, password, before)
        MainStandIn.openMoreMenu(activity)
        MainStandIn.tapMoreMenuRow(activity, LocalRepository(activity).commonInfo.moreMenuList!!.indexOfFirst { it.id == row })
        return activity
    }

    /** The first fragment of [type] shown in [activity], at any depth. */
    fun <T : Fragment> find(activity: FragmentActivity, type: Class<T>): T? = find(activity.supportFragmentManager, type)

    private fun <T : Fragment> find(fm: FragmentManager, type: Class<T>): T? =
        fm.fragments.firstNotNullOfOrNull { if (type.isInstance(it)) type.cast(it) else find(it.childFragmentManager, type) }

    /** [view] and all views inside it. */
    fun views(view: View): Sequence<View> = sequenceOf(view) + ((view as? ViewGroup)?.children?.flatMap { views(it) } ?: emptySequence())
}
