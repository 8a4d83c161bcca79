/*
 * Binds EventData entries to rows showing the event name, a date reformatted by Utils, and a time
 * range built as start_time, "-", end_time. Rows are recycled through a ViewHolder kept in each
 * row's tag, and only the text fields are rebound on reuse. The adapter only reads the list and
 * never changes it.
 */
package com.telmelio.luminousnewheights.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.responsemodel.EventData
import com.telmelio.luminousnewheights.utilities.Utils

import java.util.ArrayList

class EventListAdapter(internal var context: Context, private val data: ArrayList<EventData>) : BaseAdapter() {
    /**
     * Holds the event bound most recently, overwritten on each bind.
     */
    internal var tempValues : EventData? =null
    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    /**
     * A null convertView means a new row is inflated and its three TextViews cached; otherwise the
     * cached holder is reused.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var vi = convertView
        val holder: ViewHolder?
        if (convertView == null) {
            val inflator = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            vi =  inflator.inflate(R.layout.custom_event_list, null)
            holder = ViewHolder()
            holder.eventnameTV = vi.findViewById(R.id.eventnameTV) as TextView
            holder.eventDateTV = vi.findViewById(R.id.eventDateTV) as TextView
            holder.eventtimeTV = vi.findViewById(R.id.eventtimeTV) as TextView
            vi.setTag(holder)
        }else{
            holder =vi!!.tag as ViewHolder?
        }

        if (data.size>0)
        {
            tempValues = null
            tempValues = data[position]
            // A new Utils instance is made for each bound row.
            val util = Utils()
            holder!!.eventnameTV!!.text = data[position].eve_name

            // Utils.changeformatemm decides the displayed format.
            holder.eventDateTV!!.text =
                util.changeformatemm(data[position].date)
            // For example, start_time "09:00" and end_time "10:30" show as "09:00-10:30", with no
            // spaces added.
            holder.eventtimeTV!!.text = data[position].start_time +"-"+ data[position].end_time
            vi!!.tag = holder
        }
        return vi!!
    }


    /**
     * Filled once when a row is inflated and carried in that row's tag.
     */
    internal class ViewHolder {
        var eventnameTV: TextView? = null
        var eventDateTV:TextView? = null
        var eventtimeTV: TextView? = null
    }

}
