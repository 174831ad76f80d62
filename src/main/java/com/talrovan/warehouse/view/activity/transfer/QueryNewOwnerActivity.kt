/*
 * Lets the user search new owners page by page and pick one, or optionally add one through a
 * dialog, then returns the choice as an event under a caller-chosen tag. Three paths start a
 * request through getNewOwner: the debounced text watcher and pull-to-refresh both reset mPage to
 * 1, while load-more asks for the next page. updateViewOKhttp sets mPage and mPageCount from the
 * response and fills or clears the adapter. updateViewResult then ends the refresh or load-more
 * animation through stopLoad. A selection or a confirmed add goes through postData, which posts,
 * hides the keyboard and finishes.
 */
package com.talrovan.warehouse.view.activity.transfer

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
import com.talrovan.warehouse.entity.QueryNewOwnerData
import com.talrovan.warehouse.entity.TransferAddNewOwnerData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.showToast
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.adapter.QueryNewOwnerAdapter
import com.talrovan.warehouse.view.ui.dialog.NewOwnerAddEditDialog
import com.talrovan.warehouse.view.ui.edittext.LimitEditText
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.simple.eventbus.EventBus

/**
 * Description: 查询新货主
 */

class QueryNewOwnerActivity : BaseActivity(), QueryNewOwnerAdapter.OnSelectCreatorListener {

    //页码
    private var mPage: Int = 1
    //页码总数
    private var mPageCount: Int = 0
    //每页数据
    private val mPageSize: Int = 100
    //是否提示已加载全部数据
    private var showAllToast = true
    /**
     * EventBus tag used by postData; a non-empty tag intent extra replaces it, so each caller can
     * listen for its own result.
     */
    private var mTag: String? = "QueryNewOwnerActivity"

    //查询数据Handler
    private val mHandler = Handler(Handler.Callback { message ->
        if (message.what == MSG_QUERY) {
            //每次查询从第一页开始显示
            mPage = 1
            getNewOwner(findViewById<LimitEditText>(R.id.et_newOwner).text.toString())
        }
        true
    })
    private lateinit var mAdapter: QueryNewOwnerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_query_newowner, "新货主")
        init()
    }

    private fun init() {
        val tag = intent.getStringExtra("tag")
        val isShowAdd = intent.getBooleanExtra("isShowAdd", false)
        if (!tag.isNullOrEmpty())
            mTag = tag
        // The add button is set up only when isShowAdd is true; confirming the dialog posts the
        // entered owner exactly like a list pick.
        if (isShowAdd) {
            setRightImg(R.drawable.ic_main_title_add)
            ivRight.setOnClickListener(View.OnClickListener {
                var addDialog = NewOwnerAddEditDialog(this@QueryNewOwnerActivity, object : NewOwnerAddEditDialog.NewOwnerAddDialogCallback {
                    override fun btnOk(newOwnerData: TransferAddNewOwnerData): Boolean {
                        postData(newOwnerData.data.newOwner, newOwnerData.data.newOwnerId)
                        return true
                    }

                    override fun btnCancel() {

                    }
                })
                addDialog.show()
            })
        }
        mAdapter = QueryNewOwnerAdapter(this@QueryNewOwnerActivity, this)
        findViewById<RecyclerView>(R.id.rv_query_newOwner).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_query_newOwner).layoutManager = LinearLayoutManager(this@QueryNewOwnerActivity)
        findViewById<SmartRefreshLayout>(R.id.srl_content).setOnRefreshListener {
            //下拉刷新
            mPage = 1
            getNewOwner(findViewById<LimitEditText>(R.id.et_newOwner).text.toString())
        }
        findViewById<SmartRefreshLayout>(R.id.srl_content).setOnLoadmoreListener {
            // The URL is built with the incremented page, then mPage is put back at once, so it
            // advances only when a response sets it from pageNo. With mPage 2 and mPageCount 5,
            // page 3 is requested, mPage returns to 2, and a response with pageNo 3 makes it 3; a
            // failed request leaves it at 2.
            if (mPage < mPageCount) {
                mPage += 1
                getNewOwner(findViewById<LimitEditText>(R.id.et_newOwner).text.toString())
                mPage -= 1
            } else {
                // At the last page the toast shows once, until the next successful response sets
                // showAllToast again; finishLoadmore stops the spinner because no request runs.
                if (showAllToast) {
                    showToast("已加载全部内容")
                    showAllToast = false
                }
                findViewById<SmartRefreshLayout>(R.id.srl_content).finishLoadmore()
            }
        }

        val et_creator = findViewById<LimitEditText>(R.id.et_newOwner)
        et_creator.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                if (mHandler.hasMessages(MSG_QUERY)) {
                    mHandler.removeMessages(MSG_QUERY)
                }
                mHandler.sendEmptyMessageDelayed(MSG_QUERY, 500)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
        getNewOwner("")
    }

    private fun getNewOwner(creator: String) {
        // Sends the filter, page number and fixed page size of 100, all as strings.
        val url = RequestUrl.getInstance(this@QueryNewOwnerActivity).getUrlTransferPlanNewOwner(this@QueryNewOwnerActivity, creator, "1", mPage.toString(), mPageSize.toString())
        LogUtils.e(url)
        OkGo.get<BaseData>(url)
            .tag(this)
            .execute(getCallbackCustomDataNoDialog(QueryNewOwnerData::class.java, "transferWs/transferPlan/newOwners/v1"))
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd) {
            "transferWs/transferPlan/newOwners/v1" -> {
                data as QueryNewOwnerData
                var newOwnerData = data.data
                // A pageCount that is not a number becomes 0, so load-more treats the list as
                // complete.
                mPageCount = newOwnerData.pageCount.toIntOrNull() ?: 0
                // An empty or 0 pageCount means no results, so the list is cleared rather than
                // keeping rows from the previous filter.
                if (newOwnerData.pageCount.isNotEmpty() && newOwnerData.pageCount != "0") {
                    when (newOwnerData.pageNo.isNotEmpty()) {
                        true -> {
                            mPage = newOwnerData.pageNo.toInt()
                            mPageCount = newOwnerData.pageCount.toIntOrNull() ?: 0
                            showAllToast = true
                            // Page 1, reached from a new filter or a refresh, uses addAll with
                            // true; any later page uses the one-argument addAll.
                            when (mPage) {
                                1 -> mAdapter.addAll(newOwnerData.newOwnerList, true)
                                else -> mAdapter.addAll(newOwnerData.newOwnerList)
                            }
                        }
                        false -> {
                            // A response that has pages but no pageNo is reported as a data error,
                            // and the list is emptied.
                            showToast("数据异常")
                            mAdapter.clear()
                        }
                    }
                } else {
                    mAdapter.clear()
                }
            }
        }
    }

    override fun updateViewResult(cmd: String?) {
        when (cmd) {
            "transferWs/transferPlan/newOwners/v1" -> {
                // Ends whichever refresh or load-more is running for this command.
                stopLoad(findViewById<SmartRefreshLayout>(R.id.srl_content))
            }
        }
    }

    override fun onSelected(name: String, id: String) {
        postData(name, id)
    }

    fun postData(NewOwner: String?, newOwnerId: String?) {
        // Subscribers receive a two-element array, name then id; either value may be null.
        EventBus.getDefault().post(arrayOf(NewOwner, newOwnerId), mTag)
        hideSoftKeyboard()
        finish()
    }

    private fun hideSoftKeyboard() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputMethodManager.isActive) {
            inputMethodManager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
        }
    }

    override fun onDestroy() {
        // Cancels a pending debounced query so it does not fire after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        //查询MSG
        private var MSG_QUERY: Int = 1000
    }

    override fun stopLoad(srl: SmartRefreshLayout?) {
        if (srl != null) {
            // A refresh is finished normally; otherwise load-more is finished with no delay and
            // the rebound duration is set to 0.
            if (srl.isRefreshing())
                srl.finishRefresh()
            else {
                srl.finishLoadmore(0)
                srl.setReboundDuration(0)
            }
        }
    }
}
