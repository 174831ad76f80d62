/*
 * Lets the user pick breed, spec, material and factory filters from four drop-down fields and
 * hands the result back over EventBus. Breed and factory lists load at start. Spec and material
 * lists depend on the chosen breed code, so they load only once mBreedCode is set and reload
 * whenever it changes. Each field's flag marks that its list should be open, so a tap before the
 * data arrives still opens the list when the response lands in updateViewOKhttp. Confirm posts the
 * filters under the tag SearchHZSearchActivity, reset posts an empty search, and both then close
 * the screen.
 */
package com.talrovan.warehouse.view.activity.report.search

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
import kotlinx.android.synthetic.main.activity_hz_search.*
import org.simple.eventbus.EventBus
import java.util.HashMap

/**
 * Acts as the OnSearchListener for all four CommonSearchLayout fields, so clicks, item picks and
 * text edits from every field arrive in the same three callbacks and are told apart by view id.
 */
class HZSearchActivity : BaseActivity(), CommonSearchLayout.OnSearchListener {
    /**
     * Cached lists from the last responses. Null means not loaded yet, or cleared after a breed
     * change, and makes onDownClick fetch again.
     */
    private var mBreedData: BreedData.DataBean? = null//品名信息
    private var mSpecData: SpecData.DataBean? = null//规格信息
    private var mMaterialData: MaterialData.DataBean? = null//材质信息
    private var mFactoryData: FactoryData.DataBean? = null//厂家信息

    /**
     * Code of the selected breed, the only value passed to the spec and material URLs. Empty means
     * no breed is chosen, which blocks those two lists.
     */
    private var mBreedCode = ""//品名code

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_hz_search, "查询")
        EventBus.getDefault().register(this)

        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun init() {
        setOnSearchListener(this, csl_breed, csl_spec, csl_material, csl_factory)
        // A passed SearchData restores the previous filters: the four texts and breedCode are read
        // from the same map keys that assemblySearchMap writes, so a reopened screen shows the
        // last search.
        if (intent.getSerializableExtra("searchData") != null) {
            mSearchData = intent.getSerializableExtra("searchData") as SearchData
            val mSearchMap = mSearchData.searchMap
            if (mSearchMap != null) {
                val breed = Tools.getMapValue(mSearchMap, "breed")
                csl_breed.findViewById<DropDownTextView>(R.id.tv_content).replaceText(breed)
                mBreedCode = Tools.getMapValue(mSearchMap, "breedCode")

                val spec = Tools.getMapValue(mSearchMap, "spec")
                csl_spec.findViewById<DropDownTextView>(R.id.tv_content).replaceText(spec)

                val material = Tools.getMapValue(mSearchMap, "material")
                csl_material.findViewById<DropDownTextView>(R.id.tv_content).replaceText(material)

                val factory = Tools.getMapValue(mSearchMap, "factory")
                csl_factory.findViewById<DropDownTextView>(R.id.tv_content).replaceText(factory)

            }
        } else {
            // Without a passed search a fresh SearchData is used, so search and resetData always
            // have an object to fill.
            mSearchData = SearchData()
        }

        btn_agree.setOnClickListener {
            search()
        }

        btn_reject.setOnClickListener {
            resetData()
        }

        getBreed()
        getFactory()
        // Spec and material URLs need a breed code, so on a fresh screen they wait until a breed
        // is picked; with a restored breedCode they load at once.
        if (mBreedCode.isNotEmpty()) {
            getSpec()
            getMaterial()
        }
    }


    /**
     * 获取品名信息
     */
    private fun getBreed() {
        val url = RequestUrl.getInstance(this).getUrlBaseDataBreed(this)
        LogUtils.e(url)
        // The command string given to each callback is the same one updateViewOKhttp switches on
        // to route the response to the right field.
        OkGo.get<BaseData>(url)
                .tag(this)
                .execute(getCallbackCustomData(BreedData::class.java, "common/baseData/breeds/v1"))
    }

    /**
     * 获取规格信息
     */
    private fun getSpec() {
        val url = RequestUrl.getInstance(this).getUrlBaseDataSpec(this, mBreedCode)
        LogUtils.e(url)
        OkGo.get<BaseData>(url)
                .tag(this)
                .execute(getCallbackCustomDataNoDialog(SpecData::class.java, "common/baseData/specs/v1"))
    }

    /**
     * 获取材质信息
     */
    private fun getMaterial() {
        val url = RequestUrl.getInstance(this).getUrlBaseDataMaterial(this, mBreedCode)
        LogUtils.e(url)
        OkGo.get<BaseData>(url)
                .tag(this)
                .execute(getCallbackCustomDataNoDialog(MaterialData::class.java, "common/baseData/materials/v1"))
    }

    /**
     * 获取厂家信息
     */
    private fun getFactory() {
        val url = RequestUrl.getInstance(this).getUrlBaseDataFactory(this)
        LogUtils.e(url)
        OkGo.get<BaseData>(url)
                .tag(this)
                .execute(getCallbackCustomData(FactoryData::class.java, "common/baseData/factorys/v1"))
    }

    /**
     * Only breed picks are handled, and position indexes breedList directly, which holds because
     * updateViewOKhttp builds the adapter from that list in the same order. Example: picking the
     * breed already chosen leaves code equal to mBreedCode and keeps spec and material; picking
     * another clears both fields and caches, resets their flags so they stay closed, and refetches
     * for the new code.
     */
    override fun onItemClick(position: Int, view: View) {
        when (view.id) {
            R.id.csl_breed -> {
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
    }


    /**
     * Each arrow tap toggles its field's list. When flag is true the list closes. When it is false
     * and data is cached the list opens. With no data, flag is set to true and a fetch starts, and
     * the response handler then opens the list.
     */
    override fun onDownClick(view: View) {
        when (view.id) {
            R.id.csl_breed -> {
                //品名下拉框
                if (csl_breed.flag) {
                    csl_breed.findViewById<DropDownTextView>(R.id.tv_content).dismissDropDown()
                    csl_breed.flag = false
                } else {
                    if (mBreedData != null && mBreedData!!.breedList.isNotEmpty()) {
                        csl_breed.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                        csl_breed.flag = true
                    } else {
                        csl_breed.flag = true
                        getBreed()
                    }
                }
            }

            R.id.csl_spec -> {
                //规格下拉框
                if (csl_spec.flag) {
                    csl_spec.findViewById<DropDownTextView>(R.id.tv_content).dismissDropDown()
                    csl_spec.flag = false
                } else {
                    // With nothing cached and no breed chosen there is nothing to fetch, so the
                    // user only gets a toast and flag stays false.
                    if (mSpecData != null && !mSpecData!!.specList.isEmpty()) {
                        csl_spec.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                        csl_spec.flag = true
                    } else if (mBreedCode.isNotEmpty()) {
                        csl_spec.flag = true
                        getSpec()
                    } else {
                        Tools.showToast(this, "请先选择品名")
                    }
                }
            }


            R.id.csl_material -> {
                //材质下拉框
                if (csl_material.flag) {
                    csl_material.findViewById<DropDownTextView>(R.id.tv_content).dismissDropDown()
                    csl_material.flag = false
                } else {
                    if (mMaterialData != null && !mMaterialData!!.materialList.isEmpty()) {
                        csl_material.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                        csl_material.flag = true
                    } else if (mBreedCode.isNotEmpty()) {
                        csl_material.flag = true
                        getMaterial()
                    } else {
                        Tools.showToast(this, "请先选择品名")
                    }
                }
            }

            R.id.csl_factory -> {
                //厂家下拉框
                if (csl_factory.flag) {
                    csl_factory.findViewById<DropDownTextView>(R.id.tv_content).dismissDropDown()
                    csl_factory.flag = false
                } else {
                    if (mFactoryData != null && !mFactoryData!!.factoryList.isEmpty()) {
                        csl_factory.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                        csl_factory.flag = true
                    } else {
                        csl_factory.flag = true
                        getFactory()
                    }
                }
            }
        }
    }

    /**
     * Clearing the breed text drops the breed code and empties the dependent spec and material
     * fields and caches, so a later arrow tap on them shows the pick-a-breed-first toast instead
     * of stale lists.
     */
    override fun onTextChanged(str: String, view: View) {
        when (view.id) {
            R.id.csl_breed -> {
                //品名下拉框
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
     * Stores the typed data for onDownClick and onItemClick and rebuilds the field's adapter from
     * the names in list order. The list opens only if flag was set by a tap waiting for this data.
     * Unknown command strings fall through the when and change nothing.
     */
    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd) {
            "common/baseData/breeds/v1" -> {
                val breedAdapter = ArrayList<String>()
                mBreedData = (data as BreedData).data
                for (dataBean in data.data.breedList) {
                    breedAdapter.add(dataBean.name)
                }
                csl_breed.findViewById<DropDownTextView>(R.id.tv_content).setAdapter(ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, breedAdapter))
                if (csl_breed.flag) {
                    csl_breed.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                }
            }
            "common/baseData/specs/v1" -> {
                val specAdapter = ArrayList<String>()
                mSpecData = (data as SpecData).data
                for (dataBean in data.data.specList) {
                    specAdapter.add(dataBean.name)
                }
                csl_spec.findViewById<DropDownTextView>(R.id.tv_content).setAdapter(ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, specAdapter))
                if (csl_spec.flag) {
                    csl_spec.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                }
            }
            "common/baseData/materials/v1" -> {  //材质
                LogUtils.e("common/baseData/materials/v1")
                val materialAdapter = ArrayList<String>()
                mMaterialData = (data as MaterialData).data
                for (dataBean in data.data.materialList) {
                    materialAdapter.add(dataBean.name)
                }
                csl_material.findViewById<DropDownTextView>(R.id.tv_content).setAdapter(ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, materialAdapter))
                if (csl_material.flag) {
                    csl_material.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                }
            }
            "common/baseData/factorys/v1" -> {  //厂家
                LogUtils.e("common/baseData/factorys/v1")
                val factoryAdapter = ArrayList<String>()
                mFactoryData = (data as FactoryData).data
                for (dataBean in data.data.factoryList) {
                    factoryAdapter.add(dataBean.name)
                }
                csl_factory.findViewById<DropDownTextView>(R.id.tv_content).setAdapter(ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, factoryAdapter))
                if (csl_factory.flag) {
                    csl_factory.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                }
            }
        }
    }

    private fun setOnSearchListener(mOnSearchListener: CommonSearchLayout.OnSearchListener, vararg viewIds: CommonSearchLayout) {
        for (viewId in viewIds) {
            viewId.setOnSearchListener(mOnSearchListener)
        }
    }

    /**
     * Keys here must match those read back in init. breedCode is stored beside the visible texts
     * so a reopened screen can refetch spec and material without the user picking the breed again.
     */
    private fun assemblySearchMap(): Map<String, String> {
        val mSearchMap = HashMap<String, String>()
        mSearchMap["breed"] = csl_breed.findViewById<DropDownTextView>(R.id.tv_content).text.toString()
        mSearchMap["spec"] = csl_spec.findViewById<DropDownTextView>(R.id.tv_content).text.toString()
        mSearchMap["material"] = csl_material.findViewById<DropDownTextView>(R.id.tv_content).text.toString()
        mSearchMap["factory"] = csl_factory.findViewById<DropDownTextView>(R.id.tv_content).text.toString()
        mSearchMap["breedCode"] = mBreedCode
        return mSearchMap
    }

    /**
     * 查询
     */
    private fun search() {
        // searchStatus 1 marks an active search, and the object is posted under the
        // SearchHZSearchActivity tag before the screen closes.
        mSearchData.searchStatus = 1
        mSearchData.searchMap = assemblySearchMap()
        EventBus.getDefault().post(mSearchData, "SearchHZSearchActivity")
        finish()
    }

    private fun resetData() {
        // Status 0 and a null map clear the filters; init skips restoring when the map is null, so
        // the next open starts blank.
        mSearchData.searchStatus = 0
        mSearchData.searchMap = null
        EventBus.getDefault().post(mSearchData, "SearchHZSearchActivity")
        finish()
    }


}
