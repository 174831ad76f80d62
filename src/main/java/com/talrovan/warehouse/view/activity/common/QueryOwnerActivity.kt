/*
 * Lets the user pick one owner from a list kept in shared preferences, then hands the choice back
 * over EventBus and closes. startAction passes the currently selected owner id as an extra. init
 * puts that id into selectIdArray at key 0, parses the stored JSON array into owList, and binds
 * both to QueryOwnerAdapter. A tap writes the tapped id to key 0, refreshes the adapter if the id
 * changed, and posts the name and id under mTag before the activity finishes.
 */
package com.talrovan.warehouse.view.activity.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.UserInfoData
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.adapter.QueryOwnerAdapter

import org.json.JSONArray
import org.simple.eventbus.EventBus

class QueryOwnerActivity : BaseActivity(),BaseQuickAdapter.OnItemClickListener {

    /**
     * Filled once in init, so positions passed to onItemClick index straight into it.
     */
    private val owList = ArrayList<UserInfoData.DataBean.OwnerList>()
    lateinit var queryOwnerAdapter:QueryOwnerAdapter
    /**
     * Holds a single entry at key 0, the selected owner id, which is null when no extra was
     * passed.
     */
    var selectIdArray = SparseArray<String>()
    /**
     * EventBus tag, and subscribers must use this same string to receive the selection.
     */
    private var mTag:String = "QueryOwnerActivity"

    companion object {
        /**
         * 到Queryowner页面[defaultSelectId]表示默认选中的货主id
         */
        fun startAction(context:Context,defaultSelectId: String){
            val intent = Intent(context, QueryOwnerActivity::class.java)
            intent.putExtra("defaultSelectId",defaultSelectId)
            context.startActivity(intent)
        }


    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_query_owner,"选择货主")
        Tools.hideKeyBordAlways(this)
        init()
    }

    private fun init() {
        val defaultSelectId = intent.getStringExtra("defaultSelectId")
        selectIdArray.put(0,defaultSelectId)

        //需要本地化存储 获得到货主列表 * ↓
        val ownerList = SharePreferenceUtil.getString(this,"com.talrovan.warehouse.ownerList")
        // An empty stored string leaves the list empty. Any other value must parse as a JSON array
        // of objects with id and name, or this throws.
        if(ownerList.isNotEmpty()){
            val data = JSONArray(ownerList)
            val size = data.length()
            for (i in 0 until size) {//将接收到的货主列表遍历赋值给RecyclerView列表数据
                val jsonObject = data.getJSONObject(i)
                val id = jsonObject.getString("id")
                val name = jsonObject.getString("name")
                owList.add(UserInfoData.DataBean.OwnerList(id, name))
            }

        }

        findViewById<RecyclerView>(R.id.rv_query_owner).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        queryOwnerAdapter = QueryOwnerAdapter(R.layout.item_owner, owList)
        // The adapter gets the default id before it is attached and binds its first rows.
        queryOwnerAdapter.setSelectPosition(selectIdArray)
        findViewById<RecyclerView>(R.id.rv_query_owner).adapter = queryOwnerAdapter
        queryOwnerAdapter.setOnItemClickListener(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The adapter is only refreshed when the id changes, but the result is posted either way,
        // so tapping the current owner still confirms it.
        if(selectIdArray.get(0)!=owList[position].id){
            selectIdArray.put(0,owList[position].id)
            queryOwnerAdapter.setSelectPosition(selectIdArray)
            queryOwnerAdapter.notifyDataSetChanged()
        }

        // The payload is a two-element array with the name at index 0 and the id at index 1.
        EventBus.getDefault().post(
                arrayOf(owList[position].name,owList[position].id), mTag)
        finish()
    }

}
