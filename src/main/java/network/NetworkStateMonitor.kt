/*
 * Watches the device's networks and tells a listener whether any of them has the internet
 * capability. init registers a callback for networks requesting that capability. Each onAvailable
 * or onLost call rescans all networks and reports one boolean. isConnected does the same scan on
 * demand. shutdown unregisters the callback.
 */
package network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

internal class NetworkStateMonitor(
    private val connectivityManager: ConnectivityManager,
    private val listener: NetworkConnectivityChecker.NetworkListener
) : NetworkConnectivityChecker {

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            checkAllNetworks(network, true)
        }

        override fun onLost(network: Network) {
            checkAllNetworks(network, false)
        }
    }

    init {
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build(),
            networkCallback
        )
    }

    // The changed network takes the state from the callback, all others are queried.
    private fun checkAllNetworks(changedNetwork: Network, isActive: Boolean) {
        val allNetworks = connectivityManager.allNetworks
        var hasInternet = false
        for (network in allNetworks) {
            // The loop stops at the first network found active. With no networks at all, false is
            // reported.
            val networkActive = if (network == changedNetwork) isActive else isInternetReachable(network)
            if (networkActive) {
                hasInternet = true
                break
            }
        }
        // The listener is called on every change, even when the result matches the previous one.
        listener.onConnectivityChanged(hasInternet)
    }

    private fun isInternetReachable(network: Network): Boolean {
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        // A network whose capabilities come back null counts as offline.
        return capabilities != null &&
            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    override fun isConnected(): Boolean {
        val allNetworks = connectivityManager.allNetworks
        var hasInternet = false
        for (network in allNetworks) {
            if (isInternetReachable(network)) {
                hasInternet = true
                break
            }
        }
        return hasInternet
    }

    override fun shutdown() {
        // Call once when done. After this, no more changes reach the listener.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
