/*
 * Binds SpeakerData items, one per position, to custom_speaker_list rows of a ListView, setting
 * three texts and, when a picture address is present, a round picture.
 */
package com.telmelio.luminousnewheights.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.responsemodel.SpeakerData
import com.telmelio.luminousnewheights.utilities.CircleTransform
import com.squareup.picasso.Picasso

/**
 * The speakers of one sub-event: name, designation, company and round picture.
 */
class EventSpeakerAdapter(internal var context: Context, private val data: ArrayList<SpeakerData>) : BaseAdapter() {

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    /**
     * Ids are positions, so an item's id changes if the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as it is; only the three texts and the picture are rebound.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.custom_speaker_list, parent, false)
        view.findViewById<TextView>(R.id.speakernameTV).text = data[position].s_name
        view.findViewById<TextView>(R.id.speakerdesignationTV).text = data[position].s_designation
        view.findViewById<TextView>(R.id.speakercompanynameTV).text = data[position].s_company
        // Sub-event speakers carry their picture in s_image, as SubEventAdapter reads it.
        if (data[position].s_image.isNotEmpty()) {
            // Picasso loads off the main thread and passes the bitmap through CircleTransform
            // before setting it on speakerIV.
            Picasso.with(context).load(data[position].s_image).transform(CircleTransform()).into(view.findViewById<ImageView>(R.id.speakerIV))
        }
        return view
    }
}
