/*
 * Reports online/offline changes of the device's network to a callback, tied to a lifecycle owner
 * that it observes from construction. onResume seeds the state from the active network and
 * registers the network callback; onPause unregisters it. Every network event passes through
 * toggleConnectionState, which calls the callback only when the state actually flips. Delivery is
 * held back until the owner is resumed.
 */
package ua.com.eldera.shop.provider

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope

class ConnectivityProvider(
    context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val callback: (isConnected: Boolean) -> Unit
) : DefaultLifecycleObserver {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Only networks that have the internet capability and one of these transports trigger the
     * callbacks below. The transports are alternatives, so any single one of them matches.
     */
    private val networkRequest: NetworkRequest = NetworkRequest.Builder().apply {
        addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        addTransportType(NetworkCapabilities.TRANSPORT_VPN)
    }.build()

    /**
     * Starts true, then is overwritten on each resume without a callback. After that it holds the
     * last value passed to callback.
     */
    private var isConnected = true

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        // By default the capabilities are queried from the manager. onCapabilitiesChanged passes
        // its fresh ones instead.
        private fun updateFromNetwork(
            network: Network,
            capabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(network)
        ) {
            val isConnected = capabilities.hasConnectivity()
            toggleConnectionState(isConnected)
        }

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            updateFromNetwork(network)
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            updateFromNetwork(network, networkCapabilities)
        }

        // The active network is queried after a loss, so another remaining network keeps the
        // state connected.
        override fun onLost(network: Network) {
            super.onLost(network)
            toggleConnectionState(isNetworkConnected())
        }
    }

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    private fun isNetworkConnected(): Boolean =
        with(connectivityManager) { getNetworkCapabilities(activeNetwork) }.hasConnectivity()

    /**
     * Null capabilities count as offline. Otherwise any one of wifi, cellular, ethernet or VPN
     * transport, or the internet capability alone, counts as connected.
     */
    private fun NetworkCapabilities?.hasConnectivity(): Boolean = this != null && (hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) || hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || hasTransport(NetworkCapabilities.TRANSPORT_VPN))

    private fun toggleConnectionState(isConnected: Boolean) {
        // Events that repeat the current state are dropped. For example, two onAvailable calls for
        // the same wifi network produce at most one callback.
        if (isConnected != this.isConnected) {
            this.isConnected = isConnected
            // The callback runs only while the owner is resumed. A change posted in another state
            // waits in the lifecycle scope until the next resume.
            lifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
                callback(isConnected)
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Pairs with the registration in onResume, so no network events arrive while paused.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Set directly, without invoking callback, so only changes after registration reach it.
        // For example, if the device resumes offline, the state becomes false silently and the
        // next onAvailable reports true.
        isConnected = isNetworkConnected()
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }
}
