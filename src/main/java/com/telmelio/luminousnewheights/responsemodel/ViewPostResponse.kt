/*
 * Pairs a response code and message with a required ViewPostModel payload.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class ViewPostResponse(val response_code: Int = 0,
                            val response_message: String = "",
                            val response_obj: ViewPostModel) : Serializable
