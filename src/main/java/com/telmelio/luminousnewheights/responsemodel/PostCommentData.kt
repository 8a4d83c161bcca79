/*
 * A comment count plus a CommentData list; the count is its own field, not computed from the list
 * size.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable
import java.util.ArrayList

data class PostCommentData(val post_commentcount : Int = 0, val comments: ArrayList<CommentData>) : Serializable
