/*
 * Reports internet connectivity changes to a Boolean callback, tied to a lifecycle owner. The
 * system network callback is registered on resume and removed on pause; on resume the stored state
 * is reset to the current one, so the callback hears only changes after that. Each change reaches
 * the callback through a coroutine that waits until the owner is resumed.
 */
package ua.com.eldera.shop.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.coroutineScope

class ConnectivityMonitor(context: Context,
                          private val lifecycleOwner: LifecycleOwner,
                          private val callback: (Boolean) -> Unit
) : LifecycleObserver {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Last state reported or read on resume; toggleConnectionState calls back only when a new
     * state differs from it.
     */
    private var connected: Boolean = true
    /**
     * Transport types in one request are alternatives, so a network with internet capability and
     * any one of these transports matches.
     */
    private val networkRequest = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR) // Check for cellular data
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI) // Check for Wi-Fi
        .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        .build()

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            handleCapabilities(network, connectivityManager.getNetworkCapabilities(network))
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            // Reports disconnected only when no other usable network remains.
            toggleConnectionState(connectivityManager.allNetworks.any {
                it != network && isConnectionUsable(connectivityManager.getNetworkCapabilities(it))
            })
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            handleCapabilities(network, networkCapabilities)
        }

        // Judges from this one network's capabilities alone, unlike onLost, which looks at all
        // networks.
        private fun handleCapabilities(network: Network, capabilities: NetworkCapabilities?) {
            val successCondition = isConnectionUsable(capabilities)
            toggleConnectionState(successCondition)
        }
    }

    init {
        // If the owner is already resumed, addObserver replays the events up to resume, so
        // onResume registers at once.
        lifecycleOwner.lifecycle.addObserver(this) // For onResume / onPause
    }

    private fun isConnectionUsable(capabilities: NetworkCapabilities?): Boolean {
        // Any single test is enough: for example, a Wi-Fi network without the internet capability
        // still counts as usable.
        return capabilities != null &&
                (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
    }

    private fun toggleConnectionState(isConnected: Boolean) {
        if (isConnected != connected) {
            connected = isConnected
            // Runs the callback on the owner's lifecycle scope, held until the owner is resumed.
            lifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
                callback(isConnected)
            }
        }
    }

    fun isNetworkAvailable(): Boolean { // Same condition as in onCapabilitiesChanged
        var result = true
        // From API 23 the active network's capabilities go through isConnectionUsable; earlier
        // versions accept only a mobile or Wi-Fi active network, and no active network gives
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activeNetwork = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            result = isConnectionUsable(activeNetwork)
        } else {
            val type = connectivityManager.activeNetworkInfo?.type
            result = (type == ConnectivityManager.TYPE_MOBILE
                    || type == ConnectivityManager.TYPE_WIFI)
        }
        return result
    }

    @Suppress("unused") // It is still used despite of warning
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Registration and removal pair up through resume and pause; removing a callback that is
        // not registered throws.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    @Suppress("unused") // It is still used despite of warning
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Reads the state before registering, so the callbacks that follow registration report
        // only a real change.
        connected = isNetworkAvailable()
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
    }
}
