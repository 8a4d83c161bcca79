/*
 * Serves a fixed three-page pager where each page is a new ElevenDayFragment without arguments.
 * The state adapter may destroy off-screen fragments and recreate them through getItem.
 */
package com.telmelio.luminousnewheights.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

import com.telmelio.luminousnewheights.fragment.ElevenDayFragment

class  SchedulePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {



    override fun getItem(position: Int): Fragment {
       return ElevenDayFragment()
    }

    override fun getCount(): Int {
        return 3;
    }
}
