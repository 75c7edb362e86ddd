package settings

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.notification.EventType
import app.notification.NotificationSettingsRepository
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.AppRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Issue 13 job 1: a notification switch turned on in the notification settings is sent to the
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
        screen.updateAlertSettings(false, false, false, false)
        val index = screen.settingItems.indexOfFirst { it.eventType == EventType.CARD_USAGE }
        assertFalse(screen.settingItems[index].isChecked)

        // What NotificationSettingFragment.onItemSwitched does with notifications allowed.
        screen.settingItems[index].isChecked = true
        val response = SettingsStandIn.await(screen.syncDeviceInfo(true, EventType.CARD_USAGE))

        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        assertTrue(local.isRealtimeUseNotificationAllowed())
        val again = NotificationSettingsRepository(LocalRepository(context), AppRepository())
        again.updateAlertSettings(local.isRealtimeUseNotificationAllowed(), local.isMeyasuNotificationAllowed,
            local.isOtokuInformationNotificationAllowed, local.isMaruiInformationNotificationAllowed)
        assertTrue(again.settingItems.first { it.eventType == EventType.CARD_USAGE }.isChecked)
        assertFalse(again.settingItems.first { it.eventType == EventType.TARGET_ALERT }.isChecked)
    }
}
