/*
 * Wraps PostCommentData with a response code and message; only response_obj has no default and
 * must be supplied.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class PostCommentResponse(val response_code : Int = 0, val response_message: String = "",
                               val response_obj: PostCommentData) : Serializable
