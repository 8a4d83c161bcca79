/*
 * Drives the splash and login screens under Robolectric and checks where each one leads. endSplash
 * builds SplashActivity and fires the video view's completion listener by hand, so the splash
 * moves on without playing anything. typeAndLogin fills the id and password fields and clicks
 * login, then returns while the login request may still be running. Outcomes are read from the
 * next started intent, from values in Prefs, and from the latest toast or dialog. The stored
 * IS_LOGIN flag decides whether the splash and login screens go to the form or straight to home.
 */
package com.telmelio.luminousnewheights

import android.media.MediaPlayer
import android.widget.EditText
import android.widget.TextView
import android.widget.VideoView
import com.telmelio.luminousnewheights.activities.LoginActivity
import com.telmelio.luminousnewheights.activities.MainActivity
import com.telmelio.luminousnewheights.activities.SplashActivity
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.utilities.Prefs
import io.fabric.sdk.android.Fabric
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.IOException

class LaunchAndLoginTest : AppTest() {

    private fun endSplash(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Calling the shadow's completion listener ends playback at once, so the splash takes its
        // next step during this call and the caller can read the started activity right after.
        shadowOf(splash.findViewById<VideoView>(R.id.vidHolder)).onCompletionListener.onCompletion(MediaPlayer())
        return splash
    }

    @Test
    fun launchPlaysSplashThenOpensLoginOrHome() {
        assertTrue(Fabric.isInitialized())
        val splash = endSplash()
        // The URI must end in the raw resource id, which shows the splash video is loaded from the
        // app's own resources.
        assertTrue(shadowOf(splash.findViewById<VideoView>(R.id.vidHolder)).videoURIString.endsWith("/" + R.raw.splash))
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        // With IS_LOGIN set, a second splash run goes to MainActivity instead of LoginActivity, so
        // the flag alone picks the target.
        Prefs.putBoolean(Constant.IS_LOGIN, true)
        assertEquals(MainActivity::class.java.name, shadowOf(endSplash()).nextStartedActivity.component!!.className)
    }

    private fun typeAndLogin(id: String, password: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.user_idET).setText(id)
        login.findViewById<EditText>(R.id.user_passwordET).setText(password)
        // The click checks the fields first; only valid input starts the login request, and its
        // reply arrives later, so callers wait before asserting on the result.
        login.findViewById<TextView>(R.id.loginTV).performClick()
        return login
    }

    @Test
    fun loginStoresTheUserAndOpensHome() {
        val login = typeAndLogin("somchai", "somchai123")
        // The screen finishes only after a successful reply is handled, so isFinishing is the
        // signal to go on.
        waitFor("login") { login.isFinishing }
        screenshot(login, "login")
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(Prefs.getBoolean(Constant.IS_LOGIN, false))
        // The stored token must be "Bearer", a space and one run of word characters, for example
        // "Bearer abc123".
        assertTrue(Prefs.getString(Constant.TOKEN, "").matches(Regex("Bearer \\w+")))
        assertEquals("2", Prefs.getString(Constant.USER_ID, ""))
        assertEquals("Somchai Prasert", Prefs.getString(Constant.USER_NAME, ""))
    }

    @Test
    fun wrongPasswordToastsAndStoresNothing() {
        typeAndLogin("somchai", "wrong")
        // A 401 reply shows the user_not_exist toast; the wait ends on any toast, and the next
        // line checks its text.
        waitFor("the 401 toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.user_not_exist), ShadowToast.getTextOfLatestToast())
        assertTrue(Prefs.getString(Constant.TOKEN, "").isEmpty())
        // handleError gets an IOException, which has no message, and must still close the spinner
        // the click opened; requests are held so that no real reply closes it first.
        holdingRequests { typeAndLogin("somchai", "somchai123").callPrivate("handleError", IOException()) }
        assertFalse("an error without a message closes the spinner", ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun emptyFieldsShowTheirErrors() {
        val login = typeAndLogin(" ", "x")
        // An id of a single space counts as empty, so the id field gets the validation error.
        assertEquals(login.getString(R.string.user_id_validation), login.findViewById<EditText>(R.id.user_idET).error)
        val login2 = typeAndLogin("anna", "")
        // A non-blank id leaves no error on that field; the empty password then gets its own
        // error.
        assertNull(login2.findViewById<EditText>(R.id.user_idET).error)
        assertEquals(login.getString(R.string.password_validation), login2.findViewById<EditText>(R.id.user_passwordET).error)
    }

    @Test
    fun storedLoginSkipsTheForm() {
        // Setting the flag before LoginActivity is created makes it finish at once and forward to
        // MainActivity without showing the form.
        Prefs.putBoolean(Constant.IS_LOGIN, true)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertTrue(login.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }
}
