package com.telmelio.luminousnewheights

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaPlayer
import android.os.Looper
import android.widget.VideoView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.EventBackend
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app as a phone would, with Robolectric as its host: the stand-in backend on this
 * machine, the Application and the launcher activity from the manifest, the splash video run to its
 * end; then prints the activity that shows and saves its screen to target/start/<activity>.png.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val backend = EventBackend(0).also { it.start() }
        System.setProperty("BASE_URL", backend.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        val launcherIntent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = launch(launcherIntent)
        // The media player's part: the video reaches its end.
        shadowOf(splash.findViewById<VideoView>(R.id.vidHolder)).onCompletionListener.onCompletion(MediaPlayer())
        val next: Intent = shadowOf(splash).nextStartedActivity
        val shown = launch(next)
        shadowOf(Looper.getMainLooper()).idle()
        val decor = shown.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File("target/start/${shown.javaClass.simpleName}.png")
        png.parentFile.mkdirs()
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Backend: ${backend.baseUrl}")
        println("Showing: ${shown.javaClass.name}")
        println("Screen:  ${png.absolutePath}")
        backend.stop()
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
}
