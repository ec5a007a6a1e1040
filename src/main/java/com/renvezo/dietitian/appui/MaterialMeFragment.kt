/*
 * Shows the user page and wires two clicks on it: one asks the host activity to open its left
 * drawer, and the other starts MaterialActivity. Listeners are set only on the view that
 * onCreateView inflates and returns; the view that getMyView inflates gets none.
 */
package com.renvezo.dietitian.appui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.renvezo.dietitian.R

class MaterialMeFragment : BaseFragment() {
    private lateinit var tvOpenDrawer: TextView
    private lateinit var rl_meterial: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
    }

    override fun getMyView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_user, null)
    }

    override fun loadData() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_user, null)

        tvOpenDrawer = view.findViewById(R.id.tv_openDrawer)
        // This needs a ZhuActivity host. Under any other activity a click on the view does
        // nothing.
        tvOpenDrawer.setOnClickListener {
            ((activity) as? ZhuActivity)?.opeleftDrawer()
        }

        rl_meterial = view.findViewById(R.id.rl_meterial)
        // Each click starts a MaterialActivity with a plain intent and passes no extras.
        rl_meterial.setOnClickListener {
            val intent = Intent(activity, MaterialActivity::class.java)
            startActivity(intent)
        }
        return view
    }

}
