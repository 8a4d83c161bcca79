/*
 * Checks the home screen against the in-JVM backend: its data load, device registration, banner
 * pager, tile grid and header buttons, then the deep-link codes it handles at launch and the about
 * screen's title colour. The first test fills Prefs, grants the phone-state permission and sets
 * the IMEI before building MainActivity, because the screen is expected to send that IMEI and the
 * FCM token, which the backend records in backend.devices. Deep links are tested by launching
 * MainActivity with an ACTION_CODE extra and taking the first explicit intent it starts.
 */
package com.telmelio.luminousnewheights

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewPager
import android.telephony.TelephonyManager
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.telmelio.luminousnewheights.activities.AboutActivity
import com.telmelio.luminousnewheights.activities.AgendaActivity
import com.telmelio.luminousnewheights.activities.CityGuideActivity
import com.telmelio.luminousnewheights.activities.CommentActivity
import com.telmelio.luminousnewheights.activities.ContactsActivity
import com.telmelio.luminousnewheights.activities.FeedActivity
import com.telmelio.luminousnewheights.activities.MainActivity
import com.telmelio.luminousnewheights.activities.NotificationActivity
import com.telmelio.luminousnewheights.activities.PollActivity
import com.telmelio.luminousnewheights.activities.ProfileActivity
import com.telmelio.luminousnewheights.activities.SpeakersActivity
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.utilities.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class HomeTest : AppTest() {

    /**
     * Takes the next intent this activity started, or null once none is left.
     */
    private fun MainActivity.next() = shadowOf(this).nextStartedActivity

    @Test
    fun homeShowsTilesLoadsDataAndOpensScreens() {
        val app = RuntimeEnvironment.getApplication()
        signIn()
        // The user image URL points at the backend's port on localhost, so the header can load a
        // real picture.
        Prefs.putString(Constant.USER_IMAGE, "http://127.0.0.1:${backend.port}/images/user1.png")
        Prefs.putString(Constant.FCM_TOKEN, "fcm-t1-home")
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setImei("t1-home-imei")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = home.findViewById<ViewPager>(R.id.view_pager)
        val photo = home.findViewById<ImageView>(R.id.user_imageIV)
        // Waits for three separate results: the pager's adapter, the device record on the backend,
        // and a decoded user bitmap whose pixel (1,1) is fully opaque rather than empty or
        // transparent.
        waitFor("home data, capture info and the user image") {
            pager.adapter != null && backend.devices.containsKey("t1-home-imei") &&
                (photo.drawable as? BitmapDrawable)?.bitmap?.let { Color.alpha(it.getPixel(1, 1)) == 255 } == true
        }
        screenshot(home, "home")
        assertEquals(app.getString(R.string.app_name), home.findViewById<TextView>(R.id.toolbar_title).text)
        // The IMEI is expected to be stored as the device id and sent with the FCM token and the
        // OS name.
        assertEquals("t1-home-imei", Prefs.getString(Constant.DEVICE_ID, ""))
        val device = backend.devices.getValue("t1-home-imei")
        assertEquals(Prefs.getString(Constant.FCM_TOKEN, "-"), device["gcm_id"])
        assertEquals("Android", device["device_os"])
        // The hotel details stored here are the same values CityGuideAndInfoTest puts into Prefs
        // for the city guide.
        assertEquals("Cliffside Bay Resort Pattaya", Prefs.getString(Constant.HOTEL_NAME, ""))
        assertTrue(Prefs.getString(Constant.HOTEL_ADDRESS, "").startsWith("353 Phra Tamnak Road"))
        assertEquals("12.9178,100.8671", Prefs.getString(Constant.HOTEL_LAT_LONG, ""))
        assertEquals(3, pager.adapter!!.count)
        assertEquals(0, pager.currentItem)
        // Advancing the main looper by 3.1 s is expected to move the banner on once, from page 0
        // to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        assertEquals(1, pager.currentItem)

        val grid = home.findViewById<GridView>(R.id.homeGV)
        // Tiles are listed in grid order, each with the screen it should open; position i must
        // show label i and start screen i.
        val tiles = listOf(R.string.agenda to AgendaActivity::class.java, R.string.speakers to SpeakersActivity::class.java,
            R.string.activity_feeds to FeedActivity::class.java, R.string.city_guide to CityGuideActivity::class.java,
            R.string.contacts to ContactsActivity::class.java, R.string.poll to PollActivity::class.java)
        assertEquals(6, grid.adapter.count)
        tiles.forEachIndexed { i, (label, screen) ->
            val tile = grid.adapter.getView(i, null, grid)
            assertEquals(app.getString(label), tile.findViewById<TextView>(R.id.textView1).text)
            // performItemClick calls the grid's item listener directly with the position and id,
            // as a tap would.
            grid.performItemClick(tile, i, grid.adapter.getItemId(i))
            assertEquals(screen.name, home.next().component!!.className)
        }
        home.findViewById<View>(R.id.notificationIV).performClick()
        assertEquals(NotificationActivity::class.java.name, home.next().component!!.className)
        home.findViewById<View>(R.id.user_imageIV).performClick()
        val profile = home.next()
        assertEquals(ProfileActivity::class.java.name, profile.component!!.className)
        // The profile gets the signed-in user's id as a String extra, matching the way signIn
        // stores user_id.
        assertEquals("1", profile.getStringExtra("USER_id"))
        home.findViewById<View>(R.id.aboutLL).performClick()
        assertEquals(AboutActivity::class.java.name, home.next().component!!.className)
    }

    /**
     * Launches MainActivity with ACTION_CODE and an optional POST_ID, then returns the first
     * started intent that names a component, skipping implicit ones; generateSequence stops at the
     * first null, so null means no screen was opened.
     */
    private fun deepLink(code: String, postId: String? = null): Intent? {
        val intent = Intent().putExtra("ACTION_CODE", code).apply { postId?.let { putExtra("POST_ID", it) } }
        val home = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        return generateSequence { home.next() }.firstOrNull { it.component != null }
    }

    @Test
    fun deepLinksOpenTheirScreens() {
        // Each code is launched in a new MainActivity and must open exactly the screen listed for
        // it.
        mapOf("2" to AgendaActivity::class.java, "9" to PollActivity::class.java, "22" to CityGuideActivity::class.java,
            "4" to FeedActivity::class.java).forEach { (code, screen) -> assertEquals(screen.name, deepLink(code)!!.component!!.className) }
        // Code 5 carries the post id as the String "7" in POST_ID, and the comments screen must
        // receive it as the Int extra POST_id.
        val comments = deepLink("5", "7")!!
        assertEquals(CommentActivity::class.java.name, comments.component!!.className)
        assertEquals(7, comments.getIntExtra("POST_id", -1))
        // Code 7 is expected to open no screen.
        assertNull(deepLink("7"))
    }

    @Test
    fun aboutShowsTextAndKeepsTheTitleWhite() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        screenshot(about, "about")
        val title = about.findViewById<TextView>(R.id.toolbar_title)
        assertEquals(about.getString(R.string.about_us), title.text)
        assertTrue(about.findViewById<TextView>(R.id.aboutTV).text.startsWith("The time to reap the rewards"))
        // The title is forced black, then the bar is expanded or collapsed without animation; in
        // both states it must turn white again, so the white comes from the screen reacting to the
        // change, not from the layout.
        for (expanded in listOf(false, true)) {
            title.setTextColor(Color.BLACK)
            about.findViewById<AppBarLayout>(R.id.appbar).setExpanded(expanded, false)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(Color.WHITE, title.currentTextColor)
        }
    }
}
