/*
 * Holds a status code and message, defaulting to zero and empty.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class DeleteFeedResponse
   (
   val response_code:Int =0,
   val response_message:String=""
   ):Serializable
