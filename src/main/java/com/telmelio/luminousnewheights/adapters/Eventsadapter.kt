/*
 * Binds a list of FeedData posts to adapter rows and wires each row's like, delete, image and
 * comment actions. getView reuses rows through ViewHolder, fills in the author, a relative time,
 * the text, the counts and the images, and attaches click listeners that capture the row's
 * position and holder. Delete and like calls go through RestAPI on an IO thread and come back on
 * the main thread, where a successful reply edits the shared data list and calls
 * notifyDataSetChanged. printDifference turns the post time and the current time, both in
 * "dd/MM/yy HH:mm", into a short "ago" label. Both network actions first check the IS_LOGIN
 * preference and open LoginDialogActivity when it is false.
 */
package com.telmelio.luminousnewheights.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import com.telmelio.luminousnewheights.Justifiedtvmodule.MyJustifiedBrandomTextView
import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.activities.CommentActivity
import com.telmelio.luminousnewheights.activities.LoginDialogActivity
import com.telmelio.luminousnewheights.activities.ViewImageActivity
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.networking.RestAPI
import com.telmelio.luminousnewheights.responsemodel.DeleteFeedResponse
import com.telmelio.luminousnewheights.responsemodel.FeedData
import com.telmelio.luminousnewheights.responsemodel.LikeFeedResponse
import com.telmelio.luminousnewheights.utilities.BrandonMedTextView
import com.telmelio.luminousnewheights.utilities.CircleTransform
import com.telmelio.luminousnewheights.utilities.Prefs
import com.squareup.picasso.Picasso

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The list is held by reference and changed in place by the delete and like callbacks. It must be
 * non-null before the adapter is queried, because every access goes through !!.
 */
class Eventsadapter(var activity: Activity, internal var data: ArrayList<FeedData>?) : BaseAdapter() {

    /**
     * Each delete or like click replaces this with a new instance, so it only holds the
     * subscription of the most recent request.
     */
    internal var mCompositeDisposable: CompositeDisposable? = null

    /** A failed delete or like request shows its message. */
    private val showError = Consumer<Throwable> { throwable ->
        if (throwable.message != null) {
            Toast.makeText(activity, throwable.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only swaps the list reference. The adapter is not notified here, so the caller has to call
     * notifyDataSetChanged for the rows to redraw.
     */
    fun updateData(eventsModelArrayList: ArrayList<FeedData>) {
        this.data = eventsModelArrayList
    }

    override fun getCount(): Int {

        return data!!.size
    }

    override fun getItem(i: Int): FeedData {

        return data!![i]
    }

    /**
     * The position doubles as the id, so ids shift when a delete removes an earlier row.
     */
    override fun getItemId(i: Int): Long {

        return i.toLong()
    }

    override fun getView(i: Int, view: View?, parent: ViewGroup): View {


        val holder: ViewHolder
        var mConvertView = view
        // Only a null view is inflated and gets a new ViewHolder stored in its tag. A recycled row
        // reads its holder back from the tag and skips the findViewById lookups.
        if (mConvertView == null) {

            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mConvertView = inflater.inflate(R.layout.app_event_list, null)
            holder = ViewHolder(mConvertView)
            if (mConvertView != null) {
                mConvertView.tag = holder
            }
        } else {
            holder = mConvertView.tag as ViewHolder
        }

        val feedData = data!![i]

        // Now is formatted with the same pattern that post_time uses, so printDifference can parse
        // both strings with one format. That limits the precision to whole minutes.
        val calendar = Calendar.getInstance()
        println("Current time => " + calendar.time)
        val df = SimpleDateFormat("dd/MM/yy HH:mm")
        val formattedDate = df.format(calendar.time)

        Log.d("values", feedData.d_name + "," + feedData.post_time + "," + feedData.post_feed + "," + feedData.post_likecount + "," + feedData.post_commentcount)


        holder.dnameTV!!.text = feedData.d_name
        val dd = feedData.post_time
        holder.posttimeTV!!.text = printDifference(dd, formattedDate)

        holder.postmessageTV!!.text = feedData.post_feed
        holder.likecountTV!!.text = feedData.post_likecount.toString()
        holder.commentcountTV!!.text = feedData.post_commentcount.toString()

        holder.userimageIV!!.adjustViewBounds = true

        // The avatar is loaded through CircleTransform. With adjustViewBounds set, the ImageView
        // keeps the image's aspect ratio.
        Picasso.with(activity).load(data!![i].d_img).transform(CircleTransform()).into(holder.userimageIV)

        // "N" selects the ic_liked drawable, and any other value selects ic_like_filled. The row
        // position is stored as the icon's tag in both branches.
        if (data!![i].is_like.equals("N")) {
            holder.likeIV!!.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_liked))
            holder.likeIV!!.tag = i
        } else {
            holder.likeIV!!.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_like_filled))
            holder.likeIV!!.tag = i
        }

        // The author id is compared as a string with the stored USER_ID, so the delete icon shows
        // only on the signed-in user's own posts. INVISIBLE keeps the icon's space so the row
        // layout does not shift.
        if (data!![i].d_id.toString().equals(Prefs.getString(Constant.USER_ID, ""))) {
            holder.deletepostIV!!.visibility = View.VISIBLE
        } else {
            holder.deletepostIV!!.visibility = View.INVISIBLE
        }

        // A non-empty post_img shows the image area and loads the same URL into both postIV and
        // postimageIV. An empty one uses GONE, so the area takes no space.
        if (data!![i].post_img.length > 0) {

            holder.postIV!!.visibility = View.VISIBLE
            holder.imageRL!!.visibility = View.VISIBLE
            Picasso.with(activity).load(data!![i].post_img).into(holder.postIV)
            Picasso.with(activity).load(data!![i].post_img).into(holder.postimageIV)
        } else {
            holder.postIV!!.visibility = View.GONE
            holder.imageRL!!.visibility = View.GONE
        }

        // Listeners are set again on every bind because rows are recycled. Each new listener
        // captures the current i and holder, which replaces the previous row's values.
        holder.postIV!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                val intent = Intent(activity, ViewImageActivity::class.java)
                intent.putExtra("IMAGE_URL", data!![i].post_img)
                activity.startActivity(intent)
            }
        })

        holder.deletepostIV!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // A user who is not logged in gets the login dialog, and no request is sent.
                if (!Prefs.getBoolean(Constant.IS_LOGIN, false)) {
                    val intent = Intent(activity, LoginDialogActivity::class.java)
                    activity.startActivity(intent)
                } else {

                    mCompositeDisposable = CompositeDisposable()
                    val restAPI = RestAPI.RedditApiWithHeader.Factory.create()

                    if (mCompositeDisposable != null) {
                        // observeOn(mainThread) lets accept change the list and views directly,
                        // while subscribeOn(io) keeps the network call off the UI thread. Failures
                        // go to showError.
                        mCompositeDisposable!!.add(restAPI.postdelete(data!![i].post_id.toString())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(object : Consumer<DeleteFeedResponse> {


                                    override fun accept(response: DeleteFeedResponse?) {


                                        // A null response throws here, before the response code is
                                        // checked.
                                        Log.d("", response!!.response_message)

                                        // Only the success code removes the item, at the index
                                        // captured when this listener was bound, and then redraws
                                        // the list.
                                        if (response.response_code == Constant.RESPONSE_SUCCESS) {
                                            data!!.removeAt(i)
                                            notifyDataSetChanged()
                                        }
                                    }
                                }, showError))
                    }
                }
            }
        })

        // Which state the post ends in is decided by the server's reply, not by the icon currently
        // shown. The callback copies is_like and the count from response_obj.
        holder.likeRL!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                if (!Prefs.getBoolean(Constant.IS_LOGIN, false)) {
                    val intent = Intent(activity, LoginDialogActivity::class.java)
                    activity.startActivity(intent)
                } else {

                    mCompositeDisposable = CompositeDisposable()
                    val restAPI = RestAPI.RedditApiWithHeader.Factory.create()

                    if (mCompositeDisposable != null) {
                        mCompositeDisposable!!.add(restAPI.postLike(data!![i].post_id.toString())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(object : Consumer<LikeFeedResponse> {


                                    override fun accept(response: LikeFeedResponse?) {


                                        Log.d("", response!!.response_message)

                                        if (response.response_code == Constant.RESPONSE_SUCCESS) {

                                            // The server's count and is_like overwrite the cached
                                            // item so that a later getView for this position shows
                                            // the same state. The holder is also updated directly,
                                            // and the notify below rebinds a row recycled meanwhile.
                                            data!![i].post_likecount = response.response_obj.post_likecount
                                            holder.likecountTV!!.text = response.response_obj.post_likecount.toString()
                                            // The icon choice matches getView: "N" gives ic_liked
                                            // and anything else gives ic_like_filled, and is_like
                                            // is stored as "N" or "Y" to match.
                                            if (response.response_obj.is_like.equals("N")) {

                                                data!![i].is_like = "N"
                                                holder.likeIV!!.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_liked))
                                                holder.likeIV!!.tag = i

                                            } else {

                                                data!![i].is_like = "Y"
                                                holder.likeIV!!.setImageDrawable(ContextCompat.getDrawable(activity, R.mipmap.ic_like_filled))
                                                holder.likeIV!!.tag = i
                                            }
                                            notifyDataSetChanged()
                                        }
                                    }
                                }, showError))
                    }
                }
            }
        })

        // The comment screen receives the post's fields as extras. The comments list is cast to
        // Serializable, so a list type that isn't Serializable throws at this point.
        holder.commentRL!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                val intent = Intent(activity, CommentActivity::class.java)
                intent.putExtra("COMMENT_LIST", data!![i].comments as Serializable)
                intent.putExtra("POST_IMG", data!![i].post_img)
                intent.putExtra("POST_USER_NAME", data!![i].d_name)
                intent.putExtra("POST_USER_IMAGE", data!![i].d_img)
                intent.putExtra("POST_DATA", data!![i].post_feed)
                intent.putExtra("POSTLIKE_COUNT", data!![i].post_likecount)
                intent.putExtra("POST_COOMENT_COUNT", data!![i].post_commentcount)
                intent.putExtra("POST_id", data!![i].post_id)
                intent.putExtra("POST_D_ID", data!![i].d_id)
                // The author id is also saved under the "dd" preference key before the screen
                // starts.
                Prefs.putString("dd", data!![i].d_id.toString())

                activity.startActivity(intent)
                // The transition override is applied right after startActivity so that it affects
                // this launch.
                activity.overridePendingTransition(R.anim.slide_up_info, R.anim.no_change)
            }
        })

        // The view is non-null here: it was either just inflated or passed in by the caller.
        return mConvertView as View


    }

    /**
     * Parses both strings with "dd/MM/yy HH:mm" and splits their gap into days, hours, minutes and
     * seconds. It then labels the largest non-zero unit, and falls back to "Few seconds ago". For
     * example, a start of 10:00 and an end of 12:30 on the same day gives 9,000,000 ms, which is 0
     * days and 2 hours, so the result is "2 hrs. ago".
     */
    fun printDifference(startDate1: String, endDate1: String): String {

        var startDate: Date? = null
        var endDate: Date? = null

        //milliseconds
        var different: Long = 0

        val dateFormat = SimpleDateFormat("dd/MM/yy HH:mm")
        val compareFormat1 = SimpleDateFormat("dd/MM/yy HH:mm")


        // If a string does not match the pattern, the exception is only printed. Its Date stays
        // null, and the !! below then throws.
        try {
            endDate = compareFormat1.parse("" + endDate1)
            startDate = dateFormat.parse("" + startDate1)


        } catch (e: ParseException) {
            e.printStackTrace()
        }

        //milliseconds
        different = endDate!!.time - startDate!!.time

        println("startDate : " + startDate)
        println("endDate : " + endDate)
        println("different : " + different)

        val secondsInMilli: Long = 1000
        val minutesInMilli = secondsInMilli * 60
        val hoursInMilli = minutesInMilli * 60
        val daysInMilli = hoursInMilli * 24

        // Each step divides by the larger unit and keeps the remainder for the next one. For
        // example, 95,400,000 ms becomes 1 day, a remainder of 9,000,000, then 2 hours and 30
        // minutes.
        val elapsedDays = different / daysInMilli
        different = different % daysInMilli

        val elapsedHours = different / hoursInMilli
        different = different % hoursInMilli

        val elapsedMinutes = different / minutesInMilli
        different = different % minutesInMilli

        val elapsedSeconds = different / secondsInMilli

        System.out.printf(

                "%d days, %d hours, %d minutes, %d seconds%n",
                elapsedDays,
                elapsedHours, elapsedMinutes, elapsedSeconds)

        // Only the largest non-zero unit is reported. Removing "-" turns a post time later than
        // now into a positive count as well.
        return if (elapsedDays != 0L) {
            if (elapsedDays == 1L)
                "$elapsedDays".replace("-", "") + " Day ago"
            else
                "$elapsedDays".replace("-", "") + " Days. ago"

        } else if (elapsedHours != 0L) {
            if (elapsedHours == 1L)
                "$elapsedHours".replace("-", "") + " hr. ago"
            else
                "$elapsedHours".replace("-", "") + " hrs. ago"

        } else if (elapsedMinutes != 0L) {
            if (elapsedMinutes == 1L)
                "$elapsedMinutes".replace("-", "") + " min. ago"
            else
                "$elapsedMinutes".replace("-", "") + " mins. ago"

        } else {
            "Few seconds ago"
        }
    }

    /**
     * Looks up every child view once, when a row is inflated, and getView reuses the results for
     * each later bind. Each field is nullable because the row may be null or may lack that id.
     */
    class ViewHolder(row: View?) {
        val postIV: ImageView?
        val dnameTV: BrandonMedTextView?
        val posttimeTV: BrandonMedTextView?
        val postmessageTV: MyJustifiedBrandomTextView?
        val likecountTV: BrandonMedTextView?
        val commentcountTV: BrandonMedTextView?

        val likeIV: ImageView?
        val commentRL: RelativeLayout?
        val deletepostIV: ImageView?
        val likeRL: RelativeLayout?

        val userimageIV: ImageView?
        val postimageIV: ImageView?
        val imageRL: RelativeLayout?

        init {
            this.postIV = row?.findViewById<View>(R.id.postIV) as ImageView?
            this.dnameTV = row?.findViewById<View>(R.id.dnameTV) as BrandonMedTextView?
            this.posttimeTV = row?.findViewById<View>(R.id.posttimeTV) as BrandonMedTextView?
            this.postmessageTV = row?.findViewById<View>(R.id.postmessageTV) as MyJustifiedBrandomTextView?
            this.likecountTV = row?.findViewById<View>(R.id.likecountTV) as BrandonMedTextView?
            this.commentcountTV = row?.findViewById<View>(R.id.commentcountTV) as BrandonMedTextView?

            this.likeIV = row?.findViewById<View>(R.id.likeIV) as ImageView?
            this.commentRL = row?.findViewById<View>(R.id.commentRL) as RelativeLayout?
            this.deletepostIV = row?.findViewById<View>(R.id.deletepostIV) as ImageView?
            this.likeRL = row?.findViewById<View>(R.id.likeRL) as RelativeLayout?

            this.userimageIV = row?.findViewById<View>(R.id.userimageIV) as ImageView?
            this.postimageIV = row?.findViewById<View>(R.id.postimageIV) as ImageView?
            this.imageRL = row?.findViewById<View>(R.id.imageRL) as RelativeLayout?

        }
    }
}
