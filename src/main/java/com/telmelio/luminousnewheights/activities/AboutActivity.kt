/*
 * Shows a fixed "about" page. onCreate inflates the layout and installs its toolbar as the action
 * bar, with a back arrow and a custom title view, and fills a text view from HTML. It also
 * registers the activity with the app bar, so onOffsetChanged runs as the bar scrolls, and
 * onOptionsItemSelected closes the screen when the arrow is tapped.
 */
package com.telmelio.luminousnewheights.activities

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.Html
import android.view.MenuItem
import com.telmelio.luminousnewheights.Justifiedtvmodule.MyJustifiedBrandomTextView
import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.utilities.BrandonMedTextView

class AboutActivity : AppCompatActivity(), AppBarLayout.OnOffsetChangedListener{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        var toolbar = findViewById<Toolbar>(R.id.anim_toolbar)
        setSupportActionBar(toolbar)
        // supportActionBar is only non-null after the setSupportActionBar call above, so these !!
        // calls depend on that order.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.mipmap.ic_back_white))
        // The built-in title is hidden because the title text goes into the custom toolbar_title
        // view instead.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        var toolbar_title = findViewById<BrandonMedTextView>(R.id.toolbar_title)
        toolbar_title.text=resources.getString(R.string.about_us)
        val mAppBarLayout = findViewById<AppBarLayout>(R.id.appbar)
        // Without this registration, onOffsetChanged is never called.
        mAppBarLayout.addOnOffsetChangedListener(this)
        var aboutTV=findViewById<MyJustifiedBrandomTextView>(R.id.aboutTV)
        // Html.fromHtml turns the paragraph markup and entities such as &rsquo; into styled text
        // before the justified view lays it out.
        aboutTV.text =Html.fromHtml("""<p dir="ltr">The time to reap the rewards of your hard work is here. Luminous Distributors International Conference for our PSB partners is the annual event where we recognize your contribution to the business, discuss our future strategies and have great fun in the process. It&rsquo;s a 5 day long experience extravaganza, star studded with performances from the likes of Sunil Grover, Kumar Vishwas and much more. This long with great food and beverages and lots of fun activities will make it a trip to remember for all of us. Looking forward to work hard and party harder together..</p>
""")
    }

    /**
     * The app bar reports an offset of 0 when fully expanded and a negative value once scrolled.
     * Both branches here apply the same white back icon and white title color, so the look stays
     * the same at any offset.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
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
    /**
     * Every item id returns true, so no menu selection is passed on to the superclass; only home
     * also finishes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return true
    }
}
