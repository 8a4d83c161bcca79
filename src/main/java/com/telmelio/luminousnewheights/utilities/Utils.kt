/*
 * Stateless helpers for date labels, snackbars and network checks; each method depends only on its
 * arguments.
 */
package com.telmelio.luminousnewheights.utilities

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.support.design.widget.Snackbar
import android.view.View
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class Utils {

    /** "dd/MM/yyyy" of the schedule to the agenda's day label, e.g. "10/08/2026" gives "10 Aug". */
    fun changeformatemmsponser(date: String): String = changeFormat(date, "dd MMM")

    /** "dd/MM/yyyy" to the date of a speaker's event row, e.g. "10/08/2026" gives "10 Aug 2026". */
    fun changeformatemm(date: String): String = changeFormat(date, "dd MMM yyyy")

    /**
     * Parses with dd/MM/yyyy in Locale.ENGLISH, so month names are English on any device. Text
     * that does not parse is returned unchanged, so "TBA" stays "TBA". SimpleDateFormat is lenient
     * by default, so an out-of-range day rolls into the next month instead of failing.
     */
    private fun changeFormat(date: String, pattern: String): String {
        return try {
            SimpleDateFormat(pattern, Locale.ENGLISH).format(SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(date))
        } catch (e: ParseException) {
            date
        }
    }

    fun showSnackBar(activity: Activity, view: View, message: String?) {
        // A null message produces an empty snackbar instead of an error.
        Snackbar.make(view, message ?: "", Snackbar.LENGTH_LONG).show()
    }

    /**
     * isNetworkConnected is true as soon as an active network exists, even one still connecting.
     * isNetworkAvailable also requires isConnected. A null context gives false in both.
     */
    fun isNetworkConnected(context: Context?): Boolean = activeNetwork(context) != null

    fun isNetworkAvailable(context: Context?): Boolean = activeNetwork(context)?.isConnected == true

    private fun activeNetwork(context: Context?) =
            (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo
}
