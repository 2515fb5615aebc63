/*
 * Reports connectivity changes for networks that offer internet access by forwarding system
 * network events to optional callback properties. start registers one shared callback object with
 * the connectivity service, and stop unregisters that same object, so the two are meant to be
 * called as a pair.
 */
package com.selrenix.common.observer

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

class NetworkObserver(val context: Context) {

    /**
     * May be null, in which case start and stop do nothing.
     */
    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            onNetworkAvailable?.invoke(network)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            onNetworkLost?.invoke(network)
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            onNetworkCapabilitiesChanged?.invoke(network, networkCapabilities)
        }
    }

    /**
     * Each handler is read when its event arrives, so a handler set after start still receives
     * later events, and a null handler drops the event.
     */
    var onNetworkAvailable: ((Network) -> Unit)? = null
    var onNetworkLost: ((Network) -> Unit)? = null
    var onNetworkCapabilitiesChanged: ((Network, NetworkCapabilities) -> Unit)? = null

    fun start() {
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        connectivityManager?.registerNetworkCallback(request, networkCallback)
    }

    fun stop() {
        connectivityManager?.unregisterNetworkCallback(networkCallback)
    }
}
