/*
 * Wraps one PollQuestions with a response code and message, where the code defaults to 0.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class PollquestionResponse(
    val response_code: Int = 0,
    val response_message: String = "",
    val response_obj: PollQuestions
) : Serializable
