/*
 * Walks the poll screen through three questions and checks that the votes reach the backend. A
 * device id unique to this run is stored first, so the backend's vote map holds only this run's
 * votes. For each question the test waits for its text and options, then taps one option. It waits
 * until the static Polls.poll_id holds that option's id and then confirms. A fragment lifecycle
 * callback counts new fragment views, which shows that every vote brings in a new fragment.
 * Finally, a second PollActivity must show the server's no-more-polls message.
 */
package com.telmelio.luminousnewheights

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.telmelio.luminousnewheights.activities.PollActivity
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.fragment.Polls
import com.telmelio.luminousnewheights.utilities.Prefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class PollsTest : AppTest() {

    @Test
    fun pollsShowQuestionsTakeVotesAndThenTheServerMessage() {
        signIn()
        val device = "t3-poll-${System.nanoTime()}"
        Prefs.putString(Constant.DEVICE_ID, device)
        val poll = Robolectric.buildActivity(PollActivity::class.java).setup().get()
        val question = { poll.findViewById<TextView>(R.id.question).text.toString() }
        val options = { poll.findViewById<RecyclerView>(R.id.listView) }
        val answers = listOf("How did you travel to Pattaya?" to 1, "Which session did you like most?" to 3, "Would you attend next year?" to 0)
        val shown = mutableSetOf<Fragment?>()
        var made = 0
        // The callback is registered after setup, so the first question's fragment view is not
        // counted; made therefore equals the index of the question on screen.
        poll.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) { made++ }
        }, false)
        for ((i, answer) in answers.withIndex()) {
            waitFor("question ${i + 1}") { question() == answer.first && options().childCount > 0 }
            // poll_id stays empty until an option is tapped, so each new question must start with
            // it cleared.
            assertEquals("no option is chosen yet for question ${i + 1}", "", Polls.poll_id)
            assertEquals("one new fragment a vote", i, made)
            shown += poll.supportFragmentManager.findFragmentById(R.id.frame_container)
            if (i == 0) assertEquals(listOf("By air", "By road", "By sea"),
                (0 until options().childCount).map { options().getChildAt(it).findViewById<TextView>(R.id.text1).text.toString() })
            // answer.second is the row position tapped; for example, position 1 on the first
            // question is the second option, whose id is 2.
            options().getChildAt(answer.second).performClick()
            // The chosen option ids for the three questions are 2, 7 and 8, matching the vote map
            // checked at the end.
            waitFor("the selection") { Polls.poll_id == "${listOf(2, 7, 8)[i]}" }
            if (i == 0) {
                // Comparing constantState checks that the tapped row's button uses the filled
                // drawable without comparing pixels.
                assertEquals(ContextCompat.getDrawable(poll, R.drawable.ic_filled)!!.constantState,
                    options().getChildAt(1).findViewById<View>(R.id.select_button).background.constantState)
                screenshot(poll, "polls")
            }
            poll.findViewById<View>(R.id.confirm_location).performClick()
        }
        // shown is a set of fragment instances, so three entries means no fragment was reused
        // between questions.
        assertEquals("each question in a new fragment", 3, shown.size)
        waitFor("the three votes") { backend.votes[device]?.size == 3 }
        // Votes are keyed by question number as a string, and each maps to the chosen option id.
        assertEquals(mapOf("1" to "2", "2" to "7", "3" to "8"), backend.votes[device])

        val done = Robolectric.buildActivity(PollActivity::class.java).setup().get()
        // Once every question is answered, a fresh PollActivity shows the server's message and
        // hides the question layout.
        waitFor("the server's message") { done.findViewById<TextView>(R.id.noquestTV).text.toString() == "No more polls" }
        assertEquals(View.VISIBLE, done.findViewById<View>(R.id.noquestTV).visibility)
        assertEquals(View.GONE, done.findViewById<View>(R.id.rl1).visibility)
    }
}
