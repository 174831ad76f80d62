/*
 * Lists the approval-status applications for one id and lets the user approve, reject, edit the
 * operating weight, attach proof photos or open the approval flow for a row. onActivityCreated
 * calls initView, which reads id, status and domainType from the arguments that onNewInstance
 * built, wires the adapter and runs the first searchAuditDetails query. Each request hands a
 * command string to the base callback, and updateViewOKhttp switches on that string: the list
 * command fills the adapter, while the upload, modify and approve commands each query the list
 * again. Photo proofs pass through the TakePhoto base: a tap records the row's position and
 * controlBookId, and onSuccess later reads them to build the upload URL.
 */
package com.talrovan.warehouse.view.fragment.cargocontrol

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.ApplyListData
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.util.FileSizeUtil
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.util.setViewsOnClickListener
import com.talrovan.warehouse.view.activity.cargocontrol.ApprovalProcessActivity
import com.talrovan.warehouse.view.adapter.ControlApplyListAdapter
import com.talrovan.warehouse.view.fragment.TakePhotoBaseFragment
import com.talrovan.warehouse.view.ui.SelectPopUtil
import com.talrovan.warehouse.view.ui.dialog.MyEditDialog
import com.talrovan.warehouse.view.ui.dialog.MyInputNormalDialog
import com.jph.takephoto.model.TImage
import com.lzy.okgo.OkGo

import java.io.File

import kotlinx.android.synthetic.main.fragment_audit_state.*

import org.simple.eventbus.EventBus

class AuditStateFragment : TakePhotoBaseFragment(), BaseQuickAdapter.OnItemChildClickListener,
    View.OnClickListener {
    /**
     * status and applyId keep these defaults only until initView overwrites them with the
     * arguments.
     */
    private var status = "0"
    private var applyId = ""
    /**
     * These filters are sent with every list query, and each refresh passes their current values,
     * so a changed field affects the next query.
     */
    var proofNo = ""
    var creatorId = "0"
    var controlBookType = ""
    var createTimeStart = ""
    var createTimeEnd = ""
    /**
     * controlBookId and position are set when a row's supplemental-credentials button is tapped,
     * because setPic's picker and onSuccess run later and receive no row index.
     */
    var controlBookId = ""
    var domainType = ""
    var position = 0
    /**
     * Cap on proofs per row: the album picker allows this minus the row's existing proofs, e.g. 5
     * - 3 = 2.
     */
    private val maxUploadImages = 5

    private lateinit var mAdapter: ControlApplyListAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_audit_state, container, false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventBus.getDefault().register(this)
        initView()
    }

    private fun initView() {
        // These keys must match the ones onNewInstance writes into the bundle.
        domainType = arguments?.getString("domainType").toString()
        applyId = arguments?.getString("id").toString()
        status = arguments?.getString("status").toString()
        mAdapter = ControlApplyListAdapter(R.layout.item_audit_state, requireActivity(), domainType, status)
        rv_content.adapter = mAdapter
        mAdapter.onItemChildClickListener = this

        // Tapping the empty-state view runs the query again through onClick.
        setViewsOnClickListener(this, *arrayOf(ll_none))
        searchAuditDetails(
            applyId,
            creatorId,
            proofNo,
            domainType,
            status,
            controlBookType,
            createTimeStart,
            createTimeEnd
        )
    }

    companion object {
        /**
         * The "title" bundle entry is written but never read in this class; the displayed title
         * comes from fragment.title.
         */
        fun onNewInstance(
            title: String,
            id: String,
            status: String,
            domainType: String
        ): AuditStateFragment {
            val fragment = AuditStateFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("domainType", domainType)
            bundle.putString("id", id)
            bundle.putString("status", status)
            fragment.title = title
            fragment.arguments = bundle
            return fragment
        }
    }

    // 查询审批状态申请列表数据
    fun searchAuditDetails(
        id: String,
        creatorId: String,
        proofNo: String,
        domainType: String,
        status: String,
        controlBookType: String,
        createTimeStart: String,
        createTimeEnd: String
    ) {
        // Only controlBookType is saved back to its field, so later refreshes reuse it, while the
        // other arguments apply to this one call and refreshes fall back to the field values.
        this.controlBookType = controlBookType
        val urlApplyList =
            RequestUrl.getInstance(requireActivity()).getUrlApplyList(requireActivity()
                , id
                , creatorId
                , proofNo
                , domainType
                , status
                , controlBookType
                , createTimeStart
                , createTimeEnd)
        LogUtils.e(urlApplyList)
        // The command string is handed back to updateViewOKhttp as cmd and must match its when
        // branch exactly, or the response is ignored.
        OkGo.get<Any>(urlApplyList).tag(this)
            .execute(getCallbackCustomData(ApplyListData::class.java, "controlWs/control/controlBook/applyList/v1"))
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        when (cmd) {
            // 查询审批状态申请列表数据
            "controlWs/control/controlBook/applyList/v1" -> {
                // The cast holds because this command is only ever sent with ApplyListData as the
                // parse class.
                val tData: ApplyListData = data as ApplyListData
                val applyBooks = tData.data.applyBooks
                // A null or empty list shows ll_none and clears the adapter with setNewData(null),
                // so stale rows do not stay on screen.
                if (applyBooks.isNullOrEmpty()) {
                    ll_none.visibility = View.VISIBLE
                    mAdapter.setNewData(null)
                } else {
                    ll_none.visibility = View.GONE
                    mAdapter.setNewData(applyBooks)
                }
            }

            "controlWs/control/controlBook/applyUploadImage/v1" -> {
                // A successful upload queries the list again so the new proofs show up in the row.
                searchAuditDetails(
                    applyId,
                    creatorId,
                    proofNo,
                    domainType,
                    status,
                    controlBookType,
                    createTimeStart,
                    createTimeEnd
                )
            }

            "controlWs/control/controlBook/applyModify/v1" -> {
                Tools.showToast(requireActivity(), "修改成功")
                searchAuditDetails(
                    applyId,
                    creatorId,
                    proofNo,
                    domainType,
                    status,
                    controlBookType,
                    createTimeStart,
                    createTimeEnd
                )
            }

            "controlWs/control/controlBook/applyApproveNodeOperate/v1" -> {
                searchAuditDetails(
                    applyId,
                    creatorId,
                    proofNo,
                    domainType,
                    status,
                    controlBookType,
                    createTimeStart,
                    createTimeEnd
                )
            }
        }
    }

    /**
     * position indexes mAdapter.data; every branch casts that item to ApplyBook.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id) {
            R.id.tv_supplemental_credentials -> {
                this.position = position
                this.controlBookId =
                    (mAdapter.data[position] as ApplyListData.Data.ApplyBook).controlBookApplyId
                setPic()
            }

            R.id.tv_pass -> {
                // "1" means approve and "-1" means reject, the same codes isPass sends as status.
                showDialogExamine(position, "1", "确认审核通过吗？")
            }

            R.id.tv_unpass -> {
                showDialogExamine(position, "-1", "确认审核不通过吗？")
            }

            R.id.tv_operate_weight_edit -> {
                applyModifyWeight(position)
            }

            R.id.tv_view_approval_process -> {
                val bundle = Bundle()
                val gson = Gson()
                // The row's approval flows go to ApprovalProcessActivity as a JSON string under
                // "data".
                bundle.putString(
                    "data",
                    gson.toJson((mAdapter.data[position] as ApplyListData.Data.ApplyBook).approveInfo.flows)
                )
                ApprovalProcessActivity.startAction(requireActivity(), bundle)
            }
        }
    }

    // 审批台账编辑
    private fun applyModifyWeight(position: Int) {
        val myEditDialog = MyEditDialog(requireActivity(), object : MyEditDialog.MyEditDialogCallback {
            override fun btnCancel() {
                //取消
            }

            // The weight is sent together with applyId and the row's controlBookApplyId and setId;
            // a success response shows a toast and refreshes the list.
            override fun btnOk(content: String): Boolean {
                val url = RequestUrl.getInstance(requireActivity())
                    .getUrlApplyModify(requireActivity())
                val map = HashMap<String, Any>()
                map["id"] = applyId
                map["controlBookApplyId"] =
                    (mAdapter.data[position] as ApplyListData.Data.ApplyBook).controlBookApplyId
                map["setId"] = (mAdapter.data[position] as ApplyListData.Data.ApplyBook).approveInfo.setId
                map["weight"] = content.trim()
                // Inside this object expression, this is the dialog callback, so the request
                // carries that object as its tag rather than the fragment.
                OkGo.post<Any>(url).tag(this).upJson(Gson().toJson(map)).execute(
                    getCallbackCustomData(
                        BaseData::class.java,
                        "controlWs/control/controlBook/applyModify/v1"
                    )
                )
                return true
            }
        })
        myEditDialog.setTitle("请输入操作量")
            .setBtnComfirmText("确定")
            .setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            .setDecimalNum(4).show()//小数点后保留四位
    }


    // 操作附加信息审批接口
    private fun showDialogExamine(position: Int, applyStatus: String, title: String) {
        MyInputNormalDialog(
            context!!,
            object : MyInputNormalDialog.MyInputDialogCallback {
                override fun btnCancel() {
                    //取消
                }

                override fun btnOk(note: String): Boolean {
                    // Only a rejection needs a note; an approval may be submitted blank. Returning
                    // false here skips isPass.
                    if (applyStatus == "-1" && note.isEmpty()) {
                        Tools.showToast(context, "审核备注不能为空")
                        return false
                    }
                    isPass(position, applyStatus, note)
                    return true
                }
            }).setTitle(title).show()
    }

    // 提交审批结果
    private fun isPass(position: Int, applyStatus: String, note: String) {
        val map: MutableMap<String?, Any?> = HashMap()
        val version = Tools.getVersion(requireActivity())
        map["appVersion"] = version
        map["id"] = applyId
        map["controlBookApplyId"] =
            (mAdapter.data[position] as ApplyListData.Data.ApplyBook).controlBookApplyId
        map["setId"] =
            (mAdapter.data[position] as ApplyListData.Data.ApplyBook).approveInfo.setId
        map["reason"] = note
        map["status"] = applyStatus  // -1：不通过，1：通过
        // serialNumber is the row's current approval index plus one, e.g. curIndex 2 gives "3".
        map["serialNumber"] =
            ((mAdapter.data[position] as ApplyListData.Data.ApplyBook).approveInfo.curIndex.toInt() + 1).toString()
        val url = RequestUrl.getInstance(requireActivity())
            .getUrlApplyApproveNodeOperate(requireActivity())
        LogUtils.e(url)
        // The approve-node command routes the response to the branch that re-queries the list.
        OkGo.post<Any>(url)
            .tag(this)
            .upJson(Gson().toJson(map))
            .execute(getCallbackCustomData(BaseData::class.java, "controlWs/control/controlBook/applyApproveNodeOperate/v1"))
    }


    // 补充凭证
    private fun setPic() {
        // The listener receives "0" or "1"; "0" opens the camera into picUri and "1" opens the
        // multi-select album.
        val selectPopUtil = SelectPopUtil(requireActivity())
        selectPopUtil.showPopupWindow("拍照", "我的相册")
        selectPopUtil.setListener(object : SelectPopUtil.SelectPopListener {
            override fun send(content: String) {
                // initTakePhoto runs before either pick so that getTakePhoto() is ready for the
                // call that follows.
                initTakePhoto()
                if (content == "0") {
                    getTakePhoto().onPickFromCapture(picUri)
                }
                if (content == "1") {
                    // 多选，参数是最多可选数量
                    getTakePhoto().onPickMultiple(maxUploadImages - (mAdapter.data[position] as ApplyListData.Data.ApplyBook).proofList.size)
                }
            }
        })
    }

    /**
     * Every compressed image is collected and sent in one multipart request under "picFiles",
     * together with applyId and the controlBookId saved at tap time. A null list still sends the
     * request, with no files.
     */
    override fun onSuccess(view: View?, images: java.util.ArrayList<TImage>?) {
        val imageFiles: MutableList<File> = ArrayList()
        if (images != null) {
            for (i in 0 until images.size) {
                LogUtils.e(images[i].compressPath)
                LogUtils.e("压缩前大小:" + FileSizeUtil.getAutoFileOrFilesSize(images[i].originalPath))
                LogUtils.e("压缩后大小:" + FileSizeUtil.getAutoFileOrFilesSize(images[i].compressPath))
                val file = File(images[i].compressPath)
                imageFiles.add(file)
            }
        }
        // 多个文件上传
        OkGo.post<Any>(
            RequestUrl.getInstance(requireActivity())
                .getUriControlApplyUploadImage(requireActivity(), applyId, controlBookId, "")
        ).tag(this)
            .addFileParams("picFiles", imageFiles)
            .execute(getCallback("controlWs/control/controlBook/applyUploadImage/v1"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onActivityCreated.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Left empty; capture and album selection are started from setPic instead.
     */
    override fun onTakePhoto(view: View?) {
    }

    override fun onPicture(view: View?) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_none -> {
                // Retries the query with the current filter fields, typically after an empty
                // result.
                searchAuditDetails(
                    applyId,
                    creatorId,
                    proofNo,
                    domainType,
                    status,
                    controlBookType,
                    createTimeStart,
                    createTimeEnd
                )
            }
        }
    }

}
