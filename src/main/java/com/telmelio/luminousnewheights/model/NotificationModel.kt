/*
 * Mutable data class of eleven string fields, each defaulting to an empty string. An instance can
 * be built with no arguments and its fields filled in later.
 */
package com.telmelio.luminousnewheights.model

data class NotificationModel(
        var action_code: String = "",
        var message: String = "",
        var title: String = "",
        var date: String = "",
        var time: String = "",
        var eve_id: String = "",
        var msg_with: String = "",
        var post_id: String = "",
        var e_id: String = "",
        var s_id: String = "",
        var meeting_response: String = ""

)
