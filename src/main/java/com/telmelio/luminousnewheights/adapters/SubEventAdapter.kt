/*
 * Binds sub-event records to list rows that show the start time, end time, title and a strip of
 * circular speaker thumbnails. Rows are recycled through a ViewHolder kept in the view's tag. On
 * every bind the speaker strip is emptied and rebuilt from the item's speakers list, with one
 * ImageView per speaker. The thumbnail size is chosen from the width passed to the constructor.
 */
package com.telmelio.luminousnewheights.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.responsemodel.SubEventData
import com.telmelio.luminousnewheights.utilities.CircleTransform
import com.squareup.picasso.Picasso

/**
 * width is compared only against 720 when sizing speaker thumbnails.
 */
class SubEventAdapter(internal var context: Context,
                              private val data: ArrayList<SubEventData>, internal var width : Int)
    : BaseAdapter() {
    internal var tempValues: SubEventData? = null

    override fun getCount(): Int {
        return data.size
    }

    /**
     * Returns the position, not the SubEventData at it.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: ViewHolder
        if (convertView == null) {
            val inflater = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The row is inflated with a null parent, so the layout_ attributes on the root of
            // sub_event_row are not applied when it is inflated.
            convertView = inflater.inflate(R.layout.sub_event_row,
                    null)
            holder = ViewHolder()
            holder.speakerLL = convertView
                    .findViewById(R.id.speakerLL)
            holder.starttimeTV = convertView
                    .findViewById(R.id.starttimeTV)
            holder.endtimeTV = convertView
                    .findViewById(R.id.endtimeTV)
            holder.titleTV = convertView
                    .findViewById(R.id.titleTV)
            holder.speakerLL!!.setTag(position)


            convertView.tag = holder
        } else
            holder = convertView.tag as ViewHolder



        if (data.size > 0) {
            tempValues = null
            tempValues = data.get(position)

            holder.starttimeTV!!.text = data.get(position).start_time

            holder.endtimeTV!!.text = data.get(position).end_time

            holder.titleTV!!.text = data.get(position).eve_title

            if(data[position].speakers.size > 0) {
                // A recycled row's strip may still hold images from the item it showed before.
                // Clearing it first keeps those images from piling up alongside the new ones.
                holder.speakerLL!!.removeAllViews()
                for(index in data[position].speakers.indices){
                    // Each speaker gets a fresh ImageView, tagged with the row position.
                    val s_image = ImageView(context)
                    s_image.tag = position
                    // Speaker thumbnail size depends on the screen width
                    if (width == 720) {
                        // LayoutParams sizes are raw pixels. At width 720 each thumbnail is 100 by
                        // 100, and at any other width, such as 1080, it is 150 by 150. Padding is
                        // 5 on the left, right and bottom and 0 on top.
                        val lparam = LinearLayout.LayoutParams(100, 100)
                        s_image.setPadding(5, 0, 5, 5)
                        s_image.layoutParams = lparam
                        // Each load runs asynchronously through Picasso and is circle-cropped
                        // before it lands in its own ImageView.
                        Picasso.with(context).load(data[position].speakers[index].s_image).transform(CircleTransform()).into(s_image)

                    } else {
                        val lparam = LinearLayout.LayoutParams(150, 150)
                        s_image.setPadding(5, 0, 5, 5)
                        s_image.layoutParams = lparam
                        Picasso.with(context).load(data[position].speakers[index].s_image).transform(CircleTransform()).into(s_image)

                    }
                    // Images are appended in the order of the speakers list.
                    holder.speakerLL!!.addView(s_image)
                }


            }else{
                // An item with no speakers still clears the strip, so a recycled row doesn't keep
                // another event's images.
                holder.speakerLL!!.removeAllViews()
            }


            convertView!!.tag = holder
        }
        return convertView!!
    }

    /**
     * Caches the row's child views, which are filled once at inflation.
     */
    class ViewHolder {
        var speakerLL: LinearLayout? = null
        var starttimeTV: TextView? = null
        var endtimeTV: TextView? = null
        var titleTV: TextView? = null
    }
}
