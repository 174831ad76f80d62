/*
 * Shows, and where allowed edits, a list of pickup rows for one outbound plan, each row an
 * OutGoodsMsgLayout stacked in ll_content. init reads the launch extras. With isOutputPlan set,
 * rows come from a serialized list and saving posts them back over EventBus. Otherwise rows are
 * fetched by plan id and saving sends a PUT. For fetched data, canModify picks a read-only or an
 * editable screen, and only editable or output-plan screens get the add buttons and a save action.
 * Rows report edits and deletions back through the listener methods, and mIsChange decides whether
 * leaving asks for confirmation.
 */
package com.talrovan.warehouse.view.activity.output

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.transition.Fade
import android.transition.TransitionManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.OutGoodsMsgData
import com.talrovan.warehouse.util.showLogE
import com.talrovan.warehouse.util.showToast
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.ui.dialog.MyConfirmDialog
import com.talrovan.warehouse.view.ui.dialog.MyGoodsAddDialog
import com.talrovan.warehouse.view.ui.itemlayout.OutGoodsMsgLayout
import com.lzy.okgo.OkGo

import kotlinx.android.synthetic.main.activity_out_goods_msg.*

import org.json.JSONObject
import org.simple.eventbus.EventBus

/**
 * @brief      提货信息页面
 */
class OutGoodsMsgActivity : BaseActivity(),
    OutGoodsMsgLayout.OutGoodsMsgListener {
    /** 操作类型  */
    internal var mInputType = OutGoodsMsgLayout.InputType.NONE
    /** 数据是否有修改  */
    internal var mIsChange = false
    /** 出货计划ID  */
    private lateinit var mId: String

    /**
     * init runs last, after the layout is set, because it wires listeners on views of
     * activity_out_goods_msg. The EventBus registration here is paired with the unregister in
     * onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_out_goods_msg, "提货信息")
        EventBus.getDefault().register(this)
        init()
    }

    /**
     * Removes the subscriber registered in onCreate, so the bus stops holding this finished
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The back arrow and the confirm dialog both leave through here, so the keyboard is hidden on
     * every exit path that uses it.
     */
    override fun onBackPressed() {
        hideSoftKeyboard()
        super.onBackPressed()
    }

    /**
     * @方法说明  : 初始化控件和窗口填充
     * @方法名称  : init(@return void)
     */
    private fun init() {
        // The dialog appears only when mIsChange is set and ll_content still holds at least one
        // row. With no changes, or with every row deleted, the screen leaves at once.
        rlBack.setOnClickListener {
            if (mIsChange) {
                val linearLayout = findViewById<LinearLayout>(R.id.ll_content)
                if (linearLayout.childCount > 0) {
                    MyConfirmDialog(this, "提货信息尚未保存，确认返回吗？", object : MyConfirmDialog
                                                                            .IMyConfirmDialogCallBack {
                        override fun btnOK() {
                            onBackPressed()
                        }

                        override fun brnCancle() {
                        }
                    }).setConfirmBtnText("确认").show()
                } else {
                    onBackPressed()
                }
            } else {
                onBackPressed()
            }
        }
        // The extra defaults to false, so a launch without it takes the fetch-by-id path.
        val isOutputPlan: Boolean = intent.getBooleanExtra("isOutputPlan", false)
        val typeName: String? = intent.getStringExtra("inputType")
        // Maps the "inputType" extra to the enum by comparing typeName strings. A null or unknown
        // name shows a toast and falls back to NONE instead of stopping the screen.
        mInputType = when (typeName) {
            OutGoodsMsgLayout.InputType.ID_CARD.typeName -> OutGoodsMsgLayout.InputType.ID_CARD
            OutGoodsMsgLayout.InputType.CAR.typeName -> OutGoodsMsgLayout.InputType.CAR
            OutGoodsMsgLayout.InputType.PICKUP.typeName -> OutGoodsMsgLayout.InputType.PICKUP
            OutGoodsMsgLayout.InputType.ID_CARD_NONE.typeName -> OutGoodsMsgLayout.InputType
                .ID_CARD_NONE
            OutGoodsMsgLayout.InputType.CAR_NONE.typeName -> OutGoodsMsgLayout.InputType.CAR_NONE
            OutGoodsMsgLayout.InputType.PICKUP_NONE.typeName -> OutGoodsMsgLayout.InputType
                .PICKUP_NONE
            OutGoodsMsgLayout.InputType.NONE.typeName -> OutGoodsMsgLayout.InputType.NONE
            else -> {
                showToast("提货方式异常")
                OutGoodsMsgLayout.InputType.NONE
            }
        }
        if(isOutputPlan){
            // Expects the "pickupDataList" extra to be an ArrayList; elements of any other type
            // are skipped inside handle4OutputPlan.
            handle4OutputPlan(intent.getSerializableExtra("pickupDataList") as ArrayList<*>)
        }else{
            // mId is assigned only on this path, and saveData, which reads it for outPlanId, is
            // reachable only from handleCanModify on this same path.
            mId = intent.getStringExtra("id")
            // With an empty id no request is sent, so no rows are ever added.
            if (mId.isNotEmpty()) {
                val url = RequestUrl.getInstance(this@OutGoodsMsgActivity)
                        .getUrlOutPlanTransports(this@OutGoodsMsgActivity, mId)
                // The cmd string given to the callback is the key that updateViewOKhttp matches to
                // route the reply to handleData.
                OkGo.get<OutGoodsMsgData>(url)
                        .tag(this@OutGoodsMsgActivity)
                        .execute(getCallbackCustomData(OutGoodsMsgData::class.java, "outWs/outPlan/transports/v1"))
            }
        }
    }

    /**
     * @方法说明  : 【回调】【接收数据】
     * @方法名称  : updateViewOKhttp(@param data 传输数据
     * *         @param cmd  传输标示
     * *         @return void)
     */
    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        // super runs first. The save reply carries the same path plus "PUT", which lets it be told
        // apart from the initial GET.
        super.updateViewOKhttp(data, cmd)
        when (cmd) {
            "outWs/outPlan/transports/v1" -> {
                if (data is OutGoodsMsgData) {
                    handleData(data.data)
                }
            }
            "outWs/outPlan/transports/v1PUT" -> {
                // A successful save closes the screen without reloading the data.
                hideSoftKeyboard()
                showToast("保存成功")
                finish()
            }
            else -> {
            }
        }
    }

    /**
     * @方法说明  : 处理接收到的数据
     * @方法名称  : handleData(@param detailData
     * *            @return void)
     */
    private fun handleData(detailData: OutGoodsMsgData.DataBean) {
        // Only the exact string "0" makes the screen read-only. Any other value, null included,
        // falls to the editable branch.
        when (detailData.canModify) {
            "0" -> handleDataCannotModify(detailData)
            else -> handleCanModify(detailData)
        }
    }
    /** 处理4出货计划的相关操作 */
    private fun handle4OutputPlan(pickupDataList: ArrayList<*>){
        // Unlike handleCanModify, this save makes no network call and goes through
        // saveData4OutputPlan.
        setRightTitle("保存", View.OnClickListener {
            saveData4OutputPlan()
        })
        initClick()
        // Rows are appended in list order, and the index passed is the current child count, so the
        // first kept element gets 0, the next 1, and so on.
        for (bean in pickupDataList) {
            if(bean !is OutGoodsMsgData.DataBean.TransportListBean){
                continue
            }
            ll_content.addView(OutGoodsMsgLayout(this,
                OutGoodsMsgLayout.Type.CREATE,
                mInputType,
                bean,
                this,
                ll_content.childCount))
        }
    }
    /**
     * @方法说明  : 数据可以编辑
     * @方法名称  : handleCanModify(@param detailData
     * *            @return void)
     */
    private fun handleCanModify(detailData: OutGoodsMsgData.DataBean) {
        // Existing rows are built as EDIT here, while rows the user adds later are built as
        // CREATE.
        setRightTitle("保存", View.OnClickListener {
            saveData()
        })
        initClick()
        for (bean in detailData.transportList) {
            ll_content.addView(OutGoodsMsgLayout(this,
                                                 OutGoodsMsgLayout.Type.EDIT,
                                                 mInputType,
                                                 bean,
                                                 this,
                                                 ll_content.childCount))
        }
    }

    /**
     * @方法说明  : 数据不能编辑。此时提货信息中是有数据的。
     * @方法名称  : handleDataCannotModify(@param detailData
     * *            @return void)
     */
    private fun handleDataCannotModify(detailData: OutGoodsMsgData.DataBean) {
        // Read-only mode hides both add buttons and sets no save action, so the SHOW rows are the
        // only content.
        ll_add_more.visibility = View.GONE
        ll_add.visibility = View.GONE
        for (bean in detailData.transportList) {
            ll_content.addView(OutGoodsMsgLayout(this,
                                                 OutGoodsMsgLayout.Type.SHOW,
                                                 mInputType,
                                                 bean,
                                                 this,
                                                 ll_content.childCount))
        }
    }

    /**
     * @方法说明  : 初始化控件的点击事件
     * @方法名称  : initClick(@return void)
     */
    private fun initClick() {
        // A new row goes in at position 0, the top, and the view scrolls up so the row is visible.
        // The index argument is the count before insertion, so with 3 rows the new top row
        // receives 3. The Fade transition is requested only on API 23 and above.
        ll_add.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                TransitionManager.beginDelayedTransition(ll_content, Fade())
            }
            ll_content.addView(OutGoodsMsgLayout(this@OutGoodsMsgActivity,
                                                 OutGoodsMsgLayout.Type.CREATE,
                                                 mInputType,
                                                 null,
                                                 this@OutGoodsMsgActivity,
                                                 ll_content.childCount), 0)
            sv_content!!.scrollTo(0, 0)
            mIsChange = true
        }
        ll_add_more.setOnClickListener {
            MyGoodsAddDialog(this@OutGoodsMsgActivity, object : MyGoodsAddDialog.MyAuditDialogCallback {
                override fun btnOk(content: String): Boolean {
                    hideSoftKeyboard()
                    // The text is upper-cased and split on "、". For example, "ab、cd" gives rows
                    // for "AB" and "CD". Each row is inserted at position 0, so the last piece
                    // ends up on top. Text without the separator gives a single row.
                    val split = content.toUpperCase().split(("[、]").toRegex()).toTypedArray()
                    for (s in split) {
                        // The fifth argument carries the entered piece; every other field is a
                        // fixed "0" or empty value.
                        val bean = OutGoodsMsgData.DataBean.TransportListBean("0", "", "",
                                "0", s, "", "", "", "")
                        ll_content.addView(OutGoodsMsgLayout(this@OutGoodsMsgActivity,
                                                             OutGoodsMsgLayout.Type.CREATE,
                                                             mInputType,
                                                             bean,
                                                             this@OutGoodsMsgActivity,
                                                             ll_content.childCount,
                                                             true), 0)
                        mIsChange = true
                    }
                    sv_content!!.scrollTo(0, 0)
                    return true
                }
            }).show()
        }
        // The add buttons are shown only from here, so only the editable and output-plan screens
        // offer them.
        ll_add_more.visibility = View.VISIBLE
        ll_add.visibility = View.VISIBLE
    }

    /** 保存数据 */
    private fun saveData4OutputPlan() {
        // Collects rows top to bottom, in view order, into the list that is posted.
        val list: ArrayList<OutGoodsMsgData.DataBean.TransportListBean> = ArrayList()
        // Children that are not rows are ignored. A row returning true with a null bean is skipped
        // without stopping the save.
        for(child in (0..ll_content.childCount-1).map { ll_content.getChildAt(it) }){
            if(child is OutGoodsMsgLayout){
                val data = child.getData()
                // As in saveData(), the first row whose getData() reports false stops the save,
                // so nothing is posted and the screen stays open.
                if(data.first){
                    showLogE("继续遍历")
                    if(data.second != null){
                        list.add(data.second!!)
                    }
                }else{
                    showLogE("结束")
                    return
                }
            }
        }
        // Subscribers on the "OutputPlan_pickupDataList" tag receive the list in place of a server
        // call. The screen closes with no confirm dialog.
        EventBus.getDefault().post(list,"OutputPlan_pickupDataList")
        hideSoftKeyboard()
        finish()
    }
    /**
     * @方法说明  : 【网络请求】【保存数据】
     * @方法名称  : saveData(@return void)
     */
    private fun saveData() {
        // Uses the same validation loop as saveData4OutputPlan: any row that rejects stops the
        // save before the confirm dialog is shown.
        val dataList = ArrayList<OutGoodsMsgData.DataBean.TransportListBean>()
        for (child in (0..ll_content.childCount-1).map { ll_content.getChildAt(it) }){
            if(child is OutGoodsMsgLayout){
                val data = child.getData()
                if(data.first){
                    showLogE("继续遍历")
                    if(data.second != null){
                        dataList.add(data.second!!)
                    }
                }else{
                    showLogE("结束")
                    return
                }
            }
        }
        MyConfirmDialog(this, "确认保存提货信息？", object : MyConfirmDialog.IMyConfirmDialogCallBack {
            override fun btnOK() {
                val map = HashMap<String, Any>()
                // transportList is built as one string by joining each bean's toString() inside
                // brackets, so JSONObject stores it as a string value. With two beans a and b it
                // becomes "[a,b]". With none, the comma trim is skipped and it becomes "[]".
                val builder = StringBuilder()
                builder.append("[")
                for (bean in dataList) {
                    builder.append(bean.toString()).append(",")
                }
                map.put("transportList", if (builder.endsWith(",")) builder.substring(0, builder.length - 1) + "]" else builder.toString() + "]")
                // mId is the plan id taken from the launch extra in init.
                map.put("outPlanId", mId)
                val jsonObject = JSONObject(map)
                showLogE("数据Json：" + jsonObject)
                val urlOutPlanTransportsPut = RequestUrl.getInstance(this@OutGoodsMsgActivity).getUrlOutPlanTransportsPut(this@OutGoodsMsgActivity)
                showLogE(urlOutPlanTransportsPut)
                // updateViewOKhttp matches the reply by its "v1PUT" key, then shows the toast and
                // closes the screen.
                OkGo.put<BaseData>(urlOutPlanTransportsPut)
                        .tag(this@OutGoodsMsgActivity)
                        .upJson(jsonObject.toString())
                        .execute(getCallback("outWs/outPlan/transports/v1PUT"))
            }

            override fun brnCancle() {
            }
        }).setConfirmBtnText("确认").show()
    }

    /**
     * @方法说明  : 隐藏键盘
     * @方法名称  : hideSoftKeyboard(@return void)
     */
    internal fun hideSoftKeyboard() {
        // Asks to hide the keyboard only when the input method reports active, using the decor
        // view's window token.
        if ((getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).isActive) {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(window.decorView.windowToken, 0)
        }
    }

    /**
     * @方法说明  : 提货方式改变过程中是否需要隐藏键盘
     * @方法名称  : isShow(@param isShow  识别待返回的键盘状态
     * *            @return void)
     */
    override fun isShow(isShow: Boolean) {
        // Only false acts; true leaves the keyboard as it is.
        if (!isShow) {
            hideSoftKeyboard()
        }
    }

    /**
     * @方法说明  : 数据改变回调
     * @方法名称  : isChange(@return void)
     */
    override fun isChange() {
        // Nothing in this class ever clears the flag, so once set, the back confirmation stays on
        // until the screen closes.
        mIsChange = true
    }

    /**
     * @方法说明  : 删除行
     * @方法名称  : delItem(@param itemTag  需要删除的行的tag标示
     * *            @return void)
     */
    override fun delItem(itemTag: String) {
        // The list is a snapshot of the children taken before any removal. Only the first row
        // whose mTagStr matches is removed, and no match leaves the rows unchanged.
        val childList = (0..ll_content.childCount-1).map { ll_content.getChildAt(it) }

        for (child in childList) {
            if (child is OutGoodsMsgLayout && child.mTagStr == itemTag) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    TransitionManager.beginDelayedTransition(ll_content, Fade())
                }
                // Removing a row does not set mIsChange, so a deletion on its own does not trigger
                // the back confirmation.
                ll_content.removeView(child)
                break
            }
        }
    }
}
