/*
 * Carries only a response code and message, both with defaults, and no payload object.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class PostFeedResponse(val response_code : Int = 0, val response_message: String = "") : Serializable
