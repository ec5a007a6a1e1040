/*
 * Hosts two comparison pages, WeeklyFragment and TwoMonthFragment, behind a two-tab TabLayout and
 * a swipeable NoScrollViewPager. initView builds the tabs first and the pager second; a tab
 * listener moves the pager and a page-change listener moves the tab, so either control keeps the
 * other in step. newInstance creates the fragment with an empty arguments bundle.
 */
package com.renvezo.dietitian.appui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.renvezo.dietitian.R
import com.renvezo.dietitian.view.NoScrollViewPager

open class FreeContrastFragment : BaseFragment() {

    private var mContext: Context? = null
    private lateinit var mFragments: ArrayList<BaseFragment>

    override fun onAttach(context: Context) {
        mContext = context
        super.onAttach(context)
    }

    override fun initView() {
        initTabLayout()
        initViewPager()
    }

    override fun loadData() {
    }

    override fun getMyView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activity_compared_report, container, false)
    }

    /**
     * 初始化TabLayout属性
     */
    private fun initTabLayout() {
        // Tabs are added in the same order as the pages in mFragments, because the tab position is
        // used directly as the pager index.
        view.findViewById<TabLayout>(R.id.dietFreeMain__TlMain).addTab(
            view.findViewById<TabLayout>(
                R.id.dietFreeMain__TlMain
            ).newTab().setText(
                "近一周"
            )
        )
        view.findViewById<TabLayout>(R.id.dietFreeMain__TlMain).addTab(
            view.findViewById<TabLayout>(R.id.dietFreeMain__TlMain).newTab().setText("近60天")
        )
        view.findViewById<TabLayout>(R.id.dietFreeMain__TlMain)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    view.findViewById<NoScrollViewPager>(R.id.main_VpMain_1)
                        .setCurrentItem(tab.position) //选中某个Tab时也切换VP界面
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
    }

    /**
     * 初始化ViewPger
     */
    private fun initViewPager() {
        mFragments = ArrayList()
        // Index 0 is the weekly page and index 1 the two-month page, matching the tab order.
        mFragments.add(WeeklyFragment.newInstance())
        mFragments.add(TwoMonthFragment.newInstance())

        view.findViewById<NoScrollViewPager>(R.id.main_VpMain_1).offscreenPageLimit =
            mFragments.size
        view.findViewById<NoScrollViewPager>(R.id.main_VpMain_1)
            .setNoScroll(false) //设置是否可以左右滑动 true：表示禁用，false：启用
        // Only the visible page is resumed under this behaviour. The pages are this fragment's
        // children: the parent's manager is busy adding this fragment while initView runs.
        view.findViewById<NoScrollViewPager>(R.id.main_VpMain_1).adapter =
            MyPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mFragments)
        // This replaces the limit of 2 set above; with only two pages a limit of 1 still keeps the
        // other page alive, since from index 0 or 1 the other page is one step away.
        view.findViewById<NoScrollViewPager>(R.id.main_VpMain_1).offscreenPageLimit =
            1
        // Reports swipes back to the TabLayout so the highlighted tab follows the current page.
        view.findViewById<NoScrollViewPager>(R.id.main_VpMain_1).addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(view.findViewById<TabLayout>(R.id.dietFreeMain__TlMain))
        )
    }


    companion object {


        fun newInstance(): FreeContrastFragment {
            val args = Bundle()
            val fragment = FreeContrastFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
