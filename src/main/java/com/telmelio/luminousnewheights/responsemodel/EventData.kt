/*
 * Holds one event's id, date, name and times as plain strings.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class EventData
   (
   val eve_id:Int =0,
   val date:String="",
   val eve_name:String="",
   val start_time:String="",
   val end_time:String =""

):Serializable
