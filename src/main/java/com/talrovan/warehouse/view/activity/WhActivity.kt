/*
 * Lets the user pick the current warehouse from a list saved in shared preferences as a JSON
 * array. onCreate reads the saved id and name and the list, and builds WarehouseListBean items. It
 * passes the list to WhAdapter with this activity as the click listener. onClick writes the chosen
 * id and name back under the same keys and closes the screen.
 */
package com.talrovan.warehouse.view.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.UserInfoData
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.adapter.WhAdapter
import kotlinx.android.synthetic.main.activity_wh.*

import org.json.JSONArray

class WhActivity : BaseActivity(), WhAdapter.WhOnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_wh, "选择仓库")

        val wId = SharePreferenceUtil.getString(this, "com.talrovan.warehouse.warehouse.id")
        val wName = SharePreferenceUtil.getString(this, "com.talrovan.warehouse.warehouse.name")

        // An empty string gives an empty list. Each element needs "id" and "name" or getString
        // throws; for example, [{"id":"3","name":"A"}] yields one bean.
        val whList = with(SharePreferenceUtil.getString(this, "com.talrovan.warehouse.warehouseList")) {
            val datas = ArrayList<UserInfoData.DataBean.WarehouseListBean>()
            if (this.isNotEmpty()) {
                val array = JSONArray(this)
                (0 until array.length()).forEach { index ->
                    array.getJSONObject(index).run {
                        datas.add(UserInfoData.DataBean.WarehouseListBean(
                                this.getString("id"),
                                this.getString("name")))
                    }
                }
            }
            datas
        }
        // The saved selection is passed as a bean built from the stored id and name, apart from
        // the list itself.
        val adapter = WhAdapter(this, UserInfoData.DataBean.WarehouseListBean(wId, wName), whList, this)
        rv_content.layoutManager = LinearLayoutManager(this)
        rv_content.adapter = adapter

    }

    override fun onClick(itemData: UserInfoData.DataBean.WarehouseListBean) {
        // These are the keys onCreate reads, so the next time the screen opens it shows this
        // choice.
        SharePreferenceUtil.setValue(this, "com.talrovan.warehouse.warehouse.id", itemData.id)
        SharePreferenceUtil.setValue(this, "com.talrovan.warehouse.warehouse.name", itemData.name)
        finish()
    }
}
