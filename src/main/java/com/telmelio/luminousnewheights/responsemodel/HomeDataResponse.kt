/*
 * Pairs a status code and message with a required HomeResponseobject payload.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class HomeDataResponse (
   val response_code:Int =0,
    val response_message:String="",
    val response_obj:HomeResponseobject
    ):Serializable
