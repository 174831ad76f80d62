/*
 * Builds a new transfer notice: the user picks stock rows, a new owner and up to five photos, then
 * the whole form is posted as one multipart request. Stock rows come back from
 * TransferPlanInventoryActivity through an EventBus tag. Each row becomes a
 * TransferPlanAddInventoryLayout in ll_detail_container, and those child views are the only source
 * for the running totals and for the submitted itemList. Two id lists mirror the rows so a row is
 * not added twice, and they are also sent to the picker. The EventBus registration made in
 * onCreate is undone in onDestroy, and the TakePhoto options are reapplied before every pick.
 */
package com.talrovan.warehouse.view.activity.transfer

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.TransferPlanAddInventoryData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.util.setViewsOnClickListener
import com.talrovan.warehouse.view.activity.base.TakePhotoActivity
import com.talrovan.warehouse.view.ui.SelectPopUtil
import com.talrovan.warehouse.view.ui.dialog.MyConfirmDialog
import com.talrovan.warehouse.view.ui.edittext.LimitEditText
import com.talrovan.warehouse.view.ui.itemlayout.TransferPlanAddInventoryLayout
import com.talrovan.warehouse.view.ui.tagview.PicUploadFlexView
import com.jph.takephoto.compress.CompressConfig
import com.jph.takephoto.model.TImage
import com.jph.takephoto.model.TResult
import com.jph.takephoto.model.TakePhotoOptions
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_transfer_plan_add.*

import java.io.File

import org.json.JSONArray
import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class TransferPlanAddActivity : TakePhotoActivity(), View.OnClickListener, TransferPlanAddInventoryLayout.OnAddInventoryListener, PicUploadFlexView.UploadListener {
    /**
     * Target file for a camera capture, set by setUri just before onPickFromCapture is called.
     */
    private var imageUri: Uri? = null
    /**
     * Latest batch returned by takeSuccess, which replaces it each time; read later by showImg.
     */
    private var images: ArrayList<TImage>? =null
    /**
     * summaryIds of the rows added with outStyle "0". getInventory checks it to skip duplicates,
     * delete removes from it, and it goes to the picker as "sumIdList".
     */
    private  val mSumIdList = ArrayList<String>()
    /**
     * itemIds of the rows added with outStyle "1", kept the same way as mSumIdList and sent as
     * "detailIdList".
     */
    private  val mDetailIdList = ArrayList<String>()
    /**
     * Stays empty until a QueryNewOwnerActivity event arrives. submit checks the tv_newOwner text,
     * not this id.
     */
    private var mNewOwnerId=""

    /**
     * Cap handed to puf_upload and checked again in selPic before a camera or gallery pick starts.
     */
    private val maxUploadImages=5

    companion object {
        private var PIC_CHOOSE_RESULT = 10001
    }

    /**
     * Created while the activity is built, so it runs on the main thread's looper and showImg can
     * touch views. Returning true marks the message as handled.
     */
    private val mHandler = Handler { msg ->
        when (msg.what) {
            PIC_CHOOSE_RESULT-> {
                showImg()
            }
        }

        return@Handler true
    }

    /**
     * 展示选择图片
     */
    private fun showImg() {
        // images is null until the first takeSuccess. Each message adds only the compressed paths
        // of the latest batch.
        if (images!=null){
            for (i in 0 until images!!.size) {
                LogUtils.e(images!![i].compressPath)
                val mFlexView: PicUploadFlexView= findViewById(R.id.puf_upload)
                mFlexView.addPic(images!![i].compressPath)

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_transfer_plan_add,  "新增过户通知单")
        // Must run before the picker or owner screens post, or their events are lost.
        EventBus.getDefault().register(this)
        init()

    }

    override fun onBackPressed() {
        // Back is intercepted. Only btnOK leaves the page; cancel does nothing and keeps the form.
        MyConfirmDialog(this, "是否放弃新增过户通知单？", object: MyConfirmDialog.IMyConfirmDialogCallBack{
                override fun btnOK() {
                    // Calls the base implementation directly so this override, and its dialog, is
                    // not triggered again.
                    super@TransferPlanAddActivity.onBackPressed()
                }

                override fun brnCancle() {
    
                }
            }).setConfirmBtnText("确认").show()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun init() {
        // Starting state: no rows, so the hint is shown and the container is hidden.
        tv_inventory_hint.visibility = View.VISIBLE
        ll_detail_container.visibility = View.GONE

        setViewsOnClickListener(this,iv_inventory,tv_inventory,ll_newOwner,btn_submit)
        // With no children the totals line starts at a count of 0.
        changeTotal()

        et_note.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the character count against 200, e.g. "57/200". The counter itself does
                // not cut the text.
                val _num = s.toString().length
                tv_num.text = "$_num/200"
            }
    
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        
            }
    
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        
            }
        })

        puf_upload.setMaxPic(maxUploadImages)
        puf_upload.setUploadListener(this)
    }
    /**
     * Receives the rows chosen in TransferPlanInventoryActivity. The tag string must match the one
     * used by the poster.
     */
    @Subscriber(tag = "TransferPlanAddActivity_getInventory")
    private fun getInventory(mList:ArrayList<TransferPlanAddInventoryData>){
        // 绑定到界面
        tv_inventory_hint.visibility = View.GONE
        ll_detail_container.visibility = View.VISIBLE

        for (item in mList){
            // Detail rows ("1") are keyed by itemId and summary rows ("0") by summaryId. Any other
            // outStyle is ignored.
            when(item.outStyle){
                // 明细
                "1" -> {
                    if (mDetailIdList.contains(item.itemId)){
                        continue
                    }else{
                        // A null itemId throws here; an id already in the list was skipped by the
                        // branch above.
                        mDetailIdList.add(item.itemId!!)
                        val _item = TransferPlanAddInventoryLayout(this, item, this)
                        // Pre-fills the quantity with the full available amount, which the user
                        // may lower.
                        _item.findViewById<LimitEditText>(R.id.et_num).setText(item.availableNum)
                        ll_detail_container.addView(_item)
                    }
                }
                // 合计
                "0" -> {
                    if (mSumIdList.contains(item.summaryId)){
                        continue
                    }else{
                        mSumIdList.add(item.summaryId!!)
                        val _item = TransferPlanAddInventoryLayout(this, item, this)
                        _item.findViewById<LimitEditText>(R.id.et_num).setText(item.availableNum)
                        ll_detail_container.addView(_item)
                    }
                }
            }
        }
        // Recomputed once after the whole batch is added.
        changeTotal()
    }

    /**
     * Expects the owner name first and the id second. Fewer than two values throws an index error.
     */
    @Subscriber(tag = "QueryNewOwnerActivity")
    fun getNewOwner(vararg newOwner: String){
        tv_newOwner.text = newOwner[0]
        mNewOwnerId = newOwner[1]
    }

    /**
     * Called by a row's delete action. The id leaves its list so the picker can offer it again,
     * then the first view with that id is removed.
     */
    override fun delete(id: String, outStyle: String) {
        when(outStyle){
            // 明细
            "1" -> {
                mDetailIdList.remove(id)
                for (i in 0 until ll_detail_container.childCount){
                    // The cast requires every child of the container to be a
                    // TransferPlanAddInventoryLayout.
                    val item = ll_detail_container.getChildAt(i) as TransferPlanAddInventoryLayout
                    if (id == item.itemId){
                        ll_detail_container.removeView(item)
                        break
                    }
                }
            }
            // 合计
            "0" -> {
                mSumIdList.remove((id))
                for (i in 0 until ll_detail_container.childCount){
                    val item = ll_detail_container.getChildAt(i) as TransferPlanAddInventoryLayout
                    if (id == item.sumId){
                        ll_detail_container.removeView(item)
                        break
                    }
                }
            }
        }
        // Restores the empty-state hint when the last row is gone.
        if (ll_detail_container.childCount == 0){
            tv_inventory_hint.visibility = View.VISIBLE
            ll_detail_container.visibility = View.GONE
        }else{
            tv_inventory_hint.visibility = View.GONE
            ll_detail_container.visibility = View.VISIBLE
        }
        changeTotal()
    }

    override fun change() {
        changeTotal()
    }

    /**
     * Sums num and weight over every row on each call. For example, rows of 3 and 5 give a count
     * of 8.
     */
    private fun changeTotal() {
        var _num = 0
        var _weight = 0.0
        for (i in 0 until ll_detail_container.childCount) {
            val item = ll_detail_container.getChildAt(i) as TransferPlanAddInventoryLayout
            _num += item.num
            _weight += item.weight
        }
        val _content = "总数量$_num，总重量${Tools.get4Decimal(_weight)}吨"
        val ssb = SpannableString(_content)
        // Index 3 skips the three-character count label, and the end is one past the full-width
        // comma. In "总数量8，…" the span is [3,5), covering "8" and the comma.
        ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.font_gray_dark)), 3, _content.indexOf("，") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // Starts just after the "总重量" label and runs to the end, so the weight and its unit share
        // the blue colour.
        ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.font_blue)), _content.indexOf("总重量") + 3, _content.length + 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_total.text = ssb
    }

    private fun submit(){
        // Checks run in order, and the first failure shows a toast and stops the submit.
        if (TextUtils.isEmpty(et_originalCode.text)){
            Tools.showToast(this, "未填写货主通知单号")
            return
        }
        if (TextUtils.isEmpty(tv_newOwner.text)){
            Tools.showToast(this, "未填写新货主")
            return
        }
        if (TextUtils.isEmpty(et_mobile.text)){
            Tools.showToast(this, "未填写新货主手机号")
            return
        }
        // Rejects entries shorter than 11 characters.
        if (et_mobile.text!!.length<11){
            Tools.showToast(this, "请填写11位手机号")
            return
        }

        if (ll_detail_container.childCount <= 0){
            Tools.showToast(this, "物资明细不能为空")
            return
        }

        val array = JSONArray()
        //根据自动填入控件，组装处理后数据包
        for (i in 0 until ll_detail_container.childCount) {
            val obj= JSONObject()
            val item = ll_detail_container.getChildAt(i) as TransferPlanAddInventoryLayout
            // The first row whose quantity is not IS_RIGHT aborts the whole submit before anything
            // is sent.
            when(item.isCheckNum()){
                TransferPlanAddInventoryLayout.NumStatus.IS_OVER->{
                    Tools.showToast(this, "过户的数量不能超过可供数量")
                    return
                }
                TransferPlanAddInventoryLayout.NumStatus.IS_ZERO->{
                    Tools.showToast(this, "通知数量不可为0")
                    return
                }
                TransferPlanAddInventoryLayout.NumStatus.IS_NONE-> {
                    Tools.showToast(this, "通知数量不可为空")
                    return
                }
                TransferPlanAddInventoryLayout.NumStatus.IS_RIGHT->{
                when(item.outStyle) {
                    // 明细
                    "1" -> {
                        obj.put("itemId", item.itemId)
                        obj.put("summaryId", "")
                        obj.put("num", item.num)
                        obj.put("weight", Tools.get4Decimal(item.weight))
                        obj.put("note", "")
                    }
                    // 合计
                    "0" -> {
                        obj.put("itemId", "0")
                        obj.put("summaryId", item.sumId)
                        obj.put("num", item.num)
                        obj.put("weight", Tools.get4Decimal(item.weight))
                        obj.put("note", "")
                    }
                }
                array.put(obj)
                }
            }
        }

        //图片文件组装处理后数据包
        val uploadMap= puf_upload.imageMap
        val uploadFiles= ArrayList<File>()
        if (uploadMap.size>0){
            for (entry in uploadMap) {
                LogUtils.e("path:"+entry.value)
                uploadFiles.add(File(entry.value))
            }
        }

        // Nothing is sent until the user confirms; array and uploadFiles are captured as built
        // above.
        MyConfirmDialog(this, "确定提交过户通知单？", object: MyConfirmDialog.IMyConfirmDialogCallBack{
            override fun btnOK() {

                //基本数据包
                val params = HashMap<String, String>()
                // Owner and warehouse are read from shared preferences rather than from the form.
                params["ownerId"] = SharePreferenceUtil.getString(this@TransferPlanAddActivity, "com.talrovan.warehouse.ownerId")
                params["owner"] = SharePreferenceUtil.getString(this@TransferPlanAddActivity, "com.talrovan.warehouse.owner")
                params["warehouseId"] = SharePreferenceUtil.getString(this@TransferPlanAddActivity, "com.talrovan.warehouse.warehouse.id")
                params["warehouse"] = SharePreferenceUtil.getString(this@TransferPlanAddActivity, "com.talrovan.warehouse.warehouse.name")
                params["originalCode"] = et_originalCode.text.toString()
                params["newOwnerId"] = mNewOwnerId
                params["newOwner"] = tv_newOwner.text.toString()
                params["mobile"] = et_mobile.text.toString()
                params["note"] = et_note.text.toString()
                // The rows travel as one JSON array string.
                params["itemList"] =  array.toString()
                // Left empty because the images go as the "picFiles" multipart parts instead.
                params["picUrls"] = ""
                //拼接请求URL
                val url = RequestUrl.getInstance(this@TransferPlanAddActivity).getUrlTransferPlanAdd(this@TransferPlanAddActivity, params)
                LogUtils.e(url)
                // The cmd string given to getCallback is the one updateViewOKhttp matches to close
                // the page.
                OkGo.post<BaseData>(url)
                        .tag(this)
                        .addFileParams("picFiles",uploadFiles)
                        .execute(getCallback("transferWs/transferPlan/transferPlan/v2"))

            }
    
            override fun brnCancle() {
                
            }
        }).setConfirmBtnText("确认").show()
        
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.iv_inventory,R.id.tv_inventory -> {
                //查询可供物资
                val intent = Intent(this, TransferPlanInventoryActivity::class.java)
                // Lets the picker know which ids are already on this form.
                intent.putExtra("detailIdList", mDetailIdList)
                intent.putExtra("sumIdList", mSumIdList)
                startActivity(intent)
            }
            R.id.btn_submit -> {
                //确认提交
                submit()
            }

            R.id.ll_newOwner -> {
                //查询货主
                val intent = Intent(this, QueryNewOwnerActivity::class.java)
                intent.putExtra("isShowAdd", true)
                startActivity(intent)
            }

        }
    }

    /**
     * Only the submit command is handled, and it closes the page. Other commands are ignored.
     */
    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd) {
            "transferWs/transferPlan/transferPlan/v2" -> {
                finish()
            }
        }
    }

    /**
     * Invoked by puf_upload when the user asks to add a picture.
     */
    override fun uploadPic(){
        selPic()
    }

    private fun selPic(){
        val util=SelectPopUtil(this)
        util.showPopupWindow("拍照","我的相册")
        util.setListener(object:SelectPopUtil.SelectPopListener{
            // A value of "0" starts a camera capture and "1" a multi-pick from the gallery. Both
            // are refused once the limit is reached.
            override fun send(s: String?) {

                // Compression and picker options are applied again before every pick.
                initTakePhoto()

                if (s=="0"){
                    if (puf_upload.data.size>= maxUploadImages){
                        Tools.showToast(this@TransferPlanAddActivity,"最多上传"+ maxUploadImages+"张图片")
                        return
                    }
                    setUri()
                    takePhoto.onPickFromCapture(imageUri)
                }

                if (s=="1"){

                    if (puf_upload.data.size>= maxUploadImages){
                        Tools.showToast(this@TransferPlanAddActivity,"最多上传"+ maxUploadImages+"张图片")
                        return
                    }

                    // Only the remaining room is offered. For example, with 2 pictures shown the
                    // gallery allows 3.
                    val maxNum=maxUploadImages- puf_upload.data.size

                    takePhoto.onPickMultiple(maxNum)
                }
            }

        })
    }

    private fun setUri() {
        // Builds a jpg named by the current time inside a "myImage" folder on external storage,
        // creating the folder first if needed.
        val date = Tools.getCurrentDate("yyyyMMdd_HHmmss")
        val file = File(Environment.getExternalStorageDirectory(), "myImage")
        if (!file.exists()) {
            file.mkdirs()
        }
        imageUri = Uri.fromFile(File(file, date + ".jpg"))
    }

    private fun initTakePhoto() {
        // Compresses to at most 1024000 bytes and keeps the raw file as well.
        val config = CompressConfig.Builder().setMaxSize(1024000).create()
        config.enableReserveRaw(true)
        takePhoto.onEnableCompress(config, false)

        val builder = TakePhotoOptions.Builder()
        // Uses the library's own gallery with image correction turned off.
        builder.setWithOwnGallery(true)
        builder.setCorrectImage(false)
        takePhoto.setTakePhotoOptions(builder.create())
    }

    override fun takeSuccess(result: TResult) {
        // Stores the batch and defers display to mHandler, which calls showImg.
        images = result.images
        mHandler.sendEmptyMessage(PIC_CHOOSE_RESULT)
    }

    override fun takeFail(result: TResult, msg: String) {
        // A failed pick is only logged, and a cancel is ignored.
        LogUtils.e("fail:"+msg)
    }

    override fun takeCancel() {

    }
}
