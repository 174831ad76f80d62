/*
 * Shows one push record, loaded by the id passed in the intent, and lets the user split its
 * checked item rows off under a new out type. getPushDetail sends the request; updateViewOKhttp
 * stores the reply in mPushDetailData and calls showDetail, which fills the header fields, the
 * out-type selector and one row per item. Picking an out type runs changeOutTypeForShow, which
 * shows either the settle section (category "0", inflated from a ViewStub on first use) or the
 * new-owner section (category "1"). submit checks whichever section is visible, collects the
 * checked row ids and posts them through pushSplit. The new owner comes back through an event-bus
 * subscriber, and mPushDetailData must be set before any method that reads it with !!.
 */
package com.talrovan.warehouse.view.activity.push

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.PushDetailData
import com.talrovan.warehouse.entity.PushOutTypesData
import com.talrovan.warehouse.entity.PushSettleTypesData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.util.setViewsOnClickListener
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.activity.transfer.QueryNewOwnerActivity
import com.talrovan.warehouse.view.ui.dialog.MyConfirmDialog
import com.talrovan.warehouse.view.ui.itemlayout.CommonSelectLayout
import com.talrovan.warehouse.view.ui.itemlayout.viewholder.PushEditSplitDetail
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_push_edit_split.*

import org.json.JSONObject
import org.simple.eventbus.Subscriber

class PushEditSplitActivity : BaseActivity(), View.OnClickListener, CommonSelectLayout.OnSelectListener, PushEditSplitDetail.PushItemCheckListener {
    private var mId: String? = null
    /**
     * Tracks whether every row is checked and drives the select-all icon; onCheck recomputes it
     * from the rows and the select-all click flips it.
     */
    private var isAllSelect = true
    /**
     * Assigned only when the detail reply arrives; showDetail, changeOutTypeForShow, submit and
     * onSelect all dereference it with !!.
     */
    private var mPushDetailData: PushDetailData? = null
    /**
     * Filled together with mOwnerId by getNewOwner, and sent only when the split is a transfer
     * ("过户").
     */
    private var mOwnerName = ""
    private var mOwnerId = ""
    /**
     * The transport-number filter turns an insertion into "、" only when the inserted text is
     * exactly one of these entries, so a longer pasted string that merely contains one is kept
     * unchanged.
     */
    private val mCharList = listOf(",", "，", ".", "。", " ")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_push_edit_split, "编辑拆分")
        init()
    }

    private fun init() {
        mId = intent.getStringExtra("id")
        // Only the out-type selector exists at this point; the settle-type selector gets its
        // activity after the stub is inflated.
        setActivity(this, findViewById(R.id.csl_outType))
        setLeftText("取消")
        // Both sections stay hidden until the detail reply decides which ones apply.
        ll_newOwner.visibility = View.GONE
        ll_bottom_all.visibility = View.GONE
        setViewsOnClickListener(this, ll_select_newOwner, iv_all_select)
        getPushDetail()
    }

    override fun onBackPressed() {
        // Only btnOK calls the superclass back handler, so the screen closes only after the user
        // confirms.
        MyConfirmDialog(this, "是否取消编辑拆分？", object : MyConfirmDialog.IMyConfirmDialogCallBack {
            override fun brnCancle() {
            }

            override fun btnOK() {
                super@PushEditSplitActivity.onBackPressed()
            }

        }).setConfirmBtnText("确认").show()
    }


    override fun initData() {
        getPushDetail()
    }

    private fun getPushDetail() {
        val urlPushDetail = RequestUrl.getInstance(this).getUrlPushDetail(this, mId)
        LogUtils.e(urlPushDetail)
        // The cmd string given to the callback must match a case in updateViewOKhttp, or the reply
        // is ignored.
        OkGo.get<PushDetailData>(urlPushDetail)
                .tag(this)
                .execute(getCallbackCustomDataShowError(PushDetailData::class.java, "pushWs/push/pushDetails/v1"))
    }

    private fun getPushOutTypes() {
        val urlPushOutTypes = RequestUrl.getInstance(this).getUrlPushOutTypes(this)
        LogUtils.e(urlPushOutTypes)
        OkGo.get<PushOutTypesData>(urlPushOutTypes)
                .tag(this)
                .execute(getCallbackCustomDataNoDialog(PushOutTypesData::class.java, "pushWs/push/outTypes/v1"))
    }

    private fun getPushSettleTypes() {
        val urlPushSettleTypes = RequestUrl.getInstance(this).getUrlPushSettleTypes(this)
        LogUtils.e(urlPushSettleTypes)
        OkGo.get<PushSettleTypesData>(urlPushSettleTypes)
                .tag(this)
                .execute(getCallbackCustomDataNoDialog(PushSettleTypesData::class.java, "pushWs/push/settleTypes/v1"))
    }

    private fun pushSplit(map: Map<out String, String>) {
        val urlPushSplitPush = RequestUrl.getInstance(this).getUrlPushSplitPush(this, null)
        LogUtils.e(urlPushSplitPush)
        val s = JSONObject(map).toString()
        LogUtils.e(s)
        OkGo.post<BaseData>(urlPushSplitPush)
                .tag(this)
                .upJson(s)
                .execute(getCallback("pushWs/push/splitPush/v1"))
    }

    private fun showDetail() {
        // The submit button is added only after the detail has loaded, so submit can rely on
        // mPushDetailData.
        setRightTitle("提交", View.OnClickListener {
            MyConfirmDialog(this, "确认提交编辑拆分？", object : MyConfirmDialog.IMyConfirmDialogCallBack {
                override fun brnCancle() {
                }

                override fun btnOK() {
                    submit()
                }

            }).setConfirmBtnText("确认").show()
        })
        val data = mPushDetailData!!.data
        tv_originalCode.text = data.originalCode
        tv_warehouse.text = data.warehouse
        tv_planType.text = data.planType
        val outTypeList = data.outTypeList
        // The first out type is chosen by default and its section is applied at once; both mValue
        // and the visible tv_value text must be set, because submit reads mValue.
        if (outTypeList.isNotEmpty()) {
            val outType = ArrayList<String>()
            for (outTypeBean in outTypeList) {
                outType.add(outTypeBean.outTypeName)
            }
            setList(csl_outType to outType)
            setOnSelect(this, csl_outType)
            val outTypeListBean = outTypeList[0]
            csl_outType.mValue = outTypeListBean.outTypeName
            findViewById<CommonSelectLayout>(R.id.csl_outType).findViewById<TextView>(R.id.tv_value).text = outTypeListBean.outTypeName
            changeOutTypeForShow(outTypeListBean)
        }

        // A single item gets a row built with the extra true flag, and the select-all bar stays
        // hidden. With no items the else branch runs, so no rows are added but the bar is still
        // shown.
        if (data.pushItemList.size == 1) {
            ll_detail_container.addView(PushEditSplitDetail(this, data.pushItemList[0], this, true))
            ll_bottom_all.visibility = View.GONE
        } else {
            for (pushItemListBean in data.pushItemList) {
                ll_detail_container.addView(PushEditSplitDetail(this, pushItemListBean, this))
            }
            ll_bottom_all.visibility = View.VISIBLE
        }

    }

    private fun changeOutTypeForShow(outTypeBean: PushDetailData.DataBean.OutTypeListBean) {
        // An empty name returns early and leaves both sections as they are.
        if (outTypeBean.outTypeName.isEmpty()) return
        val data = mPushDetailData!!.data
        // Category "0" shows the settle section and "1" shows the new-owner section; any other
        // category changes nothing.
        if (outTypeBean.outTypeCategory == "0") {
            ll_newOwner.visibility = View.GONE
            // The settle-type section is inflated from the stub the first time it is needed
            if (findViewById<ViewStub>(R.id.vs_out) != null) {
                // Once inflated, vs_out can no longer be found, so later calls take the else
                // branch. submit uses this same null check to tell whether the settle section
                // exists.
                findViewById<ViewStub>(R.id.vs_out).inflate()
                setActivity(this, findViewById(R.id.csl_settleType))
                if (data.settleTypeList.isNotEmpty()) {
                    val settleType = ArrayList<String>()
                    for (settleTypeListBean in data.settleTypeList) {
                        settleType.add(settleTypeListBean.settleTypeName)
                    }
                    setList(findViewById<CommonSelectLayout>(R.id.csl_settleType) to settleType)
                    // "统结" is preset even if no entry has that name; in that case submit finds no
                    // matching code and sends no settleType.
                    findViewById<CommonSelectLayout>(R.id.csl_settleType).mValue = "统结"
                    findViewById<CommonSelectLayout>(R.id.csl_settleType).findViewById<TextView>(R.id.tv_value).text = "统结"
                }
                // Returning null keeps the typed text. For example, typing "，" or a space inserts
                // "、" instead.
                findViewById<EditText>(R.id.et_transNum).filters = arrayOf(InputFilter { source, _, _, _, _, _ -> if (mCharList.contains(source.toString())) "、" else null })
            } else {
                findViewById<LinearLayout>(R.id.ll_settleType).visibility = View.VISIBLE
            }
            // "加工出库" hides the tip and is also the one out type that submit lets through without a
            // transport number.
            if (outTypeBean.outTypeName == "加工出库") {
                findViewById<TextView>(R.id.tv_push_settle_tips).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_push_settle_tips).visibility = View.VISIBLE
            }
        } else if (outTypeBean.outTypeCategory == "1") {
            ll_newOwner.visibility = View.VISIBLE
            // The settle section is collapsed only if it was inflated; if it was never inflated
            // there is nothing to hide.
            if (findViewById<ViewStub>(R.id.vs_out) == null)
                findViewById<LinearLayout>(R.id.ll_settleType).visibility = View.GONE
        }
    }

    fun submit() {
        // Checks run in this order: out type, then the settle fields, then the new owner, then at
        // least one checked row. The first failure shows a toast and stops.
        if (findViewById<CommonSelectLayout>(R.id.csl_outType).mValue.isNullOrEmpty()) {
            Tools.showToast(this, "请选择新出库类型")
            return
        }
        // Settle fields are required only when the stub has been inflated and the section is
        // currently shown.
        if (findViewById<ViewStub>(R.id.vs_out) == null && findViewById<LinearLayout>(R.id.ll_settleType).visibility == View.VISIBLE) {
            if (findViewById<CommonSelectLayout>(R.id.csl_settleType).mValue.isNullOrEmpty()) {
                Tools.showToast(this, "请选择结算方式")
                return
            }
            if (findViewById<CommonSelectLayout>(R.id.csl_outType).mValue != "加工出库") {
                if (findViewById<EditText>(R.id.et_transNum).text.isEmpty()) {
                    Tools.showToast(this, "请填写提货信息")
                    return
                }
            }
        }
        // The kind of split follows from which section the last chosen category left visible.
        val detailType = if (ll_newOwner.visibility == View.VISIBLE) {
            if (tv_newOwner.text.isEmpty()) {
                Tools.showToast(this, "请选择新货主")
                return
            }
            "过户"
        } else {
            "出库"
        }
        val itemIds = ArrayList<String>()
        // Each child is cast to PushEditSplitDetail, so the container must hold nothing but these
        // rows.
        if (ll_detail_container.childCount > 0) {
            (0 until ll_detail_container.childCount)
                    .map { ll_detail_container.getChildAt(it) as PushEditSplitDetail }
                    .filter { it.isCheck }
                    .forEach { itemIds.add(it.item.id) }
        }
        if (itemIds.isEmpty()) {
            Tools.showToast(this, "请至少选择一条提单明细")
            return
        }
        val data = mPushDetailData!!.data
        val map = HashMap<String, String>()
        map["id"] = mId!!
        // ArrayList.toString sends the ids as one string, for example ids 12 and 15 become "[12,
        // 15]".
        map["itemIds"] = itemIds.toString()
        val outTypeList = data.outTypeList
        val tmpOutType = ArrayList<PushDetailData.DataBean.OutTypeListBean>()
        for (outTypeListBean in outTypeList) {
            if (findViewById<CommonSelectLayout>(R.id.csl_outType).mValue == outTypeListBean.outTypeName) {
                tmpOutType.add(outTypeListBean)
            }
        }
        // If several out types share the selected name, the code of the last one wins. If none
        // match, no "outType" key is sent.
        tmpOutType.forEach { map["outType"] = it.outTypeCode }
        // Settle type and transport are sent only for an outbound split whose settle section was
        // inflated.
        if (detailType == "出库" && findViewById<ViewStub>(R.id.vs_out) == null) {

            val settleTypeList = data.settleTypeList
            val tempSettleType = ArrayList<PushDetailData.DataBean.SettleTypeListBean>()
            for (settleTypeListBean in settleTypeList) {
                if (findViewById<CommonSelectLayout>(R.id.csl_settleType).mValue == settleTypeListBean.settleTypeName) {
                    tempSettleType.add(settleTypeListBean)
                }
            }
            tempSettleType.forEach { map["settleType"] = it.settleTypeCode }
            map["transport"] = findViewById<EditText>(R.id.et_transNum).text.toString()
        } else if (detailType == "过户") {
            map["ownerId"] = mOwnerId
            map["ownerName"] = mOwnerName
        }
        pushSplit(map)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_select_newOwner -> {
                val intent = Intent(this, QueryNewOwnerActivity::class.java)
                intent.putExtra("tag", "PushEditSplitActivity_getNewOwner")
                intent.putExtra("isShowAdd", true)
                startActivity(intent)
            }
            R.id.iv_all_select -> {
                // The icon is switched before the flag flips, and then every row is set to the new
                // flag value.
                if (isAllSelect) iv_all_select.setImageResource(R.drawable.ic_check_un) else iv_all_select.setImageResource(R.drawable.ic_check_c)
                isAllSelect = !isAllSelect
                (0 until ll_detail_container.childCount)
                        .map { ll_detail_container.getChildAt(it) as PushEditSplitDetail }
                        .forEach { it.setStatus(isAllSelect) }
            }
        }
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd) {
            "pushWs/push/pushDetails/v1" -> {
                // The cast relies on the detail callback having been created with PushDetailData.
                mPushDetailData = data as PushDetailData
                showDetail()
            }
            "pushWs/push/splitPush/v1" -> {
                // A successful split closes the screen without setting a result.
                finish()
            }
        }
    }

    /**
     * Receives the pick made in QueryNewOwnerActivity under the tag sent with the intent. It
     * expects the name at index 0 and the id at index 1, and fewer than two values throws.
     */
    @Subscriber(tag = "PushEditSplitActivity_getNewOwner")
    private fun getNewOwner(vararg newOwner: String) {
        mOwnerName = newOwner[0]
        mOwnerId = newOwner[1]
        tv_newOwner.text = newOwner[0]
    }

    override fun onSelect(value: String, v: CommonSelectLayout) {
        // Only csl_outType has this listener attached. The first out type whose name matches the
        // chosen value is applied.
        if (v.id == R.id.csl_outType) {
            val data = mPushDetailData!!.data
            val outTypeList = data.outTypeList
            if (outTypeList.isNotEmpty())
                for (outTypeBean in outTypeList) {
                    if (outTypeBean.outTypeName == value) {
                        changeOutTypeForShow(outTypeBean)
                        break
                    }
                }
        }
    }

    override fun onCheck() {
        // all() is true for an empty container, so with no rows the icon shows as checked.
        isAllSelect = (0 until ll_detail_container.childCount)
                .all { (ll_detail_container.getChildAt(it) as PushEditSplitDetail).isCheck }
        if (isAllSelect)
            iv_all_select.setImageResource(R.drawable.ic_check_c)
        else
            iv_all_select.setImageResource(R.drawable.ic_check_un)
    }

    /**
     * Gives each selector the activity it needs; csl_settleType can only receive it after the stub
     * is inflated.
     */
    private fun setActivity(activity: Activity, vararg views: CommonSelectLayout) {
        for (view in views) {
            view.mActivity = activity
        }
    }

    private fun setList(vararg pairs: Pair<CommonSelectLayout, ArrayList<String>>) {
        for (pair in pairs) {
            // Replaces each selector's option list with the given names, in the same order as the
            // beans, so a chosen name can be mapped back to its code by comparing names.
            pair.first.mList = pair.second
        }
    }

    private fun setOnSelect(listener: CommonSelectLayout.OnSelectListener, vararg views: CommonSelectLayout) {
        for (view in views) {
            view.setOnSelectListener(listener)
        }
    }
}
