/*
 * Holds a token, a user id and profile fields in one Serializable value; each field defaults to an
 * empty string or zero when omitted from the constructor.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class LoginResponseobject(
    val token: String = "",
    val user_id: Int = 0,
    val ttl: Int = 0,
    val name: String = "",
    val designation: String = "",
    val organization: String = "",
    val image: String = "",
    val reg_id: String = "",
    val contact: String = "",
    val mail: String = "",
    val city_tour: String = "",
    val study_tour: String = ""

) : Serializable
