/*
 * Runs the image pick and crop flow for the PickerManager kept in GlobalHolder. On creation it
 * hands itself to the manager, then asks it to pick a photo, checking permission first. Results
 * come back here and are forwarded. A picked image (request 200) sets the manager's Uri and starts
 * cropping. A finished crop goes to handleCropResult. Permission request 201 goes to
 * handlePermissionResult.
 */
package com.telmelio.luminousnewheights.imagepicker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.yalantis.ucrop.UCrop

class TempActivity : AppCompatActivity() {

    internal lateinit var pickerManager: PickerManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pickerManager = GlobalHolder.getInstance().pickerManager
        // setActivity runs before pickPhotoWithPermission, so the manager already holds this
        // activity when the request starts.
        pickerManager.setActivity(this)
        pickerManager.pickPhotoWithPermission()


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A pick or crop that does not return RESULT_OK closes the activity without calling the
        // manager.
        if (resultCode != Activity.RESULT_OK) {
            finish()
            return
        }
        when (requestCode) {
            // image picked
            200 -> {
                // With no returned Intent, or one without a Uri, the image comes from the
                // manager's imageFile.
                val uri = data?.data ?: pickerManager.imageFile
                pickerManager.setUri(uri)
                pickerManager.startCropActivity()
            }
            // crop finished
            UCrop.REQUEST_CROP -> {
                if (data != null) {
                    pickerManager.handleCropResult(data)
                } else {
                    finish()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            201 -> pickerManager.handlePermissionResult(grantResults)
            else -> finish()
        }
    }
}
