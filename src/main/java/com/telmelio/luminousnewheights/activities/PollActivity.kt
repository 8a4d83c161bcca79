/*
 * Sets up a toolbar with a back arrow and a text title, and puts a Polls fragment into
 * frame_container on first creation only. The back arrow closes the activity.
 */
package com.telmelio.luminousnewheights.activities

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem

import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.fragment.Polls
import com.telmelio.luminousnewheights.utilities.BrandonMedTextView

/**
 * Hosts the Polls fragment in frame_container; Polls replaces itself there after each vote.
 */
class PollActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poll)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The !! calls depend on setSupportActionBar above having installed the toolbar as the
        // action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.mipmap.ic_back_white))
        // The built-in title is hidden so that the toolbar_title view can show the poll string
        // instead.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        findViewById<BrandonMedTextView>(R.id.toolbar_title).text = resources.getString(R.string.poll)
        // After a recreation the fragment manager restores its fragments by itself, so replacing
        // again would build a second, fresh Polls.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.frame_container, Polls()).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Returns true for every item, so no item falls through to the default menu handling.
        return true
    }
}
