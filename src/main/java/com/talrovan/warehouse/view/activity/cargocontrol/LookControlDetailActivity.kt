/*
 * Shows the control-book records for one cargo-control id, lets the user filter them and attaches
 * photos to a record as supplementary credentials. Every filter change ends in searchControlBooks,
 * which builds a GET URL from the filter fields and the text in the voucher box. The response
 * comes back in updateViewOKhttp, chosen by the string key passed to the callback. The filter
 * fields are shared by reset, the search boxes, the operator event subscriber and the query
 * screen's result. For photos, an item click stores the row and its controlBookId, setPic chooses
 * camera or album, and takeSuccess posts the files, whose response triggers a fresh search.
 */
package com.talrovan.warehouse.view.activity.cargocontrol

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.ControlBookData
import com.talrovan.warehouse.util.FileSizeUtil
import com.talrovan.warehouse.util.LogUtils.e
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools.getCurrentDate
import com.talrovan.warehouse.view.activity.base.TakePhotoActivity
import com.talrovan.warehouse.view.adapter.ControlBooksAdapter
import com.talrovan.warehouse.view.ui.SelectPopUtil
import com.talrovan.warehouse.view.ui.dialog.MyEditDialog
import com.talrovan.warehouse.view.ui.itemlayout.MainSearchLayout
import com.jph.takephoto.compress.CompressConfig
import com.jph.takephoto.model.TImage
import com.jph.takephoto.model.TResult
import com.jph.takephoto.model.TakePhotoOptions
import com.lzy.okgo.OkGo
import java.io.File
import kotlinx.android.synthetic.main.activity_look_control_detail.*
import org.simple.eventbus.Subscriber

/**
 * 查看控货明细
 */
class LookControlDetailActivity : TakePhotoActivity(), View.OnClickListener, MainSearchLayout.OnMainSearchListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Only the supplemental-credentials child view reacts. Its position and controlBookId are kept
     * in fields because the photos arrive later: takeSuccess uploads against controlBookId, and
     * setPic uses position to limit how many album images can be picked.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (view?.id == R.id.tv_supplemental_credentials) {
            this@LookControlDetailActivity.position = position
            val bean = booksData!![position]
            controlBookId = bean!!.controlBookId
            setPic()
        }
    }

    /**
     * Index into booksData of the row whose credentials are being added. onItemChildClick sets it
     * and setPic reads it.
     */
    var position: Int = 0
    /**
     * Book list from the latest controlBooks response. Each search result replaces it.
     */
    var booksData: List<ControlBookData.Data.Book>? = null
    private var imageUri: Uri? = null
    private var images: ArrayList<TImage>? = null
    companion object {
        /**
         * Copies the bundle into the intent extras. initView reads the "id" and "domainType"
         * strings from them.
         */
        fun startAction(context: Context, data: Bundle) {
            val intent = Intent(context, LookControlDetailActivity::class.java)
            intent.putExtras(data)
            context.startActivity(intent)

        }
    }

    var id = ""
    var creator = ""
    /**
     * "0" means no operator filter. resetData and the operator clear icon put it back.
     */
    var creatorId = "0"
    var controlBookType = ""
    var createTimeStart = ""
    var createTimeEnd = ""
    var proofNo = ""
    var domainType = ""
    var controlBookId = ""
    /**
     * Limit on credentials per book. Album picks get this minus the proofs the book already has,
     * for example 5 - 2 = 3.
     */
    private val maxUploadImages = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_look_control_detail,"查看控货明细")
        initView()
        setListeners()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes initView read the new extras instead of the launching intent's.
        setIntent(intent)
        initView()
        setListeners()
    }

    private fun setListeners(){
        msl_proofNo.setSearchListener(this)
        msl_creator.setSearchListener(this)
        ll_more.setOnClickListener(this)
        ll_reset.setOnClickListener(this)
        // The right title opens the audit list for the same id and domainType.
        setRightTitle("审核列表", View.OnClickListener {
            val intent = Intent(this, LookAuditDetailActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("domainType", domainType)
            LookAuditDetailActivity.startAction(this, intent)
        })
    }

    private lateinit var mAdapter : ControlBooksAdapter
    private fun initView() {
        domainType = intent.getStringExtra("domainType")
        id = intent.getStringExtra("id")
        msl_creator.setTextHint("操作人")
        msl_proofNo.setTextHint("凭证号")
        // A new adapter is made on every call, so onNewIntent drops the old list before the new
        // search fills it.
        mAdapter = ControlBooksAdapter(this, R.layout.item_control_goods_detail)
        rv_content.adapter = mAdapter
        // With an empty id no first query is sent, and the list stays empty until a filter action
        // searches.
        if(id.isNotEmpty()){
            searchControlBooks(id, creatorId, msl_proofNo.findViewById<EditText>(R.id.et_search).text.toString(),controlBookType,createTimeStart,createTimeEnd)
        }
        mAdapter.onItemChildClickListener = this
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_reset -> resetData()
            R.id.ll_more -> {
                val intent = Intent(this,QueryControlGoodsActivity::class.java)
                intent.putExtra("controlBookType",controlBookType)
                // Request code 0 is checked in onActivityResult, which only acts on result code 1.
                startActivityForResult(intent,0)
            }
        }
    }

    /**
     * Clears both boxes and all filter fields, then searches again. The voucher box was just
     * emptied, so the query goes out with an empty voucher number.
     */
    private fun resetData() {
        msl_creator.findViewById<EditText>(R.id.et_search).setText("")
        msl_proofNo.findViewById<EditText>(R.id.et_search).setText("")
        createTimeStart = ""
        createTimeEnd = ""
        creatorId = "0"
        proofNo = ""
        controlBookType = ""
        searchControlBooks(id, creatorId, msl_proofNo.findViewById<EditText>(R.id.et_search).text.toString(),controlBookType,createTimeStart,createTimeEnd)
    }

    override fun search(layout: MainSearchLayout, flag: Boolean) {
        // flag true is the clear icon: the box is emptied after this call, so its filter is dropped here.
        when (layout.id) {
            // The clear icon drops the operator filter. Otherwise SelectCreatorActivity opens with
            // "from" set to this activity, and its choice comes back through onSuccessMessage.
            R.id.msl_creator -> if (flag) {
                creatorId = "0"
                searchControlBooks(id, creatorId, msl_proofNo.findViewById<EditText>(R.id.et_search).text.toString(),controlBookType,createTimeStart,createTimeEnd)
            } else {
                val bundle = Bundle()
                bundle.putString("id", id)
                bundle.putString("from", "LookControlDetailActivity")
                SelectCreatorActivity.startAction(this, bundle)
            }
            R.id.msl_proofNo -> if (flag) {
                // "" is passed directly because the box is only emptied after this call returns.
                searchControlBooks(id, creatorId, "",controlBookType,createTimeStart,createTimeEnd)
            } else {
                MyEditDialog(this, object : MyEditDialog.MyEditDialogCallback {
                    override fun btnOk(content: String): Boolean {
                        // The text goes into the box first because every later search reads the
                        // voucher filter from the box. This keeps the filter in place across other
                        // filter changes.
                        msl_proofNo.findViewById<EditText>(R.id.et_search).setText(content)
                        searchControlBooks(id, creatorId, msl_proofNo.findViewById<EditText>(R.id.et_search).text.toString(),controlBookType,createTimeStart,createTimeEnd)
                        return true
                    }

                    override fun btnCancel() {}
                }).setMaxLength(10).setTitle("请输入凭证号").show()
            }
        }
    }

    private fun searchControlBooks(id : String,creatorId:String,proofNo:String,controlBookType:String,createTimeStart: String,createTimeEnd: String) {
        // The request carries all six filters. The voucher number comes from the argument, not
        // from the proofNo field.
        val url = RequestUrl.getInstance(this).getUrlCargoControlBooks(this, id,creatorId,proofNo,controlBookType,createTimeStart,createTimeEnd)
        e(url)
        OkGo.get<ControlBookData>(url)
                .tag(this)
                .execute(getCallbackCustomData(ControlBookData::class.java, "controlWs/control/controlBooks/v1"))
    }

    /**
     * Receives events posted with this tag. Index 0 is the operator name shown in the box, and
     * index 1 is the id used as the filter.
     */
    @Subscriber(tag = "LookControlDetailActivity")
    fun onSuccessMessage(vararg creatorData: String) {
        creator = creatorData[0]
        creatorId = creatorData[1]
        msl_creator.findViewById<EditText>(R.id.et_search).setText(creator)
        searchControlBooks(id, creatorId, msl_proofNo.findViewById<EditText>(R.id.et_search).text.toString(),controlBookType,createTimeStart,createTimeEnd)
    }

    override fun updateViewOKhttp(baseData: BaseData?, url: String?) {
        super.updateViewOKhttp(baseData, url)
        when (url) {
            "controlWs/control/controlBooks/v1" -> {
                val data = baseData as ControlBookData
                booksData = data.data.books
                // A null or empty list clears the adapter and shows the ll_none placeholder.
                if (booksData.isNullOrEmpty()) {
                    mAdapter.setNewData(null)
                    ll_none.visibility = View.VISIBLE
                } else {
                    ll_none.visibility = View.GONE
                    mAdapter.setNewData(booksData)
                }
            }
            "controlWs/control/uploadImage/v1" -> {
                // After an upload, the list is queried again with the current filters so the row
                // shows its new proofs.
                searchControlBooks(id, creatorId, msl_proofNo.findViewById<EditText>(R.id.et_search).text.toString(),controlBookType,createTimeStart,createTimeEnd)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 0 with result 1 and non-null data applies the query screen's time range and
        // type. Operator and voucher filters are kept.
        if (requestCode == 0) {
            if (resultCode == 1) {
                if (data != null) {
                    createTimeStart = data.getStringExtra("createTimeStart")
                    createTimeEnd = data.getStringExtra("createTimeEnd")
                    controlBookType = data.getStringExtra("controlBookType")
                    searchControlBooks(id, creatorId, msl_proofNo.findViewById<EditText>(R.id.et_search).text.toString(),controlBookType,createTimeStart,createTimeEnd)
                }
            }
        }
    }


    private fun setPic() {
        val selectPopUtil = SelectPopUtil(this)
        selectPopUtil.showPopupWindow("拍照", "我的相册")
        selectPopUtil.setListener(object : SelectPopUtil.SelectPopListener {
            override fun send(data: String?) {
                initTakePhoto()
                // "0" is the first popup option (拍照), which needs an output Uri before capture.
                // "1" is the album, limited by maxUploadImages.
                if (data == "0") {
                    setUri()
                    takePhoto.onPickFromCapture(imageUri)
                }
                if (data == "1") {
                    takePhoto.onPickMultiple(maxUploadImages - booksData!![position]!!.proofList.size)
                }
            }
        })
    }

    // 设置拍照文件输出路径
    private fun setUri() {
        // Files are named by the second they were taken, under a myImage folder at the external
        // storage root. The folder is created if it does not exist.
        val timeStamp = getCurrentDate("yyyyMMdd_HHmmss")
        val imageFile = File(Environment.getExternalStorageDirectory(), "myImage")
        if (!imageFile.exists()) {
            imageFile.mkdirs()
        }
        imageUri = Uri.fromFile(File(imageFile, "$timeStamp.jpg"))
    }

    private fun initTakePhoto() {
        // Compression is capped at 1024000 bytes, and enableReserveRaw keeps the original file.
        // These options are set again before each pick.
        val config = CompressConfig.Builder().setMaxSize(1024000).create()
        config.enableReserveRaw(true)
        takePhoto.onEnableCompress(config, false) // 设置为需要压缩
        val builder = TakePhotoOptions.Builder()
        builder.setWithOwnGallery(true) // 使用自己的图库
        builder.setCorrectImage(false)  // 不修正图片
        takePhoto.setTakePhotoOptions(builder.create())

    }

    /**
     * Each image's compressPath is collected, and its size before and after compression is logged.
     * All files are posted as picFiles for the stored id and controlBookId. The uploadImage key
     * then triggers a refresh.
     */
    override fun takeSuccess(result: TResult) {
        super.takeSuccess(result)
        images = result.images
        val files = ArrayList<File>()
        images?.let {
            for (i in images!!.indices){
                e(images!![i].compressPath)
                e("压缩前大小:" + FileSizeUtil.getAutoFileOrFilesSize(images!![i].originalPath))
                e("压缩后大小:" + FileSizeUtil.getAutoFileOrFilesSize(images!![i].compressPath))
                files.add(File(images!![i].compressPath))
            }
        }

        OkGo.post<Any>(RequestUrl.getInstance(this).getUriControlUploadImage(this, id, controlBookId,""))
                .tag(this)
                .addFileParams("picFiles",files)
                .execute(getCallback("controlWs/control/uploadImage/v1"))
    }

    override fun takeFail(result: TResult, msg: String) {
        super.takeFail(result, msg)
    }

    override fun takeCancel() {
        super.takeCancel()
    }
}
