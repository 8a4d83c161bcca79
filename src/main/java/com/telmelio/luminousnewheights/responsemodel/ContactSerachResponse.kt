/*
 * Response with a code, a message and a list of ContactsModel; the list has no default, so every
 * construction must supply one.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class ContactSerachResponse(
    val response_code: Int = 0,
    val response_message: String = "",
    val response_obj:ArrayList<ContactsModel>
):Serializable
