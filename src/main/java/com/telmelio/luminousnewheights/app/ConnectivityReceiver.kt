/*
 * Turns connectivity broadcasts into a single callback on a listener kept in a companion field,
 * which every receiver instance shares.
 */
package com.telmelio.luminousnewheights.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/** Tells the listener that EventApp set whether the device is connected, on each connectivity change. */
class ConnectivityReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network counts as disconnected. When no listener is set, the broadcast is
        // ignored.
        connectivityReceiverListener?.onNetworkConnectionChanged(manager.activeNetworkInfo?.isConnected == true)
    }

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }

    companion object {
        var connectivityReceiverListener: ConnectivityReceiverListener? = null
    }
}
