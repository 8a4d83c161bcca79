/*
 * Contact record of five string fields, all defaulting to empty; ContactSerachResponse carries
 * these in its response_obj list.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class ContactsModel(
  val  d_id: String = "",
    val  d_name: String = "",
    val d_company: String = "",
    val d_designation: String = "",
    val d_img: String = ""

):Serializable
