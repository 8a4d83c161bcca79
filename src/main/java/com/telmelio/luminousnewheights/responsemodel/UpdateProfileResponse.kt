/*
 * Carries a profile update reply's code and message plus the UpdateProfileData, which has no
 * default.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class UpdateProfileResponse(

        val  response_code : Int = 0,
        val response_message: String = "",
        val response_obj: UpdateProfileData
):Serializable
