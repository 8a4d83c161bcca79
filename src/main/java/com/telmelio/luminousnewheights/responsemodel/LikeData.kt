/*
 * A post's like count plus a like flag held as a String.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class LikeData(
    val post_likecount: Int = 0,
    val is_like: String = ""
) : Serializable
