/*
 * Exercises ProfileActivity for viewing another user, editing one's own profile and logging out,
 * against a shared backend. open starts the activity with a USER_id extra and waits until the
 * loading dialog it showed is dismissed. saved reads user 3 back through the API, so the checks
 * cover what the server stored and not only what the screen shows. The tests change user 3's
 * fields on that shared backend, so restore writes the original values back after each test.
 */
package com.telmelio.luminousnewheights

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.telmelio.luminousnewheights.activities.LoginActivity
import com.telmelio.luminousnewheights.activities.ProfileActivity
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.model.UpdateUserProfileModel
import com.telmelio.luminousnewheights.networking.RestAPI
import com.telmelio.luminousnewheights.utilities.Prefs
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.IOException
import java.net.URL

class ProfileTest : AppTest() {

    /**
     * This is a getter, so create() runs on every access instead of once.
     */
    private val api get() = RestAPI.RedditApiWithHeader.create()

    private fun open(id: String): ProfileActivity {
        val p = Robolectric.buildActivity(ProfileActivity::class.java, Intent().putExtra("USER_id", id)).setup().get()
        // The dialog is captured right after setup, so the wait follows this activity's loading
        // dialog and not a later one.
        val loading = ShadowDialog.getLatestDialog()
        waitFor("profile $id") { !loading.isShowing }
        return p
    }

    private fun ProfileActivity.field(id: Int) = findViewById<EditText>(id)
    private fun saved() = api.getProfile("3").blockingFirst().response_obj

    /** Gives priya's fields back to the shared backend. */
    @After
    fun restore() {
        // Signing in again is needed because a test may have logged out, which clears the stored
        // token.
        signIn("priya", "priya123")
        api.updateProfile(UpdateUserProfileModel("Priya Nair", "+66812345603", "priya.nair@example.com",
        "Product Engineer", "Lumen Works", "REG-1003")).blockingFirst()
    }

    @Test
    fun ownProfileIsSavedWithANewPictureOthersAreReadOnlyAndLogoutClears() {
        signIn("priya", "priya123")
        val other = open("1")
        assertEquals("Anna Weber", other.field(R.id.nameET).text.toString())
        // Another user's profile is read-only: the fields are disabled, and the save, phone and
        // email views are hidden.
        assertFalse(other.field(R.id.nameET).isEnabled)
        listOf(R.id.post_feedIV, R.id.phoneLL, R.id.emailLL).forEach { assertEquals(View.GONE, other.findViewById<View>(it).visibility) }

        // Clearing the stored designation makes the app treat the own profile as incomplete, so
        // leaving it is refused below.
        Prefs.putString(Constant.DESIGNATION, "")
        val own = open("3")
        assertEquals(listOf("Priya Nair", "Lumen Works", "Product Engineer", "priya.nair@example.com", "+66812345603"),
            listOf(R.id.nameET, R.id.companyET, R.id.designationET, R.id.emailET, R.id.phoneET).map { own.field(it).text.toString() })
        assertTrue(own.field(R.id.designationET).isEnabled)
        // While the profile is incomplete, both back and the home menu item are blocked; only the
        // toast appears and the screen stays open.
        own.onBackPressed()
        shadowOf(own).clickMenuItem(android.R.id.home)
        assertEquals("Please Complete Profile", ShadowToast.getTextOfLatestToast())
        assertFalse(own.isFinishing)
        screenshot(own, "profile")
        // The upload check below compares the server's image with testFolder/test.jpg in filesDir,
        // byte for byte.
        pickImage(own, R.id.profileIV)
        own.field(R.id.designationET).setText("Lead Engineer")
        own.findViewById<View>(R.id.post_feedIV).performClick()
        // A successful save finishes the screen and writes the designation to Prefs as well as to
        // the server.
        waitFor("the save") { own.isFinishing }
        assertEquals("Lead Engineer", Prefs.getString(Constant.DESIGNATION, ""))
        assertEquals("Lead Engineer", saved().designation)
        // Downloading user_image and comparing bytes shows the picked file was uploaded unchanged.
        assertArrayEquals(File(own.filesDir, "testFolder/test.jpg").readBytes(), URL(saved().user_image).readBytes())

        val again = open("3")
        // The designation is now stored, so back simply finishes the screen.
        again.onBackPressed()
        assertTrue(again.isFinishing)
        open("3").let {
            it.findViewById<View>(R.id.logoutTV).performClick()
            val login = shadowOf(it).nextStartedActivity
            assertEquals(LoginActivity::class.java.name, login.component!!.className)
            // Logout starts login in a new, cleared task, so no earlier screen stays on the back
            // stack.
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, login.flags)
        }
        // Logout resets both the login flag and the token.
        assertEquals(listOf(false, ""), listOf(Prefs.getBoolean(Constant.IS_LOGIN, false), Prefs.getString(Constant.TOKEN, "")))
    }

    @Test
    fun saveChecksCompanyDesignationAndPhoneLength() {
        signIn("priya", "priya123")
        // Each call opens a fresh screen, sets three fields and taps save.
        fun save(company: String, designation: String, phone: String) = open("3").apply {
            field(R.id.companyET).setText(company)
            field(R.id.designationET).setText(designation)
            field(R.id.phoneET).setText(phone)
            findViewById<View>(R.id.post_feedIV).performClick()
        }
        // The cases are a blank company, then a blank designation, then a phone of 8 digits; each
        // shows its own toast and keeps the screen open.
        for ((values, message) in listOf(listOf(" ", "Lead", "") to "Enter Comapny Name", listOf("Lumen", " ", "") to "Enter Designation",
                listOf("Lumen", "Lead", "12345678") to "Enter Valid Phone Number")) {
            val p = save(values[0], values[1], values[2])
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            assertFalse(p.isFinishing)
        }
        // A 9-digit phone and an empty phone both pass, and the server stores exactly what was
        // typed.
        for (phone in listOf("123456789", "")) {
            val p = save("Lumen", "Lead", phone)
            waitFor("the save with phone '$phone'") { p.isFinishing }
            assertEquals(phone, saved().number)
        }
    }

    @Test
    fun anErrorWithoutAMessageShowsASnackbarAndALeftProfileTakesNoReply() {
        signIn("priya", "priya123")
        val other = open("1")
        // An IOException has no message, so the error path falls back to a snackbar.
        other.callPrivate("handleError", IOException())
        waitFor("the snackbar") { other.findViewById<View>(R.id.snackbar_text) != null }
        lateinit var left: ProfileActivity
        holdingRequests {
            // Requests are held while the activity is created and then destroyed; releasing them
            // afterwards makes the reply arrive after destroy.
            left = Robolectric.buildActivity(ProfileActivity::class.java, Intent().putExtra("USER_id", "1")).setup().pause().stop().destroy().get()
        }.triggerActions()
        shadowOf(Looper.getMainLooper()).idle()
        // The destroyed screen keeps the signed-in user's name instead of user 1's, so the late
        // reply was not applied to it.
        assertEquals("Priya Nair", left.field(R.id.nameET).text.toString())
    }
}
