/*
 * Wraps one LikeData payload with a numeric response code and message.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class LikeFeedResponse(
    val response_code: Int = 0,
    val response_message: String = "",
    val response_obj: LikeData
) : Serializable
