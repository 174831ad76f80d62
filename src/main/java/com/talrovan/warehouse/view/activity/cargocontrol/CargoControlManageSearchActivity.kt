/*
 * Lets the user pick a status and a control type for filtering cargo-control records, then hands
 * the result back through EventBus and closes. init restores the selections from the SearchData
 * passed in. assemblySearchMap maps the selected labels back to codes, so both must agree on the
 * codes "1" and "2". Query and reset both post the same mSearchData object under the tag
 * "CargoControlManageSearchActivity", and the receiver tells them apart by searchStatus: 1 for
 * search, 0 for reset.
 */
package com.talrovan.warehouse.view.activity.cargocontrol

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.ui.tagview.MatchFlexBoxView

import org.simple.eventbus.EventBus

/**
 * description:查询
 */

class CargoControlManageSearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_cargo_control_manage_search, "查询")
        init()
    }

    private fun init() {
        // A passed-in SearchData restores earlier selections. Without one, a fresh SearchData is
        // used and only the status group is set to 全部.
        val serializableExtra = intent.getSerializableExtra("searchData")
        if (null != serializableExtra) {
            mSearchData = serializableExtra as SearchData

            val searchMap = mSearchData.searchMap
            // With a null searchMap, neither group gets a selection set here.
            if (null != searchMap) {
                val status = Tools.getMapValue(searchMap, "status")
                // An empty status means all; a non-empty code other than "1" or "2" leaves the
                // group's selection unchanged.
                if (status.isNotEmpty()) {
                    when (status) {
                        "1" -> {
                            val omfbvStatus = findViewById<MatchFlexBoxView>(R.id.omfbv_status)
                            omfbvStatus.setSelPositionWithStr("启用")
                        }
                        "2" -> {
                            val omfbvStatus = findViewById<MatchFlexBoxView>(R.id.omfbv_status)
                            omfbvStatus.setSelPositionWithStr("禁用")
                        }
                    }
                } else {
                    val omfbvStatus = findViewById<MatchFlexBoxView>(R.id.omfbv_status)
                    omfbvStatus.setSelPositionWithStr("全部")
                }
                val controlType =
                    Tools.getMapValue(searchMap, "controlType")       //1在库质押  2代采质押
                // This is the reverse of the mapping in assemblySearchMap: "1" is 在库质押, "2" is
                // 代采质押, and an empty value is 全部.
                if (controlType.isNotEmpty()) {
                    when (controlType) {
                        "1" -> {
                            val omfbvCargoControlType =
                                findViewById<MatchFlexBoxView>(R.id.omfbv_cargo_control_type)
                            omfbvCargoControlType.setSelPositionWithStr("在库质押")
                        }
                        "2" -> {
                            val omfbvCargoControlType =
                                findViewById<MatchFlexBoxView>(R.id.omfbv_cargo_control_type)
                            omfbvCargoControlType.setSelPositionWithStr("代采质押")
                        }
                    }
                } else {
                    val omfbvCargoControlType =
                        findViewById<MatchFlexBoxView>(R.id.omfbv_cargo_control_type)
                    omfbvCargoControlType.setSelPositionWithStr("全部")
                }
            }
        } else {
            mSearchData = SearchData()
            val omfbvStatus = findViewById<MatchFlexBoxView>(R.id.omfbv_status)
            omfbvStatus.setSelPositionWithStr("全部")
        }
        //查询
        val agreeTv = findViewById<TextView>(R.id.btn_agree)
        agreeTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                search()
            }
        })
        //重置
        val rejectTv = findViewById<TextView>(R.id.btn_reject)
        rejectTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                resetData()
            }
        })

    }

    private fun search() {
        // statusStr receives the control-type group's text, not the status group's. The searchMap
        // is then rebuilt from the current selections, the result is posted, and the screen
        // finishes.
        mSearchData.searchStatus = 1
        val text =
            (findViewById<MatchFlexBoxView>(R.id.omfbv_cargo_control_type)).selText
        mSearchData.statusStr = text
        mSearchData.searchMap = assemblySearchMap()
        EventBus.getDefault().post(mSearchData, "CargoControlManageSearchActivity")
        finish()
    }

    private fun resetData() {
        // Clears the filter on the same SearchData object and posts it under the same tag, so
        // listeners see searchStatus 0 and a null searchMap.
        mSearchData.searchStatus = 0
        mSearchData.statusStr = ""
        mSearchData.searchMap = null
        EventBus.getDefault().post(mSearchData, "CargoControlManageSearchActivity")
        finish()
    }

    /**
     * Builds a map that always holds both keys, with an empty string meaning no filter. Example:
     * selecting 启用 and 代采质押 gives {status="1", controlType="2"}; a label not listed in the when
     * keeps "".
     */
    private fun assemblySearchMap(): Map<String, String?> {
        val map = HashMap<String, String?>()
        var status = ""
        val statusText = (findViewById<MatchFlexBoxView>(R.id.omfbv_status)).selText
        when (statusText) {
            "全部" -> {
                status = ""
            }
            "启用" -> {
                status = "1"
            }
            "禁用" -> {
                status = "2"
            }
        }
        map["status"] = status

        var typeStatus = ""
        val typeText =
            (findViewById<MatchFlexBoxView>(R.id.omfbv_cargo_control_type)).selText
        when (typeText) {
            "全部" -> {
                typeStatus = ""
            }
            "在库质押" -> {
                typeStatus = "1"    //1在库质押  2代采质押
            }
            "代采质押" -> {
                typeStatus = "2"
            }
        }
        map["controlType"] = typeStatus

        return map
    }

}
