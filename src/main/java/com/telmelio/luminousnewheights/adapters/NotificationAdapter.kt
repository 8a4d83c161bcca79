/*
 * Renders notification rows from a list of NotificationModel, reusing recycled rows through a
 * ViewHolder kept in the view's tag. When the list is empty the adapter still reports one row,
 * which is inflated but keeps its layout's default text. For each bound row it builds today's date
 * and parses it. It then picks whether the date column shows the model's date or its time.
 */
package com.telmelio.luminousnewheights.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.telmelio.luminousnewheights.R
import com.telmelio.luminousnewheights.model.NotificationModel

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class NotificationAdapter(context: Context, notificationModelArrayList: ArrayList<NotificationModel>) : BaseAdapter() {
    internal var tempValues: NotificationModel? = null
    internal var context: Context
    private val data: ArrayList<*>

    override fun getCount(): Int {
        // An empty list still yields one row so a view is returned, and getView then skips
        // binding.
        return if (data.size <= 0) 1 else data.size
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    init {
        this.context = context
        data = notificationModelArrayList
    }

    class ViewHolder {
        var title: TextView? = null
        var message: TextView? = null
        var dateTV: TextView? = null


    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var holder: ViewHolder
        if (convertView == null) {
            val vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = vi.inflate(R.layout.notification_row, null)
            holder = ViewHolder()
            holder.title = convertView!!.findViewById(R.id.titleTV) as TextView
            holder.message = convertView.findViewById(R.id.messageTV) as TextView
            holder.dateTV = convertView.findViewById(R.id.dateTV) as TextView
            convertView.setTag(holder)

        } else
            holder = convertView.getTag() as NotificationAdapter.ViewHolder

        if (data.size > 0) {

            tempValues = null
            tempValues = data[position] as NotificationModel

            holder.title!!.text = tempValues!!.title
            holder.message!!.text = tempValues!!.message
            var calendar: Calendar = Calendar.getInstance();
            var day = calendar.get(Calendar.DATE);
            // Calendar.MONTH is zero-based, so March's value of 2 becomes 3.
            var month = calendar.get(Calendar.MONTH) + 1;
            var year = calendar.get(Calendar.YEAR);
            var sdf: SimpleDateFormat = SimpleDateFormat("dd MM yyyy");
            try {
                // For day 5 and month 3 the text is "5 3 " plus the year, which parses to midnight
                // of today in the default time zone.
                var date: Date = sdf.parse(day.toString() + " " + month.toString() + " " + year.toString());
                // Date.toString() renders in the fixed form day-name, month, day, time, zone,
                // year. The model's date text is therefore shown only when it matches that
                // rendering exactly, and any other value shows the model's time instead.
                if (date.toString().contentEquals(tempValues!!.date)) {
                    Log.d("new date", date.toString() + "," + tempValues!!.date)
                    Log.d("date big", "date big")
                    holder.dateTV!!.run {
                        text = tempValues!!.date
                    }
                } else {
                    Log.d("time big", "time big")
                    Log.d("new date", date.toString() + "," + tempValues!!.date)

                    holder.dateTV!!.run {
                        text = tempValues!!.time
                    }
                }

            } catch (e: ParseException) {
                // On a parse failure the date column keeps its old text, which on a recycled row
                // belongs to an earlier item.
                e.printStackTrace()
            }
        }

        return convertView!!
    }

}
