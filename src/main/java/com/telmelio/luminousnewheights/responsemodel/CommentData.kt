/*
 * Comment record of five string fields, each defaulting to empty, marked Serializable.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class CommentData(
    val u_id: String = "",
    val u_img: String = "",
    val c_id: String = "",
    val u_name: String = "",
    val post_comment: String = "",
):Serializable
