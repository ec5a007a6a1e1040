/*
 * Serves a fixed list of fragments to a pager as one page per entry in list order, and a null list
 * gives zero pages.
 */
package com.renvezo.dietitian.appui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of fragments, in list order.
 */
class MyPagerAdapter(fm: FragmentManager, behavior: Int, private val fragments: ArrayList<BaseFragment>?) :
    FragmentPagerAdapter(fm, behavior) {
    override fun getItem(position: Int): Fragment = fragments!![position]

    override fun getCount(): Int = fragments?.size ?: 0
}
