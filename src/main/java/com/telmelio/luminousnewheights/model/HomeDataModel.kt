/*
 * Mutable holder of an id, a nullable name and an image_id.
 */
package com.telmelio.luminousnewheights.model

class HomeDataModel(var id: Int, var name: String?, var image_id: Int)
