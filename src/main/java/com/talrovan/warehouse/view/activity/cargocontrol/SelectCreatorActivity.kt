/*
 * Lets the user search for one operator, pick them, and send the pick back over EventBus. The
 * extras "id" and "from" arrive through the Bundle given to startAction. "from" decides which of
 * two endpoints the search calls, and it is also the tag the result is posted under. Both
 * endpoints feed the same adapter through updateViewOKhttp. A tap in the list stores the name and
 * id until submit posts them as a two-element array.
 */
package com.talrovan.warehouse.view.activity.cargocontrol

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.basedata.CreatorData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.adapter.SelectCreatorAdapter
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_select_creator.*

import org.simple.eventbus.EventBus

class SelectCreatorActivity : BaseActivity(),SelectCreatorAdapter.OnSelectCreatorListener, View.OnClickListener {

    private lateinit var selectCreatorAdapter: SelectCreatorAdapter

    /**
     * Holds the search text after each search and the picked name after each pick; it becomes the
     * first element of the posted array.
     */
    var creator:String = ""

    var id:String = ""

    // The picked operator's id; "0" means no operator is picked.
    var creatorId:String = "0"

    /**
     * Only the value "LookControlDetailActivity" selects the creators endpoint; any other value,
     * empty included, selects applyCreators.
     */
    var from:String = ""

    companion object {
        fun startAction(context: Context, data:Bundle) {
            val intent = Intent(context, SelectCreatorActivity::class.java)
            intent.putExtras(data)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_select_creator, "选择操作人")
        init()
        setListeners()
    }

    private fun setListeners() {
        tv_submit.setOnClickListener(this)
        tv_search.setOnClickListener(this)
    }

    private fun init() {
        // Both extras must be in the Bundle passed to startAction; id goes into every search URL,
        // whichever endpoint is used.
        id = intent.getStringExtra("id")
        from = intent.getStringExtra("from")

        selectCreatorAdapter = SelectCreatorAdapter(this, this)
        rv_content.adapter = selectCreatorAdapter

        searchCreators()
    }

    private fun searchCreators() {
        // The search box text is sent along with the id, so the first call on open uses whatever
        // the box holds, normally nothing.
        creator = edt_search_product.text.toString()
        var strURL: String
        if(from == "LookControlDetailActivity"){
            strURL = RequestUrl.getInstance(this).getUrlControlCreator(this,id,creator)

            LogUtils.e(strURL)

            OkGo.get<Any>(strURL)
                    .tag(this)
                    .execute(getCallbackCustomData(CreatorData::class.java, "controlWs/control/creators/v1"))
        }else{
            strURL = RequestUrl.getInstance(this).getUrlControlApplyCreator(this,id,creator)

            LogUtils.e(strURL)

            OkGo.get<Any>(strURL)
                    .tag(this)
                    .execute(getCallbackCustomData(CreatorData::class.java, "controlWs/control/applyCreators/v1"))
        }
    }

    /**
     * Keeps the picked operator apart from the record id, which later searches still use.
     */
    override fun onSelected(name:String,id:String) {
        creator = name
        creatorId = id
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        when (cmd) {
            "controlWs/control/creators/v1","controlWs/control/applyCreators/v1"->{
                val dataList = (data as CreatorData).data.creatorList
                // An empty or null list leaves the rows from the previous search on screen rather
                // than clearing them.
                if (dataList != null && dataList.isNotEmpty()) {
                    selectCreatorAdapter.addAll(dataList,true)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            tv_search.id -> {
                searchCreators()
            }
            tv_submit.id -> {
                // If nothing was picked, this posts the current search text and "0" (no operator).
                EventBus.getDefault().post(arrayOf(creator, creatorId),from)
                finish()
            }
        }
    }
}
