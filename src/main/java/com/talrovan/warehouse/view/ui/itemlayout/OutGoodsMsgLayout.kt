/*
 * Builds one editable card for an outbound-goods transport entry: it inflates a layout, fills its
 * fields from a TransportListBean and configures them by a Type (create, edit or show) and an
 * InputType that picks which hint labels appear and which fields getData requires. User edits flow
 * back through OutGoodsMsgListener: text and status changes call isChange, the delete icon calls
 * delItem with this card's tag, and the expand icon calls isShow. The owner reads results by
 * calling getData, which validates according to mType and mInputType and copies the field text
 * into the held bean.
 */
package com.talrovan.warehouse.view.ui.itemlayout

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.transition.Fade
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.OutGoodsMsgData
import com.talrovan.warehouse.util.AllCapTransformationMethod
import com.talrovan.warehouse.util.setViewsOnClickListener
import com.talrovan.warehouse.util.showLogE
import com.talrovan.warehouse.util.showToast
import kotlinx.android.synthetic.main.layout_out_goods_msg.view.*

class OutGoodsMsgLayout : LinearLayout, View.OnClickListener {

    // Built as the current time in milliseconds, an underscore and tagNum, for example
    // "<millis>_3"; delItem passes it back so the owner can tell which card to remove.
    var mTagStr: String = "" // 自定义的view的唯一tag
    private lateinit var mType: Type
    private var mListener: OutGoodsMsgListener? = null
    private lateinit var mInputType: InputType
    // The bean is mutated in place by onClick (status) and getData (every text field), so the
    // caller's object sees those changes.
    private var mData: OutGoodsMsgData.DataBean.TransportListBean? = null

    constructor(context: Context) : super(context)
    // All property initializers, including mTextWatcher and isShow, run during the delegation to
    // this(context), before this body, so the watcher is ready when setTextChangeListener uses it.
    constructor(context: Context, type: Type, inputType: InputType, data: OutGoodsMsgData.DataBean.TransportListBean?, listener: OutGoodsMsgListener, tagNum: Int, isAddMore: Boolean = false) : this(context) {
        mTagStr = System.currentTimeMillis().toString() + "_" + tagNum
        mType = type
        mInputType = inputType
        mData = data
        mListener = listener

        // A null bean is replaced with a blank one so the fields below get empty text and
        // status-dependent code has a value to read.
        if (mData == null) {
            mData = OutGoodsMsgData.DataBean.TransportListBean("0", "", "", "0", "", "", "", "", "")
        }
        LayoutInflater.from(context).inflate(R.layout.layout_out_goods_msg, this, true)

        // 设置提示文字
        when (mInputType) {
            // The _NONE variants show the same tip labels as their base type; they differ only in
            // getData, where they skip the required-field checks.
            InputType.ID_CARD, InputType.ID_CARD_NONE -> {
                tv_tips_idNum.visibility = View.VISIBLE
                tv_tips_mobile.visibility = View.VISIBLE
            }
            InputType.CAR, InputType.CAR_NONE -> {
                tv_tips_carNum.visibility = View.VISIBLE
            }
            InputType.PICKUP, InputType.PICKUP_NONE -> {
                tv_tips_mobile.visibility = View.VISIBLE
                tv_tips_pickupNum.visibility = View.VISIBLE
            }
            InputType.NONE -> {}
        }

        et_driver.setText(mData?.driver)
        et_transDept.setText(mData?.transDept)
        et_idNum.setText(mData?.idNum)
        et_mobile.setText(mData?.mobile)
        et_carNum.setText(mData?.carNum)
        et_carNum.transformationMethod = AllCapTransformationMethod() // 强制大写
        et_pickupNum.setText(mData?.pickupNum)
        et_note.setText(mData?.note)
        et_outTimes.setText(mData?.outTimes)
        // The tv_ views mirror the number fields; in create mode the watchers below keep them in
        // sync as the user types.
        tv_idNum.text = mData?.idNum
        tv_carNum.text = mData?.carNum
        tv_pickupNum.text = mData?.pickupNum

        when (mType) {
            Type.CREATE -> {
                // Create mode makes every text field editable, shows the delete icon and hides the
                // status row, since a new entry has no status to pick.
                setViewEnable(true, et_driver, et_transDept, et_idNum, et_mobile, et_carNum, et_pickupNum, et_note, et_outTimes)
                iv_del.visibility = View.VISIBLE
                showLogE("隐藏了create")
                ll_status.visibility = View.GONE
                v_status.visibility = View.GONE

                et_driver.hint = "请输入司机姓名"
                et_transDept.hint = "请输入提货单位"
                et_idNum.hint = "请输入证件号"
                et_mobile.hint = "请输入手机号"
                et_carNum.hint = "请输入车牌号"
                et_pickupNum.hint = "请输入提单号"
                et_note.hint = "请输入备注信息"
                et_outTimes.hint = "请输入最大出库次数"

                // 内容变化时通知监听器
                setTextChangeListener(et_driver, et_transDept, et_mobile, et_note)
                // Like the shared watcher, these fire isChange only on non-empty text, so clearing
                // a field to empty neither notifies the owner nor clears its tv_ mirror.
                et_idNum.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        if (s != null && s.isNotEmpty()) {
                            tv_idNum.text = s.toString()
                            mListener?.isChange()
                        }
                    }

                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                })
                et_carNum.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        if (s != null && s.isNotEmpty()) {
                            tv_carNum.text = s.toString()
                            mListener?.isChange()
                        }
                    }

                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                })
                et_pickupNum.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        if (s != null && s.isNotEmpty()) {
                            tv_pickupNum.text = s.toString()
                            mListener?.isChange()
                        }
                    }

                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                })

                // 车辆类型且为追加时收起，其他情况展开
                var showStatus = true
                // Collapsed only for a car-type card added with isAddMore; for example a CAR card
                // with isAddMore = true starts collapsed, while a PICKUP card with isAddMore =
                // true starts expanded.
                if (inputType == InputType.CAR || inputType == InputType.CAR_NONE) {
                    if (isAddMore) {
                        showStatus = false
                    }
                }
                showLogE("showStatus = $showStatus")
                showStatus(showStatus)
            }
            Type.EDIT -> {
                // Edit mode leaves only the out-times field editable and shows the status row so
                // the status can be switched.
                setViewEnable(true, et_outTimes)
                setViewEnable(false, et_driver, et_transDept, et_idNum, et_mobile, et_carNum, et_pickupNum, et_note)
                iv_del.visibility = View.GONE
                showLogE("展示了")
                ll_status.visibility = View.VISIBLE
                v_status.visibility = View.VISIBLE
                // showStatus() uses its default of false, so edit and show cards start collapsed.
                checkStatus()
                showStatus()
            }
            Type.SHOW -> {
                setViewEnable(false, et_driver, et_transDept, et_idNum, et_mobile, et_carNum, et_pickupNum, et_note, et_outTimes)
                iv_del.visibility = View.GONE
                showLogE("隐藏了")
                ll_status.visibility = View.GONE
                v_status.visibility = View.GONE
                showStatus()
            }
        }

        // Puts the cursor after any prefilled driver text instead of at position 0.
        if (et_driver.text.isNotEmpty()) {
            et_driver.setSelection(et_driver.length())
        }

        // Routes clicks on the two status icons, the delete icon and the expand icon to onClick
        // below, which dispatches on view id.
        setViewsOnClickListener(this, iv_status_normal, iv_status_invalid, iv_del, iv_show)
    }

    // 显示当前的状态
    private fun checkStatus() {
        // Status "0" checks the normal icon and "1" checks the invalid one; any other value,
        // including null, leaves both icons unchanged.
        when (mData?.status) {
            "0" -> {
                iv_status_normal.setImageResource(R.drawable.ic_check_c)
                iv_status_invalid.setImageResource(R.drawable.ic_check_un)
            }
            "1" -> {
                iv_status_normal.setImageResource(R.drawable.ic_check_un)
                iv_status_invalid.setImageResource(R.drawable.ic_check_c)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_status_normal -> {
                // The guard skips isChange and the redraw when the already-selected status is
                // tapped again.
                if (mData?.status != "0") {
                    mData?.status = "0"
                    mListener?.isChange()
                    checkStatus()
                }
            }
            R.id.iv_status_invalid -> {
                if (mData?.status != "1") {
                    mData?.status = "1"
                    mListener?.isChange()
                    checkStatus()
                }
            }
            R.id.iv_del -> {
                showLogE("点击了")
                mListener?.delItem(mTagStr)
            }
            R.id.iv_show -> {
                // Flips the current expand state; the Fade transition is only started on API level
                // M and above, while the visibility swap and icon rotation run on every level.
                isShow = !isShow
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    TransitionManager.beginDelayedTransition(this, Fade())
                }
                mListener?.isShow(isShow)
                if (isShow) {
                    ll_show.visibility = View.VISIBLE
                    ll_hide.visibility = View.GONE
                    // Here the rotation animates, whereas showStatus sets it instantly for the
                    // initial state.
                    iv_show.animate().rotationX(0f)
                } else {
                    ll_show.visibility = View.GONE
                    ll_hide.visibility = View.VISIBLE
                    iv_show.animate().rotationX(180f)
                }
            }
        }
    }

    private var isShow = true
    // Sets isShow together with the views so the next click on iv_show toggles from the state that
    // is actually displayed.
    private fun showStatus(showStatus: Boolean = false) {
        isShow = showStatus
        if (showStatus) {
            ll_show.visibility = View.VISIBLE
            ll_hide.visibility = View.GONE
            iv_show.rotationX = 0f
        } else {
            ll_show.visibility = View.GONE
            ll_hide.visibility = View.VISIBLE
            iv_show.rotationX = 180f
        }
    }


    private fun setViewEnable(enable: Boolean, vararg views: View) {
        views.forEach {
            it.isEnabled = enable
        }
    }

    private fun setTextChangeListener(vararg views: EditText) {
        views.forEach {
            it.addTextChangedListener(mTextWatcher)
        }
    }

    // Shared by driver, transport unit, mobile and note; it has no mirror view to update, it only
    // notifies the owner.
    private val mTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if (s != null && s.isNotEmpty()) {
                mListener?.isChange()
            }
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    }

    // Returns (valid, bean). In create mode a failure returns null and shows a toast naming the
    // missing fields; in other modes a failure still returns the held bean with outTimes
    // untouched.
    fun getData(): Pair<Boolean, OutGoodsMsgData.DataBean.TransportListBean?> {
        when (mType) {
            Type.CREATE -> {
                var isSuccess = true
                val checkBuilder = StringBuilder()
                // The nested apply blocks are labelled so inner checks can read the outer results:
                // this@hasOutTimes is whether out-times was filled, and the unlabelled this is the
                // innermost check.
                et_outTimes.text.isNotEmpty().apply hasOutTimes@{
                    when (mInputType) {
                        // ID_CARD requires id number, mobile and out-times. For example, with only
                        // mobile filled the builder holds the id-number label then the out-times
                        // label, each prefixed by the separator, and isSuccess becomes false.
                        InputType.ID_CARD -> {
                            et_idNum.text.isNotEmpty().apply hasIdNum@{
                                if (!this) {
                                    checkBuilder.append("、证件号")
                                }
                                et_mobile.text.isNotEmpty().apply {
                                    if (!this) {
                                        checkBuilder.append("、手机号")
                                    }
                                    if (!this@hasOutTimes) {
                                        checkBuilder.append("、出库次数")
                                    }
                                    isSuccess = this@hasIdNum && this && this@hasOutTimes
                                }
                            }
                        }
                        // CAR requires only the plate number and out-times.
                        InputType.CAR -> {
                            et_carNum.text.isNotEmpty().apply {
                                if (!this) {
                                    checkBuilder.append("、车牌号")
                                }
                                if (!this@hasOutTimes) {
                                    checkBuilder.append("、出库次数")
                                }
                                isSuccess = this && this@hasOutTimes
                            }
                        }
                        InputType.PICKUP -> {
                            et_pickupNum.text.isNotEmpty().apply hasPickupNum@{
                                if (!this) {
                                    checkBuilder.append("、提单号")
                                }
                                et_mobile.text.isNotEmpty().apply {
                                    if (!this) {
                                        checkBuilder.append("、手机号")
                                    }
                                    if (!this@hasOutTimes) {
                                        checkBuilder.append("、出库次数")
                                    }
                                    isSuccess = this@hasPickupNum && this && this@hasOutTimes
                                }
                            }
                        }
                        // The _NONE types and NONE skip every check, so isSuccess stays true even
                        // with empty fields.
                        InputType.ID_CARD_NONE, InputType.CAR_NONE, InputType.PICKUP_NONE, InputType.NONE -> {
                        }
                    }
                }
                // mData is already non-null after the constructor; this keeps getData's writes
                // from being lost if it were cleared.
                if (mData == null) {
                    mData = OutGoodsMsgData.DataBean.TransportListBean("0", "", "", "0", "", "", "", "", "")
                }
                return if (isSuccess) {
                    mData?.pickupNum = et_pickupNum.text.toString()
                    mData?.idNum = et_idNum.text.toString()
                    // The input only displays text as upper case; its stored text keeps the typed
                    // case, so it is upper-cased here before saving.
                    mData?.carNum = et_carNum.text.toString().toUpperCase() // 强制转大写
                    mData?.transDept = et_transDept.text.toString()
                    mData?.driver = et_driver.text.toString()
                    mData?.note = et_note.text.toString()
                    mData?.outTimes = et_outTimes.text.toString()
                    mData?.mobile = et_mobile.text.toString()
                    Pair(isSuccess, mData)
                } else {
                    val checkMsg = checkBuilder.toString()
                    // Each label is appended with a leading separator, so the first one is dropped
                    // to give "please fill in" followed by the labels joined by the separator;
                    // otherwise the message is used as is.
                    if (checkMsg.startsWith("、")) {
                        context.showToast("请填写" + checkMsg.substring(1, checkMsg.length))
                    } else {
                        context.showToast("请填写$checkMsg")
                    }
                    Pair(isSuccess, null)
                }
            }
            else -> {
                // Edit and show modes check only that out-times is non-empty, since in those modes
                // no other text field is written back.
                var isSuccess = et_outTimes.text.isNotEmpty()
                if (isSuccess) {
                    mData?.outTimes = et_outTimes.text.toString()
                } else {
                    context.showToast("请填写出库次数")
                }
                return Pair(isSuccess, mData)
            }
        }
    }

    enum class Type {
        CREATE, EDIT, SHOW
    }

    // Each constant carries a string code in typeName.
    enum class InputType(val typeName: String) {
        ID_CARD("1"), CAR("0"), PICKUP("2"), NONE("-1"), ID_CARD_NONE("-11"), CAR_NONE("-10"), PICKUP_NONE("-12")
    }

    // delItem receives mTagStr, isChange fires on any accepted edit or status switch, and isShow
    // receives the new expand state after a tap.
    interface OutGoodsMsgListener {
        fun delItem(itemTag: String)
        fun isChange()
        fun isShow(isShow: Boolean)
    }
}
