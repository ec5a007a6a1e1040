/*
 * Shows the fragment_material layout as a static page with no listeners; initView and loadData do
 * nothing. onCreateView and getMyView each inflate it with a null parent, so the root's layout_
 * attributes from XML are not applied.
 */
package com.renvezo.dietitian.appui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renvezo.dietitian.R

class MaterialTeamFragment : BaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun initView() {
    }

    override fun getMyView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_material, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_material, null)
    }

    override fun loadData() {
    }

}
