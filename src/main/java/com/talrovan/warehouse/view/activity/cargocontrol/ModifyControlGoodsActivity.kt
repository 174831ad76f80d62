/*
 * Edits an existing cargo-control record: it loads the record by id, lets the user change origins,
 * breeds and a note, and posts the result back. The detail response fills the labels and rebuilds
 * two code-to-name maps. Picker screens reply through two tagged event-bus subscribers, which
 * rewrite both the maps and the comma-joined strings. submit() sends whatever those strings hold
 * at that moment. A snapshot of the labels, taken after loading, lets the back key detect unsaved
 * edits.
 */
package com.talrovan.warehouse.view.activity.cargocontrol

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.google.gson.Gson
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.AddControlData
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.CargoControlInfoData
import com.talrovan.warehouse.entity.SerializableMap
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.ui.dialog.MyConfirmDialog
import com.lzy.okgo.OkGo

import java.util.HashMap
import java.util.Locale

import kotlinx.android.synthetic.main.activity_modify_control_goods.*

import org.simple.eventbus.Subscriber

class ModifyControlGoodsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Record id from the launching intent; used both to fetch the detail and as the id of the edit
     * request.
     */
    private var id = ""
    private var breedCodes = ""
    private var breeds = ""
    private var factoryIds = ""
    private var factorys = ""
    private var note = ""
    /**
     * Label text snapshot taken after the detail loads, placeholder included, so onBackPressed
     * compares like with like.
     */
    private var factorysText = ""
    private var breedsText = ""
    private var productName = ""
    /**
     * Maps factory id to factory name; handed to the origin picker so it opens with the current
     * selection.
     */
    private var mSelectedFatory = hashMapOf<String, String>()
    var breedText = ""
    var mSelectedBreed = hashMapOf<String, String>()
    companion object {

        // The bundle must carry an "id" string, because init() reads it on creation.
        fun startAction(context: Context, data: Bundle) {
            val intent = Intent(context, ModifyControlGoodsActivity::class.java)
            intent.putExtras(data)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before init() and setListeners(), which both touch its views.
        setChildView(R.layout.activity_modify_control_goods, "修改控货")
        init()
        setListeners()
    }

    private fun setListeners() {
        tv_select_place.setOnClickListener(this)
        tv_select_breed.setOnClickListener(this)
        tv_submit.setOnClickListener(this)
        det_note.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // Shows the current note length against 200, for example "37/200".
                tv_input_number.text = String.format(Locale.getDefault(), "%d/200", det_note.text!!.length)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    private fun init() {
        id = intent.getStringExtra("id")
        val url = RequestUrl.getInstance(this).getUrlCargoControlInfo(this, id, "1")
        LogUtils.e(url)
        // The command string given to the callback is the same key that updateViewOKhttp switches
        // on.
        OkGo.get<CargoControlInfoData>(url)
                .tag(this)
                .execute(getCallbackCustomData(CargoControlInfoData::class.java, "controlWs/control/controlDetail/v1"))
    }

    override fun onBackPressed() {
        // Any difference in origin label, breed label or note text asks for confirmation before
        // leaving.
        if (tv_select_place.text.toString() != factorysText || tv_select_breed.text.toString() != breedsText || det_note.text.toString() != note) {
            MyConfirmDialog(this, "是否放弃修改控货信息？", object : MyConfirmDialog.IMyConfirmDialogCallBack {
                override fun btnOK() {
                    // Calls the superclass directly, so this override's check and dialog are not
                    // run a second time.
                    super@ModifyControlGoodsActivity.onBackPressed()
                }

                override fun brnCancle() {

                }

            }).setConfirmBtnText("确认").show()
        } else {
            super.onBackPressed()
        }
    }

    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        super.updateViewOKhttp(data, cmd)
        when (cmd) {
            "controlWs/control/controlDetail/v1" -> {
                val result = data as CargoControlInfoData
                val info = result.data
                // Warehouse and owner keep their layout text when the server sends an empty value.
                if (info.warehouse.isNotEmpty()) {
                    tv_storehouse.text = info.warehouse
                }
                if (info.owner.isNotEmpty()) {
                    tv_consignor.text = info.owner
                }
                tv_select_customer.text = info.salesMember
                if (info.factorys.isEmpty()) {
                    tv_select_place.text = "请选择产地"
                } else {
                    tv_select_place.text = info.factorys
                }
                if (info.breeds.isEmpty()) {
                    tv_select_breed.text = "请选择品种"
                } else {
                    tv_select_breed.text = info.breeds
                }
                tv_control_type.text = info.controlType
                tv_weight.text = info.limitWeight
                breedCodes = info.breedCodes
                breeds = info.breeds
                det_note.setText(info.note)
                note = info.note
                // Pairs codes with names by position, for example "b1,b2" and "Rice,Corn" give
                // {b1=Rice, b2=Corn}.
                if (breedCodes != "" && breeds != "") {
                    val envName = breedCodes.split(",")
                    val envRange = breeds.split(",")
                    for (i in envRange.indices) {
                        mSelectedBreed[envName[i]] = envRange[i]
                    }
                }
                factoryIds = info.factoryIds
                factorys = info.factorys
                if (factoryIds != "" && factorys != "") {
                    val envName = factoryIds.split(",")
                    val envRange = factorys.split(",")
                    for (i in envName.indices) {
                        mSelectedFatory[envName[i]] = envRange[i]
                    }
                }
                // Taken only after both labels are set, so an untouched form matches in
                // onBackPressed.
                factorysText = tv_select_place.text.toString()
                breedsText = tv_select_breed.text.toString()
            }
            "controlWs/control/editControl/v1" -> {
                Tools.showToast(this, "修改成功")
                finish()
            }
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_select_place -> { // 选择产地
                val intent = Intent(this, SelectProductPlaceActivity::class.java)
                // The map is wrapped so it can travel in a Bundle under the key "mSelectedFatory".
                val map = SerializableMap(mSelectedFatory)
                val bundle = Bundle()
                bundle.putSerializable("mSelectedFatory", map)
                // The "from" value equals the tag of onFactoryMessage below.
                intent.putExtra("from", "ModifyControlGoodsActivity")
                intent.putExtras(bundle)
                SelectProductPlaceActivity.startAction(this, intent)
            }
            R.id.tv_select_breed ->  // 选择品种
                SelectBreedActivity.startAction(this, mSelectedBreed)
            R.id.tv_submit ->
                submit()
        }
    }

    private fun submit() {
        // Sends the fields as they stand: loaded values unless a picker event has replaced them;
        // the note comes from the edit box.
        val url = RequestUrl.getInstance(this).getUrlEditControl(this)
        val data = AddControlData()
        data.id = id
        data.breedCodes = breedCodes
        data.breeds = breeds
        data.factoryIds = factoryIds
        data.factorys = factorys
        data.note = det_note.text.toString()
        val json = Gson().toJson(data)
        LogUtils.e(url)
        OkGo.post<BaseData>(url)
                .upJson(json)
                .tag(this)
                .execute(getCallbackCustomData(BaseData::class.java, "controlWs/control/editControl/v1"))
    }

    /**
     * Rebuilds the factory strings from the picker's map. For example {f1=A, f2=B} gives
     * factoryIds "f1,f2" and factorys "A,B" (in HashMap iteration order), and the label also shows
     * "A,B". An empty map sets the placeholder label and clears both strings.
     */
    @Subscriber(tag = "ModifyControlGoodsActivity")
    fun onFactoryMessage(mSelectedFatory: HashMap<String, String>) {
        if (mSelectedFatory.isEmpty()) {
            productName = "请选择产地"
            factoryIds = ""
            factorys = ""
        } else {
            productName = ""
            factoryIds = ""
            factorys = ""
            for ((key, value) in mSelectedFatory) {
                productName += value + ","
                factoryIds += key + ","
                factorys += value + ","
            }
            // A non-empty map always leaves one trailing comma, which these checks strip.
            if (factoryIds.endsWith(",")){
                factoryIds = factoryIds.substring(0,factoryIds.length -1)
            }
            if (factorys.endsWith(",")){
                factorys = factorys.substring(0,factorys.length-1)
            }
            if (productName.endsWith(",")){
                productName = productName.substring(0,productName.length -1)
            }
        }
        // Kept so that the next picker launch reopens with this selection.
        this.mSelectedFatory = mSelectedFatory
        tv_select_place.text = productName
    }

    @Subscriber(tag = "SelectBreedActData")
    fun onSuccessSelectBreedActData(mSelectedBreed: HashMap<String, String>) {
        // An empty selection resets the label to the placeholder and clears the map and the breed
        // strings.
        if (mSelectedBreed.isEmpty()) {
            breedText = "请选择品种"
            this.mSelectedBreed = mSelectedBreed
            breedCodes = ""
            breeds = ""
        } else {
            // Non-empty case: joins codes and names in the map's iteration order, the same way as
            // onFactoryMessage.
            this.mSelectedBreed = mSelectedBreed
            breedText = ""
            breedCodes = ""
            breeds = ""
            for ((key, value) in mSelectedBreed) {
                breedText += value + ","
                breedCodes += key + ","
                breeds += value + ","
            }
            if (breedCodes.endsWith(",")){
                breedCodes = breedCodes.substring(0,breedCodes.length -1)
            }
            if (breeds.endsWith(",")){
                breeds = breeds.substring(0,breeds.length -1)
            }
            if (breedText.endsWith(",")){
                breedText = breedText.substring(0,breedText.length -1)
            }
        }
        // The label changes here, so onBackPressed sees it as an edit when it differs from
        // breedsText.
        tv_select_breed.text = breedText
    }
}
