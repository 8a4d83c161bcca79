/*
 * Signs a user in and keeps them signed in. onCreate jumps straight to MainActivity when Prefs
 * already holds IS_LOGIN; otherwise the login button runs checkValidation, which passes the typed
 * id and password to loginApiCall. The request runs on the io scheduler, and its result reaches
 * handleResponse or handleError on the main thread. Both handlers close the progressDialog that
 * loginApiCall opened. handleResponse copies the returned profile and token into Prefs and sets
 * IS_LOGIN, so later launches take the early exit, while onResume offers a vendor auto-start
 * settings screen until AUTO_PERMISSION is stored.
 */
package com.telmelio.luminousnewheights.activities

import android.app.Dialog
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.model.LoginModel
import com.telmelio.luminousnewheights.networking.RestAPI
import com.telmelio.luminousnewheights.responsemodel.LoginResponse
import com.telmelio.luminousnewheights.utilities.CustomProgressDialog
import com.telmelio.luminousnewheights.utilities.Prefs
import com.telmelio.luminousnewheights.utilities.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : AppCompatActivity(), View.OnClickListener {


    private var progressDialog : ProgressDialog? =null
    private var mCompositeDisposable : CompositeDisposable?  = null
    private var utils: Utils? = null
    private var value: String? = null
    private var Chat_with: String? = ""
    internal lateinit var mainActivity: MainActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        loginTV.setOnClickListener(this)

        // IS_LOGIN is set only by handleResponse, so a returning user skips the form. finish()
        // does not stop this method, so the rest of onCreate still runs.
        if (Prefs.getBoolean(Constant.IS_LOGIN,false)) {

            startActivity(Intent(this,MainActivity::class.java))
            finish()
        }

        utils = Utils()

        user_passwordET.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
                // The password mask is reapplied on every text change, and the cursor is then
                // placed after the last character so typing continues at the end.
                user_passwordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                user_passwordET.setSelection(user_passwordET.text.toString().length)

            }

        })

    }

    override fun onResume() {
        super.onResume()
        // This check runs on every resume, so the prompt keeps returning until one of its two
        // buttons stores AUTO_PERMISSION; leaving the dialog with Back stores nothing.
        if (!Prefs.getBoolean(Constant.AUTO_PERMISSION,false)) {
            addAutoStartUp()
        }
    }

    /**
     *  Offers to open the vendor's auto-start settings screen, if the device has one
     */
    fun addAutoStartUp() {
        try {
            // For a manufacturer that none of the branches below matches, the intent gets no
            // component.
            val intent = Intent()
            // Build.MANUFACTURER is compared by exact, case-sensitive equality, so each branch
            // matches only that spelling.
            if (Build.MANUFACTURER == "xiaomi") {
                intent.setComponent(ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"))
            } else if (Build.MANUFACTURER == "oppo") {
                intent.setComponent(ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"))
            } else if (Build.MANUFACTURER == "vivo") {
                intent.setComponent(ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"))
            } else if (Build.MANUFACTURER == "Letv") {
                intent.setComponent(ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"))
            }

            // The dialog appears only when this intent resolves to an activity on the device, so
            // the grant button opens a screen that the query found.
            val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            if (list.size > 0) {

                val dialog = Dialog(this)
                dialog.setCanceledOnTouchOutside(false)
                dialog.setContentView(R.layout.permission_require)

                // If the layout lacked these ids, the !! below would throw, and the catch at the
                // end would leave the screen with no dialog.
                val cancelTV: TextView? = dialog.findViewById(R.id.cancelTV)
                val grantTV: TextView? = dialog.findViewById(R.id.grantTV)

                cancelTV!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        // Both buttons store the flag, so after either choice onResume stops
                        // calling addAutoStartUp.
                        Prefs.putBoolean(Constant.AUTO_PERMISSION,true)
                        dialog.dismiss()
                    }
                })
                grantTV!!.setOnClickListener(object  : View.OnClickListener {
                    override fun onClick(v: View?) {

                        Prefs.putBoolean(Constant.AUTO_PERMISSION,true)
                        startActivity(intent)
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }
            

        } catch (e: Exception) {
            // Any exception here is only printed, and the login form stays usable.
            e.printStackTrace()
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.loginTV) {
            checkValidation()
        }
    }

    /**
     *  Check the all required fields
     */
    private fun checkValidation() {

        // The id is trimmed for this check but the password is not, so a password made only of
        // spaces passes. Both values are sent exactly as typed.
        if(user_idET.text.toString().trim().isEmpty()){
            user_idET.setError(resources.getString(R.string.user_id_validation))
        }else if (user_passwordET.text.toString().length==0) {
            user_passwordET.setError(resources.getString(R.string.password_validation))
        } else {

            loginApiCall(user_idET.text.toString(),user_passwordET.text.toString())
        }

    }

    private fun loginApiCall(userId: String, password: String) {
        // The progress dialog stays up until handleError or handleResponse dismisses it.
        progressDialog = CustomProgressDialog.showProgressDialog(this)
        val loginModel = LoginModel(userId,password)

        // Each call creates a fresh CompositeDisposable, and onDestroy disposes whichever one the
        // field holds at that time.
        mCompositeDisposable = CompositeDisposable()
        val redditApi = RestAPI.RedditApiWithHeader.create()

        // subscribeOn moves the request to the io scheduler wherever it sits in the chain.
        // observeOn delivers both callbacks on the main thread, where they can touch the dialog
        // and start activities.
        mCompositeDisposable?.add(redditApi.login(loginModel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::handleResponse,this::handleError))


    }

    override fun onDestroy() {
        // Disposing stops an unfinished login from calling either handler after the activity is
        // destroyed.
        mCompositeDisposable?.dispose()
        super.onDestroy()
    }

    private fun handleError(throwable: Throwable) {
        progressDialog!!.dismiss()
        val message: String = throwable.localizedMessage ?: ""
        // Only an error whose message contains 401 shows a toast; for example, "HTTP 401
        // Unauthorized" matches. Any other failure just closes the progress dialog.
        if(message.contains("401")){
            Toast.makeText(this,resources.getString(R.string.user_not_exist), Toast.LENGTH_SHORT).show()
        }

    }

    private fun handleResponse(it: LoginResponse) {
        Log.d("response",it.toString())
        progressDialog!!.dismiss()

        // The token is stored already prefixed, so a token abc123 is saved as "Bearer abc123".
        Prefs.putString(Constant.TOKEN,"Bearer "+it.response_obj.token)
        Prefs.putString(Constant.USER_ID,it.response_obj.user_id.toString())
        Prefs.putString(Constant.USER_IMAGE,it.response_obj.image)
        Prefs.putString(Constant.DESIGNATION,it.response_obj.designation)
        Prefs.putString(Constant.USER_NAME,it.response_obj.name)
        Prefs.putString(Constant.COMPANY,it.response_obj.organization)
        Prefs.putString(Constant.MOBILE,it.response_obj.contact)
        Prefs.putString(Constant.REGI_ID,it.response_obj.reg_id)
        Prefs.putString(Constant.EMAIL,it.response_obj.mail)
        Prefs.putBoolean(Constant.IS_LOGIN,true)
        Prefs.putString(Constant.CITY_TOUR,it.response_obj.city_tour)
        Prefs.putString(Constant.STUDY_TOUR,it.response_obj.study_tour)

        // Finishing the activity takes the login screen off the back stack, so Back from
        // MainActivity does not return here.
        startActivity(Intent(this@LoginActivity,MainActivity::class.java))
        finish()

    }


}
