/*
 * Receives Firebase Cloud Messaging pushes and turns each data payload into a NotificationModel.
 * It appends the model to the notification log kept through NotificationActivity.Factory, then
 * posts a system notification that opens MainActivity with the payload fields as extras.
 * onNewToken stores each refreshed registration token in Prefs under Constant.FCM_TOKEN.
 * onMessageReceived stamps the payload with the current date and time, then calls sendNotification
 * on API 26 and above, which first creates a notification channel, or sendNoti below that. Both
 * senders load the stored log, add a copy, save it back and notify with id 0, so each new
 * notification replaces the previous one.
 */
package com.telmelio.luminousnewheights.fcm.MyFirebaseMessagingService

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.activities.MainActivity
import com.telmelio.luminousnewheights.activities.NotificationActivity
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.model.NotificationModel
import com.telmelio.luminousnewheights.utilities.Prefs
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar

class MyFirebaseMessagingService : FirebaseMessagingService() {
    private var notificationManager: NotificationManager? = null
    private var TAG = "MyFirebaseMessagingService"
    /**
     * Collects models received by this service instance only; the log that persists is the one
     * saved through NotificationActivity.Factory.
     */
    var notificationList: MutableList<NotificationModel> = ArrayList()
    /**
     * Each refresh overwrites the value under FCM_TOKEN, so Prefs keeps only the latest token.
     */
    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        Prefs.putString(Constant.FCM_TOKEN, token)
        Log.e("NEW_TOKEN", "token refreshed")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "FROM : " + remoteMessage.from)
        Log.d(TAG, "Message data : " + remoteMessage.data)
        val data: MutableMap<String, String> = remoteMessage.data
        // Wrapping the data map lets required keys be read with getString, which throws
        // JSONException when a key is absent, and optional keys with optString, which falls back
        // to a default instead.
        var jsonObject = JSONObject(data)

        Log.e("JSON_OBJECT", jsonObject.toString())
        try {
            val c = System.currentTimeMillis()
            // Formats the day and month as two-digit numbers and the year as four digits,
            // separated by spaces.
            val df = SimpleDateFormat("dd MM yyyy")
            val formattedDate: String = df.format(c)
            val cal = Calendar.getInstance()
            // Uses a 12-hour clock with a marker, so 14:05 becomes "2:05 PM".
            val stime = SimpleDateFormat("h:mm a")
            val formattedTime: String = stime.format(cal.getTime())
            // action_code, title and message are required; a payload lacking any of them goes to
            // the catch, leaving no model, no log entry and no notification.
            var action_code: String = jsonObject.getString("action_code")
            var title: String = jsonObject.getString("title")
            var message: String = jsonObject.getString("message")
            var msg_with: String = jsonObject.optString("msg_with")
            var post_id: String = jsonObject.optString("post_id")
            var eve_id: String = jsonObject.optString("eve_id")
            var e_id: String = jsonObject.optString("e_id")
            var s_id: String = jsonObject.optString("s_id")
            var meeting_response: String = jsonObject.optString("meeting_response")
            // The constructor takes message before title; both senders copy the model in this same
            // argument order.
            var model = NotificationModel(action_code, message, title, formattedDate, formattedTime, eve_id, msg_with, post_id,e_id,s_id,meeting_response)
            notificationList.add(model)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                sendNotification(model)
            } else {
                sendNoti(model)
            }
        } catch (e: JSONException) {
            e.printStackTrace()

        }

    }

    private fun sendNotification(notificationModel: NotificationModel) {
        // The extra names mix upper and lower case, so the receiving activity must read them
        // exactly as written here.
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("MSG_WITH",notificationModel.msg_with)
        intent.putExtra("ACTION_CODE",notificationModel.action_code)
        intent.putExtra("POST_ID",notificationModel.post_id)
        intent.putExtra("eve_id",notificationModel.eve_id)
        intent.putExtra("s_id",notificationModel.s_id)
        intent.putExtra("e_id",notificationModel.e_id)
        intent.putExtra("TITLE",notificationModel.title)
        intent.putExtra("MEETING_RESPONSE",notificationModel.meeting_response)

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every message and
        // swaps in the latest extras, which matches the single notification id 0.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notificationBuilder: NotificationCompat.Builder

        // Loading before adding keeps earlier entries; saving a list that held only this message
        // would drop the stored history.
        NotificationActivity.Factory.notificationlist = NotificationActivity.Factory.loadSharedPreferencesLogList()
        var notification = NotificationModel(notificationModel.action_code, notificationModel.message, notificationModel.title, notificationModel.date, notificationModel.time, notificationModel.eve_id, notificationModel.msg_with, notificationModel.post_id,notificationModel.e_id,notificationModel.s_id,notificationModel.meeting_response)
        NotificationActivity.Factory.notificationlist.add(notification)
        NotificationActivity.Factory.saveSharedPreferencesLogList(NotificationActivity.Factory.notificationlist)


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.app_name)
            val description = notificationModel.message
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // If the channel id already exists, Android keeps its original importance but updates
            // the name and description, so the description tracks the latest message.
            val mChannel = NotificationChannel("com.beauty.board", name, importance)
            mChannel.description = description
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(mChannel)
            // The builder must use the same channel id as the channel created above, or the
            // notification is not shown on API 26 and later.
            notificationBuilder = NotificationCompat.Builder(this, "com.beauty.board")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(notificationModel.message)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(notificationModel.message))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
            // The pattern waits 1000 ms and then vibrates for 1000 ms; on API 26 and later the
            // channel's settings govern vibration and sound instead.
            notificationBuilder.setVibrate(longArrayOf(1000, 1000))
            notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            // Id 0 replaces any notification this service posted earlier.
            manager.notify(0, notificationBuilder.build())

        } else {
            TODO("VERSION.SDK_INT < O")
        }

    }
    /**
     * Used below API 26, where channels do not exist; the log update matches sendNotification, but
     * no channel is created and no priority is set.
     */
    private fun sendNoti(notificationModel: NotificationModel) {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("MSG_WITH",notificationModel.msg_with)
        intent.putExtra("ACTION_CODE",notificationModel.action_code)
        intent.putExtra("POST_ID",notificationModel.post_id)
        intent.putExtra("eve_id",notificationModel.eve_id)
        intent.putExtra("s_id",notificationModel.s_id)
        intent.putExtra("e_id",notificationModel.e_id)
        intent.putExtra("TITLE",notificationModel.title)
        intent.putExtra("MEETING_RESPONSE",notificationModel.meeting_response)

        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        var notificationBuilder: NotificationCompat.Builder
        NotificationActivity.Factory.notificationlist = NotificationActivity.Factory.loadSharedPreferencesLogList()

        var notification = NotificationModel(notificationModel.action_code, notificationModel.message, notificationModel.title, notificationModel.date, notificationModel.time, notificationModel.eve_id, notificationModel.msg_with, notificationModel.post_id,notificationModel.e_id,notificationModel.s_id,notificationModel.meeting_response)
        NotificationActivity.Factory.notificationlist.add(notification)
        NotificationActivity.Factory.saveSharedPreferencesLogList(NotificationActivity.Factory.notificationlist)

        // The builder is created without a channel id, which these older versions do not need.
        notificationBuilder = NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(notificationModel.message)
                .setStyle(NotificationCompat.BigTextStyle().bigText(notificationModel.message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
        notificationBuilder.setVibrate(longArrayOf(1000, 1000))
        notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Id 0 again replaces the previous notification, so only the newest message stays visible.
        manager.notify(0, notificationBuilder.build())

    }
}
