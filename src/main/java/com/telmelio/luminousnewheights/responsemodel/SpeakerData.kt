/*
 * Describes one speaker by id, name, company, description, designation and two image strings, with
 * a list of EventData.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class SpeakerData(
        val s_id: Int = 0,
        val s_name: String = "",
        val s_company: String = "",
        val s_description: String = "",
        val s_designation: String = "",
        val s_img: String = "",
        val s_image: String = "",
        val events: ArrayList<EventData>
) : Serializable
