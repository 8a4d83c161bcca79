/*
 * Shows the details of one sub-event picked out of a schedule list passed in the launching intent.
 * Three integer extras index into it: ARRAY_POS picks the day, ITEM_POS the event within that day,
 * and POSITION the sub-event within that event. onCreate fills the text views from that path and
 * hides the speaker header when the sub-event has no speakers. It then sizes the speaker list to
 * its rows' combined height. The toolbar's up arrow closes the screen.
 */
package com.telmelio.luminousnewheights.activities

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.ListView

import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.adapters.EventSpeakerAdapter
import com.telmelio.luminousnewheights.responsemodel.ScheduleData
import com.telmelio.luminousnewheights.utilities.BrandonMedTextView

import kotlinx.android.synthetic.main.activity_event_detail.*

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class EventDetailActivity : AppCompatActivity() {
    /**
     * Holds the whole schedule list from the intent; only one element on the day, event and
     * sub-event path is shown.
     */
    private lateinit var scheduleModelArrayList: ArrayList<ScheduleData>
    private lateinit var eventSpeakerAdapter: EventSpeakerAdapter
    /**
     * Sub-event index inside the chosen event, from the POSITION extra, defaulting to 0.
     */
    private var position =0
    /**
     * Day index into scheduleModelArrayList, from ARRAY_POS, defaulting to 0.
     */
    private var array_at_point=0
    /**
     * Event index within the chosen day, from ITEM_POS, defaulting to 0.
     */
    private var ITEM_POS=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_detail)
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.mipmap.ic_back_white))
        (toolbar_title as BrandonMedTextView).text=resources.getString(R.string.event_detail)
         // The caller must put a serializable ArrayList under ARRAY_LIST, because the cast to a
         // non-null type throws if the extra is absent.
         scheduleModelArrayList = intent.getSerializableExtra("ARRAY_LIST") as java.util.ArrayList<ScheduleData>
        position =intent.getIntExtra("POSITION",0)
        array_at_point=intent.getIntExtra("ARRAY_POS",0)
        ITEM_POS=intent.getIntExtra("ITEM_POS",0)
        event_day_dateTV.text=formatdate(scheduleModelArrayList.get(array_at_point).date)
        // Start and end times are joined by a bare hyphen with no spaces.
        event_day_timeTV.text=scheduleModelArrayList.get(array_at_point).events.get(ITEM_POS).start_time + "-"+scheduleModelArrayList.get(array_at_point).events.get(ITEM_POS).end_time

        event_titleTV.text=scheduleModelArrayList.get(array_at_point).events.get(ITEM_POS).eve_title
        event_descriptionTV.text=scheduleModelArrayList.get(array_at_point).events.get(ITEM_POS).eve_description
        subevent_timeTV.text=scheduleModelArrayList.get(array_at_point).events.get(ITEM_POS).sub_events.get(position).start_time+"-"+scheduleModelArrayList.get(array_at_point).events.get(ITEM_POS).sub_events.get(position).end_time
        subevent_descriptionTV.text = scheduleModelArrayList.get(array_at_point).events.get(ITEM_POS).sub_events.get(position).eve_description

         // Only the header is hidden here; the list still gets an empty adapter, so the height
         // loop below adds nothing.
         if (scheduleModelArrayList.get(array_at_point).events.get(ITEM_POS).sub_events.get(position).speakers.size==0){
             findViewById<BrandonMedTextView>(R.id.speaker_titleTV).visibility=View.GONE
         }

           eventSpeakerAdapter= EventSpeakerAdapter(this, scheduleModelArrayList.get(array_at_point).events.get(ITEM_POS).sub_events.get(position).speakers)
            speakerLV!!.adapter=eventSpeakerAdapter
            speakerLV.isVerticalScrollBarEnabled = false

            // Size the list to the full height of its rows so it shows every speaker without scrolling
            val mNumberOfItems = eventSpeakerAdapter.count
            var totalHeight = 0
            for (i in 0 until mNumberOfItems) {
                val item = eventSpeakerAdapter.getView(i, null, findViewById(R.id.speakerLV))
                // UNSPECIFIED for both specs lets each row report its natural height.
                item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                totalHeight += item.measuredHeight
            }
            val params = findViewById<ListView>(R.id.speakerLV).layoutParams
            // With n rows there are n minus 1 dividers, and coerceAtLeast stops an empty list from
            // giving a negative count. For example, three 100 px rows with a 2 px divider give 300
            // + 2 × 2 = 304.
            params.height = totalHeight + findViewById<ListView>(R.id.speakerLV).dividerHeight * (eventSpeakerAdapter.count - 1).coerceAtLeast(0)
            findViewById<ListView>(R.id.speakerLV).layoutParams = params
            // Asks for a new layout pass so the changed height takes effect.
            findViewById<ListView>(R.id.speakerLV).requestLayout()


    }


    /**
     * Up navigation finishes the activity. True is returned for every item, so the menu event is
     * always treated as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> finish()

        }
        return true

    }

    /**
     * Turns a day/month/year string with slashes into an abbreviated month name and a two-digit
     * day. Neither formatter is given a locale, so the default locale sets the month name.
     */
    private fun formatdate(data: String): String {
        val format = SimpleDateFormat("dd/MM/yyyy")
        var date: Date? = null
        try {
            date = format.parse(data)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val out = SimpleDateFormat("MMM dd")
        val formattedTime = out.format(date)
        return formattedTime
    }



}
