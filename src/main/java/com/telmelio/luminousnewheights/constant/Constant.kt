/*
 * Holds app-wide values in one companion object: permission request codes, a success code, the
 * backend base URL and string keys, some of which, such as FCM_TOKEN, name values written through
 * Prefs.
 */
package com.telmelio.luminousnewheights.constant

class Constant {
    companion object {

        val RESPONSE_SUCCESS = 1
        /**
         * The request codes 2 to 7 differ from each other, so a permission result can be matched
         * to the request that asked for it.
         */
        var REQUEST_ID_LOCATION_STATE = 2
        var REQUEST_ID_READ_PHONE_STATE = 3
        var REQUEST_ID_READ_CONTACT_NUMBER_STATE = 4
        var REQUEST_ID_READ_EXTERNAL_STORAGE_STATE = 5
        var REQUEST_ID_READ_PHONE_CALL_STATE = 6
        var REQUEST_ID_GET_ACCOUNT=7

        // The JVM system property BASE_URL points the app at another backend, such as the stand-in.
        val BASE_URL: String = System.getProperty("BASE_URL", "http://203.0.113.10/api/")
        val USER_NAME="user_name"
        val MOBILE="mobile"
        val PROFILE_IMAGE="profile_image"
        val STUDY_TOUR="study_tour"
        val CITY_TOUR="city_tour"
        val COMPANY="company"
        val DESIGNATION="designation"
        val POST="post"
        val VIA="via"
        val GUEST_LOOKUP="guest_lookup"
        val USER_ID="user_id"
        val USER_IMAGE="user_image"
        val HOTEL_NAME="hotel_name"
        val HOTEL_ADDRESS="hotel_address"
        val EMAIL="email"
        val TOKEN="token"
        val REGI_ID="reg_id"
        val FCM_TOKEN="fcm_token"
        /**
         * Unlike the keys around it, DEVICE_OS holds a value itself, the platform name.
         */
        val DEVICE_OS="Android"

        val PROFILE="profile"
        val MEETING="meeting"
        val NETWORKING="networking"
        /**
         * CHAT and FEED store upper-case strings while the other keys are lower-case, so any
         * comparison against them must use that exact case.
         */
        val CHAT="CHAT"
        val FEED="FEED"

        val IS_LOGIN="is_login"
        val DEVICE_ID="device_id"
        val IS_SOCIAL="is_social"
        val AUTO_PERMISSION="auto_permission"
        val HOTEL_LAT_LONG="hotel_latlng"
    }
}
