/*
 * Hotel name, address and coordinates; each field has a default, coordinates being zero.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class HotelData(
    val name: String = "",
    val address: String = "",
    val lat: Double = 0.00,
    val lng: Double = 0.00
) : Serializable
