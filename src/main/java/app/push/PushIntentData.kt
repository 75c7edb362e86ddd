/*
 * Reads the push extras of an Intent once, at construction, and exposes them as a PushPayload.
 * removeExtras and applyComponentName later strip extras from the same Intent. Properties keep the
 * values they read before removal.
 */
package app.push

import analytics.EventValueParser
import android.content.ComponentName
import android.content.Intent

class PushIntentData(val intent: Intent) : PushPayload {

    private val pushNotification = intent.getStringExtra("krt_push_notification")
    private val massPushNotification = intent.getStringExtra("krt_mass_push_notification")
    /**
     * Presence alone counts: an extra of "false" still makes isValid true, while isPush and
     * isMassPush need exactly "true".
     */
    private val hasPushNotification = pushNotification != null || massPushNotification != null

    override val eventValues = fetchEventValues()
    override val campaignId = intent.getStringExtra("krt_campaign_id")
    override val shortenId = intent.getStringExtra("krt_shorten_id")

    override val isPush = pushNotification == "true"
    override val isMassPush = massPushNotification == "true"

    override val isValid = hasPushNotification

    /**
     * Null when the event name is missing or matches no PushMessageAction value.
     */
    val event = PushMessageAction.fromValue(intent.getStringExtra("krt_event_name"))

    /**
     * The component name extra is left in place here; only applyComponentName removes it.
     */
    override fun removeExtras() = with(intent) {
        removeExtra("krt_push_notification")
        removeExtra("krt_mass_push_notification")
        removeExtra("krt_event_values")
        removeExtra("krt_campaign_id")
        removeExtra("krt_shorten_id")
        removeExtra("krt_event_name")
    }

    fun applyComponentName() {
        val componentName = intent.getStringExtra("krt_component_name")
        intent.removeExtra("krt_component_name")
        // A missing or unparseable component string sets the component to null, which clears any
        // explicit target.
        intent.setComponent(componentName?.let { ComponentName.unflattenFromString(it) })
    }

    private fun fetchEventValues() = EventValueParser.parse(intent.getStringExtra("krt_event_values"))
}
