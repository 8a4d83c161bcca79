/*
 * Shows one speaker's name, company, designation, description, photo and related events. With no
 * network, it fills the views from a speaker list and index passed in the launching intent.
 * Otherwise it requests the speaker by id through RestAPI and fills the same views from the first
 * entry of the response. Both paths build an EventListAdapter and then set the list view's height
 * from its measured rows. The request's subscription is held in a CompositeDisposable that
 * onDestroy disposes.
 */
package com.telmelio.luminousnewheights.activities

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.adapters.EventListAdapter
import com.telmelio.luminousnewheights.networking.RestAPI
import com.telmelio.luminousnewheights.responsemodel.SpeakerData
import com.telmelio.luminousnewheights.responsemodel.SpeakerResponse
import com.telmelio.luminousnewheights.utilities.Utils
import com.squareup.picasso.Picasso
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_speaker_detail_.*

class Speaker_detail_Activity : AppCompatActivity() {
    // Index into speakerModelArrayList on the offline path; it stays 0 when "POSITION" is absent.
    private var position: Int = 0
    private var speakerModelArrayList: ArrayList<SpeakerData>? = null
    private var eventListAdapter: EventListAdapter? = null
    // Created only by getspeakers, so it is still null on the offline path, which the safe call in
    // onDestroy allows for.
    private var mCompositeDisposable: CompositeDisposable? = null
    internal var speaker_id: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speaker_detail_)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.mipmap.ic_back_white))
        toolbar_title.text = resources.getString(R.string.speaker_detail)
        scrollmainSV.smoothScrollTo(0, 0)
        // A missing "s_id" extra reads as 0, so the online request is sent with id "0".
        speaker_id = Integer.toString(intent.getIntExtra("s_id", 0))
        if (!Utils().isNetworkConnected(this)) {
            // Offline, the views are filled only when "SPEAKER_DETAILS" is present; without it
            // they keep their layout defaults.
            if (intent.hasExtra("SPEAKER_DETAILS")) {
                position = intent.getIntExtra("POSITION", 0)
                speakerModelArrayList = intent.getSerializableExtra("SPEAKER_DETAILS") as ArrayList<SpeakerData>
                speakernameuTV.text = speakerModelArrayList!![position].s_name
                speakercompanyTV.text = speakerModelArrayList!![position].s_company
                speakerdescriptionTV.text = speakerModelArrayList!![position].s_description
                speakerdeguTV.text = speakerModelArrayList!![position].s_designation
                val picasso = Picasso.with(this)
                picasso.load(speakerModelArrayList!![position].s_img).into(spekerIV)

                val eventBeanArrayList = speakerModelArrayList!![position].events


                eventListAdapter = EventListAdapter(this, eventBeanArrayList)
                eventLV.adapter = eventListAdapter

                // Size the list to fit all its rows, since it sits inside a scroll view
                var totalHeight = 0
                for (i in 0 until eventListAdapter!!.count) {
                    // Passing null as the convertView makes the adapter build a fresh row for each
                    // index, and measuring it unconstrained gives its natural height.
                    val listItem = eventListAdapter!!.getView(i, null, eventLV)
                    listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                    totalHeight += listItem.measuredHeight
                }


                val params = eventLV.layoutParams
                // For example, three rows of 150 px with 2 px dividers give 450 + 2 * 2 + 100 =
                // 554 px. With zero rows the divider term is -dividerHeight, leaving 100 -
                // dividerHeight.
                params.height = totalHeight + eventLV.dividerHeight * (eventListAdapter!!.count - 1) + 100
                eventLV.layoutParams = params
                // Setting new layout params alone does not re-lay out the view, so requestLayout
                // makes the new height apply.
                eventLV.requestLayout()
            }

        } else {
            getspeakers(speaker_id!!)
        }
    }

    // The request runs on an IO thread and its result is delivered on the main thread, so
    // handleResponse can update views directly.
    fun getspeakers(s_id: String) {
        mCompositeDisposable = CompositeDisposable()
        val requestInterface = RestAPI.RedditApiWithHeader.Factory.create()
        mCompositeDisposable?.add(requestInterface.getspeakers(s_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::handleResponse, this::handleError))
    }

    // Only a response_code equal to Constant.RESPONSE_SUCCESS changes the screen, and only index 0
    // of response_obj is read.
    private fun handleResponse(speakerResponse: SpeakerResponse) {
        if (speakerResponse.response_code == Constant.RESPONSE_SUCCESS) {
            val eventBeanArrayList = speakerResponse.response_obj[0].events

            speakernameuTV.text = speakerResponse.response_obj[0].s_name
            speakercompanyTV.text = speakerResponse.response_obj[0].s_company
            speakerdescriptionTV.text = speakerResponse.response_obj[0].s_description
            speakerdeguTV.text = speakerResponse.response_obj[0].s_designation
            Picasso.with(this).load(speakerResponse.response_obj[0].s_img).into(spekerIV)

            eventListAdapter = EventListAdapter(this, eventBeanArrayList)
            eventLV.adapter = eventListAdapter

            // Size the list to fit all its rows, since it sits inside a scroll view
            var totalHeight = 0
            for (i in 0 until eventListAdapter!!.count) {
                val listItem = eventListAdapter!!.getView(i, null, eventLV)
                listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                totalHeight += listItem.measuredHeight
            }


            val params = eventLV.layoutParams
            // Same sizing as the offline path but with 200 px of extra height. For example, two
            // rows of 120 px with 1 px dividers give 240 + 1 + 200 = 441 px.
            params.height = totalHeight + eventLV.dividerHeight * (eventListAdapter!!.count - 1) + 200
            eventLV.layoutParams = params
            eventLV.requestLayout()
        }
    }

    private fun handleError(error: Throwable) {

    }

    override fun onDestroy() {
        mCompositeDisposable?.dispose()
        super.onDestroy()
    }

    // The toolbar's up arrow (android.R.id.home) finishes the activity, and true is returned for
    // every item, so none is passed on.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }

        return true
    }
}
