/*
 * Shows hotel details stored in Prefs and routes taps to a map or to other screens. onCreate reads
 * the hotel name and address into text views and registers the activity as click listener on four
 * views. onClick branches on the tapped view's id: it builds a map URL from the stored coordinates
 * and name, forwards the directions label to the hotel row, or starts the location and top-places
 * activities.
 */
package com.telmelio.luminousnewheights.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import com.telmelio.luminousnewheights.Justifiedtvmodule.MyJustifiedBrandomTextView
import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.constant.Constant
import com.telmelio.luminousnewheights.utilities.BrandonMedTextView
import com.telmelio.luminousnewheights.utilities.Prefs

class CityGuideActivity : AppCompatActivity(),View.OnClickListener{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city)
        var toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.mipmap.ic_back_white))
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        var toolbar_title = findViewById<BrandonMedTextView>(R.id.toolbar_title)
        toolbar_title.text=resources.getString(R.string.city_guide)
        var hotel_name_valTV=findViewById<MyJustifiedBrandomTextView>(R.id.hotel_name_valTV)
        hotel_name_valTV.text=Prefs.getString(Constant.HOTEL_NAME,"")
        var hotel_address_valTV=findViewById<MyJustifiedBrandomTextView>(R.id.hotel_address_valTV)
        hotel_address_valTV.text=Prefs.getString(Constant.HOTEL_ADDRESS,"")
        var hotel_infoRL=findViewById<RelativeLayout>(R.id.hotel_infoRL)
        // Each of the four views must be registered here, or onClick never sees its id.
        hotel_infoRL.setOnClickListener(this)
        var get_direction=findViewById<BrandonMedTextView>(R.id.get_directionTV)
        get_direction.setOnClickListener(this)
        var about_thialandRL=findViewById<RelativeLayout>(R.id.about_thialandRL)
        about_thialandRL.setOnClickListener(this)
        var top_tenplaceRL=findViewById<RelativeLayout>(R.id.top_tenplaceRL)
        top_tenplaceRL.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The URL is the prefix plus the stored lat-long, then " (", the stored name and ")".
            // For example, 13.75,100.5 and Hotel give q=loc:13.75,100.5 (Hotel). Both values are
            // read from Prefs at tap time, not cached from onCreate.
            R.id.hotel_infoRL -> mapIntent("http://maps.google.com/maps?q=loc:"+Prefs.getString(Constant.HOTEL_LAT_LONG,"")+" ("+Prefs.getString(Constant.HOTEL_NAME,"")+")")
            // The directions label reuses the hotel row's map action
            R.id.get_directionTV -> {
                // performClick runs the hotel_infoRL branch above, so both views open the same map
                // and change together.
                findViewById<RelativeLayout>(R.id.hotel_infoRL).performClick()
            }
            R.id.about_thialandRL -> startActivity(Intent(this,AboutLocationActivity::class.java))
            R.id.top_tenplaceRL -> startActivity(Intent(this,TopPlacesActivity::class.java))
        }
    }

    /**
     * Uri.parse does not validate the string, and startActivity throws ActivityNotFoundException
     * if no installed app handles ACTION_VIEW for it.
     */
    private fun mapIntent(geoUri: String) {
        val uri = Uri.parse(geoUri)
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    /**
     * Every item returns true; only home finishes this screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return true
    }
}
