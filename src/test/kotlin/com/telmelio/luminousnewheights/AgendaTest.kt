/*
 * Drives AgendaActivity under Robolectric through its network replies. The tests cover the day
 * labels, the pager of day pages and the nested sub-event and speaker lists, the detail screens
 * that taps open, the offline path that reads the cached schedule, and the logout and error paths.
 * The helpers navigate by view id. open returns once the pager has an adapter. page selects a page
 * and finds its fragment by the tag FragmentPagerAdapter gives it. row falls back to the adapter
 * for rows that are not laid out. Every test except the error one signs in first.
 */
package com.telmelio.luminousnewheights

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.telmelio.luminousnewheights.activities.AgendaActivity
import com.telmelio.luminousnewheights.activities.EventDetailActivity
import com.telmelio.luminousnewheights.activities.LoginActivity
import com.telmelio.luminousnewheights.activities.SingleEventDetailActivity
import com.telmelio.luminousnewheights.adapters.SubEventAdapter
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.networking.RestAPI
import com.telmelio.luminousnewheights.responsemodel.ScheduleData
import com.telmelio.luminousnewheights.responsemodel.ScheduleResponse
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

class AgendaTest : AppTest() {
    /**
     * The five day-label TextViews, in strip order. The layout has five slots while the schedule
     * has three days, so the last two stay blank.
     */
    private val labels = intArrayOf(R.id.ten_augTV, R.id.ele_augTV, R.id.twe_augTV, R.id.four_decTV, R.id.five_decTV)
    /**
     * The indicator views under the labels, in the same order; shown reads their visibility.
     */
    private val marks = intArrayOf(R.id.ten_augV, R.id.ele_augV, R.id.twe_augV, R.id.four_decV, R.id.five_decV)
    /**
     * Expected event names per day, where the list index is the page index.
     */
    private val days = listOf(listOf("Opening Day", "Welcome Dinner"), listOf("Business Sessions"), listOf("City Tour", "Closing"))

    private fun open(): AgendaActivity {
        val a = Robolectric.buildActivity(AgendaActivity::class.java).setup().get()
        waitFor("the pages") { pager(a).adapter != null }
        return a
    }

    private fun pager(a: AgendaActivity) = a.findViewById<ViewPager>(R.id.scheduleVP)

    private fun page(a: AgendaActivity, i: Int): ListView {
        pager(a).currentItem = i
        // Selecting the page first makes the pager create its fragment. FragmentPagerAdapter tags
        // that fragment "android:switcher:<pager id>:<position>", which is how it is found here.
        waitFor("page $i") { a.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.scheduleVP}:$i")?.view != null }
        return a.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.scheduleVP}:$i")!!.view as ListView
    }

    /**
     * Waits for at least one laid-out row, because a list can have its adapter before any child
     * view exists.
     */
    private fun loaded(a: AgendaActivity, i: Int) = page(a, i).also { lv -> waitFor("events of $i") { lv.adapter != null && lv.childCount > 0 } }

    /**
     * Rows off screen have no child view, so the adapter builds a detached one, which has the same
     * texts.
     */
    private fun row(lv: ListView, i: Int) = lv.getChildAt(i) ?: lv.adapter.getView(i, null, lv)

    /**
     * Iterates up to adapter.count rather than childCount, so rows below the fold are checked too.
     */
    private fun texts(lv: ListView, id: Int) = (0 until lv.adapter.count).map { row(lv, it).findViewById<TextView>(id).text.toString() }

    private fun names(lv: ListView) = texts(lv, R.id.eventnameTV)

    private fun texts(a: android.app.Activity, vararg ids: Int) = ids.map { a.findViewById<TextView>(it).text.toString() }

    /**
     * Returns the indices, 0 to 4, whose indicator is visible; each check expects exactly one.
     */
    private fun shown(a: AgendaActivity) = marks.indices.filter { a.findViewById<View>(marks[it]).visibility == View.VISIBLE }

    /**
     * With no active network info, checks that read activeNetworkInfo see no network, so the
     * activity takes its offline path.
     */
    private fun offline() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)

    @Test
    fun agendaShowsEachDayWithSessionsAndSpeakers() {
        signIn()
        val a = open()
        assertEquals(listOf("10 Aug", "11 Aug", "12 Aug"), (0..2).map { a.findViewById<TextView>(labels[it]).text.toString() })
        // There is one page per day in the reply.
        assertEquals(3, pager(a).adapter!!.count)
        val day1 = loaded(a, 0)
        assertEquals(days[0], names(day1))
        val subs = row(day1, 0).findViewById<ListView>(R.id.subeventLV)
        // The second event of day one has no sub-events, and its nested list is hidden rather than
        // left empty.
        assertEquals(View.GONE, row(day1, 1).findViewById<View>(R.id.subeventLV).visibility)
        assertEquals(listOf("Welcome to Pattaya", "The Next Decade of Lighting", "Lunch by the Sea"),
            texts(subs, R.id.titleTV))
        // Speaker thumbnails per sub-event row: one, one, and none for the lunch.
        assertEquals(listOf(1, 1, 0), (0..2).map { row(subs, it).findViewById<LinearLayout>(R.id.speakerLL).childCount })
        val thumb = row(subs, 0).findViewById<LinearLayout>(R.id.speakerLL).getChildAt(0) as ImageView
        // The thumbnail arrives asynchronously, so the main looper is advanced 250 ms per poll
        // until a drawable is set.
        waitFor("a speaker thumbnail") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); thumb.drawable != null }
        // The cache holds the whole reply; the offline test reads all three days from it after
        // only day one was opened online.
        assertTrue(Prefs.getString("SCHEDULE_LIST", "").contains("Storing the Sun"))
        val opening = RestAPI.RedditApiWithHeader.create().getSchedule().blockingFirst().response_obj[0].events[0].sub_events
        // A second adapter over the same reply, given a width of 1600, exercises the wide-screen
        // branch, where each thumbnail is 150 px wide.
        val wide = SubEventAdapter(a, opening, 1600).getView(0, null, subs).findViewById<LinearLayout>(R.id.speakerLL).getChildAt(0)
        assertEquals("a screen over 1440 px wide", 150, wide.layoutParams.width)
        // Tapping a strip moves the pager, and the indicator follows.
        a.findViewById<View>(R.id.ele_augRL).performClick()
        assertEquals(1, pager(a).currentItem)
        assertEquals(listOf(1), shown(a))
        assertEquals(days[1], names(loaded(a, 1)))
        // Lets pending loads and the page change settle for a second before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screenshot(a, "agenda")
    }

    @Test
    fun eventTitleOpensItsDetail() {
        signIn()
        val a = open()
        // Robolectric records started activities without launching them, so the detail is built
        // from the recorded intent.
        row(loaded(a, 2), 1).findViewById<View>(R.id.titleRL).performClick()
        val d = Robolectric.buildActivity(SingleEventDetailActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        // The detail shows the date in its own form, month first with a two-digit year, unlike the
        // strip labels.
        assertEquals(listOf("Aug 12, 26", "05:00 PM-08:00 PM", "Awards and Farewell", "Partner awards and closing words."),
            texts(d, R.id.event_day_dateTV, R.id.event_day_timeTV, R.id.event_titleTV, R.id.event_descriptionTV))
        screenshot(d, "single_event_detail")
    }

    @Test
    fun subEventOpensItsDetailWithItsSpeakers() {
        signIn()
        val a = open()
        fun detail(day: Int, event: Int, sub: Int): EventDetailActivity {
            val lv = row(loaded(a, day), event).findViewById<ListView>(R.id.subeventLV)
            // The detail helper clicks a sub-event in an event's nested list; it is used once for
            // a sub-event with speakers and once for one without.
            lv.performItemClick(row(lv, sub), sub, sub.toLong())
            return Robolectric.buildActivity(EventDetailActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        }
        val d = detail(1, 0, 1)
        assertEquals(listOf("Aug 11", "09:30 AM-04:00 PM", "Growing Together", "Sessions on markets, partners and energy.", "11:00 AM-12:30 PM", "A panel on channel growth."),
            texts(d, R.id.event_day_dateTV, R.id.event_day_timeTV, R.id.event_titleTV, R.id.event_descriptionTV, R.id.subevent_timeTV, R.id.subevent_descriptionTV))
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.speaker_titleTV).visibility)
        val speakers = d.findViewById<ListView>(R.id.speakerLV)
        assertEquals(listOf("Maria Santos", "Naomi Tanaka"), texts(speakers, R.id.speakernameTV))
        assertEquals(listOf("Brightline Lighting", "Kaizen Retail"), texts(speakers, R.id.speakercompanynameTV))
        screenshot(d, "event_detail")
        // The opening day's lunch has no speakers: the heading is hidden and the speaker list
        // exists but is empty.
        val none = detail(0, 0, 2)
        assertEquals("Lunch on the terrace.", texts(none, R.id.subevent_descriptionTV)[0])
        assertEquals(View.GONE, none.findViewById<View>(R.id.speaker_titleTV).visibility)
        assertEquals(0, none.findViewById<ListView>(R.id.speakerLV).adapter.count)
        screenshot(none, "event_detail_no_speakers")
    }

    @Test
    fun dayLabelsAndIndicatorFollowThePages() {
        signIn()
        val a = open()
        // With three days, the fourth and fifth labels stay blank.
        assertEquals(listOf("", ""), (3..4).map { a.findViewById<TextView>(labels[it]).text.toString() })
        assertEquals(listOf(0), shown(a))
        // Strips past the last day land on page 2, the last page, and never beyond it.
        for ((strip, expected) in listOf(R.id.twe_augRL to 2, R.id.ten_augRL to 0, R.id.five_decRL to 2, R.id.ele_augRL to 1, R.id.four_decRL to 2)) {
            a.findViewById<View>(strip).performClick()
            assertEquals(expected, pager(a).currentItem)
            assertEquals(listOf(expected), shown(a))
        }
        // Setting the pager directly also moves the indicator, so the indicator follows page
        // changes, not just strip clicks.
        pager(a).currentItem = 0
        assertEquals(listOf(0), shown(a))
        // the backend has three days, so other counts go to the response handler; the bad header keeps the real call from filling labels
        Prefs.putString(Constant.TOKEN, "Bearer\n")
        // handleResponse is private, so it is reached by reflection and fed replies of one to five
        // days with no events.
        val handle = AgendaActivity::class.java.getDeclaredMethod("handleResponse", ScheduleResponse::class.java).apply { isAccessible = true }
        for (n in 1..5) {
            val b = Robolectric.buildActivity(AgendaActivity::class.java).setup().get()
            handle.invoke(b, ScheduleResponse(1, "", ArrayList((1..n).map { ScheduleData("0$it/09/2026", ArrayList()) })))
            // For n = 2, the first two labels show day and "Sep" and the other three are blank.
            assertEquals((1..5).map { if (it <= n) "0$it Sep" else "" }, labels.map { b.findViewById<TextView>(it).text.toString() })
            assertEquals(n, pager(b).adapter!!.count)
        }
    }

    @Test
    fun offlineEachPageShowsItsOwnCachedDay() {
        signIn()
        loaded(open(), 0)
        offline()
        val a = open()
        // Each page shows its own cached day, not day one three times.
        assertEquals(days, (0..2).map { names(loaded(a, it)) })
        Prefs.putString("SCHEDULE_LIST", "")
        // With an empty cache, the offline page gets no adapter at all.
        assertNull(page(open(), 0).adapter)
    }

    @Test
    fun expiredLoginLogsOutAndOtherErrorsShowASnackbar() {
        Prefs.putBoolean(Constant.IS_LOGIN, true)
        // The server answers this token with a 401.
        Prefs.putString(Constant.TOKEN, "Bearer bad")
        val a = Robolectric.buildActivity(AgendaActivity::class.java).setup().get()
        waitFor("the 401") { shadowOf(a).peekNextStartedActivity() != null }
        val login = shadowOf(a).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // The login screen clears the old task and starts a new one, so back cannot return to the
        // agenda.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, login.flags)
        // Logging out clears both the login flag and the token.
        assertTrue(!Prefs.getBoolean(Constant.IS_LOGIN, false) && Prefs.getString(Constant.TOKEN, "").isEmpty())
        // a header value OkHttp refuses fails the call without a 401
        Prefs.putString(Constant.TOKEN, "Bearer\n")
        val b = Robolectric.buildActivity(AgendaActivity::class.java).setup().get()
        waitFor("the snackbar") { b.findViewById<TextView>(R.id.snackbar_text) != null }
        // The snackbar carries the error's text, which names the Authorization header.
        assertTrue(b.findViewById<TextView>(R.id.snackbar_text).text.contains("Authorization"))
        // An IOException is not a 401, so handleError starts no activity.
        b.callPrivate("handleError", IOException())
        assertNull(shadowOf(b).nextStartedActivity)
        holdingRequests {
            Robolectric.buildActivity(AgendaActivity::class.java).setup().get().callPrivate("handleResponse", ScheduleResponse(0, "", ArrayList()))
            assertFalse("a reply with another code closes the spinner", ShadowDialog.getLatestDialog().isShowing)
        }
    }
}
