/*
 * Wraps UpdateProfileData with a code and message; unlike the other response models here, it does
 * not implement Serializable.
 */
package com.telmelio.luminousnewheights.responsemodel

data class ProfileResponse(val response_code : Int = 0, val response_message: String = "",
                           val response_obj: UpdateProfileData)
