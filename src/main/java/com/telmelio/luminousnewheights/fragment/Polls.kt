/*
 * Shows one poll question with its options in a list, lets the user pick one option, and sends
 * that choice to the server. When the view is created, pollquestion fetches the question for the
 * stored device id. On success its handler fills options and the question text and refreshes
 * SimpleAdapter; on any other code it hides the poll area and shows the server's message instead.
 * Tapping a row records its index, and rebinding that row writes its option id to poll_id. The
 * submit button sends questionId and poll_id, and a successful reply swaps in a fresh Polls
 * fragment that fetches again.
 */
package com.telmelio.luminousnewheights.fragment

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.networking.RestAPI
import com.telmelio.luminousnewheights.responsemodel.Options
import com.telmelio.luminousnewheights.responsemodel.PollquestionResponse
import com.telmelio.luminousnewheights.responsemodel.SubmitpollResponse
import com.telmelio.luminousnewheights.utilities.InsetDivider
import com.telmelio.luminousnewheights.utilities.Prefs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class Polls: Fragment(){

    /**
     * Held as a wildcard adapter, so only the generic notify methods are called on it; it is the
     * same SimpleAdapter that is set on listview.
     */
    private var mAdapter: RecyclerView.Adapter<*>? = null
    /**
     * Collects both network subscriptions so that onDestroyView can cancel them together.
     */
    private var mCompositeDisposable: CompositeDisposable? = CompositeDisposable()

    /**
     * Shared by every Polls instance: the fetch handler writes questionId, SubmitPoll reads both
     * values, and they outlive the fragment that is replaced after a submit.
     */
    companion object{
        var questionId = ""
        var poll_id = ""
    }

    private var listview: RecyclerView? = null
    private var pollWV: WebView? = null
    private var question: TextView? = null
    private var submit: Button? = null
    private var noquestTV: TextView? = null
    private var fragTransaction: FragmentTransaction? = null

    /**
     * Backing list for SimpleAdapter. Each success handler assigns a new list, and the inner
     * adapter sees it because it reads this property on every call, but the rows only redraw after
     * a notify.
     */
    internal var options = ArrayList<Options>()
    private var rl1: RelativeLayout? = null
    private var gview: View? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_polls, container, false)
        question = v.findViewById<View>(R.id.question) as TextView

        // Divider decoration for the option rows; activity!! throws if the fragment is not
        // attached while its view is built.
        val itemDecoration = InsetDivider.Builder(activity)
            .orientation(RecyclerView.VERTICAL)
            .dividerHeight(1)
            .color(ContextCompat.getColor(activity!!,R.color.gray_dark))
            .insets(1, 0)
            .overlay(true)
            .build()

        listview = v.findViewById<View>(R.id.listView) as RecyclerView
        rl1 = v.findViewById<View>(R.id.rl1) as RelativeLayout
        gview = v.findViewById<View>(R.id.view)
        listview!!.setHasFixedSize(true)
        listview!!.addItemDecoration(itemDecoration)
        noquestTV = v.findViewById<View>(R.id.noquestTV) as TextView
        submit = v.findViewById<View>(R.id.confirm_location) as Button
        pollWV = v.findViewById<View>(R.id.pollWV) as WebView

        submit!!.visibility = View.VISIBLE
        val mLayoutManager = LinearLayoutManager(activity)
        listview!!.layoutManager = mLayoutManager
        mAdapter = SimpleAdapter()
        listview!!.adapter = mAdapter
        // The request is asynchronous, so its handler runs on a later main-thread pass, after
        // onCreateView has returned the view and the click listener is set.
        pollquestion()

        submit!!.setOnClickListener {
            SubmitPoll(activity)
        }

        return v
    }

    private fun pollquestion() {
        val requestInterface = RestAPI.RedditApiWithHeader.create()
        // subscribeOn runs the request on the io scheduler and observeOn delivers the result on
        // the main thread, so the handlers may touch views; failures go to handleError.
        this.mCompositeDisposable?.add(
            requestInterface.pollquestion(Prefs.getString(Constant.DEVICE_ID,""))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::handlePollQuestionResponse, this::handleError)
        )
    }

    private fun handlePollQuestionResponse(response: PollquestionResponse) {
        Log.d("response", response.toString())
        if(response.response_code == Constant.RESPONSE_SUCCESS){
            // The old options are replaced wholesale, so a refetch does not keep rows from an
            // earlier question.
            options = ArrayList()
            question!!.text = response.response_obj.poll_question
            questionId = response.response_obj.ques_id
            // No option of the new question is chosen yet.
            poll_id = ""
            val optionList = response.response_obj.options
            for (i in optionList.indices) {
                options.add(Options(optionList[i].option,optionList[i].option_id))
            }
            mAdapter!!.notifyDataSetChanged()
        }else{
            // Any other code hides the poll layout and the divider view and shows the server's
            // message in their place.
            rl1!!.visibility = View.GONE
            noquestTV!!.visibility = View.VISIBLE
            noquestTV!!.text = response.response_message
            gview!!.visibility = View.GONE
        }
    }

    private fun handleError(error: Throwable) {
        // Failures are only logged; the screen keeps whatever it showed before.
        Log.d("error", error.localizedMessage ?: error.toString())
    }

    override fun onDestroyView() {
        // clear disposes pending requests so a late reply cannot touch views that are gone, and it
        // leaves the container usable for later adds.
        mCompositeDisposable?.clear()
        super.onDestroyView()
    }

    /**
     * Sends the current questionId and poll_id; poll_id holds either the value the last bound
     * selected row wrote or the reset value from the fetch handler.
     */
    fun SubmitPoll(activity: Activity?) {
        val requestInterface = RestAPI.RedditApiWithHeader.create()
        this.mCompositeDisposable?.add(
            requestInterface.submitpoll(Prefs.getString(Constant.DEVICE_ID,""),questionId,poll_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::handleSubmitPollResponse, this::handleError)
        )
    }

    private fun handleSubmitPollResponse(response: SubmitpollResponse) {
        Log.d("response", response.toString())
        if(response.response_code == Constant.RESPONSE_SUCCESS){
            // The list and question are refilled here, but the view is then replaced by a new
            // Polls instance whose onCreateView fetches the question again; the companion values
            // carry over to it.
            options = ArrayList()
            question!!.text = response.response_obj.poll_question
            questionId = response.response_obj.ques_id
            val optionList = response.response_obj.options
            for (i in optionList.indices) {
                options.add(Options(optionList[i].option,optionList[i].option_id))
            }

            val newFragment: Fragment = Polls()
            val transaction = activity!!.supportFragmentManager.beginTransaction()
            transaction.replace(R.id.frame_container, newFragment)
            transaction.commit()
        }
    }

    inner class SimpleAdapter : RecyclerView.Adapter<SimpleAdapter.ViewHolder>() {

        /**
         * Index of the tapped row, -1 while no row has been tapped; it decides which row draws the
         * filled button.
         */
        internal var myClickedPosition = -1
        internal var mItems: List<String>? = null

        override fun getItemViewType(position: Int): Int {
            return super.getItemViewType(position)
        }

        override fun getItemId(position: Int): Long {
            return super.getItemId(position)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SimpleAdapter.ViewHolder {
            val inflater = LayoutInflater.from(viewGroup.context)
            val view = inflater.inflate(R.layout.poll_question_layout, viewGroup, false)
            return ViewHolder(view)
        }
        override fun onBindViewHolder(viewHolder: SimpleAdapter.ViewHolder, i: Int) {

            viewHolder.text1.text = options[i].option

            // The listener captures this bind's position i. Tapping stores that position and
            // refreshes all rows so the previously filled button is redrawn empty. Example: with
            // three options, tapping row 1 sets myClickedPosition to 1, then row 1 rebinds filled
            // and rows 0 and 2 rebind empty.
            viewHolder.optionbg.setOnClickListener{
                myClickedPosition = i
                mAdapter!!.notifyDataSetChanged()
                notifyItemChanged(i)
            }

            // The selection reaches poll_id here, during binding, not in the click listener; in
            // the example above poll_id becomes options[1].option_id when row 1 rebinds.
            if (myClickedPosition == i) {
                viewHolder.select_button.background = ContextCompat.getDrawable(this@Polls.activity!!,R.drawable.ic_filled)
                poll_id = options[i].option_id
                Log.d("pollid", poll_id)
            } else {
                viewHolder.select_button.background = ContextCompat.getDrawable(this@Polls.activity!!,R.drawable.ic_empty)
            }
        }

        override fun getItemCount(): Int {
            // The row count follows the fragment's options, so it changes only after a handler
            // assigns a new list and notifies.
            return options.size
        }
        /**
         * Looks up the row's three views once, at creation, so each bind only sets the text, the
         * background and the listener.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var select_button: Button = itemView.findViewById<View>(R.id.select_button) as Button
            var optionbg: RelativeLayout = itemView.findViewById<View>(R.id.optionbg) as RelativeLayout
            var text1: TextView = itemView.findViewById<View>(R.id.text1) as TextView
        }
    }
}
