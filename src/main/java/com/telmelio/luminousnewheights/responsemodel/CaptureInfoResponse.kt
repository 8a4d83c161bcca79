/*
 * Carries a response code and message, defaulting to zero and an empty string.
 */
package com.telmelio.luminousnewheights.responsemodel

data class CaptureInfoResponse(
    val response_code: Int = 0,
    val response_message: String = ""
)
