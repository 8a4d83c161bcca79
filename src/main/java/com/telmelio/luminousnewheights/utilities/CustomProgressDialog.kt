/*
 * Shows a spinner dialog that back and outside touches cannot dismiss, and hands it to the caller,
 * who must dismiss it.
 */
package com.telmelio.luminousnewheights.utilities

import android.app.ProgressDialog
import android.content.Context

object CustomProgressDialog {

    fun showProgressDialog(context: Context): ProgressDialog {
        val dialog = ProgressDialog(context)
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }
}
