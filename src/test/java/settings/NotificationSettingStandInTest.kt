package settings

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.tabs.TabLayout
import app.notification.EventType
import app.notification.IconType
import app.setting.list.AppSettingAdapter
import app.setting.list.AppSettingEventType
import app.notification.NotificationSettingsRepository
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.AppRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.velrovik.VelroVikContainerFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.appsetting.AppSettingContainer
import jp.co.minetro.epossupportapp.ui.main.velrovik.appsetting.AppSettingFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.notificationsetting.NotificationSettingFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.epospayindentity.WelroVioIdentityFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.attimelikethese.AtTimeLikeTheseFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.overuse.OverusePreventionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiStandInRule

/**
 * A notification switch turned on in the notification settings is sent to the
 * server (device info sync), saved, and shown on again when the settings screen is opened anew
 * with the stored flags (as AppSettingFragment opens it).
 */
@RunWith(RobolectricTestRunner::class)
class NotificationSettingStandInTest {

    @Test
    fun cardUsageSwitchIsSavedAndShownAgain() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        SettingsStandIn.prepare()
        val local = LocalRepository(context)
        val screen = NotificationSettingsRepository(local, AppRepository())
        // All four flags start off, so the card usage row is unchecked whatever an earlier test
        // stored; the arguments are in the order used again below: realtime use, meyasu, otoku,
        // marui.
        screen.updateAlertSettings(false, false, false, false)
        // The row is found by its event type, not by its position, so the test does not depend on
        // the list order.
        val index = screen.settingItems.indexOfFirst { it.eventType == EventType.CARD_USAGE }
        assertFalse(screen.settingItems[index].isChecked)

        // What NotificationSettingFragment.onItemSwitched does with notifications allowed.
        screen.settingItems[index].isChecked = true
        // await runs the main looper while the Single is pending: up to 600 rounds of 50 ms. It
        // rethrows the Single's error, or fails with "no answer".
        val response = SettingsStandIn.await(screen.syncDeviceInfo(true, EventType.CARD_USAGE))

        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        assertTrue(local.isRealtimeUseNotificationAllowed())
        // A new repository over a new LocalRepository shows that the flag was stored, not only
        // held by the first instance.
        val again = NotificationSettingsRepository(LocalRepository(context), AppRepository())
        again.updateAlertSettings(local.isRealtimeUseNotificationAllowed(), local.isMeyasuNotificationAllowed,
            local.isOtokuInformationNotificationAllowed, local.isMaruiInformationNotificationAllowed)
        assertTrue(again.settingItems.first { it.eventType == EventType.CARD_USAGE }.isChecked)
        // Target alert stays off because only card usage was switched, so the sync left the other
        // flags as they were.
        assertFalse(again.settingItems.first { it.eventType == EventType.TARGET_ALERT }.isChecked)
    }

    /**
     * Walks the row and every view inside it, depth-first with the row first, and keeps only the
     * visible TextViews with text; labels hidden for other row kinds drop out.
     */
    private fun shownTexts(row: View) =
        SettingsStandIn.views(row).filterIsInstance<TextView>().filter { it.isShown && it.text.isNotEmpty() }.map { it.text.toString() }.toList()
    /**
     * Counts the visible switches in a row; the checks below expect 0 or 1.
     */
    private fun shownSwitches(row: View) = SettingsStandIn.views(row).count { it is SwitchCompat && it.isShown }

    /** velrovik (more menu) -> "at times like these" -> overuse prevention lists its rows, and a switch turns. */
    @Test
    fun overusePreventionRowsShowAndTheTargetAlertSwitchTurns() {
        // Unlike SettingsStandIn.openMain, this path stores no startup or menu masters before the
        // main screen opens.
        ApiStandInRule.start()
        MainStandIn.prepare()
        val local = MainStandIn.login()
        val activity = MainStandIn.openMain()
        MainStandIn.openMoreMenu(activity)
        // If no more-menu entry has the id "velrovik", indexOfFirst gives -1.
        MainStandIn.tapMoreMenuRow(activity, local.commonInfo.moreMenuList!!.indexOfFirst { it.id == "velrovik" })
        MainStandIn.waitFor("velrovik") { (activity.currentFragment as? VelroVikContainerFragment)?.getCurrentFragment()?.view != null }
        val container = activity.currentFragment as VelroVikContainerFragment
        // Tab index 2 is the third tab, the one openSmartPhonePayment also opens.
        MainStandIn.tap(container.getCurrentFragment()!!.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.view)
        fun overseas() = container.getCurrentFragment()!!.childFragmentManager.fragments.filterIsInstance<AtTimeLikeTheseFragment>().firstOrNull()
            ?.view?.findViewById<View>(R.id.vPreventOverseas)
        // Frames are drawn until the overseas row has a visible rectangle, so the tap lands on a
        // row that is laid out on screen.
        MainStandIn.drawFramesUntil(activity, "at times like these") { overseas()?.getGlobalVisibleRect(Rect()) == true }
        MainStandIn.tap(overseas()!!)
        MainStandIn.waitFor("overuse prevention") { container.getCurrentFragment() is OverusePreventionFragment }

        // Each row shows its own title and no other row kind's texts.
        val list = container.getCurrentFragment()!!.requireView().findViewById<RecyclerView>(R.id.list)
        // The scroll comes first because a RecyclerView only binds holders for positions on
        // screen. Without it, findViewHolderForAdapterPosition gives null and the !! throws.
        fun row(position: Int): View {
            list.scrollToPosition(position)
            MainStandIn.idle()
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }
        // This list is the expected adapter order: position 0 card usage, 1 target alert, 2 the
        // target amount button, 3 the explanation.
        val titles = listOf(R.string.velroVikOveruseCardUsageNotificationTitle, R.string.velroVikOveruseTargetAlertTitle,
            R.string.velroVikNotificationSettingTargetAmountButton, R.string.velroVikOveruseExplanation)
        // Each row must show exactly its own one string. For example, position 1 must give only
        // the target alert title.
        assertEquals(titles.map { listOf(activity.getString(it)) }, titles.indices.map { shownTexts(row(it)) })
        // Only the first two rows, card usage and target alert, carry a switch.
        assertEquals(listOf(1, 1, 0, 0), titles.indices.map { shownSwitches(row(it)) })
        val targetAlert = row(1)
        // The tap goes to viewSwitchAlert rather than the switch itself. The test then waits until
        // the stored meyasu flag turns true before reading the switch.
        MainStandIn.tap(targetAlert.findViewById(R.id.viewSwitchAlert))
        MainStandIn.waitFor("target alert saved") { local.isMeyasuNotificationAllowed }
        assertTrue(targetAlert.findViewById<SwitchCompat>(R.id.switchAlert).isChecked)
    }

    /** App settings (more menu) open the identity check with taro0101's choice (PIN) and the notification settings with his. */
    @Test
    fun appSettingsOpenTheIdentityCheckAndNotificationsWithTheMembersValues() {
        val main = SettingsStandIn.openMoreRow("app_setting")
        val container = { main.currentFragment as? AppSettingContainer }
        MainStandIn.waitFor("app settings") { (container()?.getCurrentFragment() as? AppSettingFragment)?.view != null }
        // A row is matched when its adapter view type equals the event type's ordinal. first
        // throws if no row matches.
        fun tapRow(type: AppSettingEventType, target: Int) {
            val list = container()!!.getCurrentFragment()!!.requireView().findViewById<RecyclerView>(R.id.list)
            val row = (0 until list.adapter!!.itemCount).first { (list.adapter as AppSettingAdapter).getItemViewType(it) == type.ordinal }
            list.scrollToPosition(row)
            MainStandIn.idle()
            MainStandIn.tap(list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById(target))
        }
        tapRow(AppSettingEventType.EPOS_PAY, R.id.llItemWelroVio)
        MainStandIn.waitFor("identity check") { (container()?.getCurrentFragment() as? WelroVioIdentityFragment)?.view != null }
        val identity = container()!!.getCurrentFragment()!!.requireView()
        // The identity screen must open with the PIN selected and the device password not
        // selected.
        assertTrue(identity.findViewById<TextView>(R.id.tvUsePin).isSelected)
        assertFalse(identity.findViewById<TextView>(R.id.tvUseDevicePassword).isSelected)

        MainStandIn.tap(identity.findViewById(R.id.imgBack))
        // The wait makes sure the list is current again before tapRow reads its RecyclerView.
        MainStandIn.waitFor("app settings again") { container()?.getCurrentFragment() is AppSettingFragment }
        tapRow(AppSettingEventType.NOTIFICATION, R.id.clAppSettingNormal)
        MainStandIn.waitFor("notification settings") { (container()?.getCurrentFragment() as? NotificationSettingFragment)?.view != null }
        // The member's flags (setting_info: card usage on, target alert off), as the notice tab's button hands them.
        val flags = container()!!.getCurrentFragment()!!.requireArguments()
        assertEquals("1", flags.getString("REAL_TIME_USE_NOTIF_FLG_KEY"))
        assertEquals("0", flags.getString("MEYASU_NOFIF_FLG_KEY"))
        // Each row shows only its own title and explanation, and one switch if it has one.
        val rows = container()!!.getCurrentFragment()!!.requireView().findViewById<RecyclerView>(R.id.rvNotificationSetting)
        // The expected rows come from a repository given true, false, false, false, which matches
        // the "1" and "0" arguments checked above. Each position is then compared with the row on
        // screen. Resource ids of -1 count as absent and are dropped from the expected texts.
        NotificationSettingsRepository(LocalRepository(main), AppRepository()).apply { updateAlertSettings(true, false, false, false) }.settingItems.forEachIndexed { position, item ->
            rows.scrollToPosition(position)
            MainStandIn.idle()
            assertEquals(listOf(item.titleRes, item.explainRes).filter { it != -1 }.map { main.getString(it) },
                shownTexts(rows.findViewHolderForAdapterPosition(position)!!.itemView))
            // A row shows one switch only when its icon type is SWITCH.
            assertEquals(if (item.iconType == IconType.SWITCH) 1 else 0, shownSwitches(rows.findViewHolderForAdapterPosition(position)!!.itemView))
        }
    }
}
