/*
 * Shows a phone notification for each incoming push message and logs that it arrived. Messages
 * that MessageHandler.canHandleMessage accepts take one path, which reads attributes extracted
 * from the message. All other messages take a second path, which reads the raw data map. Both
 * paths build a notification on the same channel whose tap opens SplashActivity in a fresh task.
 * They then send an INFO log record through LogRecorder whose remarks are JSON holding the device
 * token, customer number and message content. The companion counter notificationId is shared by
 * both paths and supplies per-notification ids.
 */
package jp.co.minetro.epossupportapp.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import app.analytics.KarteTracker
import app.logging.LogRecorder
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiErrorLogLevel
import jp.co.minetro.epossupportapp.data.model.EPOSNotificationCommonData
import jp.co.minetro.epossupportapp.data.model.KarteNotificationCommonData
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity
import io.karte.android.notifications.MessageHandler
import io.karte.android.notifications.KarteAttributes

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Built on first access, which happens inside the token callbacks of reportArrival, so the
     * repositories are created only once a log is actually sent.
     */
    private val service by lazy {
        LogRecorder(EposRepository(), LocalRepository(this))
    }

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance of the service in the process
         * and restarts at 0 with a new process. Each shown notification takes the current value
         * and increments it.
         */
        private var notificationId: Int = 0
    }

    /**
     * For example, {notif_div: "18", _msg: "A", body: "B"} gives "A", and any other notif_div
     * gives "B". A missing key yields null, which leaves the notification text empty.
     */
    private fun getMessageBody(data: Map<String,String>): String? {
        return if (data["notif_div"] == "18"){
            data["_msg"]
        }else {
            data["body"]
        }
    }

    /**
     * Serialises the whole data map together with the token and customer number. A null token
     * becomes "" so the payload always carries the field.
     */
    private fun buildEposPayload(datas: Map<String, String>, deviceToken: String?, customerNumber: String): String {
        return Gson().toJson(
            EPOSNotificationCommonData(
                deviceToken ?: "", customerNumber, datas
            )
        )
    }

    /**
     * With Gson's default settings, a null message field is left out of the JSON rather than
     * written as null.
     */
    private fun buildKartePayload(message: KarteAttributes?, deviceToken: String?, customerNumber: String): String {
        return Gson().toJson(
            KarteNotificationCommonData(
                deviceToken ?: "", customerNumber, message
            )
        )
    }

    /**
     * Falls back to the localNotificationTitle string when the title key is missing, empty or
     * whitespace only.
     */
    private fun getNotificationTitle(data: Map<String, String>): String? {
        return if (data["title"].isNullOrBlank()) {
            getString(R.string.localNotificationTitle)
        } else {
            data["title"]
        }
    }

    /**
     * A null map selects the attribute log, and a map with notif_div "18" logs nothing. The log is
     * posted only after the token fetch completes. A failed fetch throws RuntimeExecutionException
     * from task.result, which is caught so the record is still sent with an empty token.
     */
    private fun reportArrival(datas: Map<String, String>?, message: KarteAttributes?) {
        if (datas == null) {
            // Track KARTE notification arrival
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                val deviceToken = try { task.result } catch (e: RuntimeExecutionException) { "" }
                // The customer number is read when the callback runs, not when the message
                // arrived. The empty subscribe handlers discard both the result and any error.
                service.postLogRecord(
                    apiId = "karte_notification_arrival",
                    logLevel = ApiErrorLogLevel.INFO.value,
                    remarks = buildKartePayload(message, deviceToken, service.getCustomerNumber())
                ).observeOnIoThread().subscribe({}, {})
            }
        } else if (datas["notif_div"] != "18") {
            // Track EPOS notification arrival
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                val deviceToken = try { task.result } catch (e: RuntimeExecutionException) { "" }
                service.postLogRecord(
                    apiId = "epos_notification_arrival",
                    logLevel = ApiErrorLogLevel.INFO.value,
                    remarks = buildEposPayload(datas, deviceToken, service.getCustomerNumber())
                ).observeOnIoThread().subscribe({}, {})
            }
        }
    }

    /**
     * Copies six data keys as extras, and missing keys become null extras. NEW_TASK with
     * CLEAR_TASK starts SplashActivity on top of a cleared task.
     */
    private fun showEposNotification(data: Map<String, String>) {
        val intent = Intent(this, SplashActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra("notif_div", data["notif_div"])
        intent.putExtra("push_notif_id", data["push_notif_id"])
        intent.putExtra("url", data["url"])
        intent.putExtra("_dId", data["_dId"])
        intent.putExtra("_mId", data["_mId"])
        intent.putExtra("edate", data["edate"])
        // One id serves as both the PendingIntent request code and the notify id. PendingIntents
        // that differ only in extras are treated as the same one, so distinct request codes keep
        // each notification's extras from overwriting another's.
        val currentId = notificationId++
        val pendingIntent = PendingIntent.getActivity(
            this, currentId, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        // The same channel id and name are used by showKarteNotification.
        val channelId = "Epos_notifications"
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder =
            NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getNotificationTitle(data))
                .setContentText(getMessageBody(data))
                .setStyle(
                    NotificationCompat.BigTextStyle().bigText(getNotificationTitle(data))
                )
                .setStyle(NotificationCompat.BigTextStyle().bigText(getMessageBody(data)))
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent)
        // If the manager is unavailable, the safe calls below skip both channel creation and
        // posting.
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // Creating a channel with an existing id does not reset settings the user has changed, so
        // rebuilding it on every message is harmless.
        val channel = NotificationChannel(
            channelId,
            "Epos notifications",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationManager?.createNotificationChannel(channel)
        // Posting under a fresh id adds a new entry instead of replacing the previous
        // notification.
        notificationManager?.notify(currentId, notificationBuilder.build())
    }


    private fun showKarteNotification(message: RemoteMessage) {
        // May be null, as the safe calls below allow, in which case the title and body are null.
        val karteMessage = MessageHandler.extractKarteAttributes(message)
        val intent = Intent(this, SplashActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // A marker extra whose key and value are the same string. The only extra on this intent,
        // it carries no message data.
        intent.putExtra("karte_push_notification_type", "karte_push_notification_type")
        val pendingIntent = PendingIntent.getActivity(
            this, notificationId++, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        val channelId = "Epos_notifications"
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder =
            NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(karteMessage?.title)
                .setContentText(karteMessage?.body)
                .setStyle(
                    NotificationCompat.BigTextStyle().bigText(karteMessage?.title)
                )
                .setStyle(NotificationCompat.BigTextStyle().bigText(karteMessage?.body))
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        val channel = NotificationChannel(
            channelId,
            "Epos notifications",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationManager?.createNotificationChannel(channel)
        // The notification is not posted here with notify. It is handed to
        // MessageHandler.handleMessage together with the intent.
        MessageHandler.handleMessage(this, message, notificationBuilder.build(), intent)
    }

    /**
     * Attributes are extracted here for the log and again inside showKarteNotification for
     * display. Display runs first, and the log is sent asynchronously afterwards.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (MessageHandler.canHandleMessage(remoteMessage)) { // KARTE notification
            val arrivedMessage = MessageHandler.extractKarteAttributes(remoteMessage)
            showKarteNotification(remoteMessage)
            reportArrival(null, arrivedMessage)
        } else { // EPOS notification
            val datas = remoteMessage.data
            showEposNotification(datas)
            reportArrival(datas, null)
        }
    }

    /**
     * The token is only forwarded to KarteTracker. The arrival logs fetch the current token
     * themselves each time.
     */
    override fun onNewToken(token: String) {
        KarteTracker.identifyUser(token)
    }
}
