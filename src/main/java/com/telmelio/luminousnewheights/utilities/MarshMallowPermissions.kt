/*
 * Checks whether single runtime permissions are granted and, when one is missing, asks the user
 * for it. Each method follows the same path: it reads the grant state with ContextCompat, puts a
 * missing permission into a one-element list, and if that list is not empty it starts the system
 * request with a request code from Constant and returns false. True means the permission is
 * already held. False only means a request was started, so the caller must wait for the activity's
 * onRequestPermissionsResult with the matching code.
 */
package com.telmelio.luminousnewheights.utilities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

import com.telmelio.luminousnewheights.constant.Constant

class MarshMallowPermissions {

    /**
     * Returns true at once if READ_PHONE_STATE is held; otherwise the context must be an Activity,
     * since the cast throws ClassCastException for any other Context.
     */
    fun isCheckReadPhoneStatePermission(context: Context): Boolean {
        //get permission
        val resultCallGo = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
        val listPermissionsNeededCall = ArrayList<String>()

        if (resultCallGo != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeededCall.add(Manifest.permission.READ_PHONE_STATE)
        }
        // The list holds at most one entry, so being non-empty is the same as the permission not
        // being granted.
        if (!listPermissionsNeededCall.isEmpty()) {
            ActivityCompat.requestPermissions(context as Activity, listPermissionsNeededCall.toTypedArray(), Constant.REQUEST_ID_READ_PHONE_STATE)
            // False is not a final denial: the user's answer arrives later, so the blocked action
            // should be retried from the result callback.
            return false
        }
        return true
    }

    fun isCheckFineAccessPermission(context: Context): Boolean {
        val resultPhoneGo = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        val listPermissionsNeeded = ArrayList<String>()

        if (resultPhoneGo != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // REQUEST_ID_LOCATION_STATE is the code the activity must match to know that this
            // location request was answered.
            ActivityCompat.requestPermissions(context as Activity, listPermissionsNeeded.toTypedArray(), Constant.REQUEST_ID_LOCATION_STATE)
            return false
        }
        return true

    }

    fun isGetAccountPermission(context: Context): Boolean {
        val resultAccountGo = ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS)
        val listPermissionsNeeded = ArrayList<String>()

        if (resultAccountGo != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.GET_ACCOUNTS)
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(context as Activity, listPermissionsNeeded.toTypedArray(), Constant.REQUEST_ID_GET_ACCOUNT)
            return false
        }
        return true

    }

    fun isReadContactPermission(context: Context): Boolean {
        val resultAccountNoGo = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
        val listPermissionsNeeded = ArrayList<String>()

        if (resultAccountNoGo != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS)
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(context as Activity, listPermissionsNeeded.toTypedArray(), Constant.REQUEST_ID_READ_CONTACT_NUMBER_STATE)
            return false
        }
        return true

    }

    /**
     * Checks and requests WRITE_EXTERNAL_STORAGE, and reports the answer under
     * Constant.REQUEST_ID_READ_EXTERNAL_STORAGE_STATE.
     */
    fun isCheckExternalStogargePermission(context: Context): Boolean {
        //get permission
        val resultStorageNeded = ContextCompat.checkSelfPermission(context,   Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val listPermissionsNeededStorage = ArrayList<String>()

        if (resultStorageNeded != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeededStorage.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (!listPermissionsNeededStorage.isEmpty()) {
            ActivityCompat.requestPermissions(context as Activity, listPermissionsNeededStorage.toTypedArray(), Constant.REQUEST_ID_READ_EXTERNAL_STORAGE_STATE)
            return false
        }
        return true
    }

    fun isCheckPhoneCallPermission(context: Context): Boolean {
        //get permission
        val resultCall = ContextCompat.checkSelfPermission(context,   Manifest.permission.CALL_PHONE)
        val listPermissionsNeededCall = ArrayList<String>()

        if (resultCall != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeededCall.add(Manifest.permission.CALL_PHONE)
        }
        if (!listPermissionsNeededCall.isEmpty()) {
            // If the user earlier chose not to be asked again, the system may deny at once without
            // showing a dialog, and the method still returns false.
            ActivityCompat.requestPermissions(context as Activity, listPermissionsNeededCall.toTypedArray(), Constant.REQUEST_ID_READ_PHONE_CALL_STATE)
            return false
        }
        return true
    }

}
