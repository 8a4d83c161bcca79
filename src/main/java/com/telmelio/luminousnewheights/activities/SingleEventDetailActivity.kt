/*
 * Shows one event from a schedule passed in the launching intent: the serialized day list, the day
 * index ARRAY_POS and the event index ITEM_POS within that day, with both indexes defaulting to 0.
 * onCreate fills the toolbar and the text views from that single event, and formatdate rewrites
 * the day's date string for display. The toolbar's home button closes the screen.
 */
package com.telmelio.luminousnewheights.activities

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem

import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.responsemodel.ScheduleData

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_single_event_detail.*

class SingleEventDetailActivity : AppCompatActivity() {

    private var scheduleModelArrayList: ArrayList<ScheduleData>? = null
    // Index into the events list of the chosen day.
    private var ITEM_POS = 0
    // Index of the chosen day within scheduleModelArrayList.
    private var array_at_point: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_event_detail)

        // The extra must hold a serializable list of ScheduleData; the cast to the generic list
        // type is unchecked.
        scheduleModelArrayList = intent.getSerializableExtra("ARRAY_LIST") as ArrayList<ScheduleData>
        array_at_point = intent.getIntExtra("ARRAY_POS", 0)

        ITEM_POS = intent.getIntExtra("ITEM_POS", 0)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(ContextCompat.getDrawable(this@SingleEventDetailActivity, R.mipmap.ic_back_white))


        toolbar_title.setText(resources.getString(R.string.event_detail))
        event_day_dateTV.setText(formatdate(scheduleModelArrayList!![array_at_point].date))
        // Start and end times are joined with a hyphen.
        event_day_timeTV.setText(scheduleModelArrayList!![array_at_point].events[ITEM_POS].start_time + "-" + scheduleModelArrayList!![array_at_point].events[ITEM_POS].end_time)
        event_titleTV.setText(scheduleModelArrayList!![array_at_point].events[ITEM_POS].eve_title)
        event_descriptionTV.setText(scheduleModelArrayList!![array_at_point].events[ITEM_POS].eve_description)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            android.R.id.home -> {
                finish()
            }
        }

        // Returns true for every item, so no item is passed on to the superclass.
        return true
    }

    // Parses the pattern dd/MM/yyyy and formats it again as MMM dd, yy. Both formatters use the
    // default locale, so the month abbreviation follows the device language. A parse failure is
    // only logged.
    private fun formatdate(data: String): String {
        val sourceFormat = SimpleDateFormat("dd/MM/yyyy")
        var date: Date? = null
        try {
            date = sourceFormat.parse(data)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val formatter = SimpleDateFormat("MMM dd, yy")
        val datecard: String = formatter.format(date)
        return datecard
    }

}
