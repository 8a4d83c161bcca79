/*
 * Fills a list with one row per scheduled event, showing its start time and name, plus a nested
 * list of its sub-events. The nested list is stretched to the full height of its rows, so the
 * outer list does all the scrolling. Rows are recycled through a ViewHolder kept in the view's
 * tag. Tapping a row's title opens SingleEventDetailActivity. Tapping a sub-event opens
 * EventDetailActivity. Both pass the whole schedule list, array_pos and the row index, and the
 * sub-event tap also passes its own index.
 */
package com.telmelio.luminousnewheights.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.activities.EventDetailActivity
import com.telmelio.luminousnewheights.activities.SingleEventDetailActivity
import com.telmelio.luminousnewheights.responsemodel.ScheduleData
import com.telmelio.luminousnewheights.responsemodel.ScheduleEventData

import java.io.Serializable

/**
 * data holds the rows shown; width is only handed to each SubEventAdapter, while
 * scheduleModelArrayList and array_pos are only forwarded as intent extras.
 */
class TenDayAdapter(internal var context: Context, private val data: ArrayList<ScheduleEventData> ,
                    internal var width: Int, internal var scheduleModelArrayList: ArrayList<ScheduleData>,
                    internal var array_pos: Int) : BaseAdapter() {
    internal var tempValues: ScheduleEventData? = null


    /**
     * One row per event; an empty list gives zero rows, so getView is not called.
     */
    override fun getCount(): Int {
        return data.size
    }

    /**
     * Returns the row index itself rather than the event, and getItemId returns the same index as
     * a Long.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Inflates a row only when there is no recycled view; otherwise it reads the cached holder
     * back from the tag.
     */
    override fun getView(pos: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        var inflater: LayoutInflater? = null
        var vi: View? = convertView
        if (vi == null) {
            inflater =
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // With a null parent, the layout_ attributes on the row's root element are not
            // applied.
            vi = inflater.inflate(R.layout.schedule_row, null)
            holder = ViewHolder()
            holder.eventtimeTV = vi!!.findViewById(R.id.eventtimeTV) as TextView
            holder.eventnameTV = vi.findViewById(R.id.eventnameTV) as TextView
            holder.subeventLV = vi.findViewById(R.id.subeventLV) as ListView
            holder.titleRL = vi.findViewById(R.id.titleRL) as RelativeLayout
            holder.subeventLV!!.tag = Integer.valueOf(pos)
            vi.tag = holder

        } else
            holder = vi.tag as ViewHolder

        if (data.size > 0) {
            tempValues = null
            tempValues = data[pos]


            holder.eventtimeTV!!.text = data[pos].start_time
            holder.eventnameTV!!.text = data[pos].eve_name
            if (data[pos].sub_events.size > 0) {
                holder.subeventLV!!.visibility = View.VISIBLE
                // A fresh adapter on each bind keeps a recycled row from showing the sub-events of
                // the event it showed before.
                val adapter = SubEventAdapter(context, data[pos].sub_events, width)
                holder.subeventLV!!.adapter = adapter
                holder.subeventLV!!.isVerticalScrollBarEnabled = false

                // Size the nested list to the total height of its rows so it shows them all
                val count = adapter.count
                var totalHeight = 0
                for (i in 0 until count) {
                    val listItem = adapter.getView(i, null, holder.subeventLV!!)
                    // Both specs are UNSPECIFIED, so each row reports its natural height with no
                    // limit from the parent.
                    listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                    totalHeight += listItem.measuredHeight

                }
                val layoutParams = holder.subeventLV!!.layoutParams
                // For example, 3 rows of 40px with a 2px divider give 120 + 2 × 2 = 124px, since
                // dividers sit only between rows.
                layoutParams.height = totalHeight + holder.subeventLV!!.dividerHeight * (adapter.count -1)

                holder.subeventLV!!.layoutParams = layoutParams
                // Requests a new layout pass so the changed height takes effect.
                holder.subeventLV!!.requestLayout()


            } else {
                // GONE also removes the nested list's space from the row.
                holder.subeventLV!!.visibility = View.GONE
            }
            // Listeners are set again on every bind so the captured pos matches the event now
            // shown in this recycled row.
            holder.titleRL!!.setOnClickListener {
                val intent = Intent(context, SingleEventDetailActivity::class.java)
                intent.putExtra("ARRAY_LIST", scheduleModelArrayList as Serializable)
                intent.putExtra("ARRAY_POS", array_pos)
                intent.putExtra("ITEM_POS", pos)
                context.startActivity(intent)
            }
            // position is the sub-event's index inside the nested list, while pos is the outer
            // event row.
            holder.subeventLV!!.setOnItemClickListener { parent, view, position, id ->
                val intent = Intent(context, EventDetailActivity::class.java)
                intent.putExtra("ARRAY_LIST", scheduleModelArrayList as Serializable)
                intent.putExtra("POSITION", position)
                intent.putExtra("ARRAY_POS", array_pos)
                intent.putExtra("ITEM_POS", pos)
                context.startActivity(intent)
            }

            vi.tag = holder
        }

        return vi
    }


    /**
     * Holds the looked-up views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        var eventtimeTV: TextView? = null
        var eventnameTV: TextView? = null
        var subeventLV: ListView? = null
        var titleRL: RelativeLayout? = null


    }
}
