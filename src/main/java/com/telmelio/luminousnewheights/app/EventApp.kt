/*
 * Application class that stores itself in a static field when constructed. In onCreate it replaces
 * the VM StrictMode policy with one that enables no checks, starts Crashlytics through Fabric and
 * builds Prefs over private preferences named after the package.
 */
package com.telmelio.luminousnewheights.app

import android.app.Application
import android.content.Context
import android.os.StrictMode

import com.crashlytics.android.Crashlytics
import com.telmelio.luminousnewheights.utilities.Prefs

import io.fabric.sdk.android.Fabric

class EventApp : Application() {

    init {
        instance = this
    }

    /**
     * Assigns one shared field, so each call replaces the listener set before.
     */
    fun setConnectivityListener(listener: ConnectivityReceiver.ConnectivityReceiverListener) {
        ConnectivityReceiver.connectivityReceiverListener = listener
    }

    override fun onCreate() {
        super.onCreate()
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        Fabric.with(this, Crashlytics())
        Prefs.Builder()
                .setContext(this)
                .setMode(Context.MODE_PRIVATE)
                .setPrefsName(packageName)
                .setUseDefaultSharedPreference(true)
                .build()
    }

    companion object {

        /**
         * Stays null until the Application object is constructed.
         */
        var instance: EventApp? = null

        fun applicationContext(): Context {
            // Throws NullPointerException through !! if called before instance is set.
            return instance!!.applicationContext
        }
    }
}
