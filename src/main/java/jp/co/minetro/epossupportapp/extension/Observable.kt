package jp.co.minetro.epossupportapp.extension

import ed.a_2

import mc.g_2
import mc.m_2

// Subscribes on the io scheduler and observes on the main thread
fun <T> g_2<T>.observeOnUiThread(): g_2<T> =
    this
        .E(a_2.b())
        .u(oc.a_2.a())

// Subscribes and observes on the io scheduler
fun <T> g_2<T>.observeOnIoThread(): g_2<T> =
    this
        .E(a_2.b())
        .u(a_2.b())

/**
 * Same scheduler pair as the g_2 variant above, applied through this type's u and o operators.
 */
fun <T> m_2<T>.observeOnUiThread(): m_2<T> =
    u(a_2.b())
        .o(oc.a_2.a())

fun <T> m_2<T>.observeOnIoThread(): m_2<T> =
    u(a_2.b())
        .o(a_2.b())
