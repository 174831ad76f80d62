/*
 * Lets the user search customers by typed text and pick one. Keystrokes are debounced through
 * mHandler, each query goes out through OkGo for page mPage, and updateViewOKhttp turns the reply
 * into adapter contents and paging state. Pull-to-refresh restarts at page 1, and load-more asks
 * for the next page while mPage < mPageCount. updateViewResult and stopLoad end the refresh and
 * load animations. Choosing a row posts the name and id over EventBus under the caller's "from"
 * tag and then closes the screen.
 */
package com.talrovan.warehouse.view.activity.output

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.basedata.CustomerData
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.showToast
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.adapter.QueryCustomerAdapter
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.activity_query_customer.*
import org.simple.eventbus.EventBus

class QueryCustomerActivity : BaseActivity(), QueryCustomerAdapter.OnSelectCreatorListener {
    /**
     * Page last confirmed by the server; a new query or a refresh sets it to 1, and
     * updateViewOKhttp sets it from the reply's pageNo.
     */
    private var mPage = 1
    private val mPageSize = 50
    /**
     * Total pages from the last reply; it is 0 when the server gives none, which blocks load-more.
     */
    private var mPageCount = 0
    /**
     * Limits the "all loaded" toast to once until a successful page reply sets this back to true.
     */
    private var showAllToast = true
    private val msgQuery = 1000
    private
    lateinit var queryCustomerAdapter: QueryCustomerAdapter

    private var mTag = "QueryCustomerActivity"

    /**
     * 查询防抖，防止软件界面卡顿
     */
    private val mHandler = Handler {
        if (it.what == msgQuery) { //输入停止后才按当前内容从第一页重新查询
            mPage = 1
            getCustomerData(et_customer.text.toString())
        }
        true
    }

    companion object {
        /**
         * The from string becomes the EventBus tag in onSelected, so the caller must subscribe
         * with that same tag to receive the chosen customer.
         */
        fun startAction(context: Context, from: String) {
            var intent = Intent(context, QueryCustomerActivity::class.java)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_query_customer, "查询")
        init()

    }

    private fun init() {
        rv_query_customer.layoutManager = LinearLayoutManager(this@QueryCustomerActivity, LinearLayoutManager.VERTICAL, false)
        queryCustomerAdapter = QueryCustomerAdapter(this@QueryCustomerActivity, this@QueryCustomerActivity)
        rv_query_customer.adapter = queryCustomerAdapter
        // Refresh always restarts from page 1 with the current text, so the reply replaces the
        // list.
        srl_content.setOnRefreshListener { mPage = 1;getCustomerData(et_customer.text.toString()) }
        srl_content.setOnLoadmoreListener {
            if (mPage < mPageCount) {
                // The URL is built synchronously inside getCustomerData, so the next page is
                // requested and mPage is then restored; mPage only advances when a reply reports
                // its pageNo. For example, with mPage 2 and mPageCount 5, page 3 is requested and
                // mPage returns to 2. A reply with pageNo "3" then sets it to 3, while a failed
                // call leaves it at 2.
                mPage++
                getCustomerData(et_customer.text.toString())
                mPage--
            } else {
                if (showAllToast) {
                    showToast("已加载全部内容")
                    showAllToast = false
                }
                // No request is made on this branch, so the load-more footer has to be finished
                // here.
                srl_content.finishLoadmore()
            }
        }
        et_customer.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (mHandler.hasMessages(msgQuery)) { //如果存在msgQuery这个消息。则移除所有msgQuery消息。经典的防抖动
                    mHandler.removeMessages(msgQuery)
                }
                mHandler.sendEmptyMessageDelayed(msgQuery, 200) //延时200毫秒后查询
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Initial load of page 1 with an empty query.
        getCustomerData("")
    }

    /**
     * 获取客户数据
     */
    private fun getCustomerData(inputContent: String) {
        // The command string passed to the callback is the key that updateViewOKhttp and
        // updateViewResult match on, and the request is tagged with this activity.
        OkGo.get<CustomerData>(RequestUrl.getInstance(this@QueryCustomerActivity).getUrlQueryCustomer(this@QueryCustomerActivity, inputContent, mPage.toString(), mPageSize.toString()))
                .tag(this)
                .execute(getCallbackCustomDataNoDialog(CustomerData::class.java, "common/baseData/salesMembers/v1"))
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        if (cmd == "common/baseData/salesMembers/v1") {
            (data as CustomerData).data.apply {
                // A null or empty pageCount counts as 0 pages, so the list is cleared and
                // load-more only shows the all-loaded toast.
                mPageCount = if (pageCount.isNullOrEmpty()) "0".toInt() else pageCount.toInt()
                if (pageCount.isNullOrEmpty() || pageCount.equals("0")) {
                    queryCustomerAdapter.clear()
                } else {
                    if (pageNo.isNullOrEmpty()) {
                        showToast("数据异常")
                        queryCustomerAdapter.clear()
                    } else {
                        // Page state follows the reply rather than the request, which keeps mPage
                        // in step with what the adapter holds.
                        mPage = pageNo.toInt()
                        mPageCount = pageCount.toInt()
                        showAllToast = true
                        // Page 1 replaces the list, for example after new text or a refresh; later
                        // pages are appended.
                        if (mPage == 1) {
                            queryCustomerAdapter.addAll(salesMemberList,true)
                        } else {
                            queryCustomerAdapter.addAll(salesMemberList)
                        }
                    }
                }
            }
        }
    }

    override fun onSelected(name: String, id: String) {
        // Posts a two-element array holding name then id.
        EventBus.getDefault().post(arrayOf(name, id), intent.getStringExtra("from"))
        hideSoftKeyboard()
        finish()
    }

    override fun updateViewResult(cmd: String?) {
        if (cmd == "common/baseData/salesMembers/v1") {
            // Ends the refresh or load-more animation for the customer query.
            stopLoad(srl_content)
        }
    }

    override fun stopLoad(srl: SmartRefreshLayout?) {
        if (srl != null) {
            //结束刷新或加载动画
            if (srl.isRefreshing) {
                srl.finishRefresh()
            } else {
                // A zero delay and zero rebound make the footer vanish at once instead of
                // animating back.
                srl.finishLoadmore(0)
                srl.setReboundDuration(0)
            }
        }
    }

    private fun hideSoftKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
        }
    }

    override fun onDestroy() {
        // Drops a pending debounced query so it cannot run after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
