/*
 * Shows one page's schedule events in a list, taken either from a live request or from a cached
 * copy when the device is offline. newInstance stores the page index in the arguments, and
 * onCreateView reads it back and then chooses between the two paths. A response with the success
 * code and a non-empty list is saved to Prefs as JSON before its entry at the page index feeds
 * TenDayAdapter, so the online path refills the cache that the offline path reads. The request's
 * subscription is held in a CompositeDisposable that onDestroyView disposes.
 */
package com.telmelio.luminousnewheights.fragment

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.adapters.TenDayAdapter
import com.telmelio.luminousnewheights.networking.RestAPI
import com.telmelio.luminousnewheights.responsemodel.ScheduleData
import com.telmelio.luminousnewheights.responsemodel.ScheduleResponse
import com.telmelio.luminousnewheights.utilities.Prefs
import com.telmelio.luminousnewheights.utilities.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ElevenDayFragment : Fragment() {

    private var mParam1: String? = null
    private var mParam2: String? = null

    private var mListener: OnFragmentInteractionListener? = null
    private var hostActivity: Activity? = null
    private var elevendayLV: ListView? = null
    private var scheduleModelArrayList: ArrayList<ScheduleData>? = null
    /**
     * Index into the schedule list that both paths use. For example, page 2 shows the events of
     * the third ScheduleData.
     */
    private var page: Int = 0
    /**
     * Screen width in pixels from the default display, passed through to TenDayAdapter.
     */
    private var width: Int = 0
    private var mCompositeDisposable: CompositeDisposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mParam1 = arguments!!.getString(ARG_PARAM1)
            mParam2 = arguments!!.getString(ARG_PARAM2)
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is Activity) {
            this.hostActivity = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_eleven_day, container, false)
        elevendayLV = view.findViewById(R.id.elevendayLV) as ListView
        // This needs the arguments set by newInstance, because the !! throws when the arguments
        // are null.
        page = arguments!!.getInt(PAGE_NUM)

        val metrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(metrics)

        width = metrics.widthPixels

        if (!Utils().isNetworkConnected(activity)) {
            // Offline: show the cached schedule, if any was stored
            scheduleModelArrayList = loadSharedPreferencesLogList()
            // An empty cache leaves the list without an adapter, so it stays blank.
            if (scheduleModelArrayList!!.isNotEmpty()) {
                // Offline, events come from the cached entry of this fragment's page.
                val mAdapter = TenDayAdapter(activity!!, scheduleModelArrayList!![page].events, width, scheduleModelArrayList!!, page)
                elevendayLV!!.adapter = mAdapter
            }
        } else {
            getScheduleApi()
        }

        return view
    }

    fun getScheduleApi() {
        // Each call creates a new container, and onDestroyView disposes whichever one is current.
        mCompositeDisposable = CompositeDisposable()
        val requestInterface = RestAPI.RedditApiWithHeader.Factory.create().getSchedule()
        // The request runs on the io scheduler, and results come back on the main thread, so the
        // handlers can touch views.
        mCompositeDisposable?.add(requestInterface
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::handleResponse, this::handleError))
    }

    private fun handleResponse(scheduleResponse: ScheduleResponse) {
        // Both conditions must hold. Otherwise the list and the cache are left as they were.
        if (scheduleResponse.response_code == Constant.RESPONSE_SUCCESS && scheduleResponse.response_obj.size > 0) {
            val responseList = scheduleResponse.response_obj
            storeValueInSharedPreference(responseList)
            // Uses the Activity captured in onAttach rather than the activity property.
            val mAdapter = TenDayAdapter(hostActivity!!, responseList[page].events, width, responseList, page)
            elevendayLV!!.adapter = mAdapter
        }
    }

    private fun handleError(error: Throwable) {
        // Errors are only logged, and no retry or fallback to the cache happens here.
        Log.d("error", error.localizedMessage ?: error.toString())
    }

    fun onButtonPressed(uri: Uri) {
        if (mListener != null) {
            mListener!!.onFragmentInteraction(uri)
        }
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    private fun storeValueInSharedPreference(scheduleModelArrayList: ArrayList<ScheduleData>) {
        val gson = Gson()
        // Copies the list into a plain ArrayList before Gson serializes it.
        val tempList = ArrayList<ScheduleData>()
        tempList.addAll(scheduleModelArrayList)
        val jsonLogs = gson.toJson(tempList)
        // This key must match the one read in loadSharedPreferencesLogList.
        Prefs.putString("SCHEDULE_LIST", jsonLogs)
    }

    fun loadSharedPreferencesLogList(): ArrayList<ScheduleData> {
        var savedList = ArrayList<ScheduleData>()
        val gson = Gson()
        val json = Prefs.getString("SCHEDULE_LIST", "")
        // An empty stored string means nothing has been cached yet, so an empty list is returned.
        savedList = if (json.isEmpty()) {
            ArrayList()
        } else {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ScheduleData objects rather than maps.
            val type = object : TypeToken<List<ScheduleData>>() {
            }.type
            gson.fromJson<ArrayList<ScheduleData>>(json, type)
        }
        return savedList
    }

    override fun onDestroyView() {
        // Disposing here stops a late response from setting an adapter on a destroyed view.
        mCompositeDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    companion object {

        /**
         * Arguments key that newInstance writes and onCreateView reads.
         */
        val PAGE_NUM = "PAGE_NUM"
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        fun newInstance(page: Int): ElevenDayFragment {
            val fragment = ElevenDayFragment()
            val args = Bundle()
            args.putInt(PAGE_NUM, page)
            fragment.arguments = args
            return fragment
        }
    }

}
