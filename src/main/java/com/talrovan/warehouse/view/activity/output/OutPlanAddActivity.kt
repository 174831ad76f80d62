/*
 * Runs the screen for creating a new outbound notice: the user picks the pickup mode, outbound
 * type, settlement, pickup type and release way, enters pickup info and inventory rows, attaches
 * up to five photos and submits everything as one multipart POST. Pickup info and chosen inventory
 * come back from the screens this one starts, through EventBus events keyed by tag, so
 * registration in onCreate must precede them and is undone in onDestroy. Inventory rows live as
 * OutPlanAddInventoryLayout children of ll_detail_container, while mSumIdList and mDetailIdList
 * mirror their IDs to block duplicates. Each add, delete or quantity change ends in changeTotal,
 * which recomputes the totals line from the rows.
 */
package com.talrovan.warehouse.view.activity.output

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.OutGoodsMsgData
import com.talrovan.warehouse.entity.OutPlanAddInventoryData
import com.talrovan.warehouse.entity.OutPlanSettleTypeData
import com.talrovan.warehouse.util.Constants
import com.talrovan.warehouse.util.FileSizeUtil
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.util.setViewsOnClickListener
import com.talrovan.warehouse.view.activity.base.TakePhotoActivity
import com.talrovan.warehouse.view.ui.SelectPopUtil
import com.talrovan.warehouse.view.ui.dialog.MyConfirmDialog
import com.talrovan.warehouse.view.ui.edittext.LimitEditText
import com.talrovan.warehouse.view.ui.itemlayout.CommonSelectLayout
import com.talrovan.warehouse.view.ui.itemlayout.OutGoodsMsgLayout
import com.talrovan.warehouse.view.ui.itemlayout.OutPlanAddInventoryLayout
import com.talrovan.warehouse.view.ui.tagview.PicUploadFlexView
import com.jph.takephoto.compress.CompressConfig
import com.jph.takephoto.model.TImage
import com.jph.takephoto.model.TResult
import com.jph.takephoto.model.TakePhotoOptions
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.AbsCallback

import java.io.File

import kotlinx.android.synthetic.main.activity_out_plan_add.*

import org.json.JSONArray
import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * 新增出库通知单
 */
class OutPlanAddActivity : TakePhotoActivity(), View.OnClickListener, OutPlanAddInventoryLayout.OnAddInventoryListener, PicUploadFlexView.UploadListener {

    companion object {
        /**
         * Message code that takeSuccess sends to mHandler so that showImg runs in the handler's
         * callback.
         */
        private var PIC_CHOOSE_RESULT = 10001
    }

    private var imageUri: Uri? = null
    /**
     * Result of the last photo pick or capture, set in takeSuccess and read by showImg; null until
     * a pick succeeds.
     */
    private var images: ArrayList<TImage>? = null
    /**
     * IDs of summary rows ("0" outStyle) already shown, used to skip repeats in getInventory and
     * passed to the inventory picker.
     */
    private val mSumIdList: ArrayList<String> = ArrayList()
    /**
     * IDs of detail rows ("1" outStyle) already shown, with the same role as mSumIdList.
     */
    private val mDetailIdList: ArrayList<String> = ArrayList()
    private val mPickupDataList: ArrayList<OutGoodsMsgData.DataBean.TransportListBean> = ArrayList()
    private val maxUploadImages = 5
    /**
     * Classification code of the current outbound type, looked up in Constants.CODE_outType; a
     * change of classification wipes the inventory rows.
     */
    private var outTypeClassification = "0"//当前出库类型的分类

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_out_plan_add, "新增出库通知单")
        // Must run before the picker screens post their results, or the @Subscriber methods below
        // would never be called.
        EventBus.getDefault().register(this)
        this.init()
    }

    override fun onBackPressed() {
        // Leaving asks first; only btnOK falls through to the default back handling, so cancelling
        // keeps the form and its data.
        MyConfirmDialog(this, "是否放弃新增出库通知单？", object : MyConfirmDialog.IMyConfirmDialogCallBack {
            override fun btnOK() {
                super@OutPlanAddActivity.onBackPressed()
            }

            override fun brnCancle() {
            }

        }).setConfirmBtnText("确认").show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the subscriber added in onCreate so that events are no longer delivered to
        // this destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    private fun init() {
        //总加数据显示
        tv_inventory_hint.visibility = View.VISIBLE
        // Starts with the empty-state hint shown and the row container hidden; getInventory and
        // delete toggle the pair later.
        ll_detail_container.visibility = View.GONE
        //货主显示
        tv_owner.text = SharePreferenceUtil.getString(this@OutPlanAddActivity, "com.talrovan.warehouse.owner")
        //监听
        setViewsOnClickListener(this, ll_pickupInfo, iv_inventory, tv_inventory, btn_submit)
        //需要setActivity的共用View
        setActivity(this, arrayOf(csl_pickupModel, csl_outType, csl_settleType, csl_pickupType, csl_releaseWay))
        //列表赋值
        setList(Pair(csl_pickupModel, arrayListOf("普通模式", "车队模式")),
                Pair(csl_outType, arrayListOf("现货装车", "加工出库", "现货装船", "调拨出库", "过驳船对船", "过驳船对车", "过驳车对船")),
                Pair(csl_settleType, initSettleTypeData()),
                Pair(csl_pickupType, arrayListOf("车船号", "身份证", "提单号")),
                Pair(csl_releaseWay, arrayListOf("直接放行", "需确认放行")))
        //初始化下总数
        changeTotal()
        //输入字数显示
        et_note.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Counts characters after each edit, e.g. 37 typed characters shows "37/200".
                var num = s.toString().length
                tv_num.text = "$num/200"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        //设置上传照片控件最大数为5
        puf_upload.setMaxPic(maxUploadImages)
        puf_upload.setUploadListener(this)
        //设置出库类型修改后的回调
        csl_outType.setOnSelectListener(object : CommonSelectLayout.OnSelectListener {
            override fun onSelect(value: String, v: CommonSelectLayout) {
                // Two lookups: the selected display name maps to an outbound type code, and that
                // code then maps to its classification.
                val outType = Constants.CODE_outType[csl_outType.mValue] as String
                // Rows are cleared only when the classification differs, e.g. two types with the
                // same classification keep the rows already added.
                if (Constants.CODE_outType[outType] as String != outTypeClassification) {
                    //出库类型的分类不一样后,需要删除清空已添加的物资明细
                    outTypeClassification = Constants.CODE_outType[outType] as String
                    mSumIdList.clear()
                    mDetailIdList.clear()
                    ll_detail_container.removeAllViews()
                    tv_inventory_hint.visibility = View.VISIBLE
                    ll_detail_container.visibility = View.GONE
                    // Resets the totals line to zero after the container is emptied.
                    changeTotal()
                }
            }

        })
    }

    /**
     * 初始化结算方式
     */
    private fun initSettleTypeData(): ArrayList<String> {
        // Expects the starting intent to carry a "settleTypeData" extra; its settle type
        // descriptions become the choice list.
        var data = intent.getSerializableExtra("settleTypeData") as OutPlanSettleTypeData
        var outPlanSettleTypeData = data.data.settleTypes
        var mList = ArrayList<String>()
        for (bean in outPlanSettleTypeData) {
            mList.add(bean.desc)
        }
        // Preselects "现结" as the default only when the server offered it; otherwise no settlement
        // type is preset.
        if (mList.contains("现结")) {
            csl_settleType.setValue("现结")
        }
        return mList
    }

    /**
     * 提货信息
     */
    @Subscriber(tag = "OutputPlan_pickupDataList")
    fun getPickupDataList(list: ArrayList<OutGoodsMsgData.DataBean.TransportListBean>) {
        // Replaces the whole list, not appending, so the latest edit from the pickup screen is the
        // one submitted.
        mPickupDataList.clear()
        mPickupDataList.addAll(list)
        // The label switches between viewing and entering prompts depending on whether any pickup
        // entries exist.
        if (list.size > 0) {
            tv_pickupInfo.text = "查看提货信息"
        } else {
            tv_pickupInfo.text = "请输入提货信息"
        }
    }

    /**
     * 接收持久化选中的详情
     */
    @Subscriber(tag = "OutPlanAddActivity_getInventory")
    private fun getInventory(list: ArrayList<OutPlanAddInventoryData>) {
        // Container shown on any delivery, even when every incoming item is already present.
        tv_inventory_hint.visibility = View.GONE
        ll_detail_container.visibility = View.VISIBLE
        for (bean in list) {
            when (bean.outStyle) {
                "0" -> {//汇总
                    // Summary rows are keyed by summaryId, so picking the same summary again adds
                    // nothing; the ID list and the container stay in step.
                    if (!mSumIdList.contains(bean.summaryId)) {
                        mSumIdList.add(bean.summaryId!!)
                        var addLayout = OutPlanAddInventoryLayout(this, bean, this)
                        // Prefills the notice quantity with the full available amount, which the
                        // user may lower before submitting.
                        addLayout.findViewById<LimitEditText>(R.id.et_num).setText(bean.availableNum)
                        ll_detail_container.addView(addLayout)
                    }
                }
                "1" -> {//明细
                    // Detail rows are keyed by itemId instead, with the same duplicate check as
                    // summary rows.
                    if (!mDetailIdList.contains(bean.itemId)) {
                        mDetailIdList.add(bean.itemId!!)
                        var addLayout = OutPlanAddInventoryLayout(this, bean, this)
                        addLayout.findViewById<LimitEditText>(R.id.et_num).setText(bean.availableNum)
                        ll_detail_container.addView(addLayout)
                    }
                }
            }
        }
        // Recomputes totals once after the whole batch is added.
        changeTotal()
    }

    /**
     * 删除物资明细
     */
    override fun delete(id: String, outStyle: String) {
        when (outStyle) {
            "0" -> {//汇总
                // Removes the ID first so the same item can be picked again later.
                mSumIdList.remove(id)
                for (i in 0 until ll_detail_container.childCount) {
                    val layout = ll_detail_container.getChildAt(i) as OutPlanAddInventoryLayout
                    // Matches by summary ID for summary rows; the break stops the scan once the
                    // view is removed, as the child count has shrunk.
                    if (id == layout.sumId) {
                        ll_detail_container.removeView(layout)
                        break
                    }
                }
            }
            "1" -> {//明细
                mDetailIdList.remove(id)
                for (i in 0 until ll_detail_container.childCount) {
                    val layout = ll_detail_container.getChildAt(i) as OutPlanAddInventoryLayout
                    // Detail rows match on itemId instead of sumId.
                    if (id == layout.itemId) {
                        ll_detail_container.removeView(layout)
                        break
                    }
                }
            }
        }

        // Restores the empty-state hint when the last row is deleted, the same layout init sets
        // up.
        if (ll_detail_container.childCount == 0) {
            tv_inventory_hint.visibility = View.VISIBLE
            ll_detail_container.visibility = View.GONE
        } else {
            tv_inventory_hint.visibility = View.GONE
            ll_detail_container.visibility = View.VISIBLE
        }
        changeTotal()
    }

    /**
     * 输入数量后的回调
     */
    override fun change() {
        // Called by a row after its quantity is edited so the totals line tracks each keystroke.
        changeTotal()
    }

    /**
     * 计算总计
     */
    private fun changeTotal() {
        // Sums count and weight over every row in the container; an empty container gives zero for
        // both.
        var totalNum = 0
        var totalWeight = 0.0
        for (i in 0 until ll_detail_container.childCount) {
            val layout = ll_detail_container.getChildAt(i) as OutPlanAddInventoryLayout
            totalNum += layout.num
            totalWeight += layout.weight
        }
        // E.g. 12 pieces gives text starting "总数量12，" followed by the weight string from
        // Tools.get4Decimal and "吨".
        val tem = "总数量${totalNum}，总重量${Tools.get4Decimal(totalWeight)}吨"
        val builder = tem as CharSequence
        val style = SpannableString(builder)
        val redSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.font_gray_dark))
        // For "总数量12，…" the comma sits at index 5, so endIndex is 6 and the gray span covers "12，"
        // from index 3, right after the three-character label.
        val endIndex = builder.indexOf("，",0,false) + 1
        style.setSpan(redSpan, 3, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val blueSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.font_blue))
        // The blue span starts just after the three characters of "总重量" and runs to the end,
        // covering the weight and the unit.
        val blueStartIndex = builder.indexOf("总重量",0,false) + 3
        style.setSpan(blueSpan, blueStartIndex, 0 + tem.length , Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_total.text = style
    }

    /**
     * 提交新增出库通知单
     */
    private fun submit() {
        // Validation runs in order and stops at the first failure, so the user sees one toast at a
        // time.
        if (checkIsBlank(et_originalCode.text.toString(), "未填写货主通知单号")) return

        if (mPickupDataList.isEmpty()) {
            Tools.showToast(this, "提货信息不能为空")
            return
        }

        //提货信息格式校验
        when (csl_pickupType.mValue) {
            "车船号" -> {
                for (bean in mPickupDataList) {
                    if (checkIsBlank(bean.carNum, "请输入车牌号")) return
                    if (checkIsBlank(bean.outTimes, "请输入出库次数")) return
                }
            }
            "身份证" -> {
                for (bean in mPickupDataList) {
                    if (checkIsBlank(bean.idNum, "请输入证件号")) return
                    if (checkIsBlank(bean.mobile, "请输入手机号")) return
                    if (checkIsBlank(bean.outTimes, "请输入出库次数")) return
                }
            }
            "提单号" -> {
                for (bean in mPickupDataList) {
                    if (checkIsBlank(bean.pickupNum, "请输入提单号")) return
                    if (checkIsBlank(bean.mobile, "请输入手机号")) return
                    if (checkIsBlank(bean.outTimes, "请输入出库次数")) return
                }
            }
        }

        // Checked after the pickup info so that an empty inventory list is reported only once the
        // pickup data passes.
        if (ll_detail_container.childCount <= 0) {
            Tools.showToast(this, "物资明细不能为空")
            return
        }
        val inventoryArray = JSONArray()
        for (i in 0 until ll_detail_container.childCount) {
            var inventoryObj = JSONObject()
            val layout = ll_detail_container.getChildAt(i) as OutPlanAddInventoryLayout
            // Each row reports its own quantity status; an empty, zero or over-available quantity
            // on any row aborts the whole submit.
            when (layout.isCheckNum()) {
                OutPlanAddInventoryLayout.NumStatus.IS_NONE -> {
                    Tools.showToast(this, "通知数量不可为空")
                    return
                }
                OutPlanAddInventoryLayout.NumStatus.IS_ZERO -> {
                    Tools.showToast(this, "通知数量不可为0")
                    return
                }
                OutPlanAddInventoryLayout.NumStatus.IS_RIGHT -> {
                    when (layout.getOutStyle()) {
                        "0" -> {//汇总
                            // Summary rows send itemId "0" with the summaryId, while detail rows
                            // below send the itemId with an empty summaryId.
                            inventoryObj.put("itemId", "0")
                            inventoryObj.put("summaryId", layout.sumId)
                            inventoryObj.put("num", layout.num)
                            inventoryObj.put("weight", Tools.get4Decimal(layout.weight))
                            inventoryObj.put("note", "")
                        }
                        "1" -> {//明细
                            inventoryObj.put("itemId", layout.itemId)
                            inventoryObj.put("summaryId", "")
                            inventoryObj.put("num", layout.num)
                            inventoryObj.put("weight", Tools.get4Decimal(layout.weight))
                            inventoryObj.put("note", "")
                        }
                    }
                    // Only rows in the IS_RIGHT state reach the array; any other state has already
                    // returned.
                    inventoryArray.put(inventoryObj)
                }
                OutPlanAddInventoryLayout.NumStatus.IS_OVER -> {
                    Tools.showToast(this, "出库的数量不能超过可供数量")
                    return
                }
            }
        }

        //添加照片到请求参数
        var imageMap = puf_upload.imageMap
        var imagePath = ArrayList<File>()
        if (imageMap.size > 0) {
            for (item in imageMap) {
                LogUtils.e("path:" + item.value)
                imagePath.add(File(item.value))
            }
        }

        // The JSON array and file list are built before the dialog and captured, so the request is
        // sent only on confirmation.
        var mDialog = MyConfirmDialog(this, "确定提交出库通知单？", object : MyConfirmDialog.IMyConfirmDialogCallBack {
            override fun btnOK() {
                val map = HashMap<String, String>()
                // Owner and warehouse come from values saved in shared preferences rather than
                // from this form.
                map["ownerId"] = SharePreferenceUtil.getString(this@OutPlanAddActivity, "com.talrovan.warehouse.ownerId")
                map["owner"] = SharePreferenceUtil.getString(this@OutPlanAddActivity, "com.talrovan.warehouse.owner")
                map["warehouseId"] = SharePreferenceUtil.getString(this@OutPlanAddActivity, "com.talrovan.warehouse.warehouse.id")
                map["warehouse"] = SharePreferenceUtil.getString(this@OutPlanAddActivity, "com.talrovan.warehouse.warehouse.name")
                map["originalCode"] = et_originalCode.text.toString()//货主通知单号
                // Each selector sends its code, looked up in the matching Constants table by the
                // selected display name.
                map["outType"] = Constants.CODE_outType[csl_outType.mValue] as String
                map["pickupType"] = Constants.CODE_pickupType[csl_pickupType.mValue] as String
                map["pickupModel"] = Constants.CODE_pickupModel[csl_pickupModel.mValue] as String
                map["settleType"] = Constants.CODE_settleType[csl_settleType.mValue] as String
                map["releaseWay"] = Constants.CODE_releaseWay[csl_releaseWay.mValue] as String
                map["outTime"] = ""
                map["note"] = et_note.text.toString()
                map["transportList"] = mPickupDataList.toString()
                map["itemList"] = inventoryArray.toString()//物资明细
                // picUrls is sent empty; the photos travel as the attached files instead.
                map["picUrls"] = ""
                val url = RequestUrl.getInstance(this@OutPlanAddActivity).getUrlOutPlanAdd(this@OutPlanAddActivity, map)
                LogUtils.e(url)
                // The command string given to getCallback is the one updateViewOKhttp matches to
                // close this screen.
                OkGo.post<BaseData>(url).tag(this).addFileParams("picFiles", imagePath).execute(getCallback("outWs/outPlan/outPlan/v2") as AbsCallback<BaseData>)

            }

            override fun brnCancle() {
            }

        }).setConfirmBtnText("确认")
        mDialog.show()
    }

    /**
     * 校验字符串输入
     */
    private fun checkIsBlank(str: String, tips: String): Boolean {
        // Returns true after showing the tip so callers can return at once; whitespace-only input
        // counts as blank.
        return if (str.isBlank()) {
            Tools.showToast(applicationContext, tips)
            true
        } else {
            false
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //添加物资明细
            R.id.tv_inventory, R.id.iv_inventory -> {
                // The picker receives the outbound type code and both ID lists, and its choices
                // come back through getInventory.
                var intent = Intent(this, OutPlanInventoryActivity::class.java)
                intent.putExtra("outType", Constants.CODE_outType[csl_outType.mValue] as String)
                intent.putExtra("detailIdList", mDetailIdList)
                intent.putExtra("sumIdList", mSumIdList)
                startActivity(intent)
            }
            //提货信息
            R.id.ll_pickupInfo -> {
                var intent = Intent(this, OutGoodsMsgActivity::class.java)
                // The pickup type selects which input form the pickup screen shows; an unmatched
                // value falls back to NONE.
                var inputType = when (csl_pickupType.mValue) {
                    "提单号" -> OutGoodsMsgLayout.InputType.PICKUP_NONE.typeName
                    "车船号" -> OutGoodsMsgLayout.InputType.CAR_NONE.typeName
                    "身份证" -> OutGoodsMsgLayout.InputType.ID_CARD_NONE.typeName
                    else -> OutGoodsMsgLayout.InputType.NONE.typeName
                }
                intent.putExtra("isOutputPlan", true)
                intent.putExtra("inputType", inputType)
                // The current entries are passed along, and the edited list returns via
                // getPickupDataList.
                intent.putExtra("pickupDataList", mPickupDataList)
                startActivity(intent)
            }
            //提交
            R.id.btn_submit -> {
                submit()

            }
            else -> {

            }
        }
    }

    /**
     * OKhttp回调
     */
    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd) {
            "outWs/outPlan/outPlan/v2" -> {//提交新增出库通知单
                // Closes the screen when the submit command's callback is delivered here.
                finish()
            }
        }
    }

    /**
     * 传当前的Activity进去
     */
    private fun setActivity(activity: Activity, arr: Array<CommonSelectLayout>) {
        // Hands the activity to each selector layout in the array.
        for (view in arr) {
            view.mActivity = activity
        }
    }

    private fun setList(vararg data: Pair<CommonSelectLayout, ArrayList<String>>) {
        for (dataOnce in data) {
            // Sets each selector's option list from its paired list.
            dataOnce.first.mList = dataOnce.second
        }
    }

    /**
     * 上传照片回调
     */
    override fun uploadPic() {
        // Called by the photo upload view when the user asks to add a picture.
        selPic()
    }

    /**
     * 选取图片
     */
    private fun selPic() {
        var select = SelectPopUtil(this)
        select.showPopupWindow("拍照", "我的相册")

        select.setListener(object : SelectPopUtil.SelectPopListener {
            override fun send(txt: String) {
                // Compression and gallery options are reapplied before each camera or album
                // action.
                initTakePhoto()
                if (txt == "0") {//拍照
                    // Capture is refused once the view holds maxUploadImages pictures.
                    if (puf_upload.data.size >= maxUploadImages) {
                        Tools.showToast(this@OutPlanAddActivity, "最多上传${maxUploadImages}张图片")
                    } else {
                        setUri()
                        getTakePhoto().onPickFromCapture(imageUri)
                    }
                }
                if (txt == "1") {//选取图片,多张
                    if (puf_upload.data.size >= maxUploadImages) {
                        Tools.showToast(this@OutPlanAddActivity, "最多上传${maxUploadImages}张图片")
                    } else {
                        // Album pick is limited to the remaining slots, e.g. with 3 pictures
                        // already added at most 2 more can be chosen.
                        getTakePhoto().onPickMultiple(maxUploadImages - puf_upload.data.size)
                    }
                }
            }
        })
    }

    //往 sd 卡的根目录中的 myImage 目录中保存图片
    private fun setUri() {
        //以当前时间精确到秒命名
        var format = Tools.getCurrentDate("yyyyMMdd_HHmmss")
        // Captured photos go to a "myImage" folder under external storage, named by the current
        // time to the second.
        val dir = File(Environment.getExternalStorageDirectory(), "myImage")
        if (!dir.exists()) {
            //文件夹不存在,新建一层文件夹
            dir.mkdirs()
        }
        // Stored in imageUri, which the capture call on the next line reads.
        imageUri = Uri.fromFile(File(dir, "$format.jpg"))
    }

    /**
     * 初始化
     */
    private fun initTakePhoto() {
        // Size limit passed to the compressor: 1024 × 1000 = 1,024,000.
        val maxSize = 1024 * 1000
        val config = CompressConfig.Builder().setMaxSize(maxSize).create()
        config.enableReserveRaw(true)
        getTakePhoto().onEnableCompress(config, false)

        //使用TakePhoto自带相册
        val builder = TakePhotoOptions.Builder()
        builder.setWithOwnGallery(true)
        //是否使用TakePhoto提供的纠正图片功能(一般情况下不需要)
        builder.setCorrectImage(false)
        getTakePhoto().setTakePhotoOptions(builder.create())
    }

    /**
     * Built during construction, so it runs on the main thread; takeSuccess goes through it before
     * showImg touches the upload view.
     */
    private val mHandler = Handler(Handler.Callback {
        if (it.what == PIC_CHOOSE_RESULT) {
            showImg()
        }
        // Returning true marks every message handled, including codes other than
        // PIC_CHOOSE_RESULT.
        true
    })

    private fun showImg() {
        // Adds the compressed version of each picked image; the original and compressed sizes are
        // only logged.
        if (images != null) {
            var size = images!!.size
            for (i in 0 until size) {
                LogUtils.e(images!![i].compressPath)
                LogUtils.e("压缩前大小:" + FileSizeUtil.getAutoFileOrFilesSize(images!![i].originalPath))
                LogUtils.e("压缩后大小:" + FileSizeUtil.getAutoFileOrFilesSize(images!![i].compressPath))
                //图片显示
                puf_upload.addPic(images!![i].compressPath)
            }
        }
    }

    override fun takeFail(result: TResult, msg: String) {
        // Failures are logged only; no message is shown to the user.
        LogUtils.e("fail:" + msg)
    }

    override fun takeSuccess(result: TResult) {
        // Keeps the result for showImg, which runs once the handler takes the message.
        images = result.images
        mHandler.sendEmptyMessage(PIC_CHOOSE_RESULT)
    }

    override fun takeCancel() {
    }
}
