/*
 * Shows a report comparison screen with two pages, switched by a radio group. initView wires the
 * back arrow, reads the required "userId" extra, then sets up the radio listener and the pager.
 * The pager's page indexes are the ones the radio listener selects. getLoginstate stands apart
 * from this flow and reads the cached login.
 */
package com.renvezo.dietitian.appui

import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentPagerAdapter

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.view.NoScrollViewPager
import com.renvezo.dietitian.appnet.LoginResponseModel

import java.util.ArrayList

class SelectComparedActivity : AppCompatActivity() {
    /**
     * Filled from the "userId" extra in initView, so it stays empty until onCreate has run.
     */
    var mUserProfileId = ""

 private var mFragments: ArrayList<BaseFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("lxc","报告对比界面")
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this,true)
        setContentView(R.layout.activity_compared_stytle_report)
        initView()
    }
    private fun initView(){
        findViewById<LinearLayout>(R.id.tv_act_history_records_arrow_left).setOnClickListener {
            // Result code 1 is set only on this arrow path; leaving any other way returns the
            // default result to the caller.
            setResult(1)
         this.finish()
        }
        // The !! makes the "userId" extra a precondition: starting this screen without it throws a
        // NullPointerException here.
        mUserProfileId = intent.getStringExtra("userId")!!
        initRadioGroup()
        initViewPager()
    }
    private fun initRadioGroup(){
        findViewById<RadioGroup>(R.id.radiogroup_sy).setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                // Any id other than rb_tzjc selects page 1, including -1 when the group is
                // cleared.
                R.id.rb_tzjc -> findViewById<NoScrollViewPager>(R.id.main_VpMain)!!.currentItem = 0
                else -> findViewById<NoScrollViewPager>(R.id.main_VpMain)!!.currentItem = 1
            }
        }
    }
    //初始化ViewPager
    private fun initViewPager(){
        // List order fixes the page indexes: the free-comparison fragment is page 0, which rb_tzjc
        // selects, and the cycle fragment is page 1.
        mFragments = ArrayList()
        mFragments!!.add(FreeContrastFragment.newInstance())//自主对比
        mFragments!!.add(CycleComparisonFragment.newInstance())//自动对比
        //设置预加载页的数量
        findViewById<NoScrollViewPager>(R.id.main_VpMain)!!.offscreenPageLimit = mFragments!!.size
        //控制是否可以滑动
        findViewById<NoScrollViewPager>(R.id.main_VpMain)!!.setNoScroll(false)
        //设置适配器，由于存放fragment类型的数据，所以使用FragmentPagerAdapter，也可以使用FragmentStatePagerAdapater
        //参数2：对当前显示的Fragment生命周期的管理，这是个标记
        //BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT（1）表示只有当前显示的Fragment会进入onResume
        //BEHAVIOR_SET_USER_VISIBLE_HINT（0） 表示用户可见提示被调用
        findViewById<NoScrollViewPager>(R.id.main_VpMain)!!.adapter = MyPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,mFragments)
        //预加载一页(当前显示页的前一页和后一页)
        findViewById<NoScrollViewPager>(R.id.main_VpMain)!!.offscreenPageLimit = 1
    }
    fun getLoginstate(): String{
        val loginState = SPUtils.getInstance().getString("loginModel", "0")
        // A missing "loginModel" falls back to "0", which counts as logged out and yields an empty
        // id; a null or empty user_id yields an empty id too.
        if (loginState == "0") { return ""}
        else{
            val loginResponseModel = GsonUtils.fromJson(loginState, LoginResponseModel::class.java)
            if (loginResponseModel.data.user_id == null || loginResponseModel.data.user_id.isEmpty()) return ""
            else return loginResponseModel.data.user_id
        }
    }
}
