/*
 * Builds pager tabs from a schedule list: add stores the list, and the page count and titles come
 * from it. Each page is an ElevenDayFragment created for its position.
 */
package com.telmelio.luminousnewheights.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.telmelio.luminousnewheights.fragment.ElevenDayFragment
import com.telmelio.luminousnewheights.responsemodel.ScheduleData

class PageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val tabNames = ArrayList<String>()
    var scheduleList: List<ScheduleData>?=null;

    fun add(fragment: Fragment, scheduleList: List<ScheduleData>) {
        this.scheduleList=scheduleList;

    }

    /**
     * add must run before the pager asks for a count or title, since the list starts as null.
     */
    override fun getCount(): Int {
        return scheduleList!!.size
    }

    override fun getItem(position: Int): Fragment {
        return ElevenDayFragment.newInstance(position);

    }

    override fun getPageTitle(position: Int): CharSequence {
        return scheduleList!!.get(position).date;
    }




}
