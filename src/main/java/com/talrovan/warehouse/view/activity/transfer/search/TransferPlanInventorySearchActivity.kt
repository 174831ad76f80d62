/*
 * Lets the user pick filter values for the transfer plan inventory list and hands them back
 * through EventBus. On start it refills the form from an incoming SearchData, then fetches the
 * breed and factory lists. It fetches the spec and material lists only when a breed code is known,
 * since those two requests are built from mBreedCode. Each CommonSearchLayout reports arrow
 * clicks, item picks and text edits to this activity, and each list response arrives in
 * updateViewOKhttp, routed by the command string given to its callback. Each layout's flag marks
 * whether its dropdown should be open, so a reply to a fetch started by a click opens the list at
 * once.
 */
package com.talrovan.warehouse.view.activity.transfer.search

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
import kotlinx.android.synthetic.main.activity_transfer_plan_inventory_search.*
import org.simple.eventbus.EventBus
import java.util.HashMap

class TransferPlanInventorySearchActivity : BaseActivity(), CommonSearchLayout.OnSearchListener {

    /**
     * Last loaded list for each dropdown; null means never loaded or discarded after a breed
     * change, which makes the next arrow click fetch again.
     */
    private var mBreedData: BreedData.DataBean? = null
    private var mSpecData: SpecData.DataBean? = null
    private var mMaterialData: MaterialData.DataBean? = null
    private var mFactoryData: FactoryData.DataBean? = null

    /**
     * Code of the chosen breed, kept apart from the shown text because the spec and material
     * requests and the saved search need the code; length 0 means no breed is chosen.
     */
    private var mBreedCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_transfer_plan_inventory_search, "查询")
        init()
    }

    private fun init() {

        setOnSearchListener(this, csl_breed, csl_spec, csl_material, csl_factory)

        // When the extra is present, its map fills every field with the same keys that
        // assemblySearchMap writes, so a past search reopens as it was left.
        if (intent.getSerializableExtra("searchData") != null) {
            mSearchData = intent.getSerializableExtra("searchData") as SearchData
            val searchMap = mSearchData!!.searchMap

            if (searchMap != null) {
                // 品名
                val breed = Tools.getMapValue(searchMap, "breed")
                csl_breed.findViewById<DropDownTextView>(R.id.tv_content).replaceText(breed)
                // Only the code is restored here; the breed names for the dropdown come later from
                // getBreed.
                mBreedCode = Tools.getMapValue(searchMap, "breedCode")
                // 规格
                val spec = Tools.getMapValue(searchMap, "spec")
                csl_spec.findViewById<DropDownTextView>(R.id.tv_content).replaceText(spec)
                // 材质
                val material = Tools.getMapValue(searchMap, "material")
                csl_material.findViewById<DropDownTextView>(R.id.tv_content).replaceText(material)
                // 厂商
                val factory = Tools.getMapValue(searchMap, "factory")
                csl_factory.findViewById<DropDownTextView>(R.id.tv_content).replaceText(factory)
                // 捆号
                val baleNum = Tools.getMapValue(searchMap, "baleNum")
                et_baleNum.setText(baleNum)
                // Puts the cursor after the restored bale number so that typing appends to it.
                et_baleNum.setSelection(baleNum.length)
            }
        } else {
            // A fresh SearchData gives search and resetData, which dereference mSearchData with
            // !!, an object to post.
            mSearchData = SearchData()
        }

        btn_agree.setOnClickListener { search() }

        btn_reject.setOnClickListener { resetData() }


        getBreed()
        getFactory()

        // Spec and material URLs take mBreedCode, so with no restored breed these lists wait until
        // a breed is picked.
        if (mBreedCode.length > 0) {
            getSpec()
            getMaterial()
        }
    }

    private fun getBreed() {

        val urlBaseDataBreed = RequestUrl.getInstance(this@TransferPlanInventorySearchActivity).getUrlBaseDataBreed(this@TransferPlanInventorySearchActivity)
        LogUtils.e(urlBaseDataBreed)
        // The response is routed by the command string, which must match a branch in
        // updateViewOKhttp or it is ignored.
        OkGo.get<Any>(urlBaseDataBreed)
                .tag(this)
                .execute(getCallbackCustomData(BreedData::class.java, "common/baseData/breeds/v1"))
    }

    private fun getSpec() {

        val urlBaseDataSpec = RequestUrl.getInstance(this@TransferPlanInventorySearchActivity).getUrlBaseDataSpec(this@TransferPlanInventorySearchActivity, mBreedCode)
        LogUtils.e(urlBaseDataSpec)
        OkGo.get<Any>(urlBaseDataSpec)
                .tag(this)
                .execute(getCallbackCustomDataNoDialog(SpecData::class.java, "common/baseData/specs/v1"))
    }


    private fun getMaterial() {

        val urlBaseDataMaterial = RequestUrl.getInstance(this@TransferPlanInventorySearchActivity).getUrlBaseDataMaterial(this@TransferPlanInventorySearchActivity, mBreedCode)
        LogUtils.e(urlBaseDataMaterial)
        OkGo.get<Any>(urlBaseDataMaterial)
                .tag(this)
                .execute(getCallbackCustomDataNoDialog(MaterialData::class.java, "common/baseData/materials/v1"))
    }

    private fun getFactory() {

        val urlBaseDataFactory = RequestUrl.getInstance(this@TransferPlanInventorySearchActivity).getUrlBaseDataFactory(this@TransferPlanInventorySearchActivity)
        LogUtils.e(urlBaseDataFactory)
        OkGo.get<Any>(urlBaseDataFactory)
                .tag(this)
                .execute(getCallbackCustomData(FactoryData::class.java, "common/baseData/factorys/v1"))

    }


    /**
     * Only breed picks are handled; position indexes mBreedData's breedList, which has the same
     * order as the adapter built from it in updateViewOKhttp.
     */
    override fun onItemClick(position: Int, view: View) {
        when (view.id) {
            R.id.csl_breed -> {
                val code = (mBreedData!!.breedList[position] as BreedData.DataBean.BreedListBean).code
                // Example: with mBreedCode "B01", picking a breed whose code is "B02" clears the
                // spec and material text, drops their cached data and refetches both lists for
                // "B02"; picking "B01" again changes nothing.
                if (code != mBreedCode) {
                    mBreedCode = code

                    // 品名变更后清空规格和材质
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
     * Each arrow click toggles its list: if the flag is set, the list closes and the flag clears.
     * Otherwise cached items are shown, or the flag is set and a fetch starts, so that
     * updateViewOKhttp opens the list when the reply arrives.
     */
    override fun onDownClick(view: View) {

        when (view.id) {
            R.id.csl_breed -> {
                // 品名
                if (csl_breed.flag) {
                    csl_breed.findViewById<DropDownTextView>(R.id.tv_content).dismissDropDown()
                    csl_breed.flag = false
                } else {

                    // An empty breed list counts as not loaded, so the click fetches again instead
                    // of opening an empty dropdown.
                    if (mBreedData == null || mBreedData!!.breedList.isEmpty()) {
                        csl_breed.flag = true
                        getBreed()
                    } else {
                        csl_breed.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                        csl_breed.flag = true
                    }
                }
            }
            R.id.csl_spec -> {
                // 规格
                if (csl_spec.flag) {
                    csl_spec.findViewById<DropDownTextView>(R.id.tv_content).dismissDropDown()
                    csl_spec.flag = false
                } else {

                    // Without a breed code nothing is requested and a toast asks the user to
                    // choose a breed first; the flag stays false, so the next click tries again.
                    if (mSpecData == null || mSpecData!!.specList.isEmpty()) {
                        if (mBreedCode.length > 0) {
                            csl_spec.flag = true
                            getSpec()
                        } else {
                            Tools.showToast(this@TransferPlanInventorySearchActivity, "请先选择品名")
                        }
                    } else {
                        csl_spec.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                        csl_spec.flag = true
                    }
                }
            }
            R.id.csl_material -> {
                // 材质
                if (csl_material.flag) {
                    csl_material.findViewById<DropDownTextView>(R.id.tv_content).dismissDropDown()
                    csl_material.flag = false
                } else {

                    // Same rule as spec: material depends on a chosen breed code.
                    if (mMaterialData == null || mMaterialData!!.materialList.isEmpty()) {
                        if (mBreedCode.length > 0) {
                            csl_material.flag = true
                            getMaterial()
                        } else {
                            Tools.showToast(this@TransferPlanInventorySearchActivity, "请先选择品名")
                        }
                    } else {
                        csl_material.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                        csl_material.flag = true
                    }
                }
            }
            R.id.csl_factory -> {
                // 厂家
                if (csl_factory.flag) {
                    csl_factory.findViewById<DropDownTextView>(R.id.tv_content).dismissDropDown()
                    csl_factory.flag = false
                } else {

                    // Factory needs no breed code, so a missing or empty list is always refetched
                    // on click.
                    if (mFactoryData == null || mFactoryData!!.factoryList.isEmpty()) {
                        csl_factory.flag = true
                        getFactory()
                    } else {
                        csl_factory.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                        csl_factory.flag = true
                    }
                }
            }
        }
    }


    /**
     * Clearing the breed text voids the code and the dependent spec and material fields. The flags
     * are left as they are and no lists are requested, so those dropdowns then ask for a breed
     * first.
     */
    override fun onTextChanged(str: String, view: View) {
        when (view.id) {
            // 品名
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
     * Each branch caches the response's data object, maps its list to names in the same order, and
     * swaps the adapter. The list opens only if a click set the flag while the request was
     * pending.
     */
    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {

        when (cmd) {
            // 获取品名
            "common/baseData/breeds/v1" -> {
                val breedList: MutableList<String> = ArrayList()

                val breedData = data as BreedData
                mBreedData = breedData.data
                for (breedListBean in breedData.data.breedList) {
                    breedList.add((breedListBean as BreedData.DataBean.BreedListBean).name)
                }


                // Rebuilding the adapter on every response keeps the shown names aligned with
                // mBreedData, which onItemClick indexes by position.
                csl_breed.findViewById<DropDownTextView>(R.id.tv_content).setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, breedList))

                if (csl_breed.flag) {
                    csl_breed.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                }

            }
            // 获取规格
            "common/baseData/specs/v1" -> {

                val specList: MutableList<String> = ArrayList()

                val specData = data as SpecData
                mSpecData = specData.data
                for (specListBean in specData.data.specList) {
                    specList.add((specListBean as SpecData.DataBean.SpecListBean).name)
                }

                // Spec names are shown only; picking one does not trigger any request, as
                // onItemClick ignores this layout.
                csl_spec.findViewById<DropDownTextView>(R.id.tv_content).setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, specList))

                if (csl_spec.flag) {
                    csl_spec.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                }

            }
            // 获取材质
            "common/baseData/materials/v1" -> {
                LogUtils.e("common/baseData/materials/v1")
                val materialList: MutableList<String> = ArrayList()

                val materialData = data as MaterialData
                mMaterialData = materialData.data
                for (materialListBean in materialData.data.materialList) {
                    materialList.add((materialListBean as MaterialData.DataBean.MaterialListBean).name)
                }

                // Material works the same way as spec: its names are shown only, and onItemClick
                // does not handle picks from this layout.
                csl_material.findViewById<DropDownTextView>(R.id.tv_content).setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, materialList))

                if (csl_material.flag) {
                    csl_material.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                }

            }
            // 获取厂家
            "common/baseData/factorys/v1" -> {
                LogUtils.e("common/baseData/factorys/v1")
                val factoryList: MutableList<String> = ArrayList()

                val factoryData = data as FactoryData
                mFactoryData = factoryData.data

                for (factoryListBean in factoryData.data.factoryList) {
                    factoryList.add((factoryListBean as FactoryData.DataBean.FactoryListBean).name)
                }

                // Factory names are shown only; the chosen factory travels as text in the search
                // map.
                csl_factory.findViewById<DropDownTextView>(R.id.tv_content).setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, factoryList))

                if (csl_factory.flag) {
                    csl_factory.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                }
            }
        }
    }


    /**
     * Registers the same listener on every given layout, so all callbacks land in this activity,
     * where they are told apart by view id.
     */
    private fun setOnSearchListener(listener: CommonSearchLayout.OnSearchListener, vararg csl: CommonSearchLayout) {
        for (l in csl) {
            l.setOnSearchListener(listener)
        }
    }


    /**
     * 组装搜索
     */
    private fun assemblySearchMap(): MutableMap<String, String> {
        // Keys match those read in init, so the posted map can come back as the searchData extra
        // and restore this form; values are the raw shown texts, empty when a field is blank.
        val searchMap: MutableMap<String, String> = HashMap()

        // 品名
        searchMap["breed"] = csl_breed.findViewById<DropDownTextView>(R.id.tv_content).text.toString()
        // 规格
        searchMap["spec"] = csl_spec.findViewById<DropDownTextView>(R.id.tv_content).text.toString()
        // 材质
        searchMap["material"] = csl_material.findViewById<DropDownTextView>(R.id.tv_content).text.toString()
        // 厂商
        searchMap["factory"] = csl_factory.findViewById<DropDownTextView>(R.id.tv_content).text.toString()
        // 捆号
        searchMap["baleNum"] = et_baleNum.text.toString()

        // The code is saved beside the text so that a restored search can load spec and material
        // lists without a new breed pick.
        searchMap["breedCode"] = mBreedCode

        return searchMap
    }

    /**
     * 搜索
     */
    private fun search() {
        // Status 1 marks an active search; subscribers to this tag get the same SearchData object,
        // now carrying the new map, and then the screen closes.
        mSearchData!!.searchStatus = 1
        mSearchData!!.searchMap = assemblySearchMap()
        EventBus.getDefault().post(mSearchData, "TransferPlanInventoryActivity_search")
        finish()
    }

    /**
     * 重置
     */
    private fun resetData() {
        // Status 0 with a null map posts a cleared search under the same tag, so one subscription
        // handles both buttons.
        mSearchData!!.searchStatus = 0
        mSearchData!!.searchMap = null
        EventBus.getDefault().post(mSearchData, "TransferPlanInventoryActivity_search")
        finish()
    }

}
