/*
 * Supplies the generic List<NotificationModel> type for Gson to use when parsing.
 */
package com.telmelio.luminousnewheights.activities

import com.telmelio.luminousnewheights.model.NotificationModel
import com.google.gson.reflect.TypeToken

internal class NotificationListTypeToken : TypeToken<List<NotificationModel>>()
