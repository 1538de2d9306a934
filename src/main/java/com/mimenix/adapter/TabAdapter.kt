/*
 * Serves a fixed list of BaseFragment pages to a pager, with titles[i] as the label for
 * fragments[i]. The page count comes from fragments, so titles needs at least that many entries.
 */
package com.mimenix.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.mimenix.fragment.BaseFragment

class TabAdapter(fm: FragmentManager, private val fragments: List<BaseFragment>, private val titles: List<String>) :
    FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position];
    }
}
