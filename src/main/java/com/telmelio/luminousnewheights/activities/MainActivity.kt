/*
 * Home screen that shows a six-item grid, header icons and a banner slider, and routes taps and
 * incoming notification action codes to other activities. In onCreate it saves the Firebase
 * messaging token and, once the read-phone-state check passes, stores the device ID. Storing the
 * ID then sends the device info and loads the home data through RestAPI. Both calls are RxJava
 * subscriptions held in one CompositeDisposable that onDestroy disposes. Values move between this
 * screen and others through Prefs, such as the token, device ID, user image and hotel details.
 */
package com.telmelio.luminousnewheights.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.adapters.HomeDataadapter
import com.telmelio.luminousnewheights.adapters.SlideImageAdapter
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.model.CaptureInfoModel
import com.telmelio.luminousnewheights.model.HomeDataModel
import com.telmelio.luminousnewheights.networking.RestAPI
import com.telmelio.luminousnewheights.responsemodel.CaptureInfoResponse
import com.telmelio.luminousnewheights.responsemodel.HomeDataResponse
import com.telmelio.luminousnewheights.utilities.MarshMallowPermissions
import com.telmelio.luminousnewheights.utilities.Prefs
import com.google.firebase.iid.FirebaseInstanceId
import com.squareup.picasso.Picasso
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import android.support.v7.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), View.OnClickListener, AdapterView.OnItemClickListener {
    // Filled by setGridData. Its order fixes the positions that onItemClick switches on.
    private lateinit var homedatalist: ArrayList<HomeDataModel>
    // Holds every network subscription started here, so onDestroy can cancel all of them at once.
    private val mCompositeDisposable = CompositeDisposable()
    private lateinit var marshMallowPermissions: MarshMallowPermissions
    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_main)
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayShowTitleEnabled(false)
            toolbar_title.text = resources.getString(R.string.app_name)
            user_imageIV.visibility = View.VISIBLE
            notificationIV.visibility = View.VISIBLE
            notificationIV.setOnClickListener(this)
            user_imageIV.setOnClickListener(this)
            aboutLL.setOnClickListener(this)

            // The token arrives asynchronously, whenever the listener fires. The listener is tied
            // to this activity, and captureInfoApiCall later reads the token from Prefs.
            FirebaseInstanceId.getInstance().instanceId
                    .addOnSuccessListener(this) { instanceIdResult ->
                        val deviceToken = instanceIdResult.token
                        Prefs.putString(Constant.FCM_TOKEN,deviceToken)
                    }
            marshMallowPermissions = MarshMallowPermissions()


            // If this check returns false, the device ID is stored later from
            // onRequestPermissionsResult, once the request with
            // Constant.REQUEST_ID_READ_PHONE_STATE is granted.
            if (marshMallowPermissions.isCheckReadPhoneStatePermission(this)) {
                storeDeviceId()

            }



            // A launch carrying ACTION_CODE opens one screen on top of this one. Codes other than
            // 2, 5, 9, 22 and 4 just leave the home screen showing.
            if(intent.hasExtra("ACTION_CODE")){

                if(intent.getStringExtra("ACTION_CODE").equals("2")) {
                    startActivity(Intent(this, AgendaActivity::class.java))//agenda list

                }else if(intent.getStringExtra("ACTION_CODE").equals("5")){
                    // The id is read from the incoming POST_ID extra and forwarded under the key
                    // POST_id as the Int that CommentActivity reads.
                    startActivity(Intent(this, CommentActivity::class.java).putExtra("POST_id",intent.getStringExtra("POST_ID").toInt()))

                }else if(intent.getStringExtra("ACTION_CODE").equals("9")) {
                    startActivity(Intent(this, PollActivity::class.java))

                }else if(intent.getStringExtra("ACTION_CODE").equals("22")){
                    startActivity(Intent(this, CityGuideActivity::class.java))
                }else if(intent.getStringExtra("ACTION_CODE").equals("4")){
                    startActivity(Intent(this, FeedActivity::class.java))
                }

            }



        // Runs on every create, whatever the permission or action-code outcome, so the grid is
        // always populated.
        setGridData()
        // AUTO_PERMISSION is set only when a dialog button is tapped. Closing the dialog any other
        // way means it is offered again on the next create.
        if(!Prefs.getBoolean(Constant.AUTO_PERMISSION,false)) {
            addAutoStartUp()
        }
    }

    // Offers to open the vendor's auto-start settings screen, if the device has one
    fun addAutoStartUp() {
        try {

            val intent = Intent()
            // Build.MANUFACTURER is compared with exact, case-sensitive strings for four vendors.
            // Any other value leaves the intent without a component.
            val manufacturer = android.os.Build.MANUFACTURER;
            if (manufacturer.equals("xiaomi")) {
                intent.setComponent(ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if (manufacturer.equals("oppo")) {
                intent.setComponent(ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if (manufacturer.equals("vivo")) {
                intent.setComponent(ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            } else if (manufacturer.equals("Letv")) {
                intent.setComponent(ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
            }
            // The dialog appears only when some activity resolves for the intent, so devices
            // without such a screen never see it.
            if (packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size > 0) {
                val dialog= Dialog(this)
                dialog.setContentView(R.layout.permission_require)
                val cancelTV=dialog.findViewById<TextView>(R.id.cancelTV)
                val grantTV=dialog.findViewById<TextView>(R.id.grantTV)
                cancelTV!!.setOnClickListener {
                    Prefs.putBoolean(Constant.AUTO_PERMISSION,true)
                    dialog.dismiss()
                }
                grantTV!!.setOnClickListener{
                    Prefs.putBoolean(Constant.AUTO_PERMISSION,true)
                    startActivity(intent);
                    dialog.dismiss()

                }
                dialog.show()

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Sends the stored device ID, OS constant, OS release, the literal "1.2" and the stored FCM
    // token. It depends on storeDeviceId having written DEVICE_ID first.
    fun captureInfoApiCall(){
        Log.d("Capture info", "capture")
        val captureModel = CaptureInfoModel(Prefs.getString(Constant.DEVICE_ID,""),Constant.DEVICE_OS,
                android.os.Build.VERSION.RELEASE,"1.2",Prefs.getString(Constant.FCM_TOKEN,""))
        val service = RestAPI.RedditApiWithHeader.create()

        // The request runs on the io scheduler and results come back on the main thread. The
        // response is only logged.
        mCompositeDisposable.add(service.CaptureInfo(captureModel)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ result -> handleCaptureResponse(result) }, { error -> handleError(error) }))
    }
    private fun handleCaptureResponse(captureInfoResponse: CaptureInfoResponse) {
        Log.d("capture", captureInfoResponse.toString())

    }

    private fun handleError(error: Throwable) {


    }

    override fun onDestroy() {
        // Disposing before super.onDestroy stops pending callbacks from reaching views of a
        // destroyed activity.
        mCompositeDisposable.dispose()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so an image saved by another screen, such as the profile, shows
        // when the user returns. Nothing loads while the stored value is empty.
        if(Prefs.getString(Constant.USER_IMAGE,"").length>0) {
            Picasso.with(this).load(Prefs.getString(Constant.USER_IMAGE, "")).into(user_imageIV)
        }
    }

    fun setGridData(){
        homedatalist= ArrayList()
        // Each model gets an id, a title and an icon. Routing in onItemClick uses only the list
        // position, so reordering these lines changes which screen each tile opens.
        homedatalist.add(HomeDataModel(1,getString(R.string.agenda),R.mipmap.agenda))
        homedatalist.add(HomeDataModel(2,getString(R.string.speakers),R.mipmap.speakers))
        homedatalist.add(HomeDataModel(3,getString(R.string.activity_feeds),R.mipmap.feeds))
        homedatalist.add(HomeDataModel(9,getString(R.string.city_guide),R.mipmap.city_guide))
        homedatalist.add(HomeDataModel(14,getString(R.string.contacts),R.mipmap.contacts))
        homedatalist.add(HomeDataModel(10,getString(R.string.poll),R.mipmap.polls))
        homeGV.adapter=HomeDataadapter(this,homedatalist)
        homeGV.onItemClickListener=this
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, l: Long) {


        // Position maps to list order: 0 agenda, 1 speakers, 2 feed, 3 city guide (the item with
        // id 9), 4 contacts, 5 poll. Any other position does nothing.
        when(position){

            0->{
                startActivity(Intent(this, AgendaActivity::class.java))
            }
            1->{
                startActivity(Intent(this, SpeakersActivity::class.java))
            }
            2->{
                startActivity(Intent(this, FeedActivity::class.java))
            }
            3->{
                startActivity(Intent(this, CityGuideActivity::class.java))
            }
            4->{
                startActivity(Intent(this, ContactsActivity::class.java))
            }
            5->{
                startActivity(Intent(this, PollActivity::class.java))
            }

        }
    }
    // Requests home data for the stored device ID. Like captureInfoApiCall, it is started only
    // from storeDeviceId.
    fun getHomeData(){
        val service = RestAPI.RedditApiWithHeader.create()

        mCompositeDisposable.add(service.homedata(Prefs.getString(Constant.DEVICE_ID,""))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ result -> handleResponse(result) }, { error -> handleError(error) }))
    }
    private fun handleResponse(homeDataResponse: HomeDataResponse) {
        Log.d("response", homeDataResponse.toString())
        // With an empty banner list, neither the slider nor the hotel values in Prefs are touched.
        if(homeDataResponse.response_obj.banner.size>0) {


            // The slider is given the banner adapter, then started with direction 1, cycling on,
            // and an interval of 3000.
            view_pager.setAdapter(SlideImageAdapter(this, homeDataResponse.response_obj.banner))
            view_pager.startAutoScroll()
            view_pager.setDirection(1)
            view_pager.setCycle(true)
            view_pager.setInterval(3000)
            Prefs.putString(Constant.HOTEL_NAME,homeDataResponse.response_obj.hotel_data.name)
            Prefs.putString(Constant.HOTEL_ADDRESS,homeDataResponse.response_obj.hotel_data.address)
            // Saves the coordinates as one "lat,lng" string. For example, lat 12.5 and lng 77.1
            // become "12.5,77.1".
            Prefs.putString(Constant.HOTEL_LAT_LONG,homeDataResponse.response_obj.hotel_data.lat.toString()+","+homeDataResponse.response_obj.hotel_data.lng.toString())
        }
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    private fun storeDeviceId(){

        val telephonyManager: TelephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // On API 26 and above TelephonyManager.getImei is used; older versions fall back to
        // getDeviceId.
        if(android.os.Build.VERSION.SDK_INT>=26) {
                Prefs.putString(Constant.DEVICE_ID,telephonyManager.imei)
        }else{
                Prefs.putString(Constant.DEVICE_ID,telephonyManager.deviceId)
        }

        // Both calls read DEVICE_ID from Prefs, so they must run after it is written above.
        captureInfoApiCall()
        getHomeData()

    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        if (requestCode == Constant.REQUEST_ID_READ_PHONE_STATE) {
            // Only the first result is checked, and an empty array (a cancelled request) is
            // ignored.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                storeDeviceId()
            }

        }

    }

    override fun onClick(p0: View?) {
        when(p0?.id){
            R.id.notificationIV->{
                startActivity(Intent(this,NotificationActivity::class.java))
            }
            R.id.user_imageIV->{
                val intent: Intent = Intent(this,ProfileActivity::class.java)
                // The profile screen receives the stored user ID under the key USER_id.
                intent.putExtra("USER_id",Prefs.getString(Constant.USER_ID,""))
                startActivity(intent)
            }
            R.id.aboutLL->{
                startActivity(Intent(this,AboutActivity::class.java))
            }
        }
    }

}
