/*
 * Covers the speakers list and the speaker detail screen, with and without a network. open waits
 * until the list has an adapter, which is only set once a reply or the cached list is applied. row
 * uses a child that is laid out, or asks the adapter for a fresh view when the row is off screen,
 * so texts works for every position. The list reply is cached in Prefs under SPEAKER_LIST. The
 * later tests show that failed calls, offline starts and the detail screen fall back to that
 * cache.
 */
package com.telmelio.luminousnewheights

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.telmelio.luminousnewheights.activities.Speaker_detail_Activity
import com.telmelio.luminousnewheights.activities.SpeakersActivity
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.responsemodel.SpeakerResponse
import com.telmelio.luminousnewheights.utilities.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.IOException
import java.time.Duration

class SpeakersTest : AppTest() {
    /**
     * The expected names, in the order the list shows them.
     */
    private val all = listOf("Dr. Elena Marsh", "Kittipong Chaiyo", "Maria Santos", "James Okafor", "Naomi Tanaka")

    private fun list(a: SpeakersActivity) = a.findViewById<ListView>(R.id.speakersLV)

    private fun open(): SpeakersActivity {
        val a = Robolectric.buildActivity(SpeakersActivity::class.java).setup().get()
        waitFor("the speakers") { list(a).adapter != null }
        return a
    }

    /**
     * getChildAt returns null for rows not laid out, so the adapter builds a view for that
     * position instead.
     */
    private fun row(lv: ListView, i: Int) = lv.getChildAt(i) ?: lv.adapter.getView(i, null, lv)

    private fun texts(lv: ListView, id: Int) = (0 until lv.adapter.count).map { row(lv, it).findViewById<TextView>(id).text.toString() }

    private fun texts(a: android.app.Activity, vararg ids: Int) = ids.map { a.findViewById<TextView>(it).text.toString() }

    /**
     * A null active network makes the device count as offline.
     */
    private fun offline() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)

    private fun tap(a: SpeakersActivity, i: Int): Intent {
        // The click goes to the row's mainLL view, not to the list item itself.
        row(list(a), i).findViewById<View>(R.id.mainLL).performClick()
        return shadowOf(a).nextStartedActivity
    }

    @Test
    fun speakersListAllCacheThemAndOpenOne() {
        signIn()
        val a = open()
        assertEquals(all, texts(list(a), R.id.speakernameTV))
        assertEquals("Gulf Power Grid", texts(list(a), R.id.speakercompanynameTV)[1])
        // This shows the fetched list was cached in Prefs for later offline use.
        assertTrue(Prefs.getString("SPEAKER_LIST", "").contains("Naomi Tanaka"))
        val open = tap(a, 2)
        assertEquals(Speaker_detail_Activity::class.java.name, open.component!!.className)
        // Position 2 carries s_id 3, so the extra is the speaker's id and not the row index.
        assertEquals(3, open.getIntExtra("s_id", 0))
        screenshot(a, "speakers")
    }

    @Test
    fun speakerDetailFillsFromServerOrOfflineFromTheList() {
        signIn()
        // Row 3 is the fourth speaker; its intent is used below for both the online and the
        // offline detail screen.
        val open = tap(open(), 3)
        val d = Robolectric.buildActivity(Speaker_detail_Activity::class.java, open).setup().get()
        waitFor("the speaker") { d.findViewById<ListView>(R.id.eventLV).adapter != null }
        val fields = intArrayOf(R.id.speakernameuTV, R.id.speakercompanyTV, R.id.speakerdeguTV, R.id.speakerdescriptionTV)
        val james = listOf("James Okafor", "Solaris Homes", "Founder", "James founded a rooftop solar installer serving forty thousand homes.")
        assertEquals(james, texts(d, *fields))
        val events = d.findViewById<ListView>(R.id.eventLV)
        assertEquals(listOf("Grid and Storage", "Innovation Talk"), texts(events, R.id.eventnameTV))
        // These are the first event's date and the second event's time range.
        assertEquals(listOf("11 Aug 2026", "05:00 PM-06:00 PM"), listOf(texts(events, R.id.eventDateTV)[0], texts(events, R.id.eventtimeTV)[1]))
        // Each round advances the main looper by 250 ms, so delayed main-thread work can run
        // before the drawable is checked.
        waitFor("the picture") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); d.findViewById<ImageView>(R.id.spekerIV).drawable != null }
        screenshot(d, "speaker_detail")
        offline()
        // Offline, the detail screen is filled from the cached list, including the speaker's
        // events.
        val off = Robolectric.buildActivity(Speaker_detail_Activity::class.java, open).setup().get()
        assertEquals(james, texts(off, *fields))
        assertEquals(listOf("Grid and Storage", "Innovation Talk"), texts(off.findViewById<ListView>(R.id.eventLV), R.id.eventnameTV))
    }

    @Test
    fun failedCallsAndOfflineShowTheCachedSpeakers() {
        signIn()
        open()
        // A token of "Bearer" followed by a newline makes the call fail with an error that
        // mentions Authorization; the cached list still fills the screen.
        Prefs.putString(Constant.TOKEN, "Bearer\n")
        val failed = open()
        assertTrue(failed.findViewById<TextView>(R.id.snackbar_text).text.contains("Authorization"))
        assertEquals(all, texts(list(failed), R.id.speakernameTV))
        // The error path with an IOException also keeps the cached list on screen.
        failed.callPrivate("handleError", IOException())
        assertEquals(all, texts(list(failed), R.id.speakernameTV))
        offline()
        assertEquals(all, texts(list(open()), R.id.speakernameTV))
        // With the cache emptied, an offline start shows an empty list.
        Prefs.putString("SPEAKER_LIST", "")
        assertEquals(0, list(open()).adapter.count)
    }

    @Test
    fun anotherReplyCodeClosesTheSpinnerAndALeftScreenTakesNoReply() {
        signIn()
        holdingRequests {
            // A reply with code 0 must still close the progress dialog.
            Robolectric.buildActivity(SpeakersActivity::class.java).setup().get().callPrivate("handleResponse", SpeakerResponse(0, "", ArrayList()))
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
        lateinit var left: SpeakersActivity
        // The activity is destroyed before the held requests run, so the late reply must leave the
        // list without an adapter.
        holdingRequests { left = Robolectric.buildActivity(SpeakersActivity::class.java).setup().pause().stop().destroy().get() }.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(list(left).adapter)
    }
}
