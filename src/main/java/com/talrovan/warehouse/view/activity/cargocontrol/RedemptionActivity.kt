/*
 * Collects a weight, a voucher number, a remark and up to five photos for one cargo-control
 * record, then posts them as one of four operations chosen by the "flag" extra. startAction
 * launches it with a Bundle holding "flag" and a serializable "itemData". initView fills the
 * read-only fields from itemData and wires up the remark counter, the photo view and the submit
 * button. Each photo pick first configures TakePhoto through initTakePhoto; takeSuccess stores the
 * result and signals mHandler, so showImg adds the compressed paths to puf_upload. On submit, the
 * files from puf_upload.imageMap go out as "picFiles", and updateViewOKhttp closes the screen when
 * a response arrives for any of the four command strings.
 */
package com.talrovan.warehouse.view.activity.cargocontrol

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.CargoControlManageData
import com.talrovan.warehouse.util.FileSizeUtil
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.TakePhotoActivity
import com.talrovan.warehouse.view.ui.SelectPopUtil
import com.talrovan.warehouse.view.ui.dialog.MyConfirmDialog
import com.talrovan.warehouse.view.ui.tagview.PicUploadFlexView
import com.jph.takephoto.compress.CompressConfig
import com.jph.takephoto.model.TImage
import com.jph.takephoto.model.TResult
import com.jph.takephoto.model.TakePhotoOptions
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_redemption.*

import java.io.File

// 质押、赎货及其申请
class RedemptionActivity : TakePhotoActivity(), PicUploadFlexView.UploadListener {

    /**
     * Camera output target, built by setUri right before onPickFromCapture so the camera writes
     * into a fresh file.
     */
    private var imageUri: Uri? = null
    /**
     * Latest pick result from takeSuccess, read later by showImg when mHandler handles
     * PIC_CHOOSE_RESULT.
     */
    private var images: ArrayList<TImage>? = null
    private val PIC_CHOOSE_RESULT = 10001

    /**
     * Must equal one of the four labels in the submit when-block exactly; it also sets the title
     * and the discard-dialog text.
     */
    private var flag: String? = null
    /**
     * Assigned only when the "itemData" extra is present, and reading a lateinit before assignment
     * throws.
     */
    lateinit var itemData: CargoControlManageData.Data.Data_2
    /**
     * One cap used in two places: it is passed to puf_upload and checked again before each camera
     * or gallery pick.
     */
    private val maxUploadImages = 5


    /**
     * Appends the compressed path of each picked image to puf_upload in result order; the original
     * and compressed sizes are only logged.
     */
    private fun showImg() {
        images?.let { im ->
            val count = im.size
            for (i in 0 until count) {
                LogUtils.e(im[i].compressPath)
                LogUtils.e("压缩前大小:" + FileSizeUtil.getAutoFileOrFilesSize(images!![i].originalPath))
                LogUtils.e("压缩后大小:" + FileSizeUtil.getAutoFileOrFilesSize(images!![i].compressPath))
                puf_upload.addPic(im[i].compressPath)
            }
        }
    }

    /**
     * Returning true marks the message as handled; any other what value is ignored.
     */
    private val mHandler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            PIC_CHOOSE_RESULT -> showImg()
        }
        true
    })


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_redemption)
        Tools.hideKeyBordAlways(this)
        initView()
    }

    private fun initView() {
        // 单独设置每个字段的星号变化
        val arrTV = arrayOf(tv_warehouse_key, tv_owner_key, tv_control_type_key, tv_weight_key, tv_voucher_no_key)
        setTextStyle(*arrTV);

        val bundle: Bundle = this.intent.extras!!
        flag = bundle.getString("flag")
        val serInfo = bundle.getSerializable("itemData") as CargoControlManageData.Data.Data_2?

        if (serInfo != null) {
            itemData = serInfo
            setTitle(flag)
            tv_warehouse.text = itemData!!.warehouse
            tv_owner.text = itemData!!.owner
            tv_customer.text = itemData!!.salesMember
            tv_factory.text = itemData!!.factorys
            // A controlType of "1" gives the first label; any other value, including null, gives
            // the second.
            tv_control_type.text = if (itemData.controlType == "1") "在库质押" else "代采质押"
        } else {
            Tools.showToast(this, "数据错误！")
        }

        // 监听输入备注，显示已输入字数
        et_remark.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
               // Counts characters after every edit, so typing "abc" shows 3/200.
               val num=s.toString().length
                tv_num.text="$num/200"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // 配置上传凭证
        puf_upload.setMaxPic(maxUploadImages)
        puf_upload.setUploadListener(this)

        // Checks run in order and stop at the first failure: weight empty, weight over 50
        // characters, voucher number empty.
        btn_submit.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                // 校验重量：必填项，长度不可超50
                if(et_weight.text.toString().length == 0) {
                    Tools.showToast(this@RedemptionActivity,"请输入重量")
                    return
                }
                if (et_weight.text.toString().length > 50) {
                    Tools.showToast(this@RedemptionActivity,"重量长度不能超过50位")
                    return
                }
                // 校验凭证号：必填项
                if (et_voucher_no.text.toString().length == 0) {
                    Tools.showToast(this@RedemptionActivity,"请输入凭证号")
                    return
                }

                val params = HashMap<String, String>()
                params["id"] = itemData.id
                params["weight"] = et_weight.text.toString()
                params["proofNo"] = et_voucher_no.text.toString()
                params["note"] = et_remark.text.toString()
                // Always sent empty, because the images travel as multipart files under "picFiles"
                // instead.
                params["picUrls"] = ""

                // The values are local file paths and the keys are not used; an empty map sends an
                // empty file list.
                val map = puf_upload.imageMap

                val imageFiles = ArrayList<File>()
                if (map.size > 0) {
                    for ((_, value) in map) {
                        imageFiles.add(File(value))
                    }
                }

                // There is no else branch, so a flag outside these four labels makes the button
                // send nothing.
                when (flag) {
                    "申请质押" -> {
                        // RequestUrl builds the URL from params. The tag ties the request to this
                        // activity, and the cmd string given to getCallback is the one
                        // updateViewOKhttp matches.
                        OkGo.post<String>(RequestUrl.getInstance(this@RedemptionActivity).getUrlApplyPledge(this@RedemptionActivity, params))
                                .tag(this@RedemptionActivity)
                                .addFileParams("picFiles", imageFiles)
                                .execute(getCallback("controlWs/control/controlBook/applyPledge/v1"))
                    }
                    "质押" -> {
                        OkGo.post<String>(RequestUrl.getInstance(this@RedemptionActivity).getUrlPledge(this@RedemptionActivity, params))
                                .tag(this@RedemptionActivity)
                                .addFileParams("picFiles", imageFiles)
                                .execute(getCallback("controlWs/control/pledgeControl/v1"))
                    }
                    "申请赎货" -> {
                        OkGo.post<String>(RequestUrl.getInstance(this@RedemptionActivity).getUrlApplyRedemption(this@RedemptionActivity, params))
                                .tag(this@RedemptionActivity)
                                .addFileParams("picFiles", imageFiles)
                                .execute(getCallback("controlWs/control/controlBook/applyRansom/v1"))
                    }
                    "赎货" -> {
                        OkGo.post<String>(RequestUrl.getInstance(this@RedemptionActivity).getUrlRedemption(this@RedemptionActivity, params))
                                .tag(this@RedemptionActivity)
                                .addFileParams("picFiles", imageFiles)
                                .execute(getCallback("controlWs/control/ransomControl/v1"))
                    }
                }

            }
        })
    }

    /**
     * Any entered weight, voucher number, photo or remark asks for confirmation before leaving;
     * with no input the screen closes at once.
     */
    override fun onBackPressed() {
        if (et_weight.text.toString().length > 0
                || et_voucher_no.text.toString().length > 0
                || !puf_upload.imageMap.isEmpty()
                || et_remark.text.toString().length > 0
        ) {
            MyConfirmDialog(this, "是否放弃新增${flag}信息？", object : MyConfirmDialog.IMyConfirmDialogCallBack {
                override fun btnOK() {
                    finish()
                }

                override fun brnCancle() {
                }

            }).show()
        } else {
            finish()
        }
    }

    /**
     * The base handling runs first; afterwards only the four submit commands close the screen, and
     * any other cmd leaves it open.
     */
    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        cmd?.run {
            when (cmd) {
                "controlWs/control/controlBook/applyRansom/v1" -> finish()
                "controlWs/control/ransomControl/v1" -> finish()
                "controlWs/control/pledgeControl/v1" -> finish()
                "controlWs/control/controlBook/applyPledge/v1" -> finish()
            }
        }
    }

    /**
     * Each label must contain "*". The red span runs from the first "*" to the end of the text, so
     * "Weight*" (7 characters) is colored from index 6 to 7.
     */
    private fun setTextStyle(vararg tvs: TextView) {
        for (tv in tvs) {
            val ssb = SpannableString(tv.text)
            val colorSpan = ForegroundColorSpan(Color.parseColor("#F94B55"))
            ssb.setSpan(colorSpan, tv.text.toString().indexOf("*"), ssb.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv.text = ssb
        }

    }

    companion object {
        /**
         * The Bundle must carry "flag" and "itemData", because initView reads both from the
         * extras.
         */
        fun startAction(context: Context, data: Bundle) {
            val intent = Intent(context, RedemptionActivity::class.java)
            intent.putExtras(data)
            context.startActivity(intent)
        }
    }

    /**
     * Called by puf_upload when the user asks to add a picture.
     */
    override fun uploadPic() {
        selPic()
    }

    private fun selPic() {
        val sel = SelectPopUtil(this)
        sel.showPopupWindow("拍照", "我的相册")
        sel.setListener(object : SelectPopUtil.SelectPopListener {
            override fun send(readTypeCode: String?) {
                // Reapplies the compression and gallery options before each pick, so both the
                // camera and the album use the same settings.
                initTakePhoto()
                // "0" means camera and "1" means album; any other code does nothing.
                if (readTypeCode == "0") {
                    //拍照
                    if (puf_upload.getData().size >= maxUploadImages) { // 计算图片总数
                        Tools.showToast(this@RedemptionActivity, "最多上传${maxUploadImages}张图片")
                        return
                    }
                    //指定调用相机拍照后照片的储存路径
                    setUri()
                    takePhoto.onPickFromCapture(imageUri)

                }
                if (readTypeCode == "1") {  // 从相册里选择， 从文件夹中选择
                    if (puf_upload.getData().size >= maxUploadImages) { // 计算图片总数
                        Tools.showToast(this@RedemptionActivity, "最多上传${maxUploadImages}张图片")
                        return
                    }
                    // Limits the multi-pick to the free slots: with 2 pictures already added, up
                    // to 3 more can be chosen.
                    takePhoto.onPickMultiple(maxUploadImages - puf_upload.getData().size)
                }
            }
        })
    }

    //创建文件来储存拍摄的照片
    private fun setUri() {
        // Names the file by timestamp to the second, under a "myImage" folder in external storage
        // that is created on first use.
        val time = Tools.getCurrentDate("yyyyMMdd_HHmmss")
        val dir = File(Environment.getExternalStorageDirectory(), "myImage")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val cameraFile = File(dir, "$time.jpg")
        imageUri = Uri.fromFile(cameraFile)
    }

    private fun initTakePhoto() {
        // Compresses toward a 1024000-byte limit, and enableReserveRaw keeps the original file,
        // which showImg logs next to the compressed one.
        val compressConfig = CompressConfig.Builder().setMaxSize(1024000).create()
        compressConfig.enableReserveRaw(true)
        takePhoto.onEnableCompress(compressConfig, false)
        val builder = TakePhotoOptions.Builder()
        builder.setWithOwnGallery(true)   //使用TakePhoto自带相册
        // Leaves the picture's rotation as captured.
        builder.setCorrectImage(false)   //不纠正旋转
        takePhoto.setTakePhotoOptions(builder.create())
    }

    /**
     * Saves the images and posts a message, so showImg runs later through mHandler instead of
     * inside this callback.
     */
    override fun takeSuccess(result: TResult) {
        images = result.images
        mHandler.sendEmptyMessage(PIC_CHOOSE_RESULT)
    }

    /**
     * A failed pick is only logged; puf_upload is left unchanged.
     */
    override fun takeFail(result: TResult, msg: String) {
        LogUtils.e("fail:$msg")
    }

    override fun takeCancel() {
    }
}
