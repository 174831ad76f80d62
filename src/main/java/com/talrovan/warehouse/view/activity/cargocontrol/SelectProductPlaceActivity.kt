/*
 * Lets the user pick several production places from a searchable list and returns them over
 * EventBus under the tag given by the "from" extra. The caller's picks arrive as a SerializableMap
 * of id to name. One copy becomes the working map, and a second, oldSelectedFatory, keeps the
 * starting state so back can tell whether anything changed. Every tap updates the working map and
 * redraws the rows. When opened from "CargoControlManageFragment", each tap also posts the map and
 * closes the screen; otherwise only submit does.
 */
package com.talrovan.warehouse.view.activity.cargocontrol

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.SerializableMap
import com.talrovan.warehouse.entity.basedata.FactoryData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.adapter.SelectedContontAdapter
import com.talrovan.warehouse.view.ui.dialog.MyConfirmDialog
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_select_product_place.*

import org.simple.eventbus.EventBus

class SelectProductPlaceActivity : BaseActivity(), SelectedContontAdapter.OnSelectCreatorListener, View.OnClickListener {

    private lateinit var selectedContontAdapter: SelectedContontAdapter

    var from: String = ""

    private var mSelectedFatory: HashMap<String, String> = HashMap()
    private var oldSelectedFatory: HashMap<String, String> = HashMap()

    companion object {
        // The caller builds the whole Intent, including the "from" string and the
        // "mSelectedFatory" SerializableMap that onCreate reads.
        fun startAction(context: Context, intent: Intent) {
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_select_product_place, "选择产地")

        Tools.hideKeyBordAlways(this)

        from = intent.getStringExtra("from")

        val intent = getIntent()
        val bundle = intent.extras
        val serializable = bundle.getSerializable("mSelectedFatory")
        val serializableMap = serializable as SerializableMap
        mSelectedFatory = serializableMap.map as HashMap<String, String>
        // putAll copies the entries into a separate map, so later edits to mSelectedFatory don't
        // reach this baseline.
        oldSelectedFatory.putAll(serializableMap.map as HashMap<String, String>)
        init()
        setListeners()
    }


    override fun onBackPressed() {
        // Map equality compares entries. Start with {A:x} and pick B, and the maps differ, so a
        // confirm dialog appears. Drop B again and back closes without asking.
        if (oldSelectedFatory == mSelectedFatory) {
            super.onBackPressed()
        } else {
            MyConfirmDialog(this, "是否放弃产地信息？", object : MyConfirmDialog.IMyConfirmDialogCallBack {
                override fun btnOK() {
                    super@SelectProductPlaceActivity.onBackPressed()
                }

                override fun brnCancle() {}
            }).setConfirmBtnText("确认").show()
        }
    }

    private fun init() {
        rv_content.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        selectedContontAdapter = SelectedContontAdapter(this, this)
        rv_content.adapter = selectedContontAdapter

        searchFactory("")
    }

    private fun setListeners() {
        tv_submit.setOnClickListener(this)
        tv_search.setOnClickListener(this)
    }

    private fun searchFactory(toString: String) {

        val strURL = RequestUrl.getInstance(this).getUrlBaseDataAllFactory(this, toString)
        LogUtils.e(strURL)
        OkGo.get<Any>(strURL)
                .tag(this)
                .execute(getCallbackCustomData(FactoryData::class.java, "common/baseData/allFactorys/v1"))
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        when (cmd) {

            "common/baseData/allFactorys/v1" -> {
                val factoryList = (data as FactoryData).data.factoryList
                // An empty result leaves the previous rows in place; a non-empty one replaces them
                // and then marks the picked ids.
                if (factoryList.isNotEmpty()) {
                    selectedContontAdapter.addAll(factoryList, true)
                    selectedContontAdapter.refreshDataAndItemView(mSelectedFatory)

                }
            }
        }
    }

    override fun onSelected(name: String, id: String, flag: Boolean) {
        // flag false adds the id with its name and flag true removes it; removing an id that isn't
        // in the map changes nothing.
        if (!flag) {
            mSelectedFatory.put(id,name)
        } else
            if (mSelectedFatory.containsKey(id)) {
                mSelectedFatory.remove(id)
            }

        selectedContontAdapter.refreshDataAndItemView(mSelectedFatory)
        // In this mode a single tap posts the map and closes the screen, without waiting for
        // submit.
        if (from == "CargoControlManageFragment") setResultData()


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            tv_search.id -> {
                // An empty box sends no request, so the list stays as the last search left it.
                if (edt_search_product.text.toString().length > 0)
                    searchFactory(edt_search_product.text.toString())
            }
            tv_submit.id -> {
                setResultData()
            }
        }
    }

    private fun setResultData() {

        // Reads "from" from the intent again, the same value held in from; receivers registered
        // for that tag get the working map.
        EventBus.getDefault().post(mSelectedFatory, intent.getStringExtra("from"))
        finish()

    }
}
