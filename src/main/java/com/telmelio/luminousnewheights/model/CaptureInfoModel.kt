/*
 * Keeps device id, OS, OS version, app version and gcm_id strings as private properties.
 */
package com.telmelio.luminousnewheights.model

class CaptureInfoModel(private val device_id: String, private val device_os: String, private val os_version: String, private val app_version: String,private val gcm_id:String)
