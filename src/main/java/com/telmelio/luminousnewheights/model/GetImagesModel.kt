/*
 * Immutable data class wrapping a single album_id integer.
 */
package com.telmelio.luminousnewheights.model

data class GetImagesModel(val album_id:Int)
