/*
 * Binds a list of speaker records to list rows, showing each speaker's photo cropped to a circle,
 * along with their name, company, description and designation. Each row view is inflated once, and
 * its child views are cached in a ViewHolder stored as the view's tag, so recycled rows skip the
 * lookups. Tapping a row opens the speaker detail screen with the speaker's s_id, the whole list
 * and the tapped position.
 */
package com.telmelio.luminousnewheights.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.activities.Speaker_detail_Activity
import com.telmelio.luminousnewheights.responsemodel.SpeakerData
import com.telmelio.luminousnewheights.utilities.CircleTransform
import com.squareup.picasso.Picasso

import java.io.Serializable

class SpeakersListAdapter(internal var context: Context,
                          private val data: ArrayList<SpeakerData>)
    : BaseAdapter() {
    internal var tempValues: SpeakerData? = null

    override fun getCount(): Int {
        return data.size
    }

    /**
     * Returns the position itself, not the SpeakerData at it, so callers that want the record must
     * index data.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A null convertView means a new row is inflated and its holder filled. Otherwise the holder
     * cached in the tag is reused, and only the bound values change.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val holder: ViewHolder
        if (convertView == null) {
            val inflater = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The row is inflated with no parent, so the layout_ attributes on the layout's root
            // are not applied when it is inflated.
            convertView = inflater.inflate(R.layout.custom_speaker_list,
                    null)
            holder = ViewHolder()
            holder.speakerIV = convertView
                    .findViewById(R.id.speakerIV)
            holder.speakernameTV = convertView
                    .findViewById(R.id.speakernameTV)
            holder.speakercompanynameTV = convertView
                    .findViewById(R.id.speakercompanynameTV)
            holder.speakerdescriptionTV = convertView
                    .findViewById(R.id.speakerdescriptionTV)
            holder.speakerdesignationTV = convertView
                    .findViewById(R.id.speakerdesignationTV)
            holder.mainLL = convertView.findViewById<View>(R.id.mainLL) as LinearLayout

            convertView.tag = holder
        } else
            holder = convertView.tag as ViewHolder



        // The list only asks for positions below getCount, so an empty list never reaches this
        // check; it only guards the binding.
        if (data.size > 0) {
            tempValues = null
            tempValues = data.get(position)

            // The listener is replaced on every bind, so a recycled row opens the detail for the
            // position it currently shows, not the one it was created for.
            holder.mainLL!!.setOnClickListener(View.OnClickListener { v ->

                val intent = Intent(context,
                        Speaker_detail_Activity::class.java)
                intent.putExtra("s_id", data[position].s_id)
                // ArrayList is Serializable, so the entire list travels in the intent. Together
                // with POSITION, this lets the detail screen find the tapped speaker in the list.
                intent.putExtra("SPEAKER_DETAILS",data as Serializable)
                intent.putExtra("POSITION",position)
                context.startActivity(intent)
            })

            holder.speakernameTV!!.text = data.get(position).s_name

            holder.speakercompanynameTV!!.text = data.get(position).s_company

            holder.speakerdescriptionTV!!.text = data.get(position).s_description
            holder.speakerdesignationTV!!.text = data.get(position).s_designation



            // Picasso loads s_img asynchronously and crops it with CircleTransform before setting
            // it on the row's image view.
            Picasso.with(context).load(data.get(position).s_img).transform(CircleTransform()).into(holder.speakerIV)
            convertView!!.tag = holder

        }
        return convertView!!
    }

    class ViewHolder {
        var speakerIV: ImageView? = null
        var speakernameTV: TextView? = null
        var speakercompanynameTV: TextView? = null
        var speakerdescriptionTV: TextView? = null
        var speakerdesignationTV: TextView? = null
        var mainLL : LinearLayout? = null
    }
}
