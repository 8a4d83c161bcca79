/*
 * Drives the comments screen for a post against the in-JVM backend, signing in first so that
 * requests carry a token. Each test opens CommentActivity with a POST_id extra and waits until the
 * comment-count label is filled, which marks the end of the post's first load. The main test then
 * steps through posting, deleting, a rejected request and a logged-out attempt. Later steps rely
 * on the comments that earlier steps added or removed. The second test checks the singular and
 * plural wording of the like and comment labels on three posts.
 */
package com.telmelio.luminousnewheights

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.telmelio.luminousnewheights.activities.CommentActivity
import com.telmelio.luminousnewheights.activities.LoginDialogActivity
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.utilities.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class CommentsTest : AppTest() {

    private fun open(postId: Int): CommentActivity {
        val c = Robolectric.buildActivity(CommentActivity::class.java, Intent().putExtra("POST_id", postId)).setup().get()
        // The count label starts empty, so any text in it means the reply has been applied; every
        // later read of the screen depends on this.
        waitFor("post $postId") { c.text(R.id.commentcountTV).isNotEmpty() }
        return c
    }

    private fun CommentActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun commentsShowThePostAndAddAndDeleteOwnComments() {
        signIn()
        val c = open(8)
        assertEquals(listOf("Somchai Prasert", "Thanks everyone for a great day one!", "2 Likes", "1 Comment"),
            listOf(R.id.postusernameTV, R.id.postcontentTV, R.id.likecountTV, R.id.commentcountTV).map { c.text(it) })
        val list = c.findViewById<ListView>(R.id.commentLV)
        // getChildAt indexes the rows on screen, which match adapter positions only while this
        // short list stays scrolled to the top.
        val row = { i: Int -> list.getChildAt(i) }
        assertEquals("Thank you!", row(0).findViewById<TextView>(R.id.msgTV).text.toString())
        // The first comment on post 8 is expected to have its delete icon hidden.
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.delIV).visibility)

        val field = c.findViewById<EditText>(R.id.commentET)
        val imm = c.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        shadowOf(c).setCurrentFocus(field) // the user has tapped the field
        // The keyboard is shown first so the next assertion can tell that a tap with an empty
        // field left it open, meaning nothing was sent.
        imm.showSoftInput(field, 0)
        c.findViewById<View>(R.id.commentpostIV).performClick()
        assertTrue("an empty field sends nothing", shadowOf(imm).isSoftInputVisible)
        // The spaces and the newline are expected to be trimmed: row 1 must read exactly "t3 says
        // hi", and the field must be cleared afterwards.
        field.setText(" t3 says hi \n")
        c.findViewById<View>(R.id.commentpostIV).performClick()
        waitFor("the new comment") { c.text(R.id.commentcountTV) == "2 Comments" }
        assertEquals("", field.text.toString())
        assertEquals(2, list.adapter.count)
        screenshot(c, "comments")
        assertEquals("t3 says hi", row(1).findViewById<TextView>(R.id.msgTV).text.toString())
        assertEquals(View.VISIBLE, row(1).findViewById<View>(R.id.delIV).visibility)
        field.setText("t3 again")
        c.findViewById<View>(R.id.commentpostIV).performClick()
        waitFor("the second comment") { c.text(R.id.commentcountTV) == "3 Comments" }
        // both own comments are deleted in quick succession
        list.adapter.getView(1, null, list).findViewById<View>(R.id.delIV).performClick()
        // Position 2 is tapped straight after position 1, before the first delete's reply arrives,
        // so both deletes are in flight together; the count must still end at 1, leaving only the
        // original comment.
        list.adapter.getView(2, null, list).findViewById<View>(R.id.delIV).performClick()
        waitFor("both deletes") { list.adapter.count == 1 }
        assertEquals("Thank you!", list.adapter.getView(0, null, list).findViewById<TextView>(R.id.msgTV).text.toString())

        // A token with nothing after Bearer is expected to be rejected with a toast that mentions
        // Authorization, and the typed text must stay in the field.
        Prefs.putString(Constant.TOKEN, "Bearer\n")
        field.setText("t3 not sent")
        c.findViewById<View>(R.id.commentpostIV).performClick()
        waitFor("the failure") { ShadowToast.getTextOfLatestToast()?.contains("Authorization") == true }
        assertEquals("t3 not sent", field.text.toString())

        // With IS_LOGIN false, the tap is expected to start LoginDialogActivity synchronously, so
        // the intent is read straight away with no waitFor, and the text is kept.
        Prefs.putBoolean(Constant.IS_LOGIN, false)
        field.setText("logged out")
        c.findViewById<View>(R.id.commentpostIV).performClick()
        assertEquals(LoginDialogActivity::class.java.name, shadowOf(c).nextStartedActivity.component!!.className)
        assertEquals("logged out", field.text.toString())
    }

    @Test
    fun countsUseSingularForOneLikeAndUpToOneComment() {
        signIn()
        // Each list holds the like label, then the comment label; zero comments still reads "0
        // Comment", in the singular, while zero likes reads "0 Likes".
        mapOf(7 to listOf("0 Likes", "0 Comment"), 6 to listOf("1 Like", "1 Comment"), 1 to listOf("2 Likes", "2 Comments"))
            .forEach { (post, counts) -> open(post).let { assertEquals(counts, listOf(it.text(R.id.likecountTV), it.text(R.id.commentcountTV))) } }
    }
}
