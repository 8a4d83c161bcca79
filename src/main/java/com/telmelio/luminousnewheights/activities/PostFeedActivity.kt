/*
 * Lets the user write a feed post from text and an optional picked image, then sends it to the
 * server. All clicks go through one onClick. The tick button checks the network, then postData
 * chooses a multipart upload or a text-only request based on Is_ImageSelected, which the picker
 * callbacks set and clear. The picked image's Uri is kept in outputUri and is turned into a file
 * path only when the post is sent. Each request is added to a CompositeDisposable that onDestroy
 * disposes; success closes the screen and failure hides postmessageRL and shows a toast.
 */
package com.telmelio.luminousnewheights.activities

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Toast

import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.imagepicker.PickerBuilder
import com.telmelio.luminousnewheights.networking.RestAPI
import com.telmelio.luminousnewheights.responsemodel.PostFeedResponse
import com.telmelio.luminousnewheights.utilities.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.activity_post_feed.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PostFeedActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Decides in postData whether a multipart image upload or a text-only post is made. Cleared by
     * the image close button, by a refused permission and by an image that can't be read.
     */
    private var Is_ImageSelected: Boolean = false
    /**
     * Set by the picker callback and read in postData only when an image is selected, where it is
     * forced non-null.
     */
    private var outputUri: Uri? = null
    /**
     * A new instance replaces this one on every send, so only the latest request is held for
     * disposal.
     */
    private var mCompositeDisposable: CompositeDisposable? = null
    /**
     * Built from outputUri's resolved path just before an image upload.
     */
    private var mFileTemp: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_feed)

        tickIV.setOnClickListener(this)
        cancelIV.setOnClickListener(this)
        selectimageIV.setOnClickListener(this)
        imagecloseIV.setOnClickListener(this)
        postmessageRL.setOnClickListener(this)
        addimageTV.setOnClickListener(this)

    }


    /**
     * Handles all six registered views by id; a null view or any other id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imagecloseIV -> {
                Is_ImageSelected = false
                imageRL.visibility = View.GONE
            }
            R.id.cancelIV -> finish()
            R.id.addimageTV -> {
                // The picker hands the chosen image Uri to the first listener, or calls the
                // refused listener when permission is denied.
                PickerBuilder(this@PostFeedActivity, 0)
                        .setOnImageReceivedListener(object : PickerBuilder.onImageReceivedListener {
                            override fun onImageReceived(imageUri: Uri) {
                                try {
                                    outputUri = imageUri
                                    post_imageIV.visibility = View.VISIBLE
                                    Is_ImageSelected = true
                                    imageRL.visibility = View.VISIBLE
                                    // The preview is decoded at full size and then scaled to a
                                    // width of 512 with the aspect ratio kept; a 1024x768 image
                                    // gives a scale of 0.5 and a height of 384.
                                    val myBitmap = MediaStore.Images.Media.getBitmap(contentResolver, imageUri)
                                    val dw = 512
                                    val scale = dw / myBitmap.width.toDouble()
                                    val dh = (myBitmap.height * scale).toInt()
                                    val scaledBitmap = Bitmap.createScaledBitmap(myBitmap, dw, dh, true)
                                    post_imageIV.setImageBitmap(scaledBitmap)
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                    // An image that can't be read is not posted.
                                    Is_ImageSelected = false
                                    imageRL.visibility = View.GONE
                                }
                            }
                        })
                        .setImageName("test")
                        .setImageFolderName("testFolder")
                        .setCropScreenColor(Color.CYAN)
                        .setOnPermissionRefusedListener(object : PickerBuilder.onPermissionRefusedListener {
                            override fun onPermissionRefused() {
                                post_imageIV.visibility = View.GONE
                                Is_ImageSelected = false
                            }
                        })
                        .start()
            }
            R.id.selectimageIV -> finish()

            R.id.tickIV -> {
                // With no network the tap does nothing, with no message shown.
                if (Utils().isNetworkAvailable(this)) {
                    // With an image selected, the post is sent even when the text is empty.
                    if (Is_ImageSelected) {
                        val postmessage = contentET.text!!.toString().trim()
                        postData(postmessage)
                    } else {
                        val text = contentET.text.toString()
                        // Drops every char <= ' ' from both ends, so "  hi " gives "hi". All-whitespace
                        // text gives an empty result and the toast is shown.
                        val result = text.trim { it <= ' ' }

                        if (result.toString().length > 0) {
                            val postmessage = contentET.text!!.toString().trim()
                            postData(postmessage)
                        } else {
                            Toast.makeText(this@PostFeedActivity, "Please Write Text..", Toast.LENGTH_SHORT).show()
                        }
                    }

                }
            }
        }
    }


    /**
     * postData sets postmessageRL visible before the request starts; handleError hides it again.
     */
    fun postData(content: String) {

        postmessageRL.visibility = View.VISIBLE

        if (Is_ImageSelected) {
            // The content Uri is turned into a filesystem path so the picked image can be read as
            // a File for the multipart body.
            val selectedImagePath = getRealPathFromURI(outputUri!!)
            mFileTemp = File(selectedImagePath)
            Log.d("image ", "" + mFileTemp)
        }

        if (Is_ImageSelected) {
            postImageonApp(content, mFileTemp!!)
        } else {
            // A text-only post with empty content is not sent.
            if (content.length > 0) {
                postDataonApp(content)
            }
        }
    }


    /**
     * Reads the DATA column from the first row of the content query; when the query returns null,
     * the Uri's own path is used instead.
     */
    private fun getRealPathFromURI(contentURI: Uri): String {
        val result: String
        val cursor = contentResolver.query(contentURI, null, null, null, null)
        if (cursor == null) {
            result = contentURI.path
        } else {
            cursor.moveToFirst()
            val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            result = cursor.getString(idx)
            cursor.close()
        }
        return result
    }


    fun postDataonApp(content: String) {
        postmessageRL.visibility = View.VISIBLE
        // A fresh container is made for each send, replacing any earlier one.
        mCompositeDisposable = CompositeDisposable()
        val api = RestAPI.RedditApiWithHeader.create()

        val descriptionpart: RequestBody = RequestBody.create(MediaType.parse("text/plain"), content)

        // The request runs on the io scheduler and results arrive on the main thread, so the
        // handlers can change views.
        val observable = api.postEvent(descriptionpart)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.add(observable.subscribe({ postfeedResponse: PostFeedResponse -> this.handleResponse(postfeedResponse) }, { throwable: Throwable -> this.handleError(throwable) }))
        }
    }


    fun postImageonApp(content: String, mFileTemp: File) {
        postmessageRL.visibility = View.VISIBLE
        mCompositeDisposable = CompositeDisposable()

        val api = RestAPI.RedditApiWithHeader.create()
        // The image goes under form field "post_img" with its own file name, next to the
        // plain-text description part.
        val filePart = RequestBody.create(MediaType.parse("multipart/form-data"), mFileTemp)
        val fileupload = MultipartBody.Part.createFormData("post_img", mFileTemp.getName(), filePart)
        val descriptionpart = RequestBody.create(MediaType.parse("text/plain"), content)

        val observable = api.postEventimage(descriptionpart, fileupload)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.add(observable.subscribe({ postfeedResponse: PostFeedResponse -> this.handleResponse(postfeedResponse) }, { throwable: Throwable -> this.handleError(throwable) }))
        }

    }

    /**
     * Only a response_code equal to Constant.RESPONSE_SUCCESS closes the screen; any other code
     * leaves it open with postmessageRL still visible.
     */
    private fun handleResponse(postfeedResponse: PostFeedResponse) {
        Log.d("response", postfeedResponse.toString())
        if (postfeedResponse.response_code == Constant.RESPONSE_SUCCESS) {
            finish()
        }

    }


    private fun handleError(error: Throwable) {
        // The screen stays open with the text, so the post can be sent again.
        postmessageRL.visibility = View.GONE
        Toast.makeText(this@PostFeedActivity, error.message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Disposing ends a pending request's subscription, so its handlers are not called after the
     * activity is gone.
     */
    override fun onDestroy() {
        mCompositeDisposable?.dispose()
        super.onDestroy()
    }

}
