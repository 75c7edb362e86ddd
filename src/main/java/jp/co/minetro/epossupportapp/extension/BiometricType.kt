/*
 * Declares two constants, LOGIN and OTHER, for callers to choose between.
 */
package jp.co.minetro.epossupportapp.extension

enum class BiometricType {
    LOGIN,
    OTHER
}
