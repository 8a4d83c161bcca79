/*
 * Shows one post with its comments and lets a logged-in user add a comment. onCreate reads the
 * post id from the launching intent and calls viewPost, whose response fills in the header, the
 * image and the comment list. Sending goes through postcommentApiCall, whose response refreshes
 * the count and the list in the same way. Both requests run on the IO scheduler, deliver their
 * results on the main thread, and sit in one CompositeDisposable that onDestroy disposes. The
 * adapter reports count changes back through commentCount, and every onResume reinstalls a layout
 * listener that scrolls the page when the keyboard appears.
 */
package com.telmelio.luminousnewheights.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.adapters.CommentAdapter
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.networking.RestAPI
import com.telmelio.luminousnewheights.responsemodel.PostCommentResponse
import com.telmelio.luminousnewheights.responsemodel.ViewPostResponse
import com.telmelio.luminousnewheights.utilities.CircleTransform
import com.telmelio.luminousnewheights.utilities.Prefs
import com.squareup.picasso.Picasso

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_comment.*

class CommentActivity : AppCompatActivity(), View.OnClickListener ,CommentAdapter.Listener{
    companion object{
        var postusernameTV: TextView? = null

        val commentcountTV: TextView? = null
    }
    // Holds both network subscriptions so onDestroy can cancel them in one call; a result that
    // arrives afterwards is dropped instead of writing to the views of a finished activity.
    private var mCompositeDisposable: CompositeDisposable? = CompositeDisposable()
    // Kept so that setListenerToRootView can remove the listener it added on the previous resume
    // before adding a new one.
    private var rootLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    // Filled in onCreate from an int extra, so a missing extra becomes "0" and an extra of 42
    // becomes "42".
    var POST_id: String? = ""
    // Taken from post_id in the view response and passed to every CommentAdapter along with
    // POST_id; it is still "" if a comment response is handled before the view call has succeeded.
    var POST_D_ID: String? = ""
    // The image viewer receives whatever this holds when postIV is tapped, which is "" before the
    // post has loaded.
    var post_IMAGE :String?= ""
    var POST_USER_IMAGE :String?= ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)
        POST_id = intent.getIntExtra("POST_id",0).toString()
        viewPost()
        postIV.setOnClickListener{
            val intent = Intent(this,ViewImageActivity::class.java)
            intent.putExtra("IMAGE_URL",post_IMAGE)
            startActivity(intent)
        }

        commentpostIV.setOnClickListener(this)
        closefeedIV.setOnClickListener(this)
        commentET.addTextChangedListener(object :TextWatcher{
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // The filled send icon is a visual cue only, shown from two characters up; onClick
                // itself skips only a blank field.
                if(charSequence.length >= 2){
                    commentpostIV.setImageDrawable(ContextCompat.getDrawable(this@CommentActivity,R.mipmap.ic_send_filled))
                }else{
                    commentpostIV.setImageDrawable(ContextCompat.getDrawable(this@CommentActivity,R.mipmap.ic_send_unfilled))
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }
        })

    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.commentpostIV -> {
                // Without the login flag nothing is sent and the text stays in the field while the
                // login dialog opens.
                if(Prefs.getBoolean(Constant.IS_LOGIN,false)){
                    // The trim drops every character at or below a space, so a field holding only
                    // spaces or newlines sends nothing.
                    if(commentET.text.toString().trim { it <= ' ' }.length == 0){
                        return
                    }
                    val comment = commentET.text.toString().trim { it <= ' ' }
                    postcommentApiCall(comment)

                }else {
                    startActivity(Intent(this,LoginDialogActivity::class.java))
                }

            }
            R.id.closefeedIV -> {

                onBackPressed()
            }

        }
    }

    // Called back by CommentAdapter through its Listener. A count of 0 or 1 takes the singular
    // string and 2 or more takes the plural, so 1 gives "1 " plus comment and 3 gives "3 " plus
    // comments.
    override fun commentCount(comment_count: Int) {
        if (comment_count <= 1){
            commentcountTV.text= comment_count.toString() + " " + resources.getString(R.string.comment)
        }else{
            commentcountTV.text= comment_count.toString() + " " + resources.getString(R.string.comments)

        }
    }


    // Builds a new client on each call. subscribeOn runs the request on the IO pool, and observeOn
    // delivers the result on the main thread, where handleResponse and handleError change views.
    private fun viewPost() {
        var restAPI = RestAPI.RedditApiWithHeader.Factory.create()
        mCompositeDisposable?.add(restAPI.viewPost(POST_id!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { result ->

                            handleResponse(result)
                        },
                        { error ->

                            handleError(error)
                        }
                )
        )

    }

    // Only RESPONSE_SUCCESS updates the screen; 0, -1 and every other code leave it unchanged and
    // show no message.
    private fun handleResponse(viewPostResponse: ViewPostResponse) {
        Log.d("response",viewPostResponse.toString())

        if (viewPostResponse.response_code == Constant.RESPONSE_SUCCESS) {
            if (viewPostResponse.response_obj.post_commentcount <= 1){

                commentcountTV.text = viewPostResponse.response_obj.post_commentcount.toString() + " " + resources.getString(R.string.comment)
            }else{
                commentcountTV.text = viewPostResponse.response_obj.post_commentcount.toString() + " " + resources.getString(R.string.comments)

            }

            // Exactly 1 uses R.string.lke; any other value, including 0, uses R.string.like.
            if (viewPostResponse.response_obj.post_likecount == 1) {
                likecountTV.text = viewPostResponse.response_obj.post_likecount.toString() + " " + resources.getString(R.string.lke)
            } else {
                likecountTV.text = viewPostResponse.response_obj.post_likecount.toString() + " " + resources.getString(R.string.like)
            }
            postcontentTV.text = viewPostResponse.response_obj.post_feed
            postcontent_secTV.text = viewPostResponse.response_obj.post_feed
            postusernameTV.text = viewPostResponse.response_obj.d_name
            post_IMAGE= viewPostResponse.response_obj.post_img
            POST_USER_IMAGE = viewPostResponse.response_obj.d_img
            POST_D_ID=viewPostResponse.response_obj.post_id
            // An image string of two characters or fewer counts as no image: the frame's minimum
            // height is cleared, postIV is hidden and the text moves from postcontent_secTV to
            // postcontentTV.
            if(post_IMAGE!!.length > 2){
                Picasso.with(this).load(post_IMAGE).into(postIV)
                postcontent_secTV.visibility = View.VISIBLE
                postcontentTV.visibility = View.GONE
            }else{
                framFL.setMinimumHeight(0)
                postIV.visibility = View.GONE
                postcontentTV.visibility = View.VISIBLE
                postcontent_secTV.visibility = View.GONE
            }
            Picasso.with(this).load(POST_USER_IMAGE).transform(CircleTransform()).into(userimageIV)
            // An empty comments list keeps whatever adapter commentLV already has instead of
            // clearing it.
            if (viewPostResponse.response_obj.comments.size >0){
                var commentadapter = CommentAdapter(this,viewPostResponse.response_obj.comments,POST_id!!,POST_D_ID!!,this)
                commentLV.adapter = commentadapter

            }

        } else if (viewPostResponse.response_code == 0 || viewPostResponse.response_code == -1) {

        } else {

        }

    }

    // Sends the trimmed text for POST_id. On success, handlePostCommentResponse replaces the list
    // with the comments returned in the response.
    private fun postcommentApiCall(comment:String) {

        // The focused view supplies the window token that hideSoftInputFromWindow needs to close
        // the keyboard.
        val view = this.currentFocus
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden and the field cleared before the request goes out; a failed call
        // puts the text back.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
        commentET.setText("")
        var restAPI = RestAPI.RedditApiWithHeader.Factory.create()
        mCompositeDisposable?.add(restAPI.postComment(POST_id!!,comment)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { result ->

                            handlePostCommentResponse(result)
                        },
                        { error ->

                            commentET.setText(comment)
                            handleError(error)
                        }
                )
        )

    }

    // Applies the same count and list rules as handleResponse but leaves the header, the text and
    // the images untouched.
    private fun handlePostCommentResponse(postCommentResponse: PostCommentResponse) {
        Log.d("response",postCommentResponse.toString())

        if (postCommentResponse.response_code == Constant.RESPONSE_SUCCESS) {
            if (postCommentResponse.response_obj.post_commentcount <= 1){
                commentcountTV.text = postCommentResponse.response_obj.post_commentcount.toString() + " " + resources.getString(R.string.comment)
            }else{
                commentcountTV.text = postCommentResponse.response_obj.post_commentcount.toString() + " " + resources.getString(R.string.comments)
            }

            // As in handleResponse, an empty comments array leaves the previous adapter in place.
            if (postCommentResponse.response_obj.comments.size >0){
                var commentadapter = CommentAdapter(this,postCommentResponse.response_obj.comments,POST_id!!,POST_D_ID!!,this)
                commentLV.adapter = commentadapter

            }

        } else if (postCommentResponse.response_code == 0 || postCommentResponse.response_code == -1) {

        } else {

        }

    }

    override fun onResume() {
        super.onResume()
        setListenerToRootView()
    }


    // Runs on every onResume, so the registration must be replaced each time rather than stacked.
    fun setListenerToRootView() {
        mainLL.animate().alpha(10f);
        val activityRootView = getWindow().getDecorView().findViewById<View>(android.R.id.content)
        // The listener of an earlier resume goes first, so only one is ever registered.
        activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(rootLayoutListener)
        rootLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            // The root view height minus the content area height, for example 1920 − 1100 = 820
            // with the keyboard open, or close to 0 without it.
            val heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
            if (heightDiff > 100) { // root view shrank, soft keyboard is shown
                // Scrolls to half of scrView's bottom coordinate, so a bottom of 1600 scrolls to y
                // = 800; when the keyboard closes, the else branch returns to scrView's top
                // coordinate.
                scrView.scrollTo(0, scrView.getBottom() / 2);
            } else {
                scrView.scrollTo(0, scrView.getTop());
            }
        }
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(rootLayoutListener)
    }
    // super finishes the activity first, and the transition override then applies to that exit.
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.no_change, R.anim.slide_down_info)
    }
    // Disposing before super.onDestroy stops pending request callbacks from reaching the views.
    override fun onDestroy() {
        mCompositeDisposable?.dispose()
        super.onDestroy()
    }

    // An error with a null message is swallowed, and the user sees no feedback.
    private fun handleError(error: Throwable) {
        if (error.message != null) {
            Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show()
        }
    }
}
