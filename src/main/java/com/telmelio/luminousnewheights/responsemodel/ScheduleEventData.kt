/*
 * Carries one schedule event: its numeric id, its text fields and its start and end times as plain
 * strings.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class ScheduleEventData(
        val eve_id: Int = 0,
        val eve_name: String = "",
        val eve_title: String = "",
        val eve_description: String = "",
        val start_time: String = "",
        val end_time: String = "",
        val sub_events: ArrayList<SubEventData>
) : Serializable
