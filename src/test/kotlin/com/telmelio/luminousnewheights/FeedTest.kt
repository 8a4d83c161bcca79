/*
 * Covers the activity feed, the post composer, the full-screen image viewer and the shared
 * image-picker flow against the in-JVM backend, whose posts persist between tests. Tests that
 * create posts delete them again, through the UI or with takeNewestPost, so the seeded post ids 8
 * down to 1 stay as the other tests expect. openFeed builds FeedActivity in two phases, because
 * the screen loads its first page in onCreate and again in onResume, and each load must finish
 * before rows are read. pickImage steps through the picker's gallery and crop stages by hand,
 * passing results between the activities as the framework would.
 */
package com.telmelio.luminousnewheights

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.view.MotionEvent
import android.view.MotionEvent.PointerCoords
import android.view.MotionEvent.PointerProperties
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.telmelio.luminousnewheights.activities.CommentActivity
import com.telmelio.luminousnewheights.activities.FeedActivity
import com.telmelio.luminousnewheights.activities.LoginDialogActivity
import com.telmelio.luminousnewheights.activities.PostFeedActivity
import com.telmelio.luminousnewheights.activities.ViewImageActivity
import com.telmelio.luminousnewheights.adapters.Eventsadapter
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.imagepicker.TempActivity
import com.telmelio.luminousnewheights.networking.RestAPI
import com.telmelio.luminousnewheights.responsemodel.FeedData
import com.telmelio.luminousnewheights.utilities.Prefs
import com.telmelio.luminousnewheights.utilities.TouchImageView
import com.yalantis.ucrop.UCropActivity
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL

/**
 * Both storage permissions the picker needs; pickImage grants them and
 * refusedPermissionClearsThePickedImage denies them.
 */
private val perms = arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)

/** Picks a 300x200 PNG through the app's picker (gallery 200, crop 69) started by tapping [trigger]. */
internal fun pickImage(host: Activity, trigger: Int) {
    val app = RuntimeEnvironment.getApplication()
    // Granting them first lets TempActivity go straight to the gallery request, code 200, instead
    // of the permission request with code 201 that the refusal test sees.
    shadowOf(app).grantPermissions(*perms)
    val png = File(app.cacheDir, "pick.png")
    // Writes a solid red 300x200 PNG to the cache dir; its file URI is returned below as the
    // gallery result.
    FileOutputStream(png).use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    host.findViewById<View>(trigger).performClick()
    // The trigger only starts TempActivity, and Robolectric does not launch started activities, so
    // it is built here from that intent.
    val temp = Robolectric.buildActivity(TempActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    val pick = shadowOf(temp).nextStartedActivityForResult
    assertEquals(200, pick.requestCode)
    // receiveResult hands the gallery result to TempActivity, which is then expected to start the
    // crop step with request code 69.
    shadowOf(temp).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
    val crop = shadowOf(temp).nextStartedActivityForResult
    assertEquals(69, crop.requestCode)
    // UCropActivity is built from the crop intent so that its own result intent can be returned;
    // TempActivity finishing shows the picker has handed the image back to its host.
    val ucrop = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).setup().get()
    shadowOf(temp).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(ucrop).resultIntent)
    assertTrue(temp.isFinishing)
}

class FeedTest : AppTest() {

    /**
     * The getter builds a new client each time it is read.
     */
    private val api get() = RestAPI.RedditApiWithHeader.create()

    /** Opens the feed and waits for both first-page loads (onCreate, then onResume). */
    private fun openFeed(): FeedActivity {
        // Only create() runs at first; the adapter appears once the onCreate page arrives, and
        // only then do start and resume trigger the second load.
        val c = Robolectric.buildActivity(FeedActivity::class.java).create()
        val list = c.get().findViewById<ListView>(R.id.eventsLV)
        waitFor("the first page") { list.adapter != null }
        c.start().postCreate(null).resume().visible()
        // The spinner going GONE marks the end of the reload from onResume.
        waitFor("the reload on resume") { c.get().findViewById<View>(R.id.loading_spinner).visibility == View.GONE }
        return c.get()
    }

    /**
     * Reads post ids in adapter order rather than from the rows on screen, so it also covers rows
     * scrolled out of view.
     */
    private fun FeedActivity.ids() = findViewById<ListView>(R.id.eventsLV).adapter.let { a -> (0 until a.count).map { (a.getItem(it) as FeedData).post_id } }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity

    @Test
    fun feedListsPostsAndLikesDeletesAndOpensFromThem() {
        signIn()
        // Posting through the API before the feed opens puts the signed-in user's own post at
        // position 0, above post 8.
        api.postEvent(RequestBody.create(MediaType.parse("text/plain"), "t3 own post")).blockingFirst()
        val feed = openFeed()
        val list = feed.findViewById<ListView>(R.id.eventsLV)
        val row = { i: Int -> list.getChildAt(i) }
        screenshot(feed, "feed")
        assertEquals("t3 own post", row(0).text(R.id.postmessageTV))
        // The time label depends on the clock, so either wording for a post made moments ago is
        // accepted.
        assertTrue(row(0).text(R.id.posttimeTV).matches(Regex("Few seconds ago|1 min\\. ago")))
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.deletepostIV).visibility)
        assertEquals(listOf("Somchai Prasert", "2", "1"), listOf(R.id.dnameTV, R.id.likecountTV, R.id.commentcountTV).map { row(1).text(it) })
        // Another user's post keeps its delete icon INVISIBLE rather than GONE, so the icon still
        // takes up its space.
        assertEquals(View.INVISIBLE, row(1).findViewById<View>(R.id.deletepostIV).visibility)
        // Drawables are compared through constantState, because two getDrawable calls for the same
        // resource return different objects.
        val icon = { res: Int -> ContextCompat.getDrawable(feed, res)!!.constantState }
        // The own post is liked twice: first the count goes from 0 to 1 with the filled icon, then
        // back to 0 with the other icon.
        for ((count, res) in listOf("1" to R.mipmap.ic_like_filled, "0" to R.mipmap.ic_liked)) {
            row(0).findViewById<View>(R.id.likeRL).performClick()
            waitFor("like count $count") { row(0).text(R.id.likecountTV) == count }
            assertEquals(icon(res), row(0).findViewById<ImageView>(R.id.likeIV).drawable.constantState)
        }
        row(1).findViewById<View>(R.id.commentRL).performClick()
        started(feed).let { assertEquals(CommentActivity::class.java.name, it.component!!.className); assertEquals(8, it.getIntExtra("POST_id", 0)) }
        // Position 3 is taken from getView rather than getChildAt because it may be off screen;
        // its post is two hours old and has an image.
        val withImage = list.adapter.getView(3, null, list)
        assertEquals("2 hrs. ago", withImage.text(R.id.posttimeTV))
        withImage.findViewById<View>(R.id.postIV).performClick()
        started(feed).let { assertEquals(ViewImageActivity::class.java.name, it.component!!.className); assertTrue(it.getStringExtra("IMAGE_URL")!!.endsWith("/images/post2.png")) }
        feed.findViewById<View>(R.id.post_feedIV).performClick()
        assertEquals(PostFeedActivity::class.java.name, started(feed).component!!.className)
        row(0).findViewById<View>(R.id.deletepostIV).performClick()
        // Deleting the own post must leave exactly the seeded first page, and row 0 must be
        // rebound to the next post instead of still showing the deleted one.
        waitFor("the own post to go") { feed.ids().size == 4 }
        assertEquals(listOf(8, 7, 6, 5), feed.ids())
        assertEquals("the list shows the next post in its place", "Somchai Prasert", row(0).text(R.id.dnameTV))
        // A bare Bearer token is expected to make the like fail with an Authorization toast; the
        // same token then makes a freshly built feed fail its first load.
        Prefs.putString(Constant.TOKEN, "Bearer\n")
        row(0).findViewById<View>(R.id.likeRL).performClick()
        waitFor("the like's failure") { ShadowToast.getTextOfLatestToast()?.contains("Authorization") == true }
        // Clears the toast so the next check cannot pass on the like's toast.
        ShadowToast.reset()
        val failed = Robolectric.buildActivity(FeedActivity::class.java).setup().get()
        waitFor("the feed's failure") { failed.findViewById<View>(R.id.loading_spinner).visibility == View.GONE }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Authorization"))
        screenshot(failed, "feed_failed")
        Prefs.putBoolean(Constant.IS_LOGIN, false)
        // Logged out, the compose button is expected to open the login dialog with Constant.POST
        // as its VIA extra.
        feed.findViewById<View>(R.id.post_feedIV).performClick()
        started(feed).let { assertEquals(LoginDialogActivity::class.java.name, it.component!!.className); assertEquals(Constant.POST, it.getStringExtra(Constant.VIA)) }
    }

    @Test
    fun scrollingToTheEndPagesAfterTheLastPostThenNoMorePostsAndPullRefreshes() {
        signIn()
        val feed = openFeed()
        assertEquals(listOf(8, 7, 6, 5, 4), feed.ids())
        val list = feed.findViewById<ListView>(R.id.eventsLV)
        // Selecting the last of the five first-page posts is expected to load the page after post
        // 4.
        list.setSelection(4)
        waitFor("No more posts") { ShadowToast.getTextOfLatestToast() == "No more posts" }
        // After that load, the adapter is expected to hold only the new page, ids 3 down to 1, and
        // the spinner is hidden again.
        assertEquals(listOf(3, 2, 1), feed.ids())
        assertEquals(View.GONE, feed.findViewById<View>(R.id.loading_spinner).visibility)
        // The list goes back to the top so that the swipe layout accepts a pull.
        list.setSelection(0)
        shadowOf(Looper.getMainLooper()).idle()
        val swipe = feed.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
        val t = SystemClock.uptimeMillis()
        // A down at y 40, moves to 60 and 400, and an up at 400 make a pull long enough to start
        // refreshing.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 40f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f))
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        assertTrue(swipe.isRefreshing)
        // Robolectric draws no frames: end the spinner's move as the last frame would, which calls onRefresh
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke((0 until swipe.childCount).map { swipe.getChildAt(it) }.first { it.animation != null })
        // The refresh must bring back the first page and stop the refreshing indicator.
        waitFor("the first page again") { feed.ids() == listOf(8, 7, 6, 5, 4) }
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun printDifferenceShowsTheLargestUnitSingularOrPlural() {
        // The adapter gets an activity that is only created, not set up, and an empty list,
        // because only its date helper is used.
        val adapter = Eventsadapter(Robolectric.buildActivity(Activity::class.java).get(), arrayListOf())
        // Each key is a later time compared with 01/03/24 10:15, read day first; for example,
        // 02/03/24 12:40 is 1 day 2 h 25 min later and shows only the largest unit, "1 Day ago",
        // and 10:59 is 44 minutes later.
        val cases = mapOf("02/03/24 12:40" to "1 Day ago", "03/03/24 10:15" to "2 Days. ago", "01/03/24 11:40" to "1 hr. ago",
            "01/03/24 13:15" to "3 hrs. ago", "01/03/24 10:16" to "1 min. ago", "01/03/24 10:59" to "44 mins. ago",
            "01/03/24 10:15" to "Few seconds ago")
        cases.forEach { (now, ago) -> assertEquals(ago, adapter.printDifference("01/03/24 10:15", now)) }
    }

    private fun tick(post: PostFeedActivity) = post.findViewById<View>(R.id.tickIV).performClick()

    /** The newest post, removed again from the shared backend. */
    private fun takeNewestPost(): FeedData = api.getPost("").blockingFirst().response_obj[0].also { api.postdelete("${it.post_id}").blockingFirst() }

    @Test
    fun postFeedSendsTextOrAPickedImage() {
        signIn()
        var post = Robolectric.buildActivity(PostFeedActivity::class.java).setup().get()
        // Text that is only whitespace counts as empty, so the blank-text toast is expected and
        // nothing is sent.
        post.findViewById<EditText>(R.id.contentET).setText(" \n ")
        tick(post)
        assertEquals("Please Write Text..", ShadowToast.getTextOfLatestToast())
        Prefs.putString(Constant.TOKEN, "Bearer\n")
        post.findViewById<EditText>(R.id.contentET).setText("t3 not sent")
        tick(post)
        // With the token rejected, the composer is expected to hide its postmessageRL panel, show
        // the Authorization error and stay open.
        waitFor("the post's failure") { post.findViewById<View>(R.id.postmessageRL).visibility == View.GONE }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Authorization"))
        assertFalse(post.isFinishing)
        screenshot(post, "post_feed_failed")
        // Signing in again stores a valid token before the real text post.
        signIn()
        post.findViewById<EditText>(R.id.contentET).setText("  t3 text post ")
        tick(post)
        waitFor("the text post") { post.isFinishing }
        // The surrounding spaces are trimmed, and a text-only post has an empty post_img;
        // takeNewestPost also deletes the post, so the feed tests still see the seeded list.
        takeNewestPost().let { assertEquals("t3 text post", it.post_feed); assertEquals("", it.post_img) }

        // A new composer is built because the first one finished after posting.
        post = Robolectric.buildActivity(PostFeedActivity::class.java).setup().get()
        pickImage(post, R.id.addimageTV)
        assertEquals(View.VISIBLE, post.findViewById<View>(R.id.imageRL).visibility)
        // The picked 300x200 image is expected to come back 512 pixels wide after the crop step.
        assertEquals(512, post.findViewById<ImageView>(R.id.post_imageIV).drawable.intrinsicWidth)
        post.findViewById<EditText>(R.id.contentET).setText("t3 image post")
        screenshot(post, "post_feed")
        tick(post)
        waitFor("the image post") { post.isFinishing }
        val sent = takeNewestPost()
        assertEquals("t3 image post", sent.post_feed)
        // The uploaded bytes must match the cropped file in filesDir under testFolder/test.jpg,
        // read back from the URL the backend stored.
        assertArrayEquals(File(post.filesDir, "testFolder/test.jpg").readBytes(), URL(sent.post_img).readBytes())
    }

    @Test
    fun refusedPermissionClearsThePickedImage() {
        signIn()
        val post = Robolectric.buildActivity(PostFeedActivity::class.java).setup().get()
        pickImage(post, R.id.addimageTV)
        // After a first successful pick, storage is denied, so the second tap makes TempActivity
        // ask for permission with code 201 instead of opening the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(*perms)
        post.findViewById<View>(R.id.addimageTV).performClick()
        val temp = Robolectric.buildActivity(TempActivity::class.java, shadowOf(post).nextStartedActivity).setup().get()
        assertEquals(201, shadowOf(temp).nextStartedActivityForResult.requestCode)
        // Answering -1, PERMISSION_DENIED, for both permissions must close the picker and hide the
        // image picked earlier, so the empty post is refused.
        temp.onRequestPermissionsResult(201, perms, intArrayOf(-1, -1))
        assertTrue(temp.isFinishing)
        assertEquals(View.GONE, post.findViewById<View>(R.id.post_imageIV).visibility)
        tick(post)
        assertEquals("Please Write Text..", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun viewImageShowsUrlOrBytesZoomsUpTo4xAndCloses() {
        // The first viewer gets the URL of a backend image and is only checked for loading it; the
        // second gets raw PNG bytes in the picture extra.
        val url = Robolectric.buildActivity(ViewImageActivity::class.java,
            Intent().putExtra("IMAGE_URL", backend.baseUrl.replace("api/", "images/post1.png"))).setup().get()
        waitFor("the picture from the url") { url.findViewById<ImageView>(R.id.img).drawable != null }
        val bytes = ByteArrayOutputStream().also { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val view = Robolectric.buildActivity(ViewImageActivity::class.java, Intent().putExtra("picture", bytes.toByteArray())).setup().get()
        val img = view.findViewById<TouchImageView>(R.id.img)
        assertEquals(200, img.drawable.intrinsicWidth)
        // Reads the horizontal scale from the view's image matrix; at fit it equals the view width
        // divided by 200, because the bitmap is 200 pixels wide.
        val scale = { FloatArray(9).also { img.imageMatrix.getValues(it) }[Matrix.MSCALE_X] }
        val fit = scale()
        assertEquals(img.width / 200f, fit, 0.01f)
        val (cx, cy, t) = Triple(img.width / 2f, img.height / 2f, SystemClock.uptimeMillis())
        // Builds a touch event with n finger pointers at the view's centre height, placed span
        // pixels apart: pointer 0 at cx - span/2 and pointer 1 at cx + span/2.
        fun touch(action: Int, span: Float, n: Int) = img.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n,
            Array(n) { PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } },
            Array(n) { PointerCoords().apply { x = cx + span * (it - 0.5f); y = cy; pressure = 1f; size = 1f } }, 0, 0, 1f, 1f, 0, 0, 0, 0))
        // Puts pointer index 1 into the action bits, for the second finger's down and up.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        touch(MotionEvent.ACTION_DOWN, 200f, 1)
        touch(MotionEvent.ACTION_POINTER_DOWN or second, 200f, 2)
        // Spreading the fingers from 200 to 2200 pixels, eleven times wider, asks for more zoom
        // than is allowed; the scale must stop at exactly four times the fit scale.
        for (span in 220..2200 step 60) touch(MotionEvent.ACTION_MOVE, span.toFloat(), 2)
        touch(MotionEvent.ACTION_POINTER_UP or second, 2200f, 2)
        touch(MotionEvent.ACTION_UP, 2200f, 1)
        screenshot(view, "view_image")
        assertEquals(4 * fit, scale(), 0.01f)
        view.findViewById<View>(R.id.imagecrossIV).performClick()
        assertTrue(view.isFinishing)
    }
}
