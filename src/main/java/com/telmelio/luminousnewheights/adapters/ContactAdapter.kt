/*
 * Binds ContactsModel entries to rows showing name, designation, company and photo, reusing
 * inflated rows through a ViewHolder kept in each row's tag. The photo is loaded only when its
 * path is longer than two characters. For example, "" or "ab" clear the image, while "abc" is
 * loaded. Clearing also cancels any pending load, so a recycled row does not show an earlier
 * contact's picture.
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
import com.telmelio.luminousnewheights.responsemodel.ContactsModel
import com.squareup.picasso.Picasso

import java.util.ArrayList

/**
 * data is read by position on each bind and never changed here.
 */
class ContactAdapter(internal var context: Context, private val data: ArrayList<ContactsModel>) : BaseAdapter() {
    /**
     * Holds the contact bound most recently, overwritten on each bind.
     */
    internal var tempValues : ContactsModel? =null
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
     * Inflates and caches views only when convertView is null; otherwise it reuses the holder from
     * the tag and rebinds all three text fields and the image.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var vi = convertView
        val holder: ViewHolder?

        if (convertView == null) {
            val inflator = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            vi =  inflator.inflate(R.layout.contact_rows, null)
            holder = ViewHolder()
            holder.userIV = vi.findViewById(R.id.userIV) as ImageView
            holder.usernameTV = vi.findViewById(R.id.usernameTV) as TextView
            holder.designationTV = vi.findViewById(R.id.designationTV) as TextView
            holder.companyTV = vi.findViewById(R.id.companyTV) as TextView
            vi.setTag(holder)


        }else{
            holder =vi!!.tag as ViewHolder?
        }

        if (data.size>0) {
            tempValues = null
            tempValues = data[position]
            holder!!.usernameTV!!.text = data[position].d_name
            holder.designationTV!!.text = data[position].d_designation
            holder.companyTV!!.text = data[position].d_company

            // Only load a picture when the image path is more than a placeholder
            if (data[position].d_img.length > 2) {
                Picasso.with(context).load(data[position].d_img).into(holder.userIV)

            } else {
                // A recycled row drops the earlier contact's picture and any load still pending.
                Picasso.with(context).cancelRequest(holder.userIV!!)
                holder.userIV!!.setImageDrawable(null)
            }
            // Puts the same holder back in the tag it was already stored in.
            vi!!.tag = holder
        }
        return vi!!
    }

    /**
     * One per inflated row, so the views are looked up only once.
     */
    internal class ViewHolder {
        var userIV: ImageView? = null
        var usernameTV: TextView? = null
        var designationTV:TextView? = null
        var companyTV: TextView? = null



    }
}
