/*
 * Collects search conditions (breed, spec, material, factory and bale number) for picking
 * inventory in a planned outbound, then posts them as a SearchData over EventBus and closes. init
 * restores earlier conditions from the intent, registers this activity as listener on the four
 * search rows and requests the breed and factory lists. Spec and material lists depend on the
 * selected breed code, so they are requested only once a code exists. Every response comes back
 * through updateViewOKhttp keyed by its cmd string, which stores the bean, fills that row's
 * drop-down and opens it if the row's flag is set. The flag records whether a row's drop-down
 * should be open, so onDownClick toggles it and sets it before a fetch so the response opens the
 * list.
 */
package com.talrovan.warehouse.view.activity.output

import android.os.Bundle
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
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.ui.edittext.DropDownTextView
import com.talrovan.warehouse.view.ui.itemlayout.CommonSearchLayout
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_out_plan_inventory_search.*
import org.simple.eventbus.EventBus
import java.util.HashMap

/**
 * The activity serves as the OnSearchListener for all four rows, so each callback below branches
 * on the row's view id to tell them apart.
 */
@Suppress("DEPRECATION")
/**
 * 出库  计划内出库选择库存  条件查询Activity
 */
class OutPlanInventorySearchActivity : BaseActivity(), CommonSearchLayout.OnSearchListener {

    /**
     * The last loaded list beans; each stays null until its response arrives, and a breed change
     * resets spec and material to null so their stale lists are not shown.
     */
    private var mFactoryData: FactoryData.DataBean? = null
    private var mMaterialData: MaterialData.DataBean? = null
    private var mSpecData: SpecData.DataBean? = null
    private var mBreedData: BreedData.DataBean? = null
    /**
     * Code of the chosen breed; empty means no breed is chosen, which blocks spec and material
     * requests. It is also stored in the search map under "breedCode" so a reopened screen can
     * reload the lists that depend on it.
     */
    private var mBreedCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_out_plan_inventory_search, "查询")
        init()
    }

    private fun init() {
        setOnSearchListener(this, csl_breed, csl_spec, csl_material, csl_factory)
        // The extra is present when the screen is reopened with earlier conditions; the same
        // SearchData object is then updated and posted by search or resetData.
        if (intent.getSerializableExtra("searchData") != null) {
            mSearchData = intent.getSerializableExtra("searchData") as SearchData
            // restore the previous search conditions
            val searchMap = mSearchData.searchMap
            if (searchMap != null) {
                // The keys read here are the ones written by assemblySearchMap, so the two places
                // must use the same names.
                csl_breed.findViewById<DropDownTextView>(R.id.tv_content).replaceText(Tools.getMapValue(searchMap, "breed"))
                mBreedCode = Tools.getMapValue(searchMap, "breedCode")
                csl_spec.findViewById<DropDownTextView>(R.id.tv_content).replaceText(Tools.getMapValue(searchMap, "spec"))
                csl_material.findViewById<DropDownTextView>(R.id.tv_content).replaceText(Tools.getMapValue(searchMap, "material"))
                csl_factory.findViewById<DropDownTextView>(R.id.tv_content).replaceText(Tools.getMapValue(searchMap, "factory"))
                val baleNum = Tools.getMapValue(searchMap, "baleNum")
                et_baleNum.setText(baleNum)
                // Puts the cursor after the restored bale number instead of at the start.
                et_baleNum.setSelection(baleNum.length)
            }
        } else {
            // With no earlier conditions a fresh SearchData is used, so search and resetData
            // always have an object to update.
            mSearchData = SearchData()
        }
        btn_agree.setOnClickListener {
            search()
        }
        btn_reject.setOnClickListener {
            resetData()
        }
        // Breed and factory lists depend on nothing else and load at once; spec and material need
        // mBreedCode, so they load here only when a restored code is non-empty.
        getBreed()
        getFactory()
        if (mBreedCode.isNotEmpty()) {
            getSpec()
            getMaterial()
        }
    }

    private fun getBreed() {
        val url = RequestUrl.getInstance(this).getUrlBaseDataBreed(this)
        LogUtils.e(url)
        // The cmd string passed to the callback must match a branch in updateViewOKhttp, or the
        // response is never applied to a row.
        OkGo.get<Any>(url).tag(this).execute(getCallbackCustomData(BreedData::class.java, "common/baseData/breeds/v1"))
    }

    private fun getSpec() {
        // The breed code goes into the URL, so the spec list belongs to the breed currently
        // chosen.
        val url = RequestUrl.getInstance(this).getUrlBaseDataSpec(this, mBreedCode)
        LogUtils.e(url)
        OkGo.get<Any>(url).tag(this).execute(getCallbackCustomDataNoDialog(SpecData::class.java, "common/baseData/specs/v1"))
    }

    private fun getMaterial() {
        val url = RequestUrl.getInstance(this).getUrlBaseDataMaterial(this, mBreedCode)
        LogUtils.e(url)
        OkGo.get<Any>(url).tag(this).execute(getCallbackCustomDataNoDialog(MaterialData::class.java, "common/baseData/materials/v1"))
    }

    private fun getFactory() {
        val url = RequestUrl.getInstance(this).getUrlBaseDataFactory(this)
        LogUtils.e(url)
        OkGo.get<Any>(url).tag(this).execute(getCallbackCustomData(FactoryData::class.java, "common/baseData/factorys/v1"))
    }

    /**
     * Only the breed row reacts to a pick. The position indexes breedList directly, which works
     * because the adapter was built from breedList in the same order.
     */
    override fun onItemClick(position: Int, view: View) {
        when (view.id) {
            R.id.csl_breed -> {
                val code = mBreedData!!.breedList[position].code
                // Picking the same breed again keeps the current spec and material choices; only a
                // different code clears them.
                if (code != mBreedCode) {
                    mBreedCode = code
                    // Flags are cleared so the new spec and material lists load without popping
                    // open on their own.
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
    }

    override fun onDownClick(view: View) {
        when (view.id) {
            R.id.csl_breed -> {
                // An open list is closed. A closed list opens at once if data is loaded; otherwise
                // the flag is set first and the list is fetched, so the response handler opens it.
                if (csl_breed.flag) {
                    csl_breed.findViewById<DropDownTextView>(R.id.tv_content).dismissDropDown()
                    csl_breed.flag = false
                } else {
                    if (mBreedData?.breedList?.isNotEmpty() == true) {
                        csl_breed.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                        csl_breed.flag = true
                    } else {
                        csl_breed.flag = true
                        getBreed()
                    }
                }
            }
            R.id.csl_factory -> {
                if (csl_factory.flag) {
                    csl_factory.findViewById<DropDownTextView>(R.id.tv_content).dismissDropDown()
                    csl_factory.flag = false
                } else {
                    if (mFactoryData?.factoryList?.isNotEmpty() == true) {
                        csl_factory.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                        csl_factory.flag = true
                    } else {
                        csl_factory.flag = true
                        getFactory()
                    }
                }
            }
            R.id.csl_spec -> {
                if (csl_spec.flag) {
                    csl_spec.findViewById<DropDownTextView>(R.id.tv_content).dismissDropDown()
                    csl_spec.flag = false
                } else {
                    if (mSpecData?.specList?.isNotEmpty() == true) {
                        csl_spec.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                        csl_spec.flag = true
                    } else {
                        // Spec and material cannot be fetched without a breed code, so the user is
                        // prompted to choose the breed first and the flag stays unchanged.
                        if (mBreedCode.isNotEmpty()) {
                            csl_spec.flag = true
                            getSpec()
                        } else {
                            Tools.showToast(this, "请先选择品名")
                        }
                    }
                }
            }
            R.id.csl_material -> {
                if (csl_material.flag) {
                    csl_material.findViewById<DropDownTextView>(R.id.tv_content).dismissDropDown()
                    csl_material.flag = false
                } else {
                    if (mMaterialData?.materialList?.isNotEmpty() == true) {
                        csl_material.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                        csl_material.flag = true
                    } else {
                        if (mBreedCode.isNotEmpty()) {
                            csl_material.flag = true
                            getMaterial()
                        } else {
                            Tools.showToast(this, "请先选择品名")
                        }
                    }
                }
            }
        }
    }

    /**
     * Clearing the breed text drops the breed code along with the spec and material text and data,
     * so later taps on those rows show the prompt instead of an old list. Here the row flags are
     * left as they are.
     */
    override fun onTextChanged(str: String, view: View) {
        when (view.id) {
            R.id.csl_breed -> {
                if (str.isEmpty()) {
                    mBreedCode = ""
                    csl_spec.findViewById<DropDownTextView>(R.id.tv_content).replaceText("")
                    csl_material.findViewById<DropDownTextView>(R.id.tv_content).replaceText("")
                    mSpecData = null
                    mMaterialData = null
                }
            }
        }
    }

    /**
     * The cmd string picks the branch, and data is cast to the class that was passed together with
     * that cmd when the request was made. Names are added in list order so that a click position
     * maps back to the same list entry.
     */
    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd) {
            "common/baseData/breeds/v1" -> {
                val arrays = arrayListOf<String>()
                val breedData = data as BreedData
                mBreedData = breedData.data
                for (b in breedData.data.breedList) {
                    arrays.add(b.name)
                }
                // Each response sets a new adapter, replacing any earlier list for that row.
                csl_breed.findViewById<DropDownTextView>(R.id.tv_content).setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, arrays))
                if (csl_breed.flag) {
                    csl_breed.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                }
            }
            "common/baseData/specs/v1" -> {
                val arrays = arrayListOf<String>()
                val specData = data as SpecData
                mSpecData = specData.data
                for (s in specData.data.specList) {
                    arrays.add(s.name)
                }
                csl_spec.findViewById<DropDownTextView>(R.id.tv_content).setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, arrays))
                if (csl_spec.flag) {
                    csl_spec.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                }
            }
            "common/baseData/materials/v1" -> {
                LogUtils.e("common/baseData/materials/v1")
                val arrays = arrayListOf<String>()
                val materialData = data as MaterialData
                mMaterialData = materialData.data
                for (m in materialData.data.materialList) {
                    arrays.add(m.name)
                }
                csl_material.findViewById<DropDownTextView>(R.id.tv_content).setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, arrays))
                if (csl_material.flag) {
                    csl_material.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                }
            }
            "common/baseData/factorys/v1" -> {
                LogUtils.e("common/baseData/factorys/v1")
                val arrays = arrayListOf<String>()
                val factoryData = data as FactoryData
                mFactoryData = factoryData.data
                for (f in factoryData.data.factoryList) {
                    arrays.add(f.name)
                }
                csl_factory.findViewById<DropDownTextView>(R.id.tv_content).setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, arrays))
                if (csl_factory.flag) {
                    csl_factory.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                }
            }
        }
    }

    /**
     * 将查询框实现监听器
     */
    private fun setOnSearchListener(listener: CommonSearchLayout.OnSearchListener, vararg views: CommonSearchLayout) {
        for (view in views) {
            view.setOnSearchListener(listener)
        }
    }

    /**
     * 组装数据
     */
    private fun assemblySearchMap(): Map<String, String> {
        // The map holds the displayed text of each row plus the breed code. The text is what the
        // user sees in each row, whether or not it was picked from a list.
        val searchMap = HashMap<String, String>()
        searchMap["breed"] = csl_breed.findViewById<DropDownTextView>(R.id.tv_content).text.toString()
        searchMap["spec"] = csl_spec.findViewById<DropDownTextView>(R.id.tv_content).text.toString()
        searchMap["material"] = csl_material.findViewById<DropDownTextView>(R.id.tv_content).text.toString()
        searchMap["factory"] = csl_factory.findViewById<DropDownTextView>(R.id.tv_content).text.toString()
        searchMap["baleNum"] = "${et_baleNum.text}"
        searchMap["breedCode"] = mBreedCode
        return searchMap
    }

    /**
     * 查询
     */
    private fun search() {
        // Status 1 marks a search with conditions; resetData posts status 0 with a null map.
        mSearchData.searchStatus = 1
        mSearchData.searchMap = assemblySearchMap()
        // The EventBus tag must match the tag that subscribers register, or the posted conditions
        // are not delivered; the activity then closes.
        EventBus.getDefault().post(mSearchData, "OutPlanInventorySearchActivity")
        finish()
    }

    /**
     * 重置数据
     */
    private fun resetData() {
        // A reset clears the conditions and still posts, so subscribers are told about the reset
        // before the screen closes.
        mSearchData.searchStatus = 0
        mSearchData.searchMap = null
        EventBus.getDefault().post(mSearchData, "OutPlanInventorySearchActivity")
        finish()
    }

}
