/*
 * Code and message wrapping one DeleteCommentData; response_obj has no default, so it must always
 * be supplied.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class DeleteCommentResponse(
   val response_code: Int = 0,
    val response_message: String = "",
    val response_obj: DeleteCommentData
):Serializable
