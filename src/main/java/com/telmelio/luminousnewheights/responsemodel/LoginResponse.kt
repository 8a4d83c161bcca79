/*
 * The same code-and-message envelope, carrying a LoginResponseobject payload that has no default.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class LoginResponse(
    val response_code: Int =0,
    val response_message: String = "",
    val response_obj: LoginResponseobject
) : Serializable
