/*
 * Provides a fluent front over one PickerManager, which is created with the activity. Each setter
 * writes its value straight onto that manager and returns the builder, so calls chain. start then
 * publishes the manager and launches the pick, so every setting has to be made before start.
 */
package com.telmelio.luminousnewheights.imagepicker

import android.app.Activity
import android.net.Uri

/**
 * Sets up an image pick. Only type 0 (gallery) is offered: the picked image is cropped and its
 * file:// Uri handed to onImageReceived.
 */
class PickerBuilder(activity: Activity, type: Int) {

    interface onImageReceivedListener {
        fun onImageReceived(imageUri: Uri)
    }

    interface onPermissionRefusedListener {
        fun onPermissionRefused()
    }

    /**
     * This is the single manager every setter changes; start hands this same object on.
     */
    private val pickerManager = PickerManager(activity)

    fun setOnImageReceivedListener(listener: onImageReceivedListener): PickerBuilder {
        pickerManager.imageReceivedListener = listener
        return this
    }

    fun setOnPermissionRefusedListener(listener: onPermissionRefusedListener): PickerBuilder {
        pickerManager.permissionRefusedListener = listener
        return this
    }

    fun setImageName(imageName: String): PickerBuilder {
        pickerManager.imageName = imageName
        return this
    }

    fun setImageFolderName(folderName: String): PickerBuilder {
        pickerManager.folderName = folderName
        return this
    }

    fun setCropScreenColor(color: Int): PickerBuilder {
        pickerManager.cropColor = color
        return this
    }

    fun start() {
        pickerManager.start()
    }
}
