/*
 * Bundles the profile fields that updateProfile sends as a JSON body, keyed by these private field
 * names.
 */
package com.telmelio.luminousnewheights.model

class UpdateUserProfileModel(
        private val name: String,
        private val number: String,
        private val mail: String,
        private val designation: String,
        private val organization: String, private val reg_id: String)
