/*
 * Binds HomeDataModel items, one per cell, to grid_row views of a grid, setting each cell's
 * picture and name.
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
import com.telmelio.luminousnewheights.model.HomeDataModel

/**
 * The home grid's tiles, each with its image and name.
 */
class HomeDataadapter(internal var context: Context, private val data: ArrayList<HomeDataModel>) : BaseAdapter() {

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is the model's own id, not its position, so an item-click listener receives that
        // id.
        return data[position].id.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.grid_row, parent, false)
        // image_id is used as a drawable resource id and is set synchronously.
        view.findViewById<ImageView>(R.id.imageView1).setImageResource(data[position].image_id)
        view.findViewById<TextView>(R.id.textView1).text = data[position].name
        return view
    }
}
