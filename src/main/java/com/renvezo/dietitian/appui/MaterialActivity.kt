/*
 * Shows two fragment pages in a ViewPager kept in step with a two-tab TabLayout: picking a tab
 * moves the pager to the same index, and a swipe selects the matching tab. The tab order in
 * initTabLayout therefore has to match the fragment order in initViewPager. onCreate sets the
 * layout before either init runs, because both views are looked up lazily on first use.
 */
package com.renvezo.dietitian.appui

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.google.android.material.tabs.TabLayout
import com.renvezo.dietitian.R

class MaterialActivity : FragmentActivity() {
    private var mFragments: ArrayList<BaseFragment>? = null
    /**
     * Found on first access, which has to come after setContentView; the result is then cached.
     */
    private val main_TabLayout by lazy { findViewById<TabLayout>(R.id.main_TabLayout) }
    private val main_VpMain_2 by lazy { findViewById<ViewPager>(R.id.main_VpMain_2) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_material)

        // 沉浸式状态栏
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)

        initTabLayout()
        initViewPager()
    }

    private fun initTabLayout() {
        main_TabLayout.addTab(main_TabLayout.newTab().setText("团队"))
        main_TabLayout.addTab(main_TabLayout.newTab().setText("我传的"))

        main_TabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                main_VpMain_2.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    private fun initViewPager() {
        mFragments = ArrayList()
        mFragments!!.add(MaterialTeamFragment())
        mFragments!!.add(MaterialMeFragment())


        main_VpMain_2.offscreenPageLimit = mFragments!!.size

        // This FragmentPagerAdapter flag selects the behavior in which only the current page's
        // fragment is resumed.
        main_VpMain_2.adapter = MyPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mFragments)

        main_VpMain_2.offscreenPageLimit = 1

        main_VpMain_2.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

            }

            override fun onPageSelected(i: Int) {

                val tab = main_TabLayout.getTabAt(i)
                // select() fires onTabSelected, which sets currentItem to the page already
                // showing; ViewPager ignores that, so the two listeners do not call each other in
                // a loop. getTabAt returns null for an index with no tab, so the pages must not
                // outnumber the tabs.
                tab!!.select()
            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })
    }
}
