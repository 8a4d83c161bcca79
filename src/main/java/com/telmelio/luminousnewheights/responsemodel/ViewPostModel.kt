/*
 * Carries one post with its counts, text and image strings, and a comments list that has no
 * default and must always be supplied.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class ViewPostModel(val post_commentcount: Int = 0,
                         val post_likecount: Int = 0,
                         val post_feed: String = "",
                         val d_name: String = "",
                         val post_img: String = "",
                         val d_img: String = "",
                         val post_id: String = "",
                         val comments: ArrayList<CommentData>) : Serializable
