/*
 * Shows a list of speakers, fetched from a REST endpoint when online or rebuilt from a JSON copy
 * kept in Prefs under SPEAKER_LIST when offline. getspeakers subscribes to the request and sends
 * the result to handleResponse or handleError on the main thread. A successful non-empty response
 * both fills the list and overwrites the saved copy, so offline starts show the list that last
 * arrived. The CompositeDisposable holding the request is disposed in onDestroy.
 */
package com.telmelio.luminousnewheights.activities

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.ListView
import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.adapters.SpeakersListAdapter
import com.telmelio.luminousnewheights.networking.RestAPI
import com.telmelio.luminousnewheights.responsemodel.SpeakerData
import com.telmelio.luminousnewheights.responsemodel.SpeakerResponse
import com.telmelio.luminousnewheights.utilities.BrandonMedTextView
import com.telmelio.luminousnewheights.utilities.CustomProgressDialog
import com.telmelio.luminousnewheights.utilities.Prefs
import com.telmelio.luminousnewheights.utilities.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SpeakersActivity : AppCompatActivity() {
    private var progressDialog: ProgressDialog? = null

    private var speakerModelArrayList: ArrayList<SpeakerData>? = null
    private var speakersListAdapter: SpeakersListAdapter? = null
    /**
     * Created anew by each getspeakers call and stays null if the activity started offline, hence
     * the safe call in onDestroy.
     */
    private var mCompositeDisposable: CompositeDisposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speakers)
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(ContextCompat.getDrawable(this@SpeakersActivity, R.mipmap.ic_back_white))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val mTitle = findViewById(R.id.toolbar_title) as BrandonMedTextView
        mTitle.text = resources.getString(R.string.speakers)
        val mUtils = Utils()
        // Offline start makes no request; the list comes from the saved JSON, or is empty if
        // nothing was ever stored.
        if (!mUtils.isNetworkConnected(this@SpeakersActivity)) {
            speakerModelArrayList = loadSharedPreferencesLogList()
            speakersListAdapter = SpeakersListAdapter(this@SpeakersActivity, speakerModelArrayList!!)
            (findViewById(R.id.speakersLV) as ListView).adapter = speakersListAdapter
        } else {
            getspeakers()
        }
    }

    fun getspeakers() {
        // This dialog is dismissed by whichever of handleResponse or handleError the subscription
        // reaches.
        progressDialog = CustomProgressDialog.showProgressDialog(this@SpeakersActivity)
        mCompositeDisposable = CompositeDisposable()
        val request = RestAPI.RedditApiWithHeader.create()
        // The request runs on the IO scheduler and both callbacks run on the main thread, so the
        // handlers can touch views directly.
        mCompositeDisposable?.add(request.getspeakers("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { handleResponse(it) },
                        { handleError(it) }
                )
        )
    }

    private fun handleResponse(it: SpeakerResponse) {
        progressDialog!!.dismiss()
        if (it.response_code == Constant.RESPONSE_SUCCESS) {
            speakerModelArrayList = it.response_obj
            // An empty list is neither shown nor saved, so an earlier stored list survives for
            // offline starts. A non-success response_code likewise leaves the ListView without an
            // adapter.
            if (it.response_obj.size > 0) {
                speakersListAdapter = SpeakersListAdapter(this@SpeakersActivity, speakerModelArrayList!!)
                (findViewById(R.id.speakersLV) as ListView).adapter = speakersListAdapter
                storeValueInSharedPreference(speakerModelArrayList!!)
            }
        }
    }

    private fun handleError(error: Throwable) {
        progressDialog!!.dismiss()
        val errorMessage = error.localizedMessage ?: ""
        // The status is read only from the error text. Any message containing 401 wipes every
        // stored preference, including the saved speaker list, and starts LoginActivity as a new
        // task with the back stack cleared.
        if (errorMessage.contains("401")){
            val i = Intent(this@SpeakersActivity, LoginActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            Prefs.clear()
            startActivity(i)
        }else {
            val mUtils = Utils()
            mUtils.showSnackBar(this@SpeakersActivity, findViewById(R.id.speakerLL) as LinearLayout, error.localizedMessage)

            // Other failures show the message and fall back to the last saved list.
            speakerModelArrayList = loadSharedPreferencesLogList()
            speakersListAdapter = SpeakersListAdapter(this@SpeakersActivity, speakerModelArrayList!!)
            (findViewById(R.id.speakersLV) as ListView).adapter = speakersListAdapter
        }
    }

    override fun onDestroy() {
        mCompositeDisposable?.dispose()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return true
    }


    private fun storeValueInSharedPreference(speakerModelArrayList: ArrayList<SpeakerData>) {
        val gson = Gson()
        val tempArrayList = ArrayList<SpeakerData>()
        tempArrayList.addAll(speakerModelArrayList)
        val listJson = gson.toJson(tempArrayList)
        // The list is saved as JSON so that loadSharedPreferencesLogList can rebuild it with Gson.
        Prefs.putString("SPEAKER_LIST", listJson)
    }

    fun loadSharedPreferencesLogList(): ArrayList<SpeakerData> {
        var savedList = ArrayList<SpeakerData>()
        val gson = Gson()
        val json = Prefs.getString("SPEAKER_LIST", "")
        // A missing key returns the empty default, which yields an empty list without attempting a
        // parse.
        if (json.length == 0) {
            savedList = ArrayList()
        } else {
            // The TypeToken keeps the generic element type, so Gson builds SpeakerData objects
            // rather than maps.
            val type = object : TypeToken<List<SpeakerData>>() {

            }.type
            savedList = gson.fromJson<List<SpeakerData>>(json, type) as ArrayList<SpeakerData>

        }
        return savedList
    }

}
