/*
 * Three integer fields defaulting to zero, carried as the response_obj of DeleteCommentResponse.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class DeleteCommentData(
    val post_id: Int = 0,
    val post_likecount: Int = 0,
    val post_commentcount: Int = 0
):Serializable
