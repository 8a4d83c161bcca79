/*
 * Shows a fixed city information page. onCreate sets the layout's toolbar as the action bar with a
 * back arrow, puts the city_guide string into the custom title view and fills a text view from
 * fixed HTML. onOptionsItemSelected finishes the activity when the arrow is tapped. Unlike the
 * about screen, it does not listen to app bar scrolling.
 */
package com.telmelio.luminousnewheights.activities

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.Html
import android.view.MenuItem
import com.telmelio.luminousnewheights.Justifiedtvmodule.MyJustifiedBrandomTextView
import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.utilities.BrandonMedTextView

class AboutLocationActivity : AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_location)
        var toolbar = findViewById<Toolbar>(R.id.anim_toolbar)
        setSupportActionBar(toolbar)
        // These !! calls rely on setSupportActionBar having just installed the toolbar; before
        // that call supportActionBar is null.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.mipmap.ic_back_white))
        // The default title is hidden because the text lives in the custom toolbar_title view.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        var toolbar_title = findViewById<BrandonMedTextView>(R.id.toolbar_title)
        // Reuses the city_guide string, the same title as CityGuideActivity, which opens this
        // screen from its about row.
        toolbar_title.text=resources.getString(R.string.city_guide)
        var currencytextTV=findViewById<MyJustifiedBrandomTextView>(R.id.currencytextTV)
        // fromHtml treats the "\n" pieces as whitespace, so only the <p> tags produce paragraph
        // breaks. Entities like &rsquo; and &deg; are turned into their characters.
        currencytextTV.text=Html.fromHtml("<p>Thailand is one of the most popular travel destinations in the world. Located in Southeast Asia, Thailand covers a total area of approximately 513,000 square kilometers (198,000 square miles) and is the 50th largest country in the world and the 12th largest in Asia! In the North, you&rsquo;ll find rice paddies, tropical forests, and mountains rising to the sky. Hilltop temples watch over ancient cities where you can take a cooking class, ride bikes along the city walls, or join in on a meditation retreat. The South is home to a magical combination of jungle-clad islands sitting in warm azure waters. Limestone cliffs drop straight into the deep waters with sandy white beaches nestled in their sides. Kayaking, snorkeling, and scuba diving are world class and you can even swim with whale sharks. Weather in December: The daily average temperature for Thailand in December is usually between 26&deg;C and 31&deg;C, a great temperature for being outside and seeing the sights. But prepare yourself for rain as well, as there are on average 2 days of rainfall during the month.</p>\n" +
                "\n" +
                "<p><strong>Language</strong>: Thai</p>\n" +
                "<p><strong>Currency</strong>: Baht</p>\n")
    }

    /**
     * Returns true for every item; home also closes this screen, returning to the activity below
     * it in the back stack.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return true
    }
}
