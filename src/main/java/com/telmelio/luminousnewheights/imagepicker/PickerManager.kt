/*
 * Carries an image pick across activities. start parks this manager in GlobalHolder and opens
 * TempActivity. From then on, activity must be the activity that receives the permission and
 * result callbacks, because every request and every finish is started on it. Both storage
 * permissions are checked together. The gallery's Uri must reach setUri before startCropActivity.
 * A refusal, a missing Uri and a finished crop each end by finishing that activity.
 */
package com.telmelio.luminousnewheights.imagepicker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import com.yalantis.ucrop.UCrop
import java.io.File

/**
 * Runs a gallery pick from TempActivity: permission (request 201), gallery (request 200), then
 * the crop (request 69) into <files dir>/<folderName>/<imageName>.jpg.
 */
class PickerManager(private var activity: Activity) {

    /**
     * These defaults apply when the builder sets nothing: the image is saved as image.jpg in
     * images on a black crop background.
     */
    internal var imageReceivedListener: PickerBuilder.onImageReceivedListener? = null
    internal var permissionRefusedListener: PickerBuilder.onPermissionRefusedListener? = null
    internal var imageName = "image"
    internal var folderName = "images"
    internal var cropColor = Color.BLACK

    /** The image to crop when the pick returns no Intent; the gallery sets none. */
    var imageFile: Uri? = null
    private var uri: Uri? = null

    /**
     * Must be called with the current activity before any later step, since requests and finish
     * all go through this field.
     */
    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun setUri(uri: Uri?) {
        this.uri = uri
    }

    fun start() {
        GlobalHolder.getInstance().pickerManager = this
        activity.startActivity(Intent(activity, TempActivity::class.java))
    }

    fun pickPhotoWithPermission() {
        // Both permissions must already be granted. If either one is missing, both are requested
        // again under code 201.
        if (PERMISSIONS.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            pickPhoto()
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 201)
        }
    }

    fun handlePermissionResult(grantResults: IntArray) {
        // An empty grantResults, which is what a cancelled request gives, counts as refused.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            pickPhoto()
        } else {
            permissionRefusedListener?.onPermissionRefused()
            activity.finish()
        }
    }

    private fun pickPhoto() {
        activity.startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 200)
    }

    fun startCropActivity() {
        // With no Uri the pick ends quietly: the activity finishes and no listener is called.
        val source = uri ?: return activity.finish()
        val folder = File(activity.filesDir, folderName)
        folder.mkdirs()
        // With the defaults the crop is written to <files dir>/images/image.jpg, so every pick
        // that uses the same name reuses that path.
        val destination = Uri.fromFile(File(folder, "$imageName.jpg"))
        UCrop.of(source, destination)
                .withOptions(UCrop.Options().apply { setRootViewBackgroundColor(cropColor) })
                .start(activity)
    }

    fun handleCropResult(data: Intent) {
        // When the crop result carries no output, the listener is not told, but the activity still
        // finishes.
        UCrop.getOutput(data)?.let { imageReceivedListener?.onImageReceived(it) }
        activity.finish()
    }

    companion object {
        private val PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}
