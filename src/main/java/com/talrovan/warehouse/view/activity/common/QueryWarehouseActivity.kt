/*
 * Lets the user choose one warehouse from a list kept in shared preferences and returns the choice
 * over EventBus. startAction passes the current warehouse id. init seeds selectIdArray with it,
 * parses the stored JSON array into whList, and binds both to QueryWarehouseAdapter, reusing the
 * owner picker's layout and row view. On a tap the map is replaced by the tapped id, and the
 * adapter is refreshed if that changed. The name and id are then posted under mTag and the
 * activity finishes.
 */
package com.talrovan.warehouse.view.activity.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.ArrayMap
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.UserInfoData
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.adapter.QueryWarehouseAdapter

import org.json.JSONArray
import org.simple.eventbus.EventBus

class QueryWarehouseActivity : BaseActivity(),BaseQuickAdapter.OnItemClickListener {

    private val whList = ArrayList<UserInfoData.DataBean.WarehouseListBean>()
    lateinit var queryWarehouseAdapter:QueryWarehouseAdapter
    /**
     * The id serves as both key and value. The map stays at one entry because onItemClick clears
     * it before inserting, and it holds a null-to-null entry when no extra was passed.
     */
    var selectIdArray = ArrayMap<String,String>()
    private var mTag:String = "QueryWarehouseActivity"

    companion object {
        /**
         * 到Querywarehouse页面[defaultSelectId]表示默认选中的仓库id
         */
        fun startAction(context:Context,defaultSelectId: String){
            val intent = Intent(context, QueryWarehouseActivity::class.java)
            intent.putExtra("defaultSelectId",defaultSelectId)
            context.startActivity(intent)
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This screen reuses the owner layout, which is why the list view id below is
        // rv_query_owner.
        setChildView(R.layout.activity_query_owner,"选择仓库")
        Tools.hideKeyBordAlways(this)
        init()
    }

    private fun init() {
        val defaultSelectId = intent.getStringExtra("defaultSelectId")
        selectIdArray.put(defaultSelectId,defaultSelectId)

        //需要本地化存储 获得到仓库列表 * ↓
        val warehouseList = SharePreferenceUtil.getString(this,"com.talrovan.warehouse.warehouseList")
        // An empty stored string gives an empty list. Otherwise it must parse as a JSON array
        // whose objects carry id and name, or JSONArray or getString throws.
        if(warehouseList.isNotEmpty()){
            val data = JSONArray(warehouseList)
            val size = data.length()
            for (i in 0 until size) {//将接收到的仓库列表遍历赋值给RecyclerView列表数据
                val jsonObject = data.getJSONObject(i)
                val id = jsonObject.getString("id")
                val name = jsonObject.getString("name")
                whList.add(UserInfoData.DataBean.WarehouseListBean(id, name))
            }

        }

        findViewById<RecyclerView>(R.id.rv_query_owner).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        queryWarehouseAdapter = QueryWarehouseAdapter(R.layout.item_owner, whList)
        // The adapter gets the selection before it is attached, so the first binding already sees
        // the default id.
        queryWarehouseAdapter.setSelectPosition(selectIdArray)
        findViewById<RecyclerView>(R.id.rv_query_owner).adapter = queryWarehouseAdapter
        queryWarehouseAdapter.setOnItemClickListener(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // If the tapped warehouse is already selected, the refresh is skipped, but the result is
        // still posted and the screen still closes.
        if(!selectIdArray.containsValue(whList[position].id)){
            // Clearing first drops the previous warehouse, so only the new id stays selected.
            selectIdArray.clear()
            selectIdArray.put(whList[position].id,whList[position].id)
            queryWarehouseAdapter.setSelectPosition(selectIdArray)
            queryWarehouseAdapter.notifyDataSetChanged()
        }

        // Subscribers tagged with mTag receive a two-element array with the name at index 0 and
        // the id at index 1.
        EventBus.getDefault().post(
                arrayOf(whList[position].name, whList[position].id), mTag)
        finish()
    }

}
