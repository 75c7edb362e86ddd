/*
 * Hands a push message straight to the messaging service and reads the result back through
 * Robolectric's notification manager shadow. The test checks that exactly one notification was
 * posted, that it shows the message's title and body, and that its content intent opens
 * SplashActivity with the message's push_notif_id and url as extras.
 */
package settings

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import jp.co.minetro.epossupportapp.fcm.MyFirebaseMessagingService
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A push message becomes a notification whose tap opens the splash screen with the message's data. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationStandInTest {

    @Test
    fun pushIsPostedAndItsTapOpensTheSplashWithTheMessageData() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        SettingsStandIn.prepare()
        // setupService builds the service and runs its creation, so it can take a message directly
        // without any real delivery.
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        val data = mapOf("notif_div" to "03", "push_notif_id" to "N-0001", "title" to "Card used", "body" to "1,000 yen",
            "url" to "https://www.member-card.example/news")

        service.onMessageReceived(RemoteMessage.Builder("1@fcm.googleapis.com").setData(data).build())

        // single() fails if zero or several notifications were posted.
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Card used", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("1,000 yen", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // savedIntent is the Intent held by the notification's PendingIntent, that is, what a tap
        // would start.
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, opens.component?.className)
        assertEquals("N-0001", opens.getStringExtra("push_notif_id"))
        assertEquals("https://www.member-card.example/news", opens.getStringExtra("url"))
    }
}
