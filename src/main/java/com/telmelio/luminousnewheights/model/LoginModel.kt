/*
 * Mutable data class pairing a username with a password string.
 */
package com.telmelio.luminousnewheights.model

data class LoginModel(
    var username: String,
    var password: String
)
