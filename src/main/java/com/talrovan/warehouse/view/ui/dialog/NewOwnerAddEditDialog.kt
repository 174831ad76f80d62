/*
 * A dialog lets the user type a new owner name, posts it to the server through OkGo, and then
 * shows either the created owner with a choice to use it or the server's error message. The
 * confirm button's label acts as the dialog's state: "添加" sends the request, and "使用" hands the
 * stored result to the callback. Results come back through the IBaseViewInterface methods, because
 * the dialog passes itself to DefaultCallback together with a command string. setTitle and
 * setMaxLength return the dialog, so they can be chained after construction.
 */
package com.talrovan.warehouse.view.ui.dialog

import android.app.Dialog
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.Window
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.TransferAddNewOwnerData
import com.talrovan.warehouse.okhttp.DefaultCallback
import com.talrovan.warehouse.okhttp.IBaseViewInterface
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.new_owner_add_dialog_edit.*

/**
 * 新货主 添加 编辑框
 */
class NewOwnerAddEditDialog (context: Context, callback: NewOwnerAddDialogCallback) : Dialog(context, R.style.dialog),
    IBaseViewInterface {

    // Holds the constructor callback, which is assigned in init; the click handlers force-unwrap
    // it.
    private var callback: NewOwnerAddDialogCallback? = null

    /** 确定/取消按钮回调 */
    interface NewOwnerAddDialogCallback {
        /**
         * Return true to close the dialog; false keeps it open on the new-owner result screen.
         */
        fun btnOk(newOwnerData: TransferAddNewOwnerData): Boolean
        fun btnCancel()
    }

    // The layout must be set before initView runs, because initView reaches that layout's views
    // through synthetic properties.
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.new_owner_add_dialog_edit)
        setCanceledOnTouchOutside(true)
        this.callback = callback
        initView()
    }

    private fun initView() {
        // 默认编辑显示
        ll_edit.visibility = View.VISIBLE
        // 新货主
        tv_newOwner.visibility = View.GONE
        // 底部按钮
        ll_bottom_confirm.visibility = View.VISIBLE
        ll_bottom_understand.visibility = View.GONE
        // 确定按钮 状态
        btn_confirm.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.check_right_btn))
        // Confirm starts disabled, so an empty name cannot be sent.
        btn_confirm.isEnabled = false
        // 确定按钮 文字
        btn_confirm.text = "添加"
        btn_cancel.text = "取消"

        // 编辑框字数监听
        et_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs after each edit: empty text gives the inactive drawable and disables confirm,
            // while any character, spaces included, enables it.
            override fun afterTextChanged(s: Editable?) {
                // 根据字数修改 按钮状态
                if (TextUtils.isEmpty(s.toString())) {
                    btn_confirm.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.check_right_btn))
                    btn_confirm.isEnabled = false
                } else {
                    btn_confirm.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.right_btn_select))
                    btn_confirm.isEnabled = true
                }
            }
        })

        // 添加新货主
        btn_confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val confirmTxt = btn_confirm.text
                // The same button serves both steps, so its label picks the action; changing
                // either label string elsewhere changes what a click does.
                if ("添加" == confirmTxt) {
                    // 添加
                    getNewOwner()
                } else if ("使用" == confirmTxt) {
                    // 使用
                    if (callback!!.btnOk(mNewOwnerData!!)) {
                        // The dialog closes only when the callback accepts the owner.
                        dismiss()
                    }
                }
            }
        })

        btn_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                callback!!.btnCancel()
                dismiss()
            }
        })

        // 加载失败-我知道了
        btn_understand.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
    }

    /** 新增新货主 */
    private fun getNewOwner() {
        // The typed text goes to RequestUrl to build the URL; the post itself adds no body here.
        val url = RequestUrl.getInstance(context).getUrlTransferSaveNewOwner(
            context,
            et_content.text.toString())
        LogUtils.e(url)
        // The command string passed to DefaultCallback must match the one checked in
        // updateViewOKhttp, or a success is ignored.
        OkGo.post<TransferAddNewOwnerData>(url)
            .tag(this)
            .execute(object : DefaultCallback<TransferAddNewOwnerData>(
                context,
                TransferAddNewOwnerData::class.java,
                "transferWs/transferPlan/saveNewOwner/v1",
                this) {})
    }

    fun setTitle(title: String): NewOwnerAddEditDialog {
        tv_title.text = title
        return this
    }

    fun setMaxLength(max: Int): NewOwnerAddEditDialog {
        // A max of zero or less leaves the existing filters alone; a positive max replaces every
        // filter on the field with one length limit.
        if (max > 0) {
            et_content.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(max)) // 最大长度
        }
        return this
    }

    override fun updateViewOKhttpSuccess() {

    }

    override fun updateViewOKhttpError(error: String?) {

    }

    override fun updateViewResult(cmd: String?) {

    }

    // Set only by a successful save response, and read when the confirm label is "使用".
    private var mNewOwnerData: TransferAddNewOwnerData? = null

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        // Responses carrying any other command are ignored.
        if ("transferWs/transferPlan/saveNewOwner/v1" == cmd) {
            // The dialog switches to result mode: the edit area is hidden, the owner text is
            // shown, and confirm is relabelled so the next click goes to the callback.
            mNewOwnerData = data as TransferAddNewOwnerData

            // 编辑框
            ll_edit.visibility = View.GONE
            // 新货主显示
            tv_newOwner.visibility = View.VISIBLE
            // 底部按钮
            ll_bottom_confirm.visibility = View.VISIBLE
            ll_bottom_understand.visibility = View.GONE
            // 确定按钮 状态
            btn_confirm.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.right_btn_select))
            btn_confirm.isEnabled = true
            // 确定按钮 文字
            btn_confirm.text = "使用"
            btn_cancel.text = "不用了"
            // 标题
            tv_title.text = "新货主添加成功，是否使用？"
            // 新货主
            tv_newOwner.text = mNewOwnerData!!.data.newOwner
        }
    }

    // On failure only the acknowledgement row stays visible, and the server message replaces the
    // owner name; confirm is reset to its add label even though its row is hidden.
    override fun updateViewOKhttpError(data: BaseData?, cmd: String?) {
        // 编辑框
        ll_edit.visibility = View.GONE
        // 新货主显示
        tv_newOwner.visibility = View.VISIBLE
        // 底部按钮
        ll_bottom_confirm.visibility = View.GONE
        ll_bottom_understand.visibility = View.VISIBLE
        // 确定按钮 状态
        btn_confirm.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.right_btn_select))
        btn_confirm.isEnabled = false
        // 确定按钮 文字
        btn_confirm.text = "添加"
        btn_cancel.text = "取消"
        // 加载失败-我知道了
        btn_understand.text = "我知道了"
        // 标题
        tv_title.text = "新货主添加失败"
        // 错误提示
        tv_newOwner.text = data!!.message
    }

    override fun updateViewCodeError(error: String?) {

    }
}
