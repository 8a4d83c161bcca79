/*
 * Banner record holding img and content strings, each defaulting to empty, and marked
 * Serializable.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class BannerData(

    val img: String = "",
    val content: String = ""

) : Serializable
