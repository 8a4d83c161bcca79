/*
 * Plays a bundled splash video full screen, then opens MainActivity if the IS_LOGIN preference is
 * true or LoginActivity otherwise, and finishes itself either way. onPause records the playback
 * position and onResume seeks back to it, so returning to the app continues the video instead of
 * restarting it.
 */
package com.telmelio.luminousnewheights.activities

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Window
import android.view.WindowManager
import android.widget.VideoView
import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.utilities.Prefs

class SplashActivity : AppCompatActivity() {
    private var vidHolder: VideoView? = null
    /**
     * Playback position in milliseconds, saved by onPause and zero until the first pause.
     */
    private var stopPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This call must come before setContentView, because window features cannot be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_splash)

        try {
            vidHolder = findViewById(R.id.vidHolder) as VideoView
            val video: Uri
            video = if (Build.VERSION.SDK_INT > 21) {
                Uri.parse("android.resource://" + packageName + "/" + R.raw.splash)
            } else {
                Uri.parse("android.resource://" + packageName + "/" + R.raw.splash)
            }
            vidHolder!!.setVideoURI(video)
            // The next screen is chosen only when the video completes, so the splash lasts as long
            // as the video does.
            vidHolder!!.setOnCompletionListener(MediaPlayer.OnCompletionListener { mp ->
                mp.stop()
                // go to next Activity
                if (Prefs.getBoolean(Constant.IS_LOGIN, false)) {
                    val mainIntent = Intent(this@SplashActivity, MainActivity::class.java)
                    startActivity(mainIntent)
                    finish()
                } else {
                    val mainIntent = Intent(this@SplashActivity, LoginActivity::class.java)
                    startActivity(mainIntent)
                    finish()
                }
            })
            vidHolder!!.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        stopPosition =vidHolder!!.currentPosition
        //Capture position and pause the VideoView
        vidHolder!!.pause()
    }

    override fun onResume() {
        super.onResume()
        // On the first resume, right after onCreate, stopPosition is still zero, so this seeks to
        // the start of the video that is already playing.
        vidHolder!!.seekTo(stopPosition)
        //Start the VideoView
        vidHolder!!.start()
    }
}
