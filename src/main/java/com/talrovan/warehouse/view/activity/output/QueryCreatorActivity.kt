/*
 * Lets the user search creators by name, pick one, and returns the choice through EventBus. Typing
 * in et_creator is debounced through mHandler, whose message triggers getCreator with the field's
 * current text. An empty query is sent once at startup. Responses reach updateViewOKhttp and go to
 * the adapter, which calls onSelected when a row is picked. onSelected posts the name and id,
 * hides the keyboard and closes the screen, and onDestroy drops any pending query.
 */
package com.talrovan.warehouse.view.activity.output

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.OutPlanCreatorsData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.adapter.QueryCreatorAdapter
import com.talrovan.warehouse.view.ui.edittext.LimitEditText
import com.lzy.okgo.OkGo

import org.simple.eventbus.EventBus

class QueryCreatorActivity : BaseActivity(), QueryCreatorAdapter.OnSelectCreatorListener {

    private lateinit var mAdapter: QueryCreatorAdapter
    /**
     * The callback reads the field when the delayed message fires, not when it was queued, so the
     * latest text is sent.
     */
    private val mHandler = Handler(Handler.Callback { msg ->
        if (msg.what == MSG_QUERY) {
            getCreator((findViewById<View>(R.id.et_creator) as LimitEditText).text.toString())
        }
        true
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_query_creator, "查询")

        Tools.hideKeyBordAlways(this)

        init()
    }

    private fun init() {
        mAdapter = QueryCreatorAdapter(this, this)
        (findViewById<View>(R.id.rv_query_creator) as RecyclerView).adapter = mAdapter
        (findViewById<View>(R.id.rv_query_creator) as RecyclerView).layoutManager = LinearLayoutManager(this)

        (findViewById<View>(R.id.et_creator) as LimitEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                LogUtils.e("beforeTextChanged")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                LogUtils.e("onTextChanged")
            }

            // Debounce: query only 500 ms after the last edit
            override fun afterTextChanged(s: Editable?) {
                // Typing "a" at 0 ms queues a query for 500 ms; typing "b" at 300 ms removes it
                // and queues one for 800 ms, so only "ab" is requested.
                if (mHandler.hasMessages(MSG_QUERY))
                    mHandler.removeMessages(MSG_QUERY)
                mHandler.sendEmptyMessageDelayed(MSG_QUERY, 500)
            }
        })

        // Loads an initial list with an empty query before the user types.
        getCreator("")
    }

    private fun getCreator(query: String) {
        val params: String = RequestUrl.getInstance(this).getUrlOutPlanCreators(this, query)
        LogUtils.e(params)

        OkGo.get<OutPlanCreatorsData>(params)
                .tag(this)
                .execute(getCallbackCustomDataNoDialog(OutPlanCreatorsData::class.java, "outWs/outPlan/creators/v1"))
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd) {
            "outWs/outPlan/creators/v1" -> {
                val data1 = data as OutPlanCreatorsData
                // The response's creatorList goes straight to the adapter; whether it replaces or
                // appends rows depends on QueryCreatorAdapter.addAll.
                mAdapter.addAll(data1.data.creatorList)
            }
        }
    }

    override fun onSelected(name: String, id: String) {
        // Subscribers match on the tag "QueryCreatorActivity" and receive a two-element array,
        // name first, then id.
        EventBus.getDefault().post(arrayOf(name, id), "QueryCreatorActivity")
        hideSoftKeyboard()
        finish()
    }

    private fun hideSoftKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive)
            imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    companion object {
        /**
         * Message code shared by the debounce sender and the handler callback.
         */
        private var MSG_QUERY = 1000
    }

    override fun onDestroy() {
        // Clears any queued query so the callback does not run getCreator after the activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
