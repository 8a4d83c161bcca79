package com.telmelio.luminousnewheights

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.widget.VideoView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as a phone would, with Robolectric as its host: the stand-in backend on this
 * machine, the Application and the launcher activity from the manifest, the splash video run to its
 * end; then prints the activity that shows and saves its screen to target/screenshots/<activity>.png.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
class AppStart : AppTest() {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // The media player's part: the video reaches its end.
        shadowOf(splash.findViewById<VideoView>(R.id.vidHolder)).onCompletionListener.onCompletion(MediaPlayer())
        val shown = launch(shadowOf(splash).nextStartedActivity)
        val png = screenshot(shown, shown.javaClass.simpleName)
        println("Backend: ${backend.baseUrl}")
        println("Showing: ${shown.javaClass.name}")
        println("Screen:  ${png.absolutePath}")
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
}
