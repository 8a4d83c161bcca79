/*
 * Wraps a schedule reply: a numeric code, a message and a list of ScheduleData entries.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class ScheduleResponse(
        val response_code: Int = 0,
        val response_message: String = "",
        val response_obj: ArrayList<ScheduleData>
) : Serializable
