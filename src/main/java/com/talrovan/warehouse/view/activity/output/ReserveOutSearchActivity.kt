/*
 * Edits the filter for a reserve-out order query and returns it over EventBus under the tag
 * "ReserveOutSearchActivity". init restores the three option views and the date range from the
 * SearchData in the "searchData" extra, turning stored codes into labels. Without that extra it
 * starts a fresh SearchData with the order status preset to "未关闭". assemblySearchMap reverses the
 * restore, turning each selected label back into a code. search posts the filled SearchData with
 * status 1, resetData posts it with status 0 and no map, and both close the screen.
 */
package com.talrovan.warehouse.view.activity.output

import android.os.Bundle

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity
import kotlinx.android.synthetic.main.activity_reserve_out_search.*

import org.simple.eventbus.EventBus

class ReserveOutSearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setChildView(R.layout.activity_reserve_out_search, "查询")
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun init() {
        var map: Map<String, String>?

        //创建时间
        sdl_createTime.setGenActivity(this)

        if (intent.getSerializableExtra("searchData") != null) {
            mSearchData = intent.getSerializableExtra("searchData") as SearchData

            map = mSearchData.searchMap
            if (map != null) {
                sdl_createTime.setData(Tools.getMapValue(map, "createTimeStart"), Tools.getMapValue(map, "createTimeEnd"))
                // Maps code to label: "0", "1", "9" and "" each select the matching tab. Any other
                // code matches no branch and leaves the view as it was.
                when (Tools.getMapValue(map, "status")) {
                    "0" -> {
                        omfbv_order_status.setSelPositionWithStr("未关闭")
                    }
                    "1" -> {
                        omfbv_order_status.setSelPositionWithStr("正常关闭" )
                    }
                    "9" -> {
                        omfbv_order_status.setSelPositionWithStr("作废关闭")
                    }
                    ""  -> {
                        omfbv_order_status.setSelPositionWithStr("全部")
                    }
                }
                // Same pattern for audit status: "0" and "1" select their labels and "" selects
                // "全部". Other codes change nothing.
                when (Tools.getMapValue(map, "auditStatus")) {
                    "0" -> {
                        omfbv_audit_status.setSelPositionWithStr("未审")
                    }
                    "1" -> {
                        omfbv_audit_status.setSelPositionWithStr("已审")
                    }
                    "" -> {
                        omfbv_audit_status.setSelPositionWithStr("全部")
                    }
                }
                // Release mode uses the same codes as the audit search screen: "0" is "直接放行" and
                // "1" is "需确认放行".
                when (Tools.getMapValue(map, "releaseWay")) {
                    "0" -> {
                        omfbv_release_mode.setSelPositionWithStr("直接放行")
                    }
                    "1" -> {
                        omfbv_release_mode.setSelPositionWithStr("需确认放行")
                    }
                    "" -> {
                        omfbv_release_mode.setSelPositionWithStr("全部")
                    }
                }
            }
        } else {
            // With no earlier search, the order status starts at "未关闭", which assemblySearchMap
            // sends as "0".
            mSearchData = SearchData()
            omfbv_order_status.setSelPositionWithStr("未关闭")
        }

        btn_agree.setOnClickListener { search() }

        btn_reject.setOnClickListener { resetData() }

    }

    private fun assemblySearchMap(): Map<String, String> {
        val map = HashMap<String, String>()
        // Maps label to code, the reverse of the restore in init. For example, "作废关闭" gives "9".
        // An unknown label falls back to "0" here, while the other two fields fall back to "".
        val status = when (omfbv_order_status.selText) {
            "全部" -> {
                ""
            }
            "未关闭" -> {
                "0"
            }
            "作废关闭" -> {
                "9"
            }
            "正常关闭" -> {
                "1"
            }
            else -> {
                "0"
            }
        }
        map["status"] = status

        // An unknown label sends "", the same code as "全部".
        val auditStatus = when (omfbv_audit_status.selText) {
            "全部" -> {
                ""
            }
            "已审" -> {
                "1"
            }
            "未审" -> {
                "0"
            }
            else -> {
                ""
            }
        }
        map["auditStatus"] = auditStatus

        val releaseStatus = when (omfbv_release_mode.selText) {
            "全部" -> {
                ""
            }
            "直接放行" -> {
                "0"
            }
            "需确认放行" -> {
                "1"
            }
            else -> {
                ""
            }
        }
        map["releaseWay"] = releaseStatus


        // The start and end of the chosen range are sent as they are, under separate keys.
        val resultDate = sdl_createTime.resultDate
        map["createTimeStart"] = resultDate.first
        map["createTimeEnd"] = resultDate.second
        return map
    }

    private fun search() {
        mSearchData.setSearchStatus(1)
        // The status string carries the audit status label, not its code.
        mSearchData.setStatusStr(omfbv_audit_status.selText)
        mSearchData.setSearchMap(assemblySearchMap() )
        EventBus.getDefault().post(mSearchData, "ReserveOutSearchActivity")
        finish()
    }

    private fun resetData(){
        // Status 0, an empty status string and a null map tell the receiver that the filters were
        // cleared.
        mSearchData.setSearchStatus(0)
        mSearchData.setStatusStr("")
        mSearchData.setSearchMap(null)
        EventBus.getDefault().post(mSearchData, "ReserveOutSearchActivity")
        finish()

    }
}
