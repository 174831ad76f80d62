/*
 * Edits the filter for a reserve-out audit query and hands it back over EventBus. On start, init
 * restores the fields from the SearchData in the intent's "searchData" extra, or creates a fresh
 * one, and the audit status tab is set from the "selPosition" extra. The creator is chosen in
 * QueryCreatorActivity and comes back through getCreator. The release mode is chosen in a wheel
 * picker that stores its code in releaseAway. search packs every field into a map and posts
 * mSearchData under the tag "ReserveOutAuditSearchActivity", resetData posts it with status 0 and
 * no map, and both then close the screen.
 */
package com.talrovan.warehouse.view.activity.output

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity
import kotlinx.android.synthetic.main.activity_reserve_out_audit_search.*

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**审核查询*/
class ReserveOutAuditSearchActivity : BaseActivity() {
    /**
     * Picker labels. A label's index is the option number that showPickerView maps to a code, so
     * this order must match that mapping.
     */
    val releaseAwayData = listOf("全部", "需确认放行", "直接放行")
    /**
     * Release mode code sent as "releaseWay": "" for all, "1" for the second label and "0" for the
     * third. It is set by the restore in init and by the picker, and read by assemblySearchMap.
     */
    var releaseAway = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setChildView(R.layout.activity_reserve_out_audit_search, "查询")
        // Registered before init so that replies tagged "QueryCreatorActivity" reach getCreator.
        // It is unregistered in onDestroy.
        EventBus.getDefault().register(this)
        init()
    }

    private fun init() {
        var map: Map<String, String>?
        sdl_createTime.setGenActivity(this)
        // Falls back to 1 when the extra is absent.
        selPosition = intent.getIntExtra("selPosition", 1)
        omfbv_audit_status.setSelPosition(selPosition)

        if (intent.getSerializableExtra("searchData") != null) {
            mSearchData = intent.getSerializableExtra("searchData") as SearchData

            map = mSearchData.searchMap
            if (map != null) {
                val originalCode = Tools.getMapValue(map, "originalCode")
                et_originalCode.setText(originalCode)
                // Puts the cursor after the restored text.
                et_originalCode.setSelection(originalCode.length)
                et_transNum.setText(Tools.getMapValue(map, "transNum"))
                tv_creator.text = Tools.getMapValue(map, "creator")
                tv_release_mpde.text = Tools.getMapValue(map, "releaseWay")
                val mapValue = Tools.getMapValue(map, "releaseWay")
                releaseAway = mapValue
                omfbv_order_status.setSelPositionWithStr(Tools.getMapValue(map, "status"))
                sdl_createTime.setData(Tools.getMapValue(map, "createTimeStart"), Tools.getMapValue(map, "createTimeEnd"))
                // Turns the stored code back into a label: "0" gives "直接放行", "1" gives "需确认放行",
                // and any other value, including "", gives "全部". This replaces the raw code
                // written to the same view a few lines above.
                tv_release_mpde.text = when (mapValue) {
                    "0" -> {
                        "直接放行"
                    }
                    "1" -> {
                        "需确认放行"
                    }
                    else -> {
                        "全部"
                    }
                }
            }
        } else {
            // Opened without an earlier search, so every field keeps its layout default.
            mSearchData = SearchData()
        }

        btn_agree.setOnClickListener { search() }

        btn_reject.setOnClickListener { resetData() }

        ll_query_creator.setOnClickListener {
            startActivity(Intent(this,QueryCreatorActivity::class.java))
        }
        // Hidden at start. The watcher below shows it once the creator text is not empty and hides
        // it again when the text is cleared.
        iv_clear.visibility = View.GONE
        iv_clear.setOnClickListener {
            tv_creator.text = ""
        }
        tv_creator.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isEmpty()) {
                    iv_clear.visibility = View.GONE
                } else {
                    //输入框内容不为空时,显示清除按钮
                    iv_clear.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                LogUtils.e("beforeTextChanged")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                LogUtils.e("onTextChanged")
            }

        })

        ll_release_mode.setOnClickListener {
            showPickerView()
        }
    }

    private fun showPickerView() {
        val pvOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, _, _, _ ->
            releaseAway = when (options1) {
                1 -> {
                    "1"
                }
                2 -> {
                    "0"
                }
                else -> {
                    ""
                }
            }
            tv_release_mpde.text = releaseAwayData[options1]
        })
            .setTitleText("放行方式选择")
            .build<String>()
        pvOptions.setPicker(releaseAwayData)
        pvOptions.show()
    }

    private fun assemblySearchMap(): Map<String, String> {
        val map = HashMap<String, String>()
        map["originalCode"] = et_originalCode.text.toString()
        map["transNum"] = et_transNum.text.toString()
        map["status"] = omfbv_order_status.selText
        map["creator"] = tv_creator.text.toString()
        // Forced non-null, so this throws if the date range view has no result.
        val resultDate = sdl_createTime.resultDate!!
        map["createTimeStart"] = resultDate.first
        map["createTimeEnd"] = resultDate.second
        map["releaseWay"] = releaseAway
        return map
    }

    fun search() {
        // Status 1 marks an active search. The audit tab's label goes into the status string, and
        // the other fields go into the map.
        mSearchData.setSearchStatus(1)
        mSearchData.setStatusStr(omfbv_audit_status.selText)
        mSearchData.setSearchMap(assemblySearchMap())
        // Receivers pick the result up by this tag. The screen closes right after posting and
        // shows nothing itself.
        EventBus.getDefault().post(mSearchData, "ReserveOutAuditSearchActivity")
        finish()
    }

    fun resetData() {
        // Status 0, an empty status string and a null map tell the receiver that the filters were
        // cleared.
        mSearchData.setSearchStatus(0)
        mSearchData.setStatusStr("")
        mSearchData.setSearchMap(null)
        EventBus.getDefault().post(mSearchData, "ReserveOutAuditSearchActivity")
        finish()

    }
    @Subscriber(tag = "QueryCreatorActivity")
    fun getCreator(vararg creator: String) {
        // Uses only the first value passed in. Setting the text fires the watcher, which then
        // shows the clear button.
        tv_creator.text = creator[0]
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
