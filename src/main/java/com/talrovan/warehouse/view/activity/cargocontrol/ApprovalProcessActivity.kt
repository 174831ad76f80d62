/*
 * Shows an approval flow as a read-only list. A caller puts a JSON array of Flow objects under the
 * "data" extra and calls startAction, which forwards the whole bundle. onCreate parses that JSON
 * with Gson and hands the list to an ApprovalProcessAdapter in a vertical RecyclerView.
 */
package com.talrovan.warehouse.view.activity.cargocontrol

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.ApplyListData
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.adapter.ApprovalProcessAdapter
import kotlinx.android.synthetic.main.activity_approval_process.*

/**
 * 审批流程：展示传入的各审批级
 */
class ApprovalProcessActivity : BaseActivity() {

    companion object {
        fun startAction(activity: Activity, bundle: Bundle) {
            val intent = Intent(activity, ApprovalProcessActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_approval_process, "审批流程")
        // The anonymous TypeToken keeps the generic element type, so Gson builds Flow objects
        // rather than plain maps.
        val flows: List<ApplyListData.Data.ApplyBook.ApproveInfo.Flow> = Gson().fromJson(intent.getStringExtra("data"),
                object : TypeToken<List<ApplyListData.Data.ApplyBook.ApproveInfo.Flow>>() {}.type)
        val adapter = ApprovalProcessAdapter(R.layout.item_approval_process)
        rv_content.layoutManager = LinearLayoutManager(this)
        rv_content.adapter = adapter
        adapter.setNewData(flows)
    }
}
