/*
 * Groups one date string, empty by default, with its required ArrayList of ScheduleEventData.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable
import java.util.ArrayList

data class ScheduleData(val date: String = "", val events: ArrayList<ScheduleEventData>) : Serializable
