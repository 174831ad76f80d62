/*
 * Builds and submits a new cargo-control record. Warehouse and owner come from shared preferences
 * on every resume. Customer, origins and breeds arrive through event-bus messages handled by the
 * Subscriber methods, while control type, weight and note are set on the form itself. Submit
 * validates the form, copies the fields into an AddControlData, serializes it to JSON and posts
 * it. The base activity's callback then hands the reply to updateViewOKhttp under the same command
 * string, which closes the screen.
 */
package com.talrovan.warehouse.view.activity.cargocontrol

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.google.gson.Gson
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.AddControlData
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.SerializableMap
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.SwitchWarehouseOwnerActivity
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.activity.output.QueryCustomerActivity
import com.talrovan.warehouse.view.ui.dialog.MyConfirmDialog
import com.lzy.okgo.OkGo

import java.util.HashMap
import java.util.Locale

import kotlinx.android.synthetic.main.activity_add_control_goods.*

import org.simple.eventbus.Subscriber

/**
 * Form state is kept as plain strings and sent unchanged; picker results reach it only through the
 * Subscriber methods below.
 */
class AddControlGoodsActivity : BaseActivity(), View.OnClickListener {


	/**
	 * Defaults to "1", so a form submitted without touching the type rows goes out as type 1 with
	 * no limitWeight.
	 */
	private var controlType = "1" //	控货类型1质押控货2代采
	private var salesMember = ""
	private var salesMemberId: String = ""
	/**
	 * Kept in sync with det_weight by its watcher, and copied into the request only when
	 * controlType is "2".
	 */
	private var limitWeight = "0" //	限制重量
	private var warehouse: String = ""
	private var warehouseId: String = ""
	private var ownerId: String = ""
	private var owner: String = ""
	private var note: String = ""


	var breedCodes: String = "" //品种编号
	var breedText = "" //品种文本
	/**
	 * Comma-joined breed names, in the same map order as the keys in breedCodes.
	 */
	var breeds: String = ""
	/**
	 * Last breed selection, handed to SelectBreedActivity.startAction each time the breed row is
	 * tapped.
	 */
	var mSelectedBreed: HashMap<String, String> = HashMap()

	private var productName: String = ""
	private var factoryIds: String = ""
	private var factorys: String = ""
	/**
	 * Factory id-to-name map from the last origin message; wrapped in a SerializableMap under
	 * "mSelectedFatory" when the origin row is tapped.
	 */
	private var mSelectedFatory: HashMap<String, String> = HashMap()

	companion object {
		val SELECT_PLACE_REQUEST_CODE: Int = 0
		val SELECT_CUSTOMER_REQUEST_CODE: Int = 1

	}

	/**
	 * Only sets the layout and title and wires listeners; the field values are filled in onResume,
	 * which runs after this.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setChildView(R.layout.activity_add_control_goods, "新增控货")
		setListener()

	}


	/**
	 * Leaves directly only while the customer, origin and breed labels all still show their
	 * placeholder text and the note is empty; the weight is not checked. Anything else opens a
	 * confirm dialog first.
	 */
	override fun onBackPressed() {
		if (tv_select_customer.text == "请选择客户" && tv_select_place.text == "请选择产地" && tv_select_breed.text == "请选择品种" &&
				det_note.text.toString() == "") {
			super.onBackPressed()
			return
		}
		var confirmDialog = MyConfirmDialog(this, "是否放弃新增控货信息？", object : MyConfirmDialog.IMyConfirmDialogCallBack {
			override fun btnOK() {
				// The qualified super call skips this override; calling the override would show
				// the dialog again.
				super@AddControlGoodsActivity.onBackPressed()
			}

			override fun brnCancle() {
			}
		})
		confirmDialog.setConfirmBtnText("确认")
		confirmDialog.show()
	}

	/**
	 * Called once from onCreate after setChildView, since the synthetic view references are used
	 * here.
	 */
	private fun setListener() {
		ll_select_place.setOnClickListener(this)
		ll_select_customer.setOnClickListener(this)
		ll_storehouse.setOnClickListener(this)
		ll_consignor.setOnClickListener(this)
		ll_select_breed.setOnClickListener(this)
		ll_pledge.setOnClickListener(this)
		ll_substitute_mining.setOnClickListener(this)
		ll_pledge.setOnClickListener(this)
		ll_substitute_mining.setOnClickListener(this)

		ll_submit.setOnClickListener(this)
		det_weight.setOnClickListener(this)


		// limitWeight follows every edit, including the setText calls in onClick, so it is "0"
		// right after switching to type 2 and empty right after the field is tapped.
		det_weight.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				limitWeight = det_weight.text.toString()
			}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
			}
		})

		det_note.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				note = det_note.text.toString()
				// The counter shows the current length out of 200, e.g. 15 characters display
				// "15/200".
				tv_input_number.text = String.format(Locale.getDefault(), "%d/200", det_note.text!!.length)
			}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
			}
		})

	}

	override fun onResume() {
		super.onResume()
		// Names and ids are reread on every resume, after a switch of warehouse or owner.
		init()
		tv_storehouse.text = SharePreferenceUtil.getString(this, "com.talrovan.warehouse.warehouse.name")
		tv_consignor.text = SharePreferenceUtil.getString(this, "com.talrovan.warehouse.owner")

		warehouse = SharePreferenceUtil.getString(this, "com.talrovan.warehouse.warehouse.name")
		owner = SharePreferenceUtil.getString(this, "com.talrovan.warehouse.owner")

	}

	/**
	 * Reads only the ids; onResume reads the matching names separately.
	 */
	private fun init() {
		warehouseId = SharePreferenceUtil.getString(this, "com.talrovan.warehouse.warehouse.id")
		ownerId = SharePreferenceUtil.getString(this, "com.talrovan.warehouse.ownerId")
	}


	override fun onClick(v: View?) {
		// v may be null, in which case no branch matches.
		when (v?.id) {
			R.id.ll_select_place ->
				{
					var intent = Intent(this, SelectProductPlaceActivity::class.java)
					var map = SerializableMap(mSelectedFatory)
					var bundle =  Bundle()
					bundle.putSerializable("mSelectedFatory", map)
					intent.putExtra("from", "AddControlGoodsActivity")
					intent.putExtras(bundle)
					SelectProductPlaceActivity.startAction(this, intent)
				}
			R.id.ll_select_customer ->
				{
					// The tag passed here matches the Subscriber tag of onCusromerMessage and
					// onFactoryMessage.
					QueryCustomerActivity.startAction(this, "AddControlGoodsActivity")
				}

			R.id.ll_submit ->
				{
					checkSubmit()
				}

			R.id.ll_storehouse ->
				{//选择仓库
					// Started without a result; the new choice is read from shared preferences in
					// onResume when this screen comes back.
					var intent = Intent(this, SwitchWarehouseOwnerActivity::class.java)
					intent.putExtra("type", "仓库")
					startActivity(intent)
				}

			R.id.ll_consignor ->
				{//选择货主
					var intent = Intent(this, SwitchWarehouseOwnerActivity::class.java)
					intent.putExtra("type", "货主")
					startActivity(intent)
				}

			R.id.ll_select_breed ->
				{
					SelectBreedActivity.startAction(this, mSelectedBreed)

				}

			R.id.det_weight ->
				{
					// Makes the field focusable again (type 1 turns off touch focus), clears it
					// and puts the cursor at the end, which is position 0 after the clear.
					det_weight.isFocusable = true
					det_weight.isFocusableInTouchMode = true
					det_weight.requestFocus()
					det_weight.requestFocusFromTouch()
					det_weight.setText("")
					det_weight.setSelection(det_weight.text.toString().length)

				}

			// Hides the weight row and stops touch focus on the field; a typed weight stays in
			// limitWeight but is not sent for this type.
			R.id.ll_pledge -> {
				iv_pledge.setImageResource(R.drawable.ic_check_c)
				iv_substitute_mining.setImageResource(R.drawable.ic_check_un)
				controlType = "1"
				rl_weight.visibility = View.GONE
				det_weight.isFocusableInTouchMode = false

			}

			R.id.ll_substitute_mining -> {
				iv_pledge.setImageResource(R.drawable.ic_check_un)
				iv_substitute_mining.setImageResource(R.drawable.ic_check_c)
				// Shows the row and resets the field to "0", which the watcher copies into
				// limitWeight, so an untouched weight is submitted as "0".
				controlType = "2"
				rl_weight.visibility = View.VISIBLE
				det_weight.setText("0")
			}

		}

	}

	/**
	 * Checks run in order and stop at the first failure with a toast: warehouse label, owner
	 * label, then weight for type 2 only. Customer, origin and breed are not required, so their
	 * fields may go out as empty strings.
	 */
	private fun checkSubmit() {
		if (tv_storehouse.text.toString().isEmpty()) {
			Tools.showToast(this, "请选择仓库")
			return
		}

		if (tv_consignor.text.isEmpty()) {
			Tools.showToast(this, "请选择货主")
			return
		}

		if (det_weight.text.toString().isEmpty() && controlType == "2") {
			Tools.showToast(this, "请输入重量")
			return
		}

		var urlAddControl = RequestUrl.getInstance(this).getUrlAddControl(this)
		LogUtils.e(urlAddControl)

		val data = AddControlData()
		data.warehouseId = warehouseId
		data.warehouse = warehouse
		data.ownerId = ownerId
		data.owner = owner
		data.controlType = controlType
		data.salesMemberId = salesMemberId
		if (controlType == "2")
			data.limitWeight = limitWeight
		data.salesMember = salesMember
		data.breedCodes = breedCodes
		data.breeds = breeds
		data.factoryIds = factoryIds
		data.factorys = factorys
		data.note = note

		// For type 1, limitWeight is left unset on the AddControlData before it is serialized.
		val gson = Gson()
		val json: String = gson.toJson(data)

		// tag(this) ties the request to this activity. The command string passed to
		// getCallbackCustomData is the one updateViewOKhttp matches.
		OkGo.post<BaseData>(urlAddControl)
				.tag(this)
				.upJson(json)
				.execute(getCallbackCustomData(BaseData::class.java, "controlWs/control/addControl/v1"))
	}


	@Subscriber(tag = "AddControlGoodsActivity")
	fun onCusromerMessage(vararg customer: String) {
		// Expects at least two strings, the name first and the id second; fewer would throw on the
		// index.
		salesMember = customer[0]
		tv_select_customer.text = salesMember
		salesMemberId = customer[1]
	}

	@Subscriber(tag = "AddControlGoodsActivity")
	fun onFactoryMessage(mSelectedFatory: HashMap<String, String>) {
		// An empty map puts back the placeholder label and clears both the id and the name lists.
		if (mSelectedFatory.isEmpty()) {
			productName = "请选择产地"
			factoryIds = ""
			factorys = ""
		} else {
			factoryIds = ""
			factorys = ""
			productName = ""
			// Each entry is appended with a trailing comma and the last comma is cut, e.g.
			// {"7":"A","9":"B"} gives factoryIds "7,9" and factorys "A,B", in the map's iteration
			// order.
			for ((key, value) in mSelectedFatory) {
				productName += "$value,"
				factoryIds += "$key,"
				factorys += "$value,"
			}

			if (factoryIds.endsWith(",")) {
				factoryIds = factoryIds.substring(0, factoryIds.length - 1)
			}

			if (factorys.endsWith(",")) {
				factorys = factorys.substring(0, factorys.length - 1)
			}

			if (productName.endsWith(",")) {
				productName = productName.substring(0, productName.length - 1)
			}
		}

		// The label shows productName, which matches the trimmed factorys list when origins are selected.
		tv_select_place.text = productName
		// Stored so the next tap on the origin row sends this same selection.
		this.mSelectedFatory = mSelectedFatory

	}

	override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
		super.updateViewOKhttp(data, cmd)
		// Only the add-control command is handled here: the success toast is shown and the screen
		// is finished.
		when (cmd) {
			"controlWs/control/addControl/v1" ->
				{
					Tools.showToast(this, "新增成功")
					finish()
				}
		}
	}


	//选品种
	@Subscriber(tag = "SelectBreedActData")
	fun onSuccessSelectBreedActData(mSelectedBreed: HashMap<String, String>) {
		if (mSelectedBreed.isEmpty()) {
			breedText = "请选择品种"
			this.mSelectedBreed = mSelectedBreed
			breedCodes = ""
			breeds = ""
		} else {
			this.mSelectedBreed = mSelectedBreed
			breedCodes = ""
			breeds = ""
			breedText = ""
			// Label entries are separated by spaces, while codes and names are comma-joined, e.g.
			// {"01":"X","02":"Y"} gives label "X Y ", breedCodes "01,02" and breeds "X,Y".
			for ((key, value) in mSelectedBreed) {
				breedText += "$value "
				breedCodes += "$key,"
				breeds += "$value,"
			}
			if (breedCodes.endsWith(",")) {
				breedCodes = breedCodes.substring(0, breedCodes.length - 1)
			}
			if (breeds.endsWith(",")) {
				breeds = breeds.substring(0, breeds.length - 1)
			}
			if (breedText.endsWith(",")) {
				breedText = breedText.substring(0, breedText.length - 1)
			}
		}

		tv_select_breed.text = breedText
	}

}
