/*
 * Pages a fixed list of fragments by index. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the
 * visible page is resumed and the others stay at most started.
 */
package com.ralreto.aid.pictureediting.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

class FragmentAdapter(fm: FragmentManager, fragments: ArrayList<Fragment> ) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var adapterList : ArrayList<Fragment>? =null
    init {
        adapterList=fragments
    }
    override fun getItem(position: Int) = adapterList!![position]
    override fun getCount() = adapterList!!.size
}
