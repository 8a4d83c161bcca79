/*
 * Holds editable profile fields as mutable strings, each defaulting to empty and visible only
 * within the same module.
 */
package com.telmelio.luminousnewheights.responsemodel

data class UpdateProfileData(

     internal var name: String = "",
     internal var number: String = "",
     internal var mail: String = "",
     internal var designation: String = "",
     internal var organization: String = "",
     internal var user_image: String = "",
     internal var reg_id: String = ""

)
