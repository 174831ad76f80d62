/*
 * Lets the user search transfer-plan creators and pick one, then returns the choice as an event.
 * Text typed into the creator field is debounced through mHandler. After 500 ms with no further
 * typing, it runs getCreator with the current text. The response comes back through
 * updateViewOKhttp, keyed by the command string, and is handed to the adapter. Picking a row calls
 * onSelected, which posts the name and id, hides the keyboard and finishes; an unfiltered load
 * with an empty string runs once at start-up.
 */
package com.talrovan.warehouse.view.activity.transfer

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.OutPlanCreatorsData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.adapter.QueryCreatorAdapter
import com.talrovan.warehouse.view.ui.edittext.LimitEditText
import com.lzy.okgo.OkGo
import org.simple.eventbus.EventBus

/**
 * Description: 查询创建人
 */

class QueryCreatorActivity : BaseActivity(), QueryCreatorAdapter.OnSelectCreatorListener {
    //查询数据Handler
    private val mHandler = Handler(Handler.Callback { message ->
        if (message.what == MSG_QUERY) {
            // Reads the field when the message fires rather than when the edit happened, so the
            // query uses the latest text.
            getCreator(findViewById<LimitEditText>(R.id.et_creator).text.toString())
        }
        true
    })
    private lateinit var mAdapter: QueryCreatorAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_query_creator, "查询")
        init()
    }

    private fun init() {
        mAdapter = QueryCreatorAdapter(this@QueryCreatorActivity, this)
        findViewById<RecyclerView>(R.id.rv_query_creator).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_query_creator).layoutManager = LinearLayoutManager(this@QueryCreatorActivity)

        val et_creator = findViewById<LimitEditText>(R.id.et_creator)
        et_creator.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                if (mHandler.hasMessages(MSG_QUERY)) {
                    mHandler.removeMessages(MSG_QUERY)
                }
                // Removing any pending MSG_QUERY first makes this a debounce: typing a, then b 200
                // ms later, cancels the first message and schedules one at 700 ms, giving a single
                // request for ab.
                mHandler.sendEmptyMessageDelayed(MSG_QUERY, 500)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
        // Loads the first list before anything is typed; the empty filter goes straight into the
        // request URL.
        getCreator("")
    }

    private fun getCreator(creator: String) {
        val url = RequestUrl.getInstance(this@QueryCreatorActivity).getUrlTransferPlanCreators(this@QueryCreatorActivity, creator)
        LogUtils.e(url)
        OkGo.get<BaseData>(url)
            .tag(this)
            .execute(getCallbackCustomDataNoDialog(OutPlanCreatorsData::class.java, "transferWs/transferPlan/creators/v1"))
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd) {
            "transferWs/transferPlan/creators/v1" -> {
                // The cast relies on the callback having parsed the response as
                // OutPlanCreatorsData, which getCreator requests under the same command string.
                data as OutPlanCreatorsData
                mAdapter.addAll(data.data.creatorList)
            }
        }
    }

    override fun onSelected(name: String, id: String) {
        // Subscribers using the tag QueryCreatorActivity receive a two-element array, name first
        // and id second.
        EventBus.getDefault().post(arrayOf(name, id), "QueryCreatorActivity")
        hideSoftKeyboard()
        finish()
    }

    private fun hideSoftKeyboard() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputMethodManager.isActive) {
            inputMethodManager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
        }

    }

    companion object {
        //查询MSG
        private var MSG_QUERY: Int = 1000
    }

    override fun onDestroy() {
        // Drops any pending delayed query so getCreator cannot run after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
