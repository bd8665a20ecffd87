package network

/**
 * Tells whether any network can reach the internet, until shutdown stops it.
 */
internal interface NetworkConnectivityChecker {

    fun isConnected(): Boolean

    fun shutdown()

    /**
     * Told the internet reachability after each network change.
     */
    interface NetworkListener {
        fun onConnectivityChanged(isConnected: Boolean)
    }
}
