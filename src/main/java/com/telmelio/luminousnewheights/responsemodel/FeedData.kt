/*
 * Holds one post with author fields, counts, like state and a required comments list.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class FeedData(
   val post_id:Int =0,
   val d_id:Int =0,
   val d_img:String="",
   val d_name:String="",
   val post_feed:String="",
   val post_img:String="",
   val post_time:String="",
   var post_likecount:Int =0,
   val post_commentcount:Int=0,
   var is_like:String="",
   val comments:ArrayList<CommentData>
   ):Serializable
