/*
 * Shows appeal reasons fetched from the server as a two-level list, lets the user select
 * second-level entries, and submits them with the user and record ids from the launching intent.
 * onCreate reads the "UserProfileId" and "RECORD_ID" extras, then initView starts
 * getStoreRequirementList and wires the submit button. The fetch rebuilds the shared list, each
 * entry holding child models with isExpanded cleared, and hands it to AppealListAdapter1. The
 * submit click later reads isExpanded from those same children to fill submitlist. A successful
 * submit opens HealthQuestionnaireActivity with the ids and closes this screen.
 */
package com.renvezo.dietitian.appui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.renvezo.dietitian.R
import com.renvezo.dietitian.appnet.AppNetutil
import com.renvezo.dietitian.appnet.AppealListAdapter1
import com.renvezo.dietitian.appnet.AppealListItem
import com.renvezo.dietitian.appnet.GetStoreRequirementListResponseAModel
import com.renvezo.dietitian.appnet.GetUserNewestProductResponseModel
import com.renvezo.dietitian.appnet.JwtUtils
import com.renvezo.dietitian.appnet.StoreRequirementListCModel
import com.renvezo.dietitian.appnet.StoreRequirementListDModel
import com.renvezo.dietitian.appnet.SubmitRequirementRequestModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 申诉界面
 */
class AppealActivity : AppCompatActivity() {

    val items0 = ArrayList<AppealListItem>()
    val items1 = ArrayList<AppealListItem>()
    /**
     * Both ids are read in initData. submitRequirement needs both to be non-null.
     */
    var user_id: String? = null
    var report_id: String? = null


    /**
     * Replaced by each successful fetch. The adapter receives this same instance, and the submit
     * click reads selection flags from its children.
     */
    var list = arrayListOf<StoreRequirementListCModel>()
    /**
     * Reset on every submit click, so repeated clicks never carry over earlier picks.
     */
    var submitlist = arrayListOf<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pulse_appeal)
        initData()
        initView()
        BarUtils.transparentStatusBar(this);
        BarUtils.setStatusBarLightMode(this,true);
    }

    private fun initData() {
        user_id = intent.getStringExtra("UserProfileId")
        report_id = intent.getStringExtra("RECORD_ID")
    }



    private fun initView() {
        getStoreRequirementList()
        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // Collect the contents of all selected second-level items
            submitlist = arrayListOf()
            // Walks entries and children in display order, so submitlist keeps that order. For
            // example, children a and b selected under entry 0 and c under entry 1 give [a, b, c].
            if (list.size>0)for (i in 0..list.size-1){
                if (list[i].second_appeal_list.size>0)for (j in 0..list[i].second_appeal_list.size-1){
                    // isExpanded on a child marks it as selected. The fetch starts every child at
                    // false.
                    if (list[i].second_appeal_list[j].isExpanded){
                        Log.d("lxc","appealListChildItem: ${list[i].second_appeal_list[j].content}")
                        submitlist.add(list[i].second_appeal_list[j].content)
                    }
                }
            }
            // Submits even when nothing is selected, in which case submitlist is empty.
            submitRequirement()

        }
    }


    /**
     * The parameter shadows the field items0. Each call sets a fresh layout manager and adapter,
     * so a repeated fetch replaces what was shown.
     */
    private fun initView2(items0: ArrayList<StoreRequirementListCModel>) {

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        val adapter = AppealListAdapter1(items0)


        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.setOnItemClickListener {  }

    }
    /**
     * A member function named like the widget class. Calls like Toast("...") resolve here because
     * of the String parameter, while Toast.makeText inside still refers to android.widget.Toast.
     */
    fun Toast(content: String) {
        val toast = Toast.makeText(this, content, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    fun getStoreRequirementList() {

        val call = AppNetutil()
            .request()
            .getStoreRequirementList(JwtUtils().buildHeader(this))
        call.enqueue(object : Callback<GetStoreRequirementListResponseAModel> {
            override fun onResponse(call: Call<GetStoreRequirementListResponseAModel>, response: Response<GetStoreRequirementListResponseAModel>) {
                // The list is rebuilt and shown only when body, data and data.list are all present
                // and the list is non-empty. Otherwise the previous list and screen stay as they
                // are.
                if (response.body()!=null&&response.body()!!.data!=null&&response.body()!!.data.list!=null&&response.body()!!.data.list.isNotEmpty()){

                    list = arrayListOf()
                    if (response.body()!!.data.list.size-1>=0)for (i in 0..response.body()!!.data.list.size-1){

                        val model =StoreRequirementListCModel()

                        // The server sends children as plain strings. Each string is wrapped in a
                        // StoreRequirementListDModel so the adapter and the submit step have a
                        // per-child isExpanded flag.
                        model.first_appeal = response.body()!!.data.list[i].first_appeal
                        model.isExpanded = false
                        if (response.body()!!.data.list[i].second_appeal_list.size-1>=0)for (j in 0..response.body()!!.data.list[i].second_appeal_list.size-1){
                            val model1 = StoreRequirementListDModel()
                            model1.content = response.body()!!.data.list[i].second_appeal_list[j]
                            model1.isExpanded = false
                            model.second_appeal_list.add(model1)
                        }
                        list.add(model)
                    }

                    initView2(list)
                }
            }



            // Only logged. The list stays as it was, so a later submit finds nothing selected.
            override fun onFailure(call: Call<GetStoreRequirementListResponseAModel>, t: Throwable) {
                Log.d("lxc","getCurrentTeam失败")
            }
        })

    }



    /**
     * Requires both ids from the launching intent; the !! throws if either is missing.
     */
    fun submitRequirement() {

        val call = AppNetutil()
            .request()
            .submitRequirement(JwtUtils().buildHeader(this), SubmitRequirementRequestModel(user_id!!, submitlist,report_id!!))
        call.enqueue(object : Callback<GetUserNewestProductResponseModel> {
            override fun onResponse(call: Call<GetUserNewestProductResponseModel>, response: Response<GetUserNewestProductResponseModel>) {
                // Success is judged by a non-empty data.id, not by a status code. Any other reply
                // leaves the screen open with no message.
                if (response.body()!=null&&response.body()!!.data!=null&&!response.body()!!.data.id.isNullOrEmpty()){
                    // Passes the same ids on with "Jump" and "isshowbot" both set to "1". The
                    // finish() that follows means back navigation skips this screen.
                    val intent = Intent(this@AppealActivity, HealthQuestionnaireActivity::class.java)
                    intent.putExtra("RECORD_ID", report_id)
                    intent.putExtra("Jump","1")
                    intent.putExtra("isshowbot","1")
                    intent.putExtra("UserProfileId",user_id)
                    startActivity(intent)
                    finish()
                }
            }


            // Submit failures are only logged, and the user stays on this screen.
            override fun onFailure(call: Call<GetUserNewestProductResponseModel>, t: Throwable) {
                Log.d("lxc","getCurrentTeam失败")
            }
        })
    }

}
