/*
 * Stand-in for the KARTE SDK's push message handler (io.karte.android.notifications.MessageHandler),
 * which no registry serves. Recognises a KARTE push by its data ("krt_push_notification" = "true",
 * attributes as JSON in "krt_attributes"), reads its title and body, and posts the notification
 * that the app builds for it.
 */
package io.karte.android.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONException
import org.json.JSONObject

class MessageHandler private constructor() {
    companion object {

        @JvmStatic
        fun canHandleMessage(message: RemoteMessage): Boolean =
            message.data["krt_push_notification"] == "true"

        /** The push's title and body, or null when it is not a KARTE push or has no attributes. */
        @JvmStatic
        fun extractKarteAttributes(message: RemoteMessage): KarteAttributes? {
            if (!canHandleMessage(message)) return null
            val attributes = message.data["krt_attributes"] ?: return null
            return try {
                val json = JSONObject(attributes)
                KarteAttributes(json.optString("title").ifEmpty { null }, json.optString("body").ifEmpty { null })
            } catch (e: JSONException) {
                null
            }
        }

        /**
         * Shows the notification built for the push; defaultIntent is the one it opens. True when
         * the push is a KARTE push.
         */
        @JvmStatic
        fun handleMessage(context: Context, message: RemoteMessage, notification: Notification, defaultIntent: Intent): Boolean {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            manager?.notify(message.messageId ?: "karte", 0, notification)
            return canHandleMessage(message)
        }
    }
}
