/*
 * Carries device_os, app_version and os_version, which versionCheck sends as JSON body keys.
 */
package com.telmelio.luminousnewheights.model

class VersionCheckModel(
        private val device_os: String, private val app_version: String,
        private val os_version: String)
