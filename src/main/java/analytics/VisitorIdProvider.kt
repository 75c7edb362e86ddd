/*
 * Keeps the visitor id in a key-value store. Replacing an existing id also tracks events that link
 * the new id to the old one and notifies listening modules.
 */
package analytics

import io.karte.android.KarteApp
import identity.VisitorIdSource
import logging.Logger2
import modules.TrackerIdListener
import app.preferences.KeyValueStore

class VisitorIdProvider(private val repository: KeyValueStore) : VisitorIdSource {

    init {
        // Reading the id here creates and stores one if none exists, so constructing the provider
        // always leaves an id saved.
        Logger2.log("Karte.VisitorId", "Visitor id: ${getVisitorId()}")
    }

    override fun getVisitorId(): String {
        // Once an id is stored, later calls return it unchanged.
        return repository.get(VISITOR_ID, null) ?: createVisitorId()
    }

    override fun createVisitorId(): String {
        val prevId = repository.get(VISITOR_ID, null)

        val visitorId = super.createVisitorId()
        repository.put(VISITOR_ID, visitorId)

        // A first-ever id has no previous id to link, so no events are sent and no listeners are
        // called.
        if (prevId == null) {
            return visitorId
        }

        // Link the new visitor id to the previous one
        val event = TrackingEvent(visitorId)
        Tracker.track(event, prevId)
        Tracker.track(TrackingEvent(prevId = prevId))

        KarteApp.self.modules.also { trackers ->
            trackers
                .filterIsInstance<TrackerIdListener>()
                .forEach { it.onVisitorIdChanged(visitorId, prevId) }
        }

        return visitorId
    }

    companion object {
        private const val VISITOR_ID = "visitor_id"
    }
}
