/*
 * Shows a scrolling feed of posts loaded page by page from a REST call run through RxJava. A load
 * starts from onCreate, onResume, a pull-to-refresh, or when the list is scrolled to its end.
 * getEventDataApiCall shows the spinner and sets loadingMore, and handleResponse or handleError
 * hide the spinner again. handleResponse also stores the post total and feeds each non-empty page
 * to the adapter. Every subscription goes into one CompositeDisposable that onDestroy disposes.
 * The post button opens the posting screen or a login dialog, depending on a stored login flag.
 */
package com.telmelio.luminousnewheights.activities

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.Toast
import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.adapters.Eventsadapter
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.networking.RestAPI
import com.telmelio.luminousnewheights.responsemodel.FeedData
import com.telmelio.luminousnewheights.responsemodel.FeedResponse
import com.telmelio.luminousnewheights.utilities.BrandonMedTextView
import com.telmelio.luminousnewheights.utilities.Prefs
import com.telmelio.luminousnewheights.utilities.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class FeedActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * This flag gates only the scroll listener. The onCreate, onResume and refresh loads call the
     * API regardless of it.
     */
    private var loadingMore = false
    internal var eventsadapter: Eventsadapter? = null
    /**
     * This is never reassigned here, so every load that is not started by scrolling sends this
     * same value as the last post id.
     */
    private var page_id = ""
    /**
     * Holds the total as text from the latest successful response, and it is parsed again on each
     * scroll check.
     */
    private var total_posts = ""

    private var mCompositeDisposable: CompositeDisposable? = CompositeDisposable()
    var eventsModelArrayList: ArrayList<FeedData> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.mipmap.ic_back_white))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val toolbar_title = findViewById<BrandonMedTextView>(R.id.toolbar_title)
        toolbar_title.text = resources.getString(R.string.feed)

        val post_feedIV = findViewById<ImageView>(R.id.post_feedIV)
        post_feedIV.setOnClickListener(this)

        val swipeContainer = findViewById<SwipeRefreshLayout>(R.id.swipeContainer)!!

        swipeContainer.setOnRefreshListener {
            Log.d("swipe oncrete", "oncrete")
            getEventDataApiCall(page_id)

            // The indicator is cleared as soon as the request starts, not when it finishes. The
            // ProgressBar shown by getEventDataApiCall marks the load instead.
            swipeContainer.isRefreshing = false
        }
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )
        Log.d("oncrete", "oncrete")

        getEventDataApiCall(page_id)

        Utils().isNetworkConnected(this)

        val eventsLV = findViewById<ListView>(R.id.eventsLV)!!
        eventsLV.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // This is true when the last row is on screen and no load is running. For example,
                // rows 10 to 19 visible out of 20 gives 10 + 10 == 20.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !loadingMore) {
                    Log.d("load more", "load more")

                    // The size check runs first and short-circuits, so parseInt only sees
                    // total_posts after a successful response has set it. For example, 20 rows
                    // with a total of 45 requests the page after the 20th row's post_id, while 45
                    // of 45 requests nothing.
                    if (eventsModelArrayList.size > 0 && eventsModelArrayList.size < Integer.parseInt(
                            total_posts
                        )
                    ) {
                        getEventDataApiCall(
                            eventsModelArrayList[eventsModelArrayList.size - 1].post_id
                                .toString()
                        )
                    }
                }
            }

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {

            }
        })

    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate, so opening the screen sends this request as
        // well as the one sent from onCreate.
        getEventDataApiCall(page_id)
    }


    private fun getEventDataApiCall(last_post_id: String) {
        // Cleared by a successful response or an error, so scroll-triggered loads stay off until
        // then.
        loadingMore = true
        val spinner_show = findViewById<ProgressBar>(R.id.loading_spinner)!!

        spinner_show.visibility = View.VISIBLE

        val requestInterface = RestAPI.RedditApiWithHeader.Factory.create()
        if (mCompositeDisposable != null) {
            // The request runs on the IO scheduler and its result is delivered on the main thread,
            // so both handlers can touch views. Keeping the disposable lets onDestroy cancel the
            // request.
            mCompositeDisposable!!.add(
                requestInterface.getPost(last_post_id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { response -> handleResponse(response) },
                        { error -> handleError(error) }
                    ))
        }
    }

    // Method to handle response

    private fun handleResponse(response: FeedResponse) {
        Log.d("response", response.toString())

        if (response.response_code == Constant.RESPONSE_SUCCESS) {

            total_posts = response.total_posts.toString()

            if (response.response_obj.size > 0) {
                // The list is replaced with this page, not appended to. So the size compared with
                // total_posts, and the last post_id used for the next page, both come from the
                // latest response only.
                eventsModelArrayList = response.response_obj
                // The first non-empty page creates and attaches the adapter, and later pages push
                // their data into the existing one.
                if (eventsadapter != null) {
                    eventsadapter!!.updateData(response.response_obj)
                    eventsadapter!!.notifyDataSetChanged()
                } else {
                    eventsadapter = Eventsadapter(this, response.response_obj)
                    val eventsLV = findViewById<ListView>(R.id.eventsLV)!!
                    eventsLV.adapter = eventsadapter
                }
            }
            val spinner_show = findViewById<ProgressBar>(R.id.loading_spinner)!!
            spinner_show.visibility = View.GONE
            loadingMore = false
        } else if (response.response_code == 2) {
            val spinner_show = findViewById<ProgressBar>(R.id.loading_spinner)!!
            spinner_show.visibility = View.GONE
            Toast.makeText(this, "No more posts", Toast.LENGTH_SHORT).show()
        }


    }

    // An error ends the loading, so a later scroll or pull can try again, and shows its message
    private fun handleError(error: Throwable) {
        findViewById<ProgressBar>(R.id.loading_spinner)!!.visibility = View.GONE
        loadingMore = false
        Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        // Disposing cancels any pending request, so its handlers do not run against a destroyed
        // activity.
        mCompositeDisposable?.dispose()
        super.onDestroy()
    }


    override fun onClick(v: View) {

        when (v.id) {
            // Logged-in users go straight to the posting screen. Everyone else gets the login
            // dialog, with VIA set to POST.
            R.id.post_feedIV ->
                if (Prefs.getBoolean(Constant.IS_LOGIN, false)) {

                    startActivity(Intent(this, PostFeedActivity::class.java))

                } else {

                    val intent = Intent(this, LoginDialogActivity::class.java)
                    intent.putExtra(Constant.VIA, Constant.POST)

                    startActivity(intent)
                }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home     // Press Back Icon
            -> {
                finish()
            }
        }
        // This returns true for every item, so no selection is passed on to the default handling.
        return true
    }
}
