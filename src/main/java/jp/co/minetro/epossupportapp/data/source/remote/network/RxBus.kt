/*
 * Routes app-wide events through two subjects: publish reaches only current subscribers, while
 * behavior also replays its latest event to new ones.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

object RxBus {

    private val publisher = PublishSubject.create<Any>()
    private val behavior = BehaviorSubject.create<Any>()

    fun publish(event: Any) {
        publisher.onNext(event)
    }

    fun behavior(event: Any) {
        behavior.onNext(event)
    }

    fun <T> listen(eventType: Class<T>): Observable<T> = publisher.ofType(eventType)

    /**
     * Only one latest event is held across all types, so nothing is replayed when that event is
     * not an eventType.
     */
    fun <T> listenBehavior(eventType: Class<T>): Observable<T> = behavior.ofType(eventType)

}
