/*
 * Collects search criteria for a report and hands them back to the screen that opened it. The
 * criteria are new owner, customer, breed, spec, material, factory and bale number. Values are
 * prefilled from an incoming SearchData extra, and the result is posted on the EventBus tag
 * "SearchMXRZGHSearchActivity" just before the screen finishes. Breed and factory lists load on
 * open, while spec and material lists depend on the selected breed code and are refetched whenever
 * it changes. Responses come back through updateViewOKhttp, keyed by command string, which caches
 * each list and fills its dropdown; each CommonSearchLayout's flag records whether that dropdown
 * should be open, so a list arriving after a tap opens itself.
 */
package com.talrovan.warehouse.view.activity.report.search

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.entity.basedata.BreedData
import com.talrovan.warehouse.entity.basedata.FactoryData
import com.talrovan.warehouse.entity.basedata.MaterialData
import com.talrovan.warehouse.entity.basedata.SpecData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.util.setViewsOnClickListener
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.activity.output.QueryCustomerActivity
import com.talrovan.warehouse.view.activity.transfer.QueryNewOwnerActivity
import com.talrovan.warehouse.view.ui.edittext.DropDownTextView
import com.talrovan.warehouse.view.ui.itemlayout.CommonSearchLayout
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_mx_rz_gh_search.*

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * 查询条件输入界面
 */

class MXRZGHSearchActivity : BaseActivity(), CommonSearchLayout.OnSearchListener, View.OnClickListener {
    /**
     * Cached base-data responses, null until the matching request returns; spec and material are
     * reset to null whenever the breed changes so lists for the previous breed are not reused.
     */
    private var mBreedData: BreedData.DataBean? = null
    private var mSpecData: SpecData.DataBean? = null
    private var mMaterialData: MaterialData.DataBean? = null
    private var mFactoryData: FactoryData.DataBean? = null

    /**
     * Id of the owner picked in QueryNewOwnerActivity, kept apart from the displayed name and
     * submitted as "queryOwnerId"; the clear button empties both together.
     */
    private var mQueryOwnerId: String = ""
    /**
     * Code of the selected breed that parameterises the spec and material requests; while it is
     * empty, tapping those fields only shows a toast.
     */
    private var mBreedCode: String = ""

    /**
     * Customer name, held both here and in tv_customer, submitted under the key "salesMember".
     */
    private var salesMember = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_mx_rz_gh_search, "查询")
        // Registration lets the owner and customer subscribers below receive picks; it is balanced
        // by unregister in onDestroy.
        EventBus.getDefault().register(this)
        init()
    }

    private fun init() {
        setOnSearchListener(this, csl_breed, csl_spec, csl_material, csl_factory)

        setViewsOnClickListener(this, ll_query_newOwner, iv_newOwner_clear, btn_agree, btn_reject)

        tv_customer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Passes its own tag so the chosen customer comes back only through the
                // subscriber tagged "MXRZGHSearchActivity_customer", not the owner's.
                QueryCustomerActivity.startAction(this@MXRZGHSearchActivity, "MXRZGHSearchActivity_customer")
            }
        })
        // Each key read here is one written by assemblySearchMap, so a previous search reopens
        // with the same values; renaming a key on one side silently loses that field.
        if (intent.getSerializableExtra("searchData") != null) {
            mSearchData = intent.getSerializableExtra("searchData") as SearchData
            mSearchData.searchMap?.run {
                val newOwner = Tools.getMapValue(this, "newOwner")
                if (TextUtils.isEmpty(newOwner)) {
                    // The TextWatcher that keeps the clear icon in sync is attached only after
                    // this prefill, so the icon's initial visibility has to be set by hand here.
                    iv_newOwner_clear.visibility = View.GONE
                } else {
                    iv_newOwner_clear.visibility = View.VISIBLE
                }
                tv_newOwner.text = newOwner
                mQueryOwnerId = Tools.getMapValue(this, "queryOwnerId")

                salesMember = Tools.getMapValue(this, "salesMember")
                tv_customer.text = salesMember

                val breed = Tools.getMapValue(this, "breed")
                csl_breed.findViewById<DropDownTextView>(R.id.tv_content).replaceText(breed)
                // The breed text and its code are restored separately; the code is what later
                // enables the spec and material requests.
                mBreedCode = Tools.getMapValue(this, "breedCode")

                val spec = Tools.getMapValue(this, "spec")
                csl_spec.findViewById<DropDownTextView>(R.id.tv_content).replaceText(spec)

                val material = Tools.getMapValue(this, "material")
                csl_material.findViewById<DropDownTextView>(R.id.tv_content).replaceText(material)

                val factory = Tools.getMapValue(this, "factory")
                csl_factory.findViewById<DropDownTextView>(R.id.tv_content).replaceText(factory)

                val baleNum = Tools.getMapValue(this, "baleNum")
                et_baleNum.setText(baleNum)
                // Puts the cursor after the restored bale number, e.g. at index 3 for "120".
                et_baleNum.setSelection(baleNum.length)
            }
        } else {
            iv_newOwner_clear.visibility = View.GONE
            // Gives search and resetData an object to fill and post when no previous search was
            // passed in.
            mSearchData = SearchData()
        }
        tv_newOwner.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isEmpty()) {
                    iv_newOwner_clear.visibility = View.GONE
                } else {
                    iv_newOwner_clear.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Breed and factory lists do not depend on other fields; spec and material load only if a
        // breed code was restored, otherwise they wait until a breed is picked.
        getBreed()
        getFactory()
        if (mBreedCode.isNotEmpty()) {
            getSpec()
            getMaterial()
        }
    }

    /**
     * 品名
     */
    private fun getBreed() {
        // Uses the dialog-showing callback, unlike spec and material, which are refetched on every
        // breed change; the command string passed in selects the branch in updateViewOKhttp.
        val url = RequestUrl.getInstance(this).getUrlBaseDataBreed(this)
        LogUtils.e(url)
        OkGo.get<BaseData>(url)
                .tag(this)
                .execute(getCallbackCustomData(BreedData::class.java, "common/baseData/breeds/v1"))

    }

    /**
     * 规格
     */
    private fun getSpec() {
        // The request is scoped to mBreedCode, so it must be current before this is called, as
        // onItemClick ensures.
        val url = RequestUrl.getInstance(this).getUrlBaseDataSpec(this, mBreedCode)
        LogUtils.e(url)
        OkGo.get<BaseData>(url)
                .tag(this)
                .execute(getCallbackCustomDataNoDialog(SpecData::class.java, "common/baseData/specs/v1"))
    }

    /**
     * 材质
     */
    private fun getMaterial() {
        val url = RequestUrl.getInstance(this).getUrlBaseDataMaterial(this, mBreedCode)
        LogUtils.e(url)
        OkGo.get<BaseData>(url)
                .tag(this)
                .execute(getCallbackCustomDataNoDialog(MaterialData::class.java, "common/baseData/materials/v1"))
    }

    /**
     * 厂家
     */
    private fun getFactory() {
        val url = RequestUrl.getInstance(this).getUrlBaseDataFactory(this)
        LogUtils.e(url)
        OkGo.get<BaseData>(url)
                .tag(this)
                .execute(getCallbackCustomData(FactoryData::class.java, "common/baseData/factorys/v1"))
    }

    /**
     * The dropdown fields are handled through CommonSearchLayout callbacks instead; this covers
     * only the owner controls and the two buttons.
     */
    override fun onClick(v: View?) {
        v?.run {
            when (id) {
                // Name and id are cleared together so a blank owner is never submitted with an old
                // id.
                R.id.iv_newOwner_clear -> { tv_newOwner.text = ""; mQueryOwnerId = "" }
                R.id.ll_query_newOwner -> {
                    val intent = Intent(this@MXRZGHSearchActivity, QueryNewOwnerActivity::class.java)
                    // This value matches the subscriber tag on getNewOwner, which receives the
                    // picked owner.
                    intent.putExtra("tag", "MXRZGHSearchActivity")
                    startActivity(intent)
                }
                R.id.btn_agree -> search()
                R.id.btn_reject -> resetData()
            }

        }
    }

    /**
     * Only breed picks matter here. The position indexes breedList, which is in the same order as
     * the adapter names built in updateViewOKhttp. Picking the same breed again does nothing. A
     * different breed clears spec and material text, caches and open flags, then refetches both
     * lists for the new code.
     */
    override fun onItemClick(position: Int, view: View) {
        if (view.id == R.id.csl_breed) {
            val code = mBreedData!!.breedList[position].code
            if (code != mBreedCode) {
                mBreedCode = code
                csl_spec.flag = false
                csl_material.flag = false
                csl_spec.findViewById<DropDownTextView>(R.id.tv_content).replaceText("")
                csl_material.findViewById<DropDownTextView>(R.id.tv_content).replaceText("")
                mSpecData = null
                mMaterialData = null
                getSpec()
                getMaterial()
            }
        }
    }

    /**
     * Each field toggles in three steps. If it is open, it closes. If its data is missing, it is
     * marked open and fetched, so the response opens it. Otherwise it shows the cached list.
     * Example: tapping spec with no spec data and mBreedCode "" only shows the toast, and the flag
     * stays false.
     */
    override fun onDownClick(view: View) {
        when (view.id) {
            R.id.csl_factory -> when {
                csl_factory.flag -> {
                    csl_factory.findViewById<DropDownTextView>(R.id.tv_content).dismissDropDown()
                    csl_factory.flag = false
                }
                mFactoryData == null || mFactoryData!!.factoryList.isEmpty() -> {
                    csl_factory.flag = true
                    getFactory()
                }
                else -> {
                    csl_factory.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                    csl_factory.flag = true
                }
            }
            R.id.csl_breed -> when {
                csl_breed.flag -> {
                    csl_breed.findViewById<DropDownTextView>(R.id.tv_content).dismissDropDown()
                    csl_breed.flag = false
                }
                mBreedData == null || mBreedData!!.breedList.isEmpty() -> {
                    csl_breed.flag = true
                    getBreed()
                }
                else -> {
                    csl_breed.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                    csl_breed.flag = true
                }
            }
            R.id.csl_spec -> when {
                csl_spec.flag -> {
                    csl_spec.findViewById<DropDownTextView>(R.id.tv_content).dismissDropDown()
                    csl_spec.flag = false
                }
                // Spec and material cannot be fetched without a breed code, so the user is asked
                // to choose a breed first.
                mSpecData == null || mSpecData!!.specList.isEmpty() -> when {
                    mBreedCode.isNotEmpty() -> {
                        csl_spec.flag = true
                        getSpec()
                    }
                    else -> Tools.showToast(this, "请先选择品名")
                }
                else -> {
                    csl_spec.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                    csl_spec.flag = true
                }
            }
            R.id.csl_material -> when {
                csl_material.flag -> {
                    csl_material.findViewById<DropDownTextView>(R.id.tv_content).dismissDropDown()
                    csl_material.flag = false
                }
                mMaterialData == null || mMaterialData!!.materialList.isEmpty() -> when {
                    mBreedCode.isNotEmpty() -> {
                        csl_material.flag = true
                        getMaterial()
                    }
                    else -> Tools.showToast(this, "请先选择品名")
                }
                else -> {
                    csl_material.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                    csl_material.flag = true
                }
            }
        }
    }

    /**
     * Emptying the breed text drops the code, so later spec or material taps ask for a breed
     * first; unlike onItemClick, the open flags are left as they are.
     */
    override fun onTextChanged(str: String, view: View) {
        if (view.id == R.id.csl_breed && str.isEmpty()) {
            mBreedCode = ""
            csl_spec.findViewById<DropDownTextView>(R.id.tv_content).replaceText("")
            csl_material.findViewById<DropDownTextView>(R.id.tv_content).replaceText("")
            mSpecData = null
            mMaterialData = null
        }
    }

    /**
     * Each branch casts to the response type tied to its command, caches the data and lists names
     * in server order for onItemClick. It then replaces the adapter and opens the dropdown only if
     * the user already tapped for it. Unknown commands are ignored.
     */
    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd) {
            "common/baseData/breeds/v1" -> {
                val list = ArrayList<String>()
                data as BreedData
                mBreedData = data.data
                data.data.breedList.forEach { list.add(it.name) }
                csl_breed.findViewById<DropDownTextView>(R.id.tv_content).setAdapter(ArrayAdapter(this@MXRZGHSearchActivity, android.R.layout.simple_list_item_1, list))
                if (csl_breed.flag) {
                    csl_breed.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                }
            }
            "common/baseData/specs/v1" -> {
                val list = ArrayList<String>()
                data as SpecData
                mSpecData = data.data
                data.data.specList.forEach { list.add(it.name) }
                csl_spec.findViewById<DropDownTextView>(R.id.tv_content).setAdapter(ArrayAdapter(this@MXRZGHSearchActivity, android.R.layout.simple_list_item_1, list))
                if (csl_spec.flag) {
                    csl_spec.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                }
            }
            "common/baseData/materials/v1" -> {
                LogUtils.e("common/baseData/materials/v1")
                val list = ArrayList<String>()
                data as MaterialData
                mMaterialData = data.data
                data.data.materialList.forEach { list.add(it.name) }
                csl_material.findViewById<DropDownTextView>(R.id.tv_content).setAdapter(ArrayAdapter(this@MXRZGHSearchActivity, android.R.layout.simple_list_item_1, list))
                if (csl_material.flag) {
                    csl_material.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                }
            }
            "common/baseData/factorys/v1" -> {
                LogUtils.e("common/baseData/factorys/v1")
                val list = ArrayList<String>()
                data as FactoryData
                mFactoryData = data.data
                data.data.factoryList.forEach { list.add(it.name) }
                csl_factory.findViewById<DropDownTextView>(R.id.tv_content).setAdapter(ArrayAdapter(this@MXRZGHSearchActivity, android.R.layout.simple_list_item_1, list))
                if (csl_factory.flag) {
                    csl_factory.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                }
            }
        }
    }

    /**
     * Attaches the same listener to every dropdown field, and the callbacks tell the fields apart
     * by view id.
     */
    private fun setOnSearchListener(listener: CommonSearchLayout.OnSearchListener, vararg views: CommonSearchLayout) {
        views.forEach { it.setOnSearchListener(listener) }
    }

    /**
     * Keys written here are the ones init reads back when the screen reopens; breedCode and
     * queryOwnerId travel with the display text so a reopened search keeps working codes.
     */
    private fun assemblySearchMap(): Map<String, String> {
        val map = HashMap<String, String>()
        map["newOwner"] = tv_newOwner.text.toString()
        map["queryOwnerId"] = mQueryOwnerId
        map["breed"] = csl_breed.findViewById<DropDownTextView>(R.id.tv_content).text.toString()
        map["spec"] = csl_spec.findViewById<DropDownTextView>(R.id.tv_content).text.toString()
        map["material"] = csl_material.findViewById<DropDownTextView>(R.id.tv_content).text.toString()
        map["factory"] = csl_factory.findViewById<DropDownTextView>(R.id.tv_content).text.toString()
        map["baleNum"] = et_baleNum.text.toString()
        map["breedCode"] = mBreedCode
        map["salesMember"] = salesMember
        return map
    }

    private fun search() {
        // Status 1 with a map marks an active search, while resetData posts status 0 with a null
        // map on the same tag, so the receiver tells the two apart by status.
        mSearchData.searchStatus = 1
        mSearchData.searchMap = assemblySearchMap()
        EventBus.getDefault().post(mSearchData, "SearchMXRZGHSearchActivity")
        finish()
    }

    private fun resetData() {
        mSearchData.searchStatus = 0
        mSearchData.searchMap = null
        EventBus.getDefault().post(mSearchData, "SearchMXRZGHSearchActivity")
        finish()
    }

    /**
     * 接收新货主查询界面返回的货主名称和货主id
     */
    @Subscriber(tag = "MXRZGHSearchActivity")
    fun getNewOwner(vararg newOwner: String) {
        // Expects the name first and the id second; a post with fewer than two strings throws an
        // index error.
        tv_newOwner.text = newOwner[0]
        mQueryOwnerId = newOwner[1]
    }

    /**
     * 接收客户查询界面返回的客户
     */
    @Subscriber(tag = "MXRZGHSearchActivity_customer")
    fun onCusromerMessage(vararg customer: String) {
        // Only the first string is used, for both the label and the submitted salesMember value.
        tv_customer.text = customer[0]
        salesMember = customer[0]
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops the subscribers from being called on this finished screen.
        EventBus.getDefault().unregister(this)
    }

}
