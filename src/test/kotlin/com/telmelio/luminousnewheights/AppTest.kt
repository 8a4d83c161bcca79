package com.telmelio.luminousnewheights

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.model.LoginModel
import com.telmelio.luminousnewheights.networking.RestAPI
import com.telmelio.luminousnewheights.utilities.Prefs
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.EventBackend
import java.io.File
import java.io.FileOutputStream

/** Base of the app's tests: the stand-in backend runs in this JVM and BASE_URL points at it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {

    val backend: EventBackend get() = server

    @Before
    fun startBackend() {
        server
    }

    /** Runs the main looper until [done] holds, while the Rx io threads talk to the backend. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** Logs in through the app's API and stores what LoginActivity stores. */
    fun signIn(username: String = "anna", password: String = "anna123") {
        val user = RestAPI.create().login(LoginModel(username, password)).blockingFirst().response_obj
        Prefs.putString(Constant.TOKEN, "Bearer " + user.token)
        Prefs.putString(Constant.USER_ID, user.user_id.toString())
        Prefs.putString(Constant.USER_NAME, user.name)
        Prefs.putString(Constant.DESIGNATION, user.designation)
        Prefs.putString(Constant.COMPANY, user.organization)
        Prefs.putBoolean(Constant.IS_LOGIN, true)
    }

    /** Runs [block] with the Rx io scheduler held, so the requests it starts wait; the returned scheduler sends them. */
    fun holdingRequests(block: () -> Unit): TestScheduler {
        val io = TestScheduler()
        RxJavaPlugins.setIoSchedulerHandler { io }
        try { block() } finally { RxJavaPlugins.reset() }
        return io
    }

    /** Calls this screen's private handler [name] with [arg], as a reply to its request would. */
    fun Any.callPrivate(name: String, arg: Any): Any? =
        javaClass.declaredMethods.single { it.name == name }.apply { isAccessible = true }.invoke(this, arg)

    /** Saves the activity's screen to target/screenshots/<name>.png. */
    fun screenshot(activity: Activity, name: String): File {
        shadowOf(Looper.getMainLooper()).idle()
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File("target/screenshots/$name.png")
        png.parentFile.mkdirs()
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return png
    }

    companion object {
        private val server: EventBackend by lazy {
            EventBackend(0).also { it.start(); System.setProperty("BASE_URL", it.baseUrl) }
        }
    }
}
