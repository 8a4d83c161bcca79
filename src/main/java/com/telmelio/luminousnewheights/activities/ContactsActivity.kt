/*
 * Shows a contact list whose phone number views open the dialer when tapped. onCreate sets up the
 * toolbar and custom title, registers the activity with the app bar for scroll offsets, and
 * registers it as click listener on five number views. onClick maps the tapped id back to that
 * view, reads its current text and passes it to phonecallIntent, which starts an ACTION_DIAL
 * intent.
 */
package com.telmelio.luminousnewheights.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.utilities.BrandonMedTextView

class ContactsActivity : AppCompatActivity(), AppBarLayout.OnOffsetChangedListener,View.OnClickListener{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts)
        var toolbar = findViewById<Toolbar>(R.id.anim_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.mipmap.ic_back_white))
        // Hidden so that only the custom toolbar_title view shows a title; the !! calls need
        // setSupportActionBar to have run first.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        var toolbar_title = findViewById<BrandonMedTextView>(R.id.toolbar_title)
        toolbar_title.text=resources.getString(R.string.contacts)
        val mAppBarLayout = findViewById<AppBarLayout>(R.id.appbar)
        mAppBarLayout.addOnOffsetChangedListener(this)
        // Each number view must be registered here and listed in onClick's when; an id missing
        // from the when falls through with no action.
        var shweta_phoneTV=findViewById<BrandonMedTextView>(R.id.shweta_phoneTV)
        shweta_phoneTV.setOnClickListener(this)
        var ravinder_phoneTV=findViewById<BrandonMedTextView>(R.id.ravinder_phoneTV)
        ravinder_phoneTV.setOnClickListener(this)
        var arun_phoneTV=findViewById<BrandonMedTextView>(R.id.arun_phoneTV)
        arun_phoneTV.setOnClickListener(this)
        var neeraj_phoneTV=findViewById<BrandonMedTextView>(R.id.neeraj_phoneTV)
        neeraj_phoneTV.setOnClickListener(this)
        var amitava_phoneTV=findViewById<BrandonMedTextView>(R.id.amitava_phoneTV)
        amitava_phoneTV.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The number comes from the view's displayed text at tap time, so editing the layout text
        // changes the dialed number. A null v makes v?.id null, which matches no branch.
        when (v?.id) {
            R.id.shweta_phoneTV -> {
                phonecallIntent(findViewById<BrandonMedTextView>(R.id.shweta_phoneTV).text.toString())
            }
            R.id.ravinder_phoneTV -> phonecallIntent(findViewById<BrandonMedTextView>(R.id.ravinder_phoneTV).text.toString())
            R.id.arun_phoneTV -> phonecallIntent(findViewById<BrandonMedTextView>(R.id.arun_phoneTV).text.toString())
            R.id.neeraj_phoneTV -> phonecallIntent(findViewById<BrandonMedTextView>(R.id.neeraj_phoneTV).text.toString())
            R.id.amitava_phoneTV -> phonecallIntent(findViewById<BrandonMedTextView>(R.id.amitava_phoneTV).text.toString())
        }
    }

    private fun phonecallIntent(number: String) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user, so no call permission is needed.
        val intent = Intent(Intent.ACTION_DIAL)
        // For example, view text 12345 becomes tel:12345; the text is not checked or cleaned
        // before parsing.
        intent.data = Uri.parse("tel:" + number)
        startActivity(intent)
    }

    /**
     * Returns true for every item; only home finishes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return true
    }

    /**
     * The offset is 0 with the bar fully expanded and negative when scrolled. Both branches set
     * the same white back icon and white title color.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (verticalOffset == 0) {
            supportActionBar!!.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.mipmap.ic_back_white))
            var toolbar_title = findViewById<BrandonMedTextView>(R.id.toolbar_title)
            toolbar_title.setTextColor(ContextCompat.getColor(this, R.color.white))
        }
        else{
            supportActionBar!!.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.mipmap.ic_back_white))
            var toolbar_title = findViewById<BrandonMedTextView>(R.id.toolbar_title)
            toolbar_title.setTextColor(ContextCompat.getColor(this, R.color.white))
        }
    }
}
