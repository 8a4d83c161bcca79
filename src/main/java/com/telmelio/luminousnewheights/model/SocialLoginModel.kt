/*
 * Holds an email, a name, FBProfileId and linkedinId as one immutable data value.
 */
package com.telmelio.luminousnewheights.model

data class SocialLoginModel(
        val email: String, val name: String,
        val FBProfileId: String, val linkedinId: String)
