/*
 * Wraps one SharedPreferences instance held in a static field. Every accessor goes through prefs,
 * which throws until a Builder's build has stored the instance, so build must run before any read
 * or write. Writes use apply, so later reads see them at once while the disk write happens in the
 * background.
 */
package com.telmelio.luminousnewheights.utilities

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Static front for the app's shared preferences. EventApp builds it once in onCreate.
 */
object Prefs {

    private var preferences: SharedPreferences? = null

    private val prefs: SharedPreferences
        get() = preferences ?: throw IllegalStateException("Prefs is not built; call Prefs.Builder().build() first")

    /**
     * The ?: guarantees a non-null String for callers, even though the platform method is
     * nullable.
     */
    fun getString(key: String, defValue: String): String = prefs.getString(key, defValue) ?: defValue

    /**
     * A null value removes the key, because that is how SharedPreferences.Editor treats putString
     * with null.
     */
    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

    class Builder {
        private var context: Context? = null
        private var mode = Context.MODE_PRIVATE
        private var prefsName: String? = null
        private var useDefault = false

        fun setContext(context: Context) = apply { this.context = context }

        fun setMode(mode: Int) = apply { this.mode = mode }

        fun setPrefsName(name: String) = apply { prefsName = name }

        fun setUseDefaultSharedPreference(useDefault: Boolean) = apply { this.useDefault = useDefault }

        fun build() {
            val context = context ?: throw IllegalStateException("Prefs.Builder needs a context")
            // useDefault takes precedence over the name and the mode. Without a name, the package
            // name is used as the file name. Calling build again replaces the store for every
            // caller.
            preferences = if (useDefault) PreferenceManager.getDefaultSharedPreferences(context)
            else context.getSharedPreferences(prefsName ?: context.packageName, mode)
        }
    }
}
