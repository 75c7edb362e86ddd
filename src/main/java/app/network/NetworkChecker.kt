/*
 * Reports whether the device's active network has the internet capability. The answer is false
 * whenever it cannot be known: there is no active network, no capabilities, or the lookup fails.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import logging.Logger2

object NetworkChecker {

    /**
     * ネットワークの接続状態を調べる
     *
     * @param context
     * @return true: ネットワークに接続されている / false: ネットワークに接続されていない
     */
    fun isOnline(context: Context): Boolean = hasInternetCapability(context)

    /**
     * ネットワークの接続状態を調べる
     *
     * @param context
     * @return true: ネットワークに接続されている / false: ネットワークに接続されていない
     */
    private fun hasInternetCapability(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(ConnectivityManager::class.java)
        // Any Throwable thrown during the lookup is logged and turned into null. The trailing ?:
        // false then turns every null into false.
        return try {
            val network = connectivityManager.activeNetwork
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } catch (e: Throwable) {
            Logger2.error("Karte.Connectivity", "Failed to get the NetworkCapabilities", e)
            null
        } ?: false
    }
}
