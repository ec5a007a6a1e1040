/*
 * Hosts weekly and monthly comparison pages in a NoScrollViewPager under a two-tab TabLayout.
 * Selecting a tab moves the pager, and a page change moves the tab indicator back, which keeps the
 * two in sync. initView builds the tabs before the pager, in the same order as the fragment list,
 * so tab 0 maps to the weekly page and tab 1 to the monthly page. Both setup methods reach their
 * views through `view!!`, so they must run after getMyView's layout is attached to the fragment.
 */
package com.renvezo.dietitian.appui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.tabs.TabLayout
import com.renvezo.dietitian.R
import com.renvezo.dietitian.view.NoScrollViewPager

open class CycleComparisonFragment : BaseFragment() {
    private var mContext: Context? = null
    private var mFragments: ArrayList<BaseFragment>? = null

    companion object {
        /**
         * The arguments bundle is empty; the fragment needs no parameters.
         */
        fun newInstance(): CycleComparisonFragment {
            val args = Bundle()
            val fragment = CycleComparisonFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        mContext = context
        super.onAttach(context)
    }

    override fun initView() {
        initTabLayout()
        initViewPager()
    }

    override fun getMyView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activity_cycle_compared_report, container, false)
    }

    override fun loadData() {}

    private fun initTabLayout() {
        // Tab order must match the order of mFragments, because tab positions are used directly as
        // page indexes.
        view!!.findViewById<TabLayout>(R.id.cycle_tab_layout).addTab(
            view!!.findViewById<TabLayout>(R.id.cycle_tab_layout).newTab().setText("周报告")
        )
        view!!.findViewById<TabLayout>(R.id.cycle_tab_layout).addTab(
            view!!.findViewById<TabLayout>(R.id.cycle_tab_layout).newTab().setText("月报告")
        )
        view!!.findViewById<TabLayout>(R.id.cycle_tab_layout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Maps the tab index directly to a pager page.
                override fun onTabSelected(tab: TabLayout.Tab) {
                    view!!.findViewById<NoScrollViewPager>(R.id.vp_cycle_report)
                        .setCurrentItem(tab.position)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
    }

    private fun initViewPager() {
        // The order of the list fixes the page indexes: 0 is weekly and 1 is monthly.
        mFragments = ArrayList()
        (mFragments as ArrayList<BaseFragment>).add(WeeklyComparisonFragment.newInstance())
        (mFragments as ArrayList<BaseFragment>).add(MonthComparisonFragment.newInstance())
        view!!.findViewById<NoScrollViewPager>(R.id.vp_cycle_report)
            .setOffscreenPageLimit((mFragments as ArrayList<BaseFragment>).size)
        view!!.findViewById<NoScrollViewPager>(R.id.vp_cycle_report).setNoScroll(false)
        // Without this listener, a swipe would change the page but leave the selected tab
        // unchanged.
        view!!.findViewById<NoScrollViewPager>(R.id.vp_cycle_report).addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(view!!.findViewById<TabLayout>(R.id.cycle_tab_layout))
        )
        view!!.findViewById<NoScrollViewPager>(R.id.vp_cycle_report)
            .setAdapter(MyPagerAdapter(childFragmentManager, 1, mFragments))
        // This limit replaces the earlier size-based one; with only two pages, a limit of 1 still
        // keeps the other page alive.
        view!!.findViewById<NoScrollViewPager>(R.id.vp_cycle_report).setOffscreenPageLimit(1)
    }
}
