/*
 * Immutable data class wrapping a single email string.
 */
package com.telmelio.luminousnewheights.model

data class ForgotPasswordModel(val email:String)
