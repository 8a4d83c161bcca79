/*
 * Feeds data messages to the Firebase messaging service, then checks the stored list, the posted
 * notification and the notification screen. push builds a MESSAGING_EVENT intent with string
 * extras and runs it through the service's startCommand. stored reads the list kept by
 * NotificationActivity's static helpers, and posted reads the shadow notification manager.
 * Together these show both what the service saved and what it put on screen. The last test writes
 * the list itself, then pauses and resumes the screen so it shows the new list.
 */
package com.telmelio.luminousnewheights

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.telmelio.luminousnewheights.activities.MainActivity
import com.telmelio.luminousnewheights.activities.NotificationActivity
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.fcm.MyFirebaseMessagingService.MyFirebaseMessagingService
import com.telmelio.luminousnewheights.model.NotificationModel
import com.telmelio.luminousnewheights.utilities.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PushAndNotificationsTest : AppTest() {

    private fun push(vararg data: Pair<String, String>) {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT")
        data.forEach { (k, v) -> intent.putExtra(k, v) }
        // Each call creates a fresh service and starts it once with the intent.
        Robolectric.buildService(MyFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
    }

    private val posted get() = shadowOf(RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    private val stored get() = NotificationActivity.loadSharedPreferencesLogList()

    @Test
    fun pushIsStoredAndPostedAndNewTokenIsKept() {
        push("action_code" to "5", "title" to "New comment", "message" to "Priya commented", "post_id" to "7",
            "eve_id" to "3", "s_id" to "2")
        // single() fails if the push was stored twice or not at all.
        val saved = stored.single()
        assertEquals(listOf("5", "New comment", "Priya commented", "7", "3", "2"),
            listOf(saved.action_code, saved.title, saved.message, saved.post_id, saved.eve_id, saved.s_id))
        val note = posted.single()
        assertEquals("Priya commented", shadowOf(note).contentText)
        // savedIntent is the intent inside the notification's PendingIntent, and it opens
        // MainActivity.
        val open = shadowOf(note.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        // The forwarded intent uses upper-case keys for the action code and post id but keeps
        // eve_id and s_id as they arrived.
        assertEquals(listOf("5", "7", "3", "2"), listOf("ACTION_CODE", "POST_ID", "eve_id", "s_id").map { open.getStringExtra(it) })

        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // A new token is kept in Prefs under FCM_TOKEN.
        service.onNewToken("t1-token")
        assertEquals("t1-token", Prefs.getString(Constant.FCM_TOKEN, ""))
    }

    @Test
    fun pushesAccumulateAndIncompleteOnesAreDropped() {
        val full = arrayOf("action_code" to "4", "title" to "Feed", "message" to "New posts")
        // Three pushes, each missing one of action_code, title or message, must all be dropped
        // without being stored or posted.
        for (missing in full.map { it.first }) push(*full.filter { it.first != missing }.toTypedArray())
        assertTrue(stored.isEmpty())
        assertTrue(posted.isEmpty())
        push(*full)
        push("action_code" to "9", "title" to "Poll", "message" to "Vote now")
        // Complete pushes are appended in the order they arrive.
        assertEquals(listOf("New posts", "Vote now"), stored.map { it.message })
    }

    @Test
    fun notificationsListStoredOnesAndOpenHome() {
        val controller = Robolectric.buildActivity(NotificationActivity::class.java).setup()
        val screen = controller.get()
        val list = screen.findViewById<ListView>(R.id.notiLV)
        // With no stored notifications, the list is hidden.
        assertEquals(View.GONE, list.visibility)

        NotificationActivity.saveSharedPreferencesLogList(listOf(
            NotificationModel("2", "Keynote at 9:30", "Agenda", "10 08 2026", "9:00 AM"),
            NotificationModel("5", "Anna liked your post", "Feed", "10 08 2026", "9:05 AM", eve_id = "4", msg_with = "1",
                post_id = "7", s_id = "3", meeting_response = "Y")))
        // The screen shows the newly saved list only after this pause and resume.
        controller.pause().resume()
        screenshot(screen, "notifications")
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(2, list.adapter.count)
        val row = list.adapter.getView(1, null, list)
        assertEquals("Feed", row.findViewById<TextView>(R.id.titleTV).text)
        assertEquals("Anna liked your post", row.findViewById<TextView>(R.id.messageTV).text)
        // Clicking the second row passes its fields to MainActivity as extras, including
        // meeting_response under MEETING_RESPONSE.
        list.performItemClick(row, 1, 1)
        val home = shadowOf(screen).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        assertEquals(listOf("5", "7", "3", "4", "1", "Y"),
            listOf("ACTION_CODE", "POST_ID", "s_id", "eve_id", "MSG_WITH", "MEETING_RESPONSE").map { home.getStringExtra(it) })
    }
}
