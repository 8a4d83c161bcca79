/*
 * Carries a poll submission reply's code, message and returned PollQuestions object.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class SubmitpollResponse(

        val  response_code : Int = 0,
        val response_message: String = "",
        val response_obj: PollQuestions
):Serializable
