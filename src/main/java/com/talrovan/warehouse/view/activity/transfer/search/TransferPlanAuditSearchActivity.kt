/*
 * Collects filter values for a transfer-plan audit list (source code, new owner, creator,
 * create-time range and audit status) and returns them over EventBus. init restores earlier values
 * from an incoming SearchData and wires up confirm and reset. It also opens QueryCreatorActivity
 * or QueryNewOwnerActivity for picking people. Those screens answer through the two @Subscriber
 * methods, which is why the activity registers on the bus in onCreate and unregisters in
 * onDestroy. search and resetData each post one SearchData under this activity's tag and then
 * finish.
 */
package com.talrovan.warehouse.view.activity.transfer.search

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.activity.transfer.QueryCreatorActivity
import com.talrovan.warehouse.view.activity.transfer.QueryNewOwnerActivity
import com.talrovan.warehouse.view.ui.edittext.LimitEditText
import com.talrovan.warehouse.view.ui.itemlayout.SearchDateWheelLayout
import com.talrovan.warehouse.view.ui.tagview.MatchFlexBoxView

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class TransferPlanAuditSearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_transfer_plan_audit_search, "查询")
        EventBus.getDefault().register(this)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun init() {
        findViewById<SearchDateWheelLayout>(R.id.sdl_createTime).setGenActivity(this)
        // The audit-status choice arrives as a position that defaults to 1, not through the search
        // map. search later reads its label into statusStr.
        selPosition = intent.getIntExtra("selPosition",1)
        findViewById<MatchFlexBoxView>(R.id.omfbv_audit_status).setSelPosition(selPosition)

        if (intent.getSerializableExtra("searchData") != null) {
            mSearchData = intent.getSerializableExtra("searchData") as SearchData
            mSearchData?.let {
                it.searchMap?.let { map ->
                    val originalCode = Tools.getMapValue(map, "originalCode")
                    findViewById<LimitEditText>(R.id.et_originalCode).setText(originalCode)
                    // Moves the cursor to the end of the restored text.
                    findViewById<LimitEditText>(R.id.et_originalCode).setSelection(originalCode.length)
                    findViewById<TextView>(R.id.tv_newOwner).text = Tools.getMapValue(map, "newOwner")
                    findViewById<TextView>(R.id.tv_creator).text = Tools.getMapValue(map, "creator")
                    val createTimeStart = Tools.getMapValue(map, "createTimeStart")
                    val createTimeEnd = Tools.getMapValue(map, "createTimeEnd")
                    findViewById<SearchDateWheelLayout>(R.id.sdl_createTime).setData(createTimeStart, createTimeEnd)
                }
            }
        } else {
            mSearchData = SearchData()
        }
        findViewById<TextView>(R.id.btn_agree).setOnClickListener {
            search()
        }
        findViewById<TextView>(R.id.btn_reject).setOnClickListener {
            resetData()
        }

        findViewById<LinearLayout>(R.id.ll_query_creator).setOnClickListener {
            startActivity(Intent(this@TransferPlanAuditSearchActivity, QueryCreatorActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.ll_query_newOwner).setOnClickListener {
            startActivity(Intent(this@TransferPlanAuditSearchActivity, QueryNewOwnerActivity::class.java))
        }
        // Both clear icons start hidden. Each TextWatcher below shows its icon only while the
        // matching text view is non-empty. Tapping the icon empties the text, and the watcher then
        // hides the icon again.
        findViewById<ImageView>(R.id.iv_creator_clear).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_creator_clear).setOnClickListener {
            findViewById<TextView>(R.id.tv_creator).text = ""
        }
        findViewById<TextView>(R.id.tv_creator).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isEmpty()) {
                    findViewById<ImageView>(R.id.iv_creator_clear).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_creator_clear).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        findViewById<ImageView>(R.id.iv_newOwner_clear).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_newOwner_clear).setOnClickListener {
            findViewById<TextView>(R.id.tv_newOwner).text = ""
        }
        findViewById<TextView>(R.id.tv_newOwner).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isEmpty()) {
                    findViewById<ImageView>(R.id.iv_newOwner_clear).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_newOwner_clear).visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * Every value is read from the shown text, so an empty field becomes "" in the map rather than
     * a missing key. The keys match the ones init reads back when the screen reopens.
     */
    private fun assemblySearchMap(): Map<String, String> {
        val map = HashMap<String, String>()
        map["originalCode"] = findViewById<LimitEditText>(R.id.et_originalCode).text.toString()
        map["newOwner"] = findViewById<TextView>(R.id.tv_newOwner).text.toString()
        map["creator"] = findViewById<TextView>(R.id.tv_creator).text.toString()

        val searchDateWheelDialog = findViewById<SearchDateWheelLayout>(R.id.sdl_createTime)
        // The !! throws if the date layout has no result, so a range must be available whenever
        // confirm is pressed.
        val timeRangeSelect = searchDateWheelDialog.resultDate!!
        map["createTimeStart"] = timeRangeSelect.first
        map["createTimeEnd"] = timeRangeSelect.second
        return map
    }

    /**
     * statusStr holds the audit-status label, and the audit status itself is not put in the map.
     * The !! relies on init having assigned mSearchData.
     */
    fun search() {
        mSearchData!!.searchStatus = 1
        val omfbvDeliverStatus = findViewById<MatchFlexBoxView>(R.id.omfbv_audit_status)
        mSearchData!!.statusStr = omfbvDeliverStatus.selText
        mSearchData!!.searchMap = assemblySearchMap()
        EventBus.getDefault().post(mSearchData, "TransferPlanAuditSearchActivity");
        finish()
    }

    /**
     * Sends searchStatus 0 with a null map under the same tag, so a subscriber can tell a reset
     * from a search.
     */
    fun resetData() {
        mSearchData!!.searchStatus = 0
        mSearchData!!.statusStr = ""
        mSearchData!!.searchMap = null
        EventBus.getDefault().post(mSearchData, "TransferPlanAuditSearchActivity");
        finish()
    }

    /**
     * Receives the person chosen in QueryCreatorActivity. Only the first argument is used, and a
     * call with no arguments would throw on creator[0].
     */
    @Subscriber(tag = "QueryCreatorActivity")
    fun getCreator(vararg creator: String) {
        findViewById<TextView>(R.id.tv_creator).text = creator[0]
    }

    /**
     * Works the same way for QueryNewOwnerActivity: it fills the new-owner field, and the field's
     * watcher then shows the clear icon.
     */
    @Subscriber(tag = "QueryNewOwnerActivity")
    fun getNewOwner(vararg newOwner: String) {
        findViewById<TextView>(R.id.tv_newOwner).text = newOwner[0]
    }
}
