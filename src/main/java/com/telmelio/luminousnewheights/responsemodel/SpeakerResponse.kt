/*
 * Wraps a speaker reply: a numeric code, a message and a list of SpeakerData entries.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class SpeakerResponse(
        val response_code: Int = 0,
        val response_message: String = "",
        val response_obj: ArrayList<SpeakerData>
) : Serializable
