/*
 * Feeds a list view with comments from the caller's own list, showing each author's name, text,
 * circular avatar and a delete icon whose visibility depends on ids stored in Prefs. Tapping
 * delete sends a request with the post id and the comment's c_id, running it on an IO thread and
 * handling the reply on the main thread. On a success code the new count is passed to Listener,
 * the row fades out, and 1000 ms later the comment is removed from that same list and the view is
 * invalidated. The caller's list is changed in place, so it shares every removal.
 */
package com.telmelio.luminousnewheights.adapters

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.networking.RestAPI
import com.telmelio.luminousnewheights.responsemodel.CommentData
import com.telmelio.luminousnewheights.responsemodel.DeleteCommentResponse
import com.telmelio.luminousnewheights.utilities.CircleTransform
import com.telmelio.luminousnewheights.utilities.Prefs
import com.squareup.picasso.Picasso

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

/**
 * POST_id is sent with every delete request, and listener receives the post's comment count after
 * each successful delete.
 */
class CommentAdapter(internal var context: Context, private val data: ArrayList<CommentData>, internal var POST_id: String, internal var POST_D_ID: String, private val listener: Listener) : BaseAdapter() {
    /**
     * Overwritten on each bind, so it only ever holds the comment of the row bound last.
     */
    internal var tempValues : CommentData? =null
    /**
     * Replaced by a new CompositeDisposable on every delete tap, which then holds only that tap's
     * request.
     */
    private var mCompositeDisposable: CompositeDisposable? = null


    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        // Returns the position itself, boxed, not the CommentData at that position.
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    /**
     * Rows are recycled: a new row is inflated and its views looked up once, then the ViewHolder
     * kept in the tag is reused for later binds.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var vi = convertView
        val holder: ViewHolder
        if (convertView == null) {
            val inflator = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            vi = inflator.inflate(R.layout.comment_item_list, null)
            holder = ViewHolder()
            holder.commentuserIV = vi.findViewById(R.id.commentuserIV) as ImageView
            holder.delIV = vi.findViewById(R.id.delIV) as ImageView
            holder.nameTV = vi.findViewById(R.id.nameTV) as TextView
            holder.msgTV = vi.findViewById(R.id.msgTV) as TextView
            vi.setTag(holder)
        }else{
            holder =vi!!.tag as ViewHolder
        }
        // getCount returns data.size, so with an empty list the view asks for no rows and this
        // guard is not reached.
        if (data.size>0)
        {
            tempValues = null
            tempValues = data[position]
            holder.nameTV!!.setText(data[position].u_name)
            holder.msgTV!!.setText(data[position].post_comment)
            // Delete is offered when the stored "dd" id matches the current user, or on the user's own comments
            if (Prefs.getString("dd","").equals(Prefs.getString(Constant.USER_ID,""),true)){
                holder.delIV!!.visibility=View.VISIBLE
            }else {
                val str = Prefs.getString(Constant.USER_ID, "")
                if (str.equals(tempValues!!.u_id, ignoreCase = true)) {
                    holder.delIV!!.visibility = View.VISIBLE
                } else {
                    holder.delIV!!.visibility = View.GONE
                }
            }
            Picasso.with(context).load(tempValues!!.u_img).transform(CircleTransform()).into(holder.commentuserIV)
            // The listener is set again on every bind, so it always uses this bind's position, row
            // view and holder.
            holder.delIV!!.setOnClickListener(object : View.OnClickListener{
                override fun onClick(arg0: View) {
                    // The comment object is taken when the tap happens, and removal later goes by
                    // that object rather than by index, so the right comment is dropped even if
                    // the list shifts during the delay.
                    val comment = data[position]
                    mCompositeDisposable = CompositeDisposable()
                    val api = RestAPI.RedditApiWithHeader.Factory.create()

                    if (mCompositeDisposable != null) {
                        // subscribeOn puts the network call on the IO scheduler, and observeOn
                        // brings both callbacks back to the main thread, where views and the
                        // adapter may be touched.
                        mCompositeDisposable!!.add(api.deletecomment(POST_id,comment.c_id)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(

                                    Consumer<DeleteCommentResponse>() { deleteCommentResponse ->
                                if (deleteCommentResponse.response_code == Constant.RESPONSE_SUCCESS){
                                    // The count comes from the server reply, not from data.size.
                                    // Any other response_code leaves the row and the count as they
                                    // are.
                                    listener.commentCount(deleteCommentResponse.response_obj.post_commentcount)

                                    // Fade the row out, then drop the comment once the animation has run
                                    val animFadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out)
                                    vi!!.startAnimation(animFadeOut)
                                    // The delayed remove runs 1000 ms after the fade starts,
                                    // whether or not the row is still on screen.
                                    Handler().postDelayed( { data.remove(comment)
                                        notifyDataSetInvalidated()}, 1000)
                                }
                            },
                                    Consumer<Throwable>() { throwable ->
                                        if ( throwable.message != null){
                                            Toast.makeText(context, throwable.message, Toast.LENGTH_SHORT).show()
                                        }
                                    }))
                    }
                    Picasso.with(context).load(comment.u_img).transform(CircleTransform()).into(holder.commentuserIV)
                    vi!!.tag=holder
                }
            })
        }

        return vi!!
    }

    /**
     * Implemented by the screen that shows the comments, so it can update its displayed comment
     * total.
     */
    interface Listener {

        fun commentCount(
            comment_count: Int
        )

    }

    /**
     * Filled once when a row is inflated and carried in that row's tag.
     */
    internal class ViewHolder {
        var commentuserIV: ImageView? = null
        var nameTV: TextView? = null
        var msgTV:TextView? = null
        var delIV: ImageView? = null
    }
}
