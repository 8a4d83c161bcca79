/*
 * Supplies grid cells for a list of GetImagesModel entries: the count follows the list size, and
 * each getView call inflates a fresh grid_row layout. The layout inflater lives in the companion
 * object, so every instance shares it and each new adapter replaces it. getView depends on init
 * having set it.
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
import com.telmelio.luminousnewheights.model.GetImagesModel

class GridAdapter(context: Context, imageList: ArrayList<GetImagesModel>) : BaseAdapter() {
    internal var imageList: ArrayList<GetImagesModel>
    internal var context: Context

    override fun getCount(): Int {
        return imageList.size
    }

    /**
     * Returns the position itself rather than the list entry, so callers get an Int back.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    init {

        this.context = context;
        this.imageList = imageList
        inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    inner class Holder {
        internal var tv: TextView? = null
        internal var img: ImageView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var holder: Holder = Holder();
        var rowView: View? = null;

        val dimension =
            Math.ceil(Math.sqrt(MAX_WIDTH * MAX_HEIGHT.toDouble())).toInt()
        // A new row is inflated on every call, and convertView is not reused.
        rowView = inflater!!.inflate(R.layout.grid_row, null)
        holder.img = rowView.findViewById(R.id.imageView1) as ImageView
        val model = imageList[position]
        return rowView!!;

    }

    companion object {
        private val MAX_HEIGHT = 768
        private val MAX_WIDTH = 1024
        private var inflater: LayoutInflater? = null
    }

}
