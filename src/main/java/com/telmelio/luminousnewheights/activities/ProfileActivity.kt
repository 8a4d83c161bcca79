/*
 * Shows a user's profile and, when it belongs to the signed-in user, lets them edit and save it.
 * On start, the fields are filled from cached Prefs values. The profile is then fetched through
 * RestAPI with RxJava, and the result overwrites the fields and reapplies read-only or editable
 * mode. Saving checks the fields, then sends either a plain update or a multipart upload,
 * depending on whether a new picture was picked. On success, the server's values are written back
 * to Prefs and the screen closes. The progress dialog and the disposable container are replaced on
 * every request, and both result handlers dismiss the dialog.
 */
package com.telmelio.luminousnewheights.activities

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.imagepicker.PickerBuilder
import com.telmelio.luminousnewheights.model.UpdateUserProfileModel
import com.telmelio.luminousnewheights.networking.RestAPI
import com.telmelio.luminousnewheights.responsemodel.ProfileResponse
import com.telmelio.luminousnewheights.responsemodel.UpdateProfileResponse
import com.telmelio.luminousnewheights.utilities.CustomProgressDialog
import com.telmelio.luminousnewheights.utilities.Prefs
import com.telmelio.luminousnewheights.utilities.Utils
import com.squareup.picasso.Picasso

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException

import kotlinx.android.synthetic.main.activity_profile.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ProfileActivity : AppCompatActivity(), View.OnClickListener {


    /**
     * Controls whether tapping the avatar opens the image picker; it is set to true only on the
     * paths that make the own profile editable.
     */
    private var is_image_editable: Boolean = false
    private var progressDialog: ProgressDialog? = null
    /**
     * Taken from the "USER_id" intent extra and compared case-insensitively with the stored
     * USER_ID to decide whether this is the signed-in user's own profile.
     */
    private var userid: String? = null
    /**
     * Collects the image URL from each successful profile response, including an empty one.
     */
    internal var images  = ArrayList<String>()
    private var mCompositeDisposable: CompositeDisposable? = null
    /**
     * Holds the URI of the picked image; the upload turns it into a file path with
     * removeUriFromPath.
     */
    private var outputUri: Uri? = null
    private var mFileTemp: File? = null
    /**
     * Chooses the save request: false sends the plain model, true sends a multipart upload with
     * the image file.
     */
    private var profilepicchanged: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(ContextCompat.getDrawable(this,R.mipmap.ic_back_white))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar_title.setText(resources.getString(R.string.profile))
        post_feedIV.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_black_tick))
        post_feedIV.setOnClickListener(this)


        // Cached values are shown at once, so the form is not empty while the network request
        // runs.
        nameET.setText(Prefs.getString(Constant.USER_NAME, ""))
        companyET.setText(Prefs.getString(Constant.COMPANY, ""))
        designationET.setText(Prefs.getString(Constant.DESIGNATION, ""))
        emailET.setText(Prefs.getString(Constant.EMAIL, ""))
        phoneET.setText(Prefs.getString(Constant.MOBILE, ""))
        regi_idET.setText(Prefs.getString(Constant.REGI_ID, ""))

        profileIV.setOnClickListener(this)
        logoutTV.setOnClickListener(this)

        // getStringExtra returns null when the extra is missing, and the userid!! call in
        // getprofileData would then throw, so the launching intent must supply "USER_id".
        userid = intent.getStringExtra("USER_id")
        // Another user's profile is read-only; only the own profile can be edited
        if (!(userid.equals(Prefs.getString(Constant.USER_ID, ""), ignoreCase = true))) {
            nameET.isFocusable = false
            nameET.isEnabled = false
            nameET.setSingleLine(false)

            companyET.isFocusable = false
            companyET.isEnabled = false
            companyET.setSingleLine(false)


            designationET.isFocusable = false
            designationET.isEnabled = false
            designationET.setSingleLine(false)


            emailET.isFocusable = false
            emailET.isEnabled = false


            phoneET.isFocusable = false
            phoneET.isEnabled = false

            regi_idET.isFocusable = false
            regi_idET.isEnabled = false

            // Contact rows and the save icon are hidden for other users, so only name, company and
            // designation are visible to them.
            emailLL.visibility = View.GONE
            phoneLL.visibility = View.GONE
            reg_idLL.visibility = View.GONE
            phoneV.visibility = View.GONE
            emailV.visibility = View.GONE

            post_feedIV.visibility = View.GONE

        } else {

            // Own profile: the text fields become touch-focusable and the avatar becomes pickable;
            // the email field is not re-enabled here.
            nameET.isFocusableInTouchMode = true
            nameET.isEnabled = true
            nameET.isClickable = true
            nameET.setSingleLine(false)

            is_image_editable =true

            companyET.isFocusableInTouchMode = true
            companyET.isEnabled = true
            companyET.isClickable = true
            companyET.setSingleLine(false)


            designationET.isFocusableInTouchMode = true
            designationET.isEnabled = true
            designationET.isClickable = true
            designationET.setSingleLine(false)

            phoneET.isFocusableInTouchMode = true
            phoneET.isEnabled = true
            phoneET.isClickable = true


            regi_idET.isFocusableInTouchMode = true
            regi_idET.isEnabled = true
            regi_idET.isClickable = true


            post_feedIV.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_black_tick))
        toolbar_title.setText(resources.getString(R.string.edit_profile))
        }
        getprofileData(userid!!)
    }


    /**
     * Shows the dialog, then runs getProfile on the IO scheduler and delivers the result on the
     * main thread to handleResponse or handleError, both of which dismiss the dialog.
     */
    fun getprofileData(user_id: String) {
        progressDialog = CustomProgressDialog.showProgressDialog(this@ProfileActivity)
        mCompositeDisposable = CompositeDisposable()

        val api = RestAPI.RedditApiWithHeader.Factory.create()
        mCompositeDisposable?.add(api.getProfile(user_id).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::handleResponse, this::handleError))

    }

    private fun handleResponse(bean: ProfileResponse) {
        // When the response code is not success, only the dialog is dismissed, and the Prefs
        // values filled in by onCreate stay on screen.
        progressDialog!!.dismiss()

        if (bean.response_code == Constant.RESPONSE_SUCCESS) {

            // Picasso is only called for a non-empty URL, so an empty image keeps the layout's
            // default drawables in both image views.
            if(bean.response_obj.user_image.length>0) {
                Picasso.with(this).load(bean.response_obj.user_image).into(profileIV)

                Picasso.with(this).load(bean.response_obj.user_image).into(profileBlurIV)
            }
            images.add(bean.response_obj.user_image)

            nameET.setText(bean.response_obj.name)
            companyET.setText(bean.response_obj.organization)
            designationET.setText(bean.response_obj.designation)
            emailET.setText(bean.response_obj.mail)
            phoneET.setText(bean.response_obj.number)
            regi_idET.setText(bean.response_obj.reg_id)


        // The read-only or editable mode is applied again after the server values are set, because
        // setText runs before it and the cursor placement below needs the new text.
        if (!(userid.equals(Prefs.getString(Constant.USER_ID, ""), ignoreCase = true))) {
            nameET.isFocusable = false
            nameET.isEnabled = false
            nameET.setSingleLine(false)


            companyET.isFocusable = false
            companyET.isEnabled = false
            companyET.setSingleLine(false)


            designationET.isFocusable = false
            designationET.isEnabled = false
            designationET.setSingleLine(false)


            emailET.isFocusable = false
            emailET.isEnabled = false


            phoneET.isFocusable = false
            phoneET.isEnabled = false

            regi_idET.isFocusable = false
            regi_idET.isEnabled = false

            emailLL.visibility = View.GONE
            phoneLL.visibility = View.GONE
            reg_idLL.visibility = View.GONE
            phoneV.visibility = View.GONE
            emailV.visibility = View.GONE
            post_feedIV.visibility = View.GONE

        } else {
            // Places each cursor after the loaded text so typing appends instead of starting at
            // position zero.
            nameET.setSelection(nameET.text!!.length)
            companyET.setSelection(companyET.text!!.length)
            designationET.setSelection(designationET.text!!.length)
            phoneET.setSelection(phoneET.text!!.length)
            regi_idET.setSelection(regi_idET.text!!.length)
            nameET.isFocusableInTouchMode = true
            nameET.isEnabled = true
            nameET.isClickable = true

            is_image_editable =true
            companyET.isFocusableInTouchMode = true
            companyET.isEnabled = true
            companyET.isClickable = true


            designationET.isFocusableInTouchMode = true
            designationET.isEnabled = true
            designationET.isClickable = true

            phoneET.isFocusableInTouchMode = true
            phoneET.isEnabled = true
            phoneET.isClickable = true


            regi_idET.isFocusableInTouchMode = true
            regi_idET.isEnabled = true
            regi_idET.isClickable = true

        }
        }
    }

    private fun handleError(error: Throwable) {
        progressDialog!!.dismiss()

        // A 401 is detected by searching the error message text; it clears all Prefs and opens
        // LoginActivity in a new task with the old back stack cleared.
        if (error.localizedMessage?.contains("401") == true) {
            val intent = Intent(this, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            Prefs.clear()
            startActivity(intent)

        } else {
            // Any other error, including a failed save, only shows a snackbar and leaves the
            // screen open.
            Utils().showSnackBar(this@ProfileActivity, activity_profileLL, error.localizedMessage)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.profileIV -> {

                // Taps on the avatar are ignored until one of the edit paths has set
                // is_image_editable.
                if (is_image_editable){
                    PickerBuilder(this, 0)
                            .setOnImageReceivedListener(object : PickerBuilder.onImageReceivedListener {
                                override fun onImageReceived(imageUri: Uri) {

                                    outputUri = imageUri
                                    try {
                                        // The flag is set before decoding and cleared again if
                                        // getBitmap throws, so an unreadable file is not sent.
                                        profilepicchanged =true
                                        val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, imageUri)
                                        // Scales to a fixed 512-pixel width while keeping the
                                        // aspect ratio; for example, a 2048x1536 image becomes 512
                                        // x (1536 * 512/2048) = 512x384. This only affects the
                                        // preview, because the upload sends the original file.
                                        val resize = Bitmap.createScaledBitmap(bitmap, 512, (bitmap.height * (512.0 / bitmap.width)).toInt(), true)
                                        profileIV.setImageBitmap(resize)
                                        profileBlurIV.setImageBitmap(resize)
                                    } catch (e: IOException) {
                                        e.printStackTrace()
                                        profilepicchanged =false
                                    }

                                }

                            }).setImageName("test")
                            .setImageFolderName("testFolder")
                            .setCropScreenColor(Color.CYAN)
                            .setOnPermissionRefusedListener(object : PickerBuilder.onPermissionRefusedListener {
                                // Clearing the flag when permission is refused makes the next save
                                // use the request without an image.
                                override fun onPermissionRefused() {
                                    profilepicchanged =false
                                }
                            }).start()
                }

            }


            R.id.logoutTV -> {
                // Logout acts only when IS_LOGIN is true; otherwise the tap does nothing.
                if (Prefs.getBoolean(Constant.IS_LOGIN, false)) {
                    val intent = Intent(this, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    Prefs.clear()
                    startActivity(intent)
                }
            }
            R.id.post_feedIV -> {

                // The edit icon switches to edit mode; the tick icon saves the profile
                if(post_feedIV.drawable.constantState==(ContextCompat.getDrawable(this,R.mipmap.ic_edit))!!.constantState) {
                    nameET.isFocusableInTouchMode = true
                    nameET.isEnabled = true
                    nameET.isClickable = true
                    nameET.setSelection(nameET.text!!.length)
                    is_image_editable =true


                    companyET.isFocusableInTouchMode = true
                    companyET.isEnabled = true
                    companyET.isClickable = true
                    companyET.setSelection(companyET.text!!.length)



                    designationET.isFocusableInTouchMode = true
                    designationET.isEnabled = true
                    designationET.isClickable = true
                    designationET.setSelection(designationET.text!!.length)


                    phoneET.isFocusableInTouchMode = true
                    phoneET.isEnabled = true
                    phoneET.isClickable = true
                    phoneET.setSelection(phoneET.text!!.length)

                    // In this branch the registration ID is made editable only when it is still
                    // empty, so an existing value stays locked.
                    if(regi_idET.text.toString().length == 0){
                        regi_idET.isFocusableInTouchMode = true
                        regi_idET.isEnabled = true
                        regi_idET.isClickable = true
                    }


                    post_feedIV.setImageDrawable(ContextCompat.getDrawable(this,R.mipmap.ic_black_tick))

                }else{

                    // Checks run in order and stop at the first failure: company, then designation
                    // (both trimmed), then phone. An empty phone is accepted; a non-empty one
                    // needs at least 9 characters, so "12345678" shows the toast and "123456789"
                    // saves. Name and email are not checked.
                    if(companyET.text.toString().trim().length==0){
                        Toast.makeText(this, "Enter Comapny Name", Toast.LENGTH_SHORT).show()
                    }else if(designationET.text.toString().trim().length==0){
                        Toast.makeText(this, "Enter Designation", Toast.LENGTH_SHORT).show()
                    }
                    else if (phoneET.text.toString().length > 0) {
                        if (phoneET.text.toString().length < 9) {
                            Toast.makeText(this, "Enter Valid Phone Number", Toast.LENGTH_SHORT).show()
                        }else{
                        updateprofileApiCall()
                        }
                    }
                    else{
                        updateprofileApiCall()
                    }
                }
            }
        }
    }

    private fun updateprofileApiCall() {

        // Without a new picture, the fields go out as one UpdateUserProfileModel built in the
        // order name, phone, email, designation, company, registration ID.
        if (!profilepicchanged) {
            progressDialog = CustomProgressDialog.showProgressDialog(this@ProfileActivity)
            mCompositeDisposable = CompositeDisposable()

            val api = RestAPI.RedditApiWithHeader.Factory.create()
            val updateUserProfileModel = UpdateUserProfileModel(nameET.text.toString(),
                    phoneET.text.toString(), emailET.text.toString(), designationET.text.toString(),
                    companyET.text.toString(),regi_idET.text.toString())
            mCompositeDisposable?.add(api.updateProfile(updateUserProfileModel).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleUpdateProfileResponse, this::handleError))
        } else {
            // The picked URI is turned into a filesystem path by dropping its scheme, so this path
            // expects a file URI pointing at a readable file.
            var uriPath = removeUriFromPath(outputUri.toString())
            mFileTemp = File(uriPath)
            val mFile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), mFileTemp)
            // The image goes out under the form field name "user_image", and each text field
            // becomes its own text/plain part.
            val fileToUpload = MultipartBody.Part.createFormData("user_image", mFileTemp!!.name, mFile)
            val text: RequestBody = RequestBody.create(MediaType.parse("text/plain"), nameET.text.toString())
            val email = RequestBody.create(MediaType.parse("text/plain"), emailET.text.toString())

            val number: RequestBody = RequestBody.create(MediaType.parse("text/plain"), phoneET.text.toString())
            val company_name: RequestBody = RequestBody.create(MediaType.parse("text/plain"),companyET.text.toString())

            val designation: RequestBody = RequestBody.create(MediaType.parse("text/plain"), designationET.text.toString())

            val regi_id: RequestBody = RequestBody.create(MediaType.parse("text/plain"),regi_idET.text.toString())


            progressDialog = CustomProgressDialog.showProgressDialog(this@ProfileActivity)
            mCompositeDisposable = CompositeDisposable()

            val api = RestAPI.RedditApiWithHeader.Factory.create()

            // The parts are passed in the order name, number, email, designation, company,
            // registration ID, then the file; both save paths share handleUpdateProfileResponse
            // and handleError.
            mCompositeDisposable?.add(api.updateProfilewithimage(text,number,email,designation,company_name,regi_id,fileToUpload).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleUpdateProfileResponse, this::handleError))
        }
    }

    private fun handleUpdateProfileResponse(updateProfileResponse: UpdateProfileResponse) {
        progressDialog!!.dismiss()
        // Only a success code updates the cache and closes the screen; any other code just
        // dismisses the dialog and leaves the form open for another try.
        if (updateProfileResponse.response_code == Constant.RESPONSE_SUCCESS) {
            Prefs.putString(Constant.USER_IMAGE, updateProfileResponse.response_obj.user_image)
            Prefs.putString(Constant.DESIGNATION, updateProfileResponse.response_obj.designation)
            Prefs.putString(Constant.USER_NAME, updateProfileResponse.response_obj.name)
            Prefs.putString(Constant.COMPANY, updateProfileResponse.response_obj.organization)
            Prefs.putString(Constant.MOBILE, updateProfileResponse.response_obj.number)
            Prefs.putString(Constant.REGI_ID, updateProfileResponse.response_obj.reg_id)
            Prefs.putString(Constant.EMAIL, updateProfileResponse.response_obj.mail)
            // The stored DESIGNATION written here is what later allows back navigation to leave
            // the own profile.
            Prefs.putBoolean(Constant.IS_LOGIN, true);
            finish()            }
    }

    override fun onDestroy() {
        // Disposing the container cancels the request it holds, so its handlers do not touch views
        // after the activity is destroyed.
        mCompositeDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Returns true for every item, so each menu item is treated as handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home ->
                if(userid.equals(Prefs.getString(Constant.USER_ID, ""), ignoreCase = true)) {
                    // On the own profile, leaving is blocked until a non-empty designation is
                    // stored in Prefs, which happens after a successful save.
                    if (Prefs.getString(Constant.DESIGNATION, "").length > 0) {
                        finish()
                    } else {
                        Toast.makeText(this, "Please Complete Profile", Toast.LENGTH_SHORT).show()
                    }
            }else{
                    finish()
                }
        }
        return true
    }

    /**
     * Mirrors the toolbar home logic and does not call super, so finish is the only way this
     * method closes the screen.
     */
    override fun onBackPressed() {
        if(userid.equals(Prefs.getString(Constant.USER_ID, ""), ignoreCase = true)) {
            if (Prefs.getString(Constant.DESIGNATION, "").length > 0) {
                finish()
            } else {
                Toast.makeText(this, "Please Complete Profile", Toast.LENGTH_SHORT).show()
            }
        } else{
            finish()
        }
    }

    // Strips the "file://" scheme prefix
    fun removeUriFromPath(uri: String): String {
        val path = uri.substring(7, uri.length)
        return path
    }

}
