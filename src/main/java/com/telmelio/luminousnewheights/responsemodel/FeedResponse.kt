/*
 * Wraps a status code, message, post total and a required list of posts.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class FeedResponse(val response_code:Int =0,
                        val response_message:String ="",
                        val total_posts:Int=0,
                        val response_obj:ArrayList<FeedData>):Serializable
