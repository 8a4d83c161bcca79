/*
 * Shows a day-by-day schedule in a pager, under a toolbar with a back arrow. onCreate builds the
 * adapter, starts the schedule request and wires five tab rows so that a click pages the pager. A
 * page-change listener keeps exactly one indicator view visible for the current page. The request
 * runs on an io thread and delivers on the main thread to handleResponse, which labels up to five
 * tabs with formatted dates and adds one fragment per entry before attaching the adapter.
 * handleError either clears prefs and restarts at login or shows a snackbar, and onDestroy
 * disposes the subscription.
 */
package com.telmelio.luminousnewheights.activities

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.widget.HorizontalScrollView

import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.adapters.PageAdapter
import com.telmelio.luminousnewheights.adapters.SchedulePagerAdapter
import com.telmelio.luminousnewheights.fragment.ElevenDayFragment
import com.telmelio.luminousnewheights.networking.RestAPI
import com.telmelio.luminousnewheights.responsemodel.ScheduleResponse
import com.telmelio.luminousnewheights.utilities.CustomProgressDialog
import com.telmelio.luminousnewheights.utilities.Prefs
import com.telmelio.luminousnewheights.utilities.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_agenda.*

class AgendaActivity: AppCompatActivity(), View.OnClickListener {

    // Holds the schedule subscription so onDestroy can dispose it.
    private var mCompositeDisposable: CompositeDisposable? = null
   // Filled in handleResponse and attached to scheduleVP only after every fragment has been added.
   internal lateinit var viewpageradapter:PageAdapter

    // Set by getScheduleApi and dismissed with !! in both result handlers, so those handlers rely
    // on getScheduleApi having run first.
    private var progressDialog: ProgressDialog? = null

    private lateinit var schedulePagerAdapter: SchedulePagerAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agenda)

        setSupportActionBar(toolbar)
        // With home-as-up enabled, the toolbar icon reports android.R.id.home, which
        // onOptionsItemSelected answers by finishing.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.mipmap.ic_back_white))
        // The built-in title is hidden because toolbar_title shows the text set below.
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        val fragmentManager = supportFragmentManager
        viewpageradapter = PageAdapter(fragmentManager)
        toolbar_title.text =
        resources.getString(R.string.agenda)


        // The result is posted to the main thread, so it cannot arrive before onCreate returns and
        // the listeners below are wired.
        getScheduleApi()

        // All five rows share onClick, which maps each view id to a pager index from 0 to 4.
        ten_augRL.setOnClickListener(this)
        ele_augRL.setOnClickListener(this)
        twe_augRL.setOnClickListener(this)
        four_decRL.setOnClickListener(this)
        five_decRL.setOnClickListener(this)






        // Show the indicator under the selected day and keep the day strip scrolled into view
        scheduleVP!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Positions 0 to 3 each have their own branch, and every position from 4 up falls to
            // the last branch.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    ten_augV.visibility = View.VISIBLE

                    ele_augV.visibility =View.GONE
                    twe_augV.visibility = View.GONE
                    four_decV.visibility = View.GONE
                    five_decV.visibility = View.GONE

                    // The scroll is posted with a 100 ms delay rather than run inside this
                    // callback. Page 0 scrolls the strip to its left end and the last branch
                    // scrolls it to its right end, while the middle pages leave the scroll
                    // position as it is.
                    horizontalSV.postDelayed({ run {
                        horizontalSV.fullScroll(HorizontalScrollView.FOCUS_LEFT)
                    } }, 100)
                } else if (position == 1) {
                    ten_augV.visibility = View.GONE
                    ele_augV.visibility =View.VISIBLE
                    twe_augV.visibility = View.GONE
                    four_decV.visibility = View.GONE
                    five_decV.visibility = View.GONE
                }
                else if (position == 2){
                    ten_augV.visibility = View.GONE
                    ele_augV.visibility =View.GONE
                    twe_augV.visibility = View.VISIBLE
                    four_decV.visibility = View.GONE
                    five_decV.visibility = View.GONE
                }

                
                else if (position == 3){
                    ten_augV.visibility = View.GONE
                    ele_augV.visibility =View.GONE
                    twe_augV.visibility = View.GONE
                    four_decV.visibility = View.VISIBLE
                    five_decV.visibility = View.GONE
                }
                else {
                    ten_augV.visibility = View.GONE
                    ele_augV.visibility =View.GONE
                    twe_augV.visibility = View.GONE
                    four_decV.visibility = View.GONE
                    five_decV.visibility = View.VISIBLE

                    horizontalSV.postDelayed({ run {
                        horizontalSV.fullScroll(HorizontalScrollView.FOCUS_RIGHT)
                    } }, 100)
                }

            }

            // Nothing is needed while dragging; only the settled selection in onPageSelected
            // matters.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })


    }

    //region Get schedule Process
    fun getScheduleApi() {

        // The dialog stays up until handleResponse or handleError runs.
        progressDialog = CustomProgressDialog.showProgressDialog(this)

        // A new container is made on each call, and the latest one is what onDestroy disposes.
        mCompositeDisposable = CompositeDisposable()
        val requestInterface = RestAPI.RedditApiWithHeader.create()

        // subscribeOn moves the network call onto the io scheduler wherever it sits in the chain.
        // observeOn delivers both the response and the error on the main thread, where views may
        // be touched.
        mCompositeDisposable?.add(requestInterface.getSchedule()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(this::handleResponse,this::handleError))


    }

    //region  Schedule Response
    private fun handleResponse(scheduleResponse: ScheduleResponse) {
       // Dismissed before the code check, so the dialog goes away even for other codes or an empty
       // list.
       progressDialog!!.dismiss()
       // Only response code 1 is acted on.
       when(scheduleResponse.response_code)
       {
           Constant.RESPONSE_SUCCESS -> {
               // An empty list leaves the pager without an adapter and the tab labels as the
               // layout set them.
               if (scheduleResponse.response_obj.size>0)
               {
                   val utils:Utils = Utils()

                   // Each size branch labels the first N tabs in order. For example, size 3 fills
                   // ten_augTV, ele_augTV and twe_augTV and leaves four_decTV and five_decTV
                   // untouched. A size above 5 labels none of them, though the loop below still
                   // adds a page per entry.
                   if (scheduleResponse.response_obj.size==1){
                       ten_augTV.text = utils.changeformatemmsponser(scheduleResponse.response_obj[0].date)

                   }
                    if (scheduleResponse.response_obj.size==2)
                    {
                        ten_augTV.text = utils.changeformatemmsponser(scheduleResponse.response_obj[0].date)
                        ele_augTV.text = utils.changeformatemmsponser(scheduleResponse.response_obj[1].date)

                    }
                   if (scheduleResponse.response_obj.size==3)
                   {
                       ten_augTV.text = utils.changeformatemmsponser(scheduleResponse.response_obj[0].date)
                       ele_augTV.text = utils.changeformatemmsponser(scheduleResponse.response_obj[1].date)
                       twe_augTV.text = utils.changeformatemmsponser(scheduleResponse.response_obj[2].date)

                   }

                   if (scheduleResponse.response_obj.size==4)
                   {
                       ten_augTV.text = utils.changeformatemmsponser(scheduleResponse.response_obj[0].date)
                       ele_augTV.text = utils.changeformatemmsponser(scheduleResponse.response_obj[1].date)
                       twe_augTV.text = utils.changeformatemmsponser(scheduleResponse.response_obj[2].date)
                       four_decTV.text = utils.changeformatemmsponser(scheduleResponse.response_obj[3].date)

                   }
                   if (scheduleResponse.response_obj.size==5)
                   {
                       ten_augTV.text = utils.changeformatemmsponser(scheduleResponse.response_obj[0].date)
                       ele_augTV.text = utils.changeformatemmsponser(scheduleResponse.response_obj[1].date)
                       twe_augTV.text = utils.changeformatemmsponser(scheduleResponse.response_obj[2].date)
                       four_decTV.text = utils.changeformatemmsponser(scheduleResponse.response_obj[3].date)
                       five_decTV.text = utils.changeformatemmsponser(scheduleResponse.response_obj[4].date)

                   }

                   // For 3 entries, pages are built with newInstance(0), newInstance(1) and
                   // newInstance(2), and each is added together with the full list.
                   for (i in 0 until scheduleResponse.response_obj.size)
                   {
                       viewpageradapter.add(ElevenDayFragment.newInstance(i),scheduleResponse.response_obj)
                   }
                   // The adapter is assigned last, so the pager first sees it with all of its
                   // pages.
                   scheduleVP.adapter = viewpageradapter

               }

           }
       }

    }

    //endregion

    //region Handle Error
    private fun handleError(error: Throwable) {
        // Dismissed first, so the dialog closes whichever branch follows.
        progressDialog!!.dismiss()

        // A null message becomes empty, so the 401 check is false and the snackbar branch runs.
        val errorMessage = error.localizedMessage ?: ""
        // Any message text containing "401" sends the user back to login.
        if (errorMessage.contains("401")) {

            val i = Intent(this, LoginActivity::class.java)
            // CLEAR_TASK together with NEW_TASK removes this activity and the rest of the task, so
            // Back cannot return to the agenda.
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            // Stored preferences are cleared before the login screen starts.
            Prefs.clear()
            startActivity(i)
        } else {

            val utils:Utils = Utils()
            utils.showSnackBar(this,agendaLL, error.localizedMessage)

        }
    }

    //endregion


    //endregion

    override fun onDestroy() {
        // Disposing cancels a pending request, so neither handler runs after the activity is
        // destroyed.
        mCompositeDisposable?.dispose()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        // A null view or an unknown id matches no branch and leaves the pager where it is.
        when(v?.id)
        {
            R.id.ten_augRL ->{
                scheduleVP.setCurrentItem(0, true)

            }
            R.id.ele_augRL ->{
                scheduleVP.setCurrentItem(1, true)

            }
            R.id.twe_augRL ->{
                scheduleVP.setCurrentItem(2, true)

            }
            R.id.four_decRL ->{
                scheduleVP.setCurrentItem(3, true)

            }
            R.id.five_decRL ->{
                scheduleVP.setCurrentItem(4, true)
                horizontalSV.scrollTo(0, 100)

            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            android.R.id.home -> {
                finish()
            }

        }
        // Returns true for every item, and super is never called, so no menu event reaches default
        // handling.
        return true
    }
}
