/*
 * Serializable pair of a banner list and one HotelData; neither field has a default.
 */
package com.telmelio.luminousnewheights.responsemodel

import java.io.Serializable

data class HomeResponseobject(
    val banner: List<BannerData>,
    val hotel_data: HotelData
) : Serializable
