/*
 * Exercises the city-guide, location-info, top-places and contacts screens and the contact list
 * adapter under Robolectric, building each activity fully with setup() and reading its views.
 * Hotel values go into Prefs before the city guide is built, because its labels and map intents
 * are checked against exactly those strings. Clicks are checked through the shadow activity's
 * queue of started intents: nextStartedActivity takes one intent per click, so each assertion must
 * follow its own click. Only the last test reaches the network, where it loads a picture from the
 * in-JVM backend that AppTest starts.
 */
package com.telmelio.luminousnewheights

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.telmelio.luminousnewheights.activities.AboutLocationActivity
import com.telmelio.luminousnewheights.activities.CityGuideActivity
import com.telmelio.luminousnewheights.activities.ContactsActivity
import com.telmelio.luminousnewheights.activities.TopPlacesActivity
import com.telmelio.luminousnewheights.adapters.ContactAdapter
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.responsemodel.ContactsModel
import com.telmelio.luminousnewheights.utilities.MarshMallowPermissions
import com.telmelio.luminousnewheights.utilities.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class CityGuideAndInfoTest : AppTest() {

    /**
     * Returns the label's text as a plain String, so it compares equal to String literals even
     * when the view holds a spanned CharSequence.
     */
    private fun text(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun cityGuideShowsTheHotelAndOpensMapsAndGuides() {
        // The three hotel keys must be written before buildActivity; the coordinates and the name
        // come back verbatim in the expected map query below.
        Prefs.putString(Constant.HOTEL_NAME, "Cliffside Bay Resort Pattaya")
        Prefs.putString(Constant.HOTEL_ADDRESS, "353 Phra Tamnak Road, Pattaya City")
        Prefs.putString(Constant.HOTEL_LAT_LONG, "12.9178,100.8671")
        val a = Robolectric.buildActivity(CityGuideActivity::class.java).setup().get()
        assertEquals("Cliffside Bay Resort Pattaya", text(a, R.id.hotel_name_valTV))
        assertEquals("353 Phra Tamnak Road, Pattaya City", text(a, R.id.hotel_address_valTV))
        screenshot(a, "city_guide")
        // The hotel row and the directions link are both expected to give the same ACTION_VIEW
        // intent, whose query is the stored coordinates followed by the hotel name in parentheses.
        for (id in intArrayOf(R.id.hotel_infoRL, R.id.get_directionTV)) {
            a.findViewById<View>(id).performClick()
            val map = shadowOf(a).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, map.action)
            assertEquals("http://maps.google.com/maps?q=loc:12.9178,100.8671 (Cliffside Bay Resort Pattaya)", map.dataString)
        }
        a.findViewById<View>(R.id.about_thialandRL).performClick()
        // component!! fails the test if the click started an implicit intent instead of an
        // explicit screen.
        assertEquals(AboutLocationActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.findViewById<View>(R.id.top_tenplaceRL).performClick()
        assertEquals(TopPlacesActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun aboutThailandShowsItsText() {
        val a = Robolectric.buildActivity(AboutLocationActivity::class.java).setup().get()
        val t = text(a, R.id.currencytextTV)
        // Only the opening, one phrase in the middle and the closing line are checked, so the long
        // text may change elsewhere; trimEnd ignores trailing whitespace after the last line.
        assertTrue(t.startsWith("Thailand is one of the most popular travel destinations") && t.contains("you’ll find") && t.trimEnd().endsWith("Currency: Baht"))
        screenshot(a, "about_thailand")
    }

    @Test
    fun topPlacesShowTheirTenTexts() {
        val a = Robolectric.buildActivity(TopPlacesActivity::class.java).setup().get()
        // Each of the ten text views must start with its phrase; the keys are view ids, so a
        // repeated id would silently replace an entry.
        val starts = mapOf(R.id.walkstreet_textTV to "The sights and sounds", R.id.sanctuarytextTV to "This one-of-a-kind",
            R.id.tiffany_textTV to "Tiffany's Cabaret", R.id.nongtextTV to "The 2.4sq.kms", R.id.floating_markettextTV to "Correctly known",
            R.id.watphratextTV to "The so-called", R.id.pattayaviewtextTV to "Khao Pattaya", R.id.coraltextTV to "If told",
            R.id.arttextTV to "Art in Paradise", R.id.replaytextTV to "Ripley’s")
        // The expected prefix is also the failure message, so a failure names the text that did
        // not match.
        for ((id, start) in starts) assertTrue(start, text(a, id).startsWith(start))
        screenshot(a, "top_places")
    }

    @Test
    fun eachContactNumberOpensTheDialer() {
        val a = Robolectric.buildActivity(ContactsActivity::class.java).setup().get()
        val ids = intArrayOf(R.id.shweta_phoneTV, R.id.ravinder_phoneTV, R.id.arun_phoneTV, R.id.neeraj_phoneTV, R.id.amitava_phoneTV)
        // Order matters: the id at index i must dial a number ending in i + 1, so the third id, at
        // index 2, must dial one ending in 3.
        for ((i, id) in ids.withIndex()) {
            a.findViewById<View>(id).performClick()
            val dial = shadowOf(a).nextStartedActivity
            assertEquals(Intent.ACTION_DIAL, dial.action)
            assertEquals("tel:+663800000${i + 1}", dial.dataString)
        }
        screenshot(a, "contacts")
    }

    @Test
    fun aReusedContactRowDropsThePictureAndTheCallPromptHasItsOwnCode() {
        val a = Robolectric.buildActivity(ContactsActivity::class.java).setup().get()
        // The first contact's image URL swaps the api/ segment of the backend's base URL for
        // images/, so it names a picture the backend serves; the second contact is given no d_img.
        val adapter = ContactAdapter(a, arrayListOf(ContactsModel(d_name = "Anna", d_img = backend.baseUrl.replace("api/", "images/user1.png")),
            ContactsModel(d_name = "Somchai")))
        val row = adapter.getView(0, null, FrameLayout(a))
        val photo = row.findViewById<ImageView>(R.id.userIV)
        // Each poll advances the main looper's clock by 250 ms so that delayed work can run, while
        // waitFor sleeps between polls until the picture arrives.
        waitFor("the first picture") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); photo.drawable != null }
        // Passing the first row back as convertView for position 1 recycles it the way a list
        // would; the picture must then be cleared, not left showing for the second contact.
        adapter.getView(1, row, FrameLayout(a))
        assertNull(photo.drawable)
        // Nothing here grants the phone permission, so the check is expected to request it with
        // the phone-call request code from Constant.
        MarshMallowPermissions().isCheckPhoneCallPermission(a)
        assertEquals(Constant.REQUEST_ID_READ_PHONE_CALL_STATE, shadowOf(a).lastRequestedPermission.requestCode)
    }
}
