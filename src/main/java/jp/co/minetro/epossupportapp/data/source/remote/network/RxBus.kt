package jp.co.minetro.epossupportapp.data.source.remote.network

import fd.a_2
import fd.b_2
import mc.g_2

/**
 * publish and behavior feed separate objects. listen reads only the first and listenBehavior only
 * the second, each narrowed to eventType.
 */
object RxBus {

    private val publisher = b_2.J<Any>()
    private val behavior = a_2.J<Any>()

    fun publish(event: Any) {
        publisher.a(event)
    }

    fun behavior(event: Any) {
        behavior.a(event)
    }

    fun <T> listen(eventType: Class<T>): g_2<T> = publisher.w(eventType)

    fun <T> listenBehavior(eventType: Class<T>): g_2<T> = behavior.w(eventType)

}
