/*
 * Holds one sub-event's fields and its speakers as a Serializable value.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable
import java.util.ArrayList

data class SubEventData(

        val eve_id: Int = 0,
        val eve_name: String = "",
        val eve_title: String = "",
        val eve_description: String = "",
        val start_time: String = "",
        val end_time: String ="",
        val speakers: ArrayList<SpeakerData>
            ):Serializable
