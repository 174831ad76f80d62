/*
 * Runs a search form for a report: the user picks breed, spec, material and factory from drop-down
 * lists, optionally a customer, and types a bale number. Breed and factory lists load as soon as
 * the screen opens; spec and material lists depend on the chosen breed code and are reloaded
 * whenever that code changes. Each request is tagged with a cmd string, and updateViewOKhttp
 * switches on that string to cache the result and fill the matching drop-down. Search and reset
 * both post the inherited mSearchData on the EventBus tag "SearchMXSearchActivity" and then close
 * the screen. A customer chosen on another screen comes back through an EventBus subscriber.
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
import com.talrovan.warehouse.view.activity.output.QueryCustomerActivity
import com.talrovan.warehouse.view.ui.edittext.DropDownTextView
import com.talrovan.warehouse.view.ui.itemlayout.CommonSearchLayout
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_mx_search.*
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class MXSearchActivity : BaseActivity(), CommonSearchLayout.OnSearchListener {

    /**
     * Lists from the last successful load. Null or empty means the next tap on the drop-down
     * fetches the list again instead of opening it.
     */
    private var mSpecData: SpecData.DataBean? = null
    /**
     * Code of the chosen breed, sent with the spec and material requests. While it is empty those
     * two drop-downs refuse to load and show a toast.
     */
    private var mBreedCode = ""
    private var mFactoryData: FactoryData.DataBean? = null
    private var mMaterialData: MaterialData.DataBean? = null
    private var mBreedData: BreedData.DataBean? = null

    //销售员
    private var salesMember = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_mx_search,"查询")
        // Registered before init so the customer callback can arrive. onDestroy unregisters it,
        // which stops the bus from holding on to a finished activity.
        EventBus.getDefault().register(this)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun init() {
        // The same listener serves all four layouts, so each callback must check view.id to tell
        // which field fired.
        setOnSearchListener(this, csl_breed, csl_spec, csl_material, csl_factory)

        //点击客户
        tv_customer.setOnClickListener {
            // The tag passed here matches the @Subscriber tag on onCusromerMessage, which is how
            // the picked customer is routed back to this screen.
            QueryCustomerActivity.startAction(this, "MXSearchActivity")
        }

        // When the caller passes earlier criteria, the form is filled from that map. Otherwise a
        // fresh SearchData is created, so search and reset always have an object to post.
        if (intent.getSerializableExtra("searchData") != null) {
            mSearchData = intent.getSerializableExtra("searchData") as SearchData
            mSearchData.searchMap?.let {
                val breed = Tools.getMapValue(it, "breed")
                csl_breed.findViewById<DropDownTextView>(R.id.tv_content).replaceText(breed)
                mBreedCode = Tools.getMapValue(it, "breedCode")
                salesMember = Tools.getMapValue(it, "salesMember")
                // The customer text is only replaced when a name was saved, so an empty value
                // leaves the layout's default text.
                if (salesMember.isNotEmpty()) tv_customer.text = salesMember
                val spec = Tools.getMapValue(it, "spec")
                csl_spec.findViewById<DropDownTextView>(R.id.tv_content).replaceText(spec)
                val material = Tools.getMapValue(it, "material")
                csl_material.findViewById<DropDownTextView>(R.id.tv_content).replaceText(material)
                val factory = Tools.getMapValue(it, "factory")
                csl_factory.findViewById<DropDownTextView>(R.id.tv_content).replaceText(factory)
                val s = Tools.getMapValue(it, "baleNum")
                et_baleNum.setText(s)
                // Puts the cursor after the restored text. For example, "12" gives position 2.
                et_baleNum.setSelection(s.length)
            }
        } else {
            mSearchData = SearchData()
        }

        btn_agree.setOnClickListener { search() }
        btn_reject.setOnClickListener { resetData() }

        // Breed and factory lists do not depend on anything, so they are always requested. Spec
        // and material are only requested when a breed code was restored, for example "A1", so
        // their lists match that breed.
        getBreed()
        getFactory()
        if (mBreedCode.isNotEmpty()) {
            getSpec()
            getMaterial()
        }
    }

    /**
     * 获取品名
     */
    private fun getBreed() {
        val url = RequestUrl.getInstance(this).getUrlBaseDataBreed(this)
        LogUtils.e(url)
        // Breed and factory use getCallbackCustomData, while spec and material use the NoDialog
        // variant. The second argument is the cmd key that updateViewOKhttp matches.
        OkGo.get<Any>(url)
                .tag(this)
                .execute(getCallbackCustomData(BreedData::class.java, "common/baseData/breeds/v1"))
    }

    /**
     * 获取规格
     */
    private fun getSpec() {
        // mBreedCode is part of the URL, so the spec list returned belongs to the breed chosen at
        // request time.
        val url = RequestUrl.getInstance(this).getUrlBaseDataSpec(this, mBreedCode)
        LogUtils.e(url)
        OkGo.get<Any>(url)
                .tag(this)
                .execute(getCallbackCustomDataNoDialog(SpecData::class.java, "common/baseData/specs/v1"))
    }

    /**
     * 获取材质
     */
    private fun getMaterial() {
        val url = RequestUrl.getInstance(this).getUrlBaseDataMaterial(this, mBreedCode)
        LogUtils.e(url)
        OkGo.get<Any>(url)
                .tag(this)
                .execute(getCallbackCustomDataNoDialog(MaterialData::class.java, "common/baseData/materials/v1"))
    }

    /**
     * 获取厂家
     */
    private fun getFactory() {
        val url = RequestUrl.getInstance(this).getUrlBaseDataFactory(this)
        LogUtils.e(url)
        OkGo.get<Any>(url)
                .tag(this)
                .execute(getCallbackCustomData(FactoryData::class.java, "common/baseData/factorys/v1"))
    }

    /**
     * Only breed selections matter here. The position indexes breedList, which lines up with the
     * adapter because both are built in the same order in updateViewOKhttp.
     */
    override fun onItemClick(position: Int, view: View) {
        if (view.id == R.id.csl_breed) {
            val code = mBreedData!!.breedList[position].code
            // Choosing the breed that is already selected does nothing. Only a new code clears the
            // dependent fields and reloads their lists.
            if (code != mBreedCode) {
                mBreedCode = code
                // Setting the flags to false keeps the new spec and material lists from popping
                // open when their responses arrive, since the user did not ask to see them.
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
     * Each flag records whether that drop-down is open or was requested. A tap toggles it: when
     * open, it closes; when the list is cached, it opens at once; otherwise it fetches, and the
     * response opens the list because the flag is already true.
     */
    override fun onDownClick(view: View) {
        when (view.id) {
            R.id.csl_breed -> if (csl_breed.flag) {
                //隐藏
                csl_breed.findViewById<DropDownTextView>(R.id.tv_content).dismissDropDown()
                csl_breed.flag = false
            } else {
                if (mBreedData == null || mBreedData!!.breedList.isEmpty()) {
                    csl_breed.flag = true
                    //没有获取到品名
                    getBreed()
                } else {
                    //显示下拉
                    csl_breed.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                    csl_breed.flag = true
                }
            }
            R.id.csl_spec -> if (csl_spec.flag) {
                //隐藏
                csl_spec.findViewById<DropDownTextView>(R.id.tv_content).dismissDropDown()
                csl_spec.flag = false
            } else {
                if (mSpecData == null || mSpecData!!.specList.isEmpty()) {
                    // Spec and material cannot be fetched without a breed code, so the flag stays
                    // false and a toast asks the user to pick a breed first.
                    if (mBreedCode.isNotEmpty()) {
                        csl_spec.flag = true
                        //没有获取到规格
                        getSpec()
                    } else {
                        //没有选择品名
                        Tools.showToast(this, "请先选择品名")
                    }
                } else {
                    //显示下拉
                    csl_spec.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                    csl_spec.flag = true
                }
            }
            R.id.csl_material -> if (csl_material.flag) {
                //隐藏
                csl_material.findViewById<DropDownTextView>(R.id.tv_content).dismissDropDown()
                csl_material.flag = false
            } else {
                if (mMaterialData == null || mMaterialData!!.materialList.isEmpty()) {
                    if (mBreedCode.isNotEmpty()) {
                        csl_material.flag = true
                        //没有获取到材质
                        getMaterial()
                    } else {
                        //没有选择品名
                        Tools.showToast(this, "请先选择品名")
                    }
                } else {
                    //显示下拉
                    csl_material.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                    csl_material.flag = true
                }
            }
            R.id.csl_factory -> if (csl_factory.flag) {
                //隐藏
                csl_factory.findViewById<DropDownTextView>(R.id.tv_content).dismissDropDown()
                csl_factory.flag = false
            } else {
                if (mFactoryData == null || mFactoryData!!.factoryList.isEmpty()) {
                    csl_factory.flag = true
                    //没有获取到厂家
                    getFactory()
                } else {
                    //显示下拉
                    csl_factory.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                    csl_factory.flag = true
                }
            }
        }
    }

    /**
     * Clearing the breed text also clears the breed code and both dependent fields and lists. Any
     * other text change, or a non-empty breed, is ignored.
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
     * Each branch caches the response, builds a name list in server order for a simple list
     * adapter, and opens the drop-down only when its flag shows the user tapped for it while the
     * data was loading.
     */
    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd) {
        //获取品名
            "common/baseData/breeds/v1" -> {
                val arraylist = ArrayList<String>()
                // The cast relies on the cmd key matching the class given to the callback in the
                // request method.
                mBreedData = (data as BreedData).data
                for (bean in data.data.breedList) {
                    arraylist.add(bean.name)
                }
                val arrayAdapter: ArrayAdapter<*> = ArrayAdapter(this, android.R.layout.simple_list_item_1, arraylist)
                csl_breed.findViewById<DropDownTextView>(R.id.tv_content).setAdapter(arrayAdapter)
                if (csl_breed.flag) {
                    //是点击后才想要显示的话,就显示
                    csl_breed.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                }
            }
        //获取规格
            "common/baseData/specs/v1" -> {
                val arraylist = ArrayList<String>()
                mSpecData = (data as SpecData).data
                for (bean in data.data.specList) {
                    arraylist.add(bean.name)
                }
                val arrayAdapter: ArrayAdapter<*> = ArrayAdapter(this, android.R.layout.simple_list_item_1, arraylist)
                csl_spec.findViewById<DropDownTextView>(R.id.tv_content).setAdapter(arrayAdapter)
                if (csl_spec.flag) {
                    //是点击后才想要显示的话,就显示
                    csl_spec.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                }
            }
        //获取材质
            "common/baseData/materials/v1" -> {
                LogUtils.e("common/baseData/materials/v1")
                val arraylist = ArrayList<String>()
                mMaterialData = (data as MaterialData).data
                for (bean in data.data.materialList) {
                    arraylist.add(bean.name)
                }
                val arrayAdapter: ArrayAdapter<*> = ArrayAdapter(this, android.R.layout.simple_list_item_1, arraylist)
                csl_material.findViewById<DropDownTextView>(R.id.tv_content).setAdapter(arrayAdapter)
                if (csl_material.flag) {
                    //是点击后才想要显示的话,就显示
                    csl_material.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                }
            }
        //获取厂家
            "common/baseData/factorys/v1" -> {
                LogUtils.e("common/baseData/factorys/v1")
                val arraylist = ArrayList<String>()
                mFactoryData = (data as FactoryData).data
                for (bean in data.data.factoryList) {
                    arraylist.add(bean.name)
                }
                val arrayAdapter: ArrayAdapter<*> = ArrayAdapter(this, android.R.layout.simple_list_item_1, arraylist)
                csl_factory.findViewById<DropDownTextView>(R.id.tv_content).setAdapter(arrayAdapter)
                if (csl_factory.flag) {
                    //是点击后才想要显示的话,就显示
                    csl_factory.findViewById<DropDownTextView>(R.id.tv_content).showDropDown()
                }
            }
        }
    }

    /**
     * Attaches one listener to any number of layouts.
     */
    private fun setOnSearchListener(listener: CommonSearchLayout.OnSearchListener, vararg view: CommonSearchLayout) {
        for (aView in view) {
            aView.setOnSearchListener(listener)
        }
    }

    /**
     * 组装搜索需要的map
     */
    private fun assemblySearchMap(): Map<String, String> {
        // The keys written here are the ones init reads back when the screen is reopened with
        // these criteria. Display text is saved along with breedCode and salesMember, so the form
        // can be fully restored.
        val map: MutableMap<String, String> = HashMap()
        val breed = csl_breed.findViewById<DropDownTextView>(R.id.tv_content).text.toString()
        val spec = csl_spec.findViewById<DropDownTextView>(R.id.tv_content).text.toString()
        val material = csl_material.findViewById<DropDownTextView>(R.id.tv_content).text.toString()
        val factory = csl_factory.findViewById<DropDownTextView>(R.id.tv_content).text.toString()
        map["breed"] = breed
        map["spec"] = spec
        map["material"] = material
        map["factory"] = factory
        map["baleNum"] = et_baleNum.text.toString()
        // Spec, material and factory are saved as display text only. Breed is the only field whose
        // code is also kept.
        map["breedCode"] = mBreedCode
        map["salesMember"] = salesMember
        return map
    }

    private fun search() {
        // Status 1 marks an active search with criteria. The receiver gets the object through the
        // bus tag, and then the screen closes.
        mSearchData!!.searchStatus = 1
        mSearchData!!.searchMap = assemblySearchMap()
        EventBus.getDefault().post(mSearchData, "SearchMXSearchActivity")
        finish()
    }

    private fun resetData() {
        // Reset sends status 0 with no map, which clears the criteria for the receiver instead of
        // sending empty strings.
        mSearchData!!.searchStatus = 0
        mSearchData!!.searchMap = null
        EventBus.getDefault().post(mSearchData, "SearchMXSearchActivity")
        finish()
    }

    /**
     * 选择客户之后的回调
     */
    @Subscriber(tag = "MXSearchActivity")
    fun onCusromerMessage(vararg customer: String) {
        // The first string received is used as both the shown customer and the salesMember value
        // saved in the search map.
        tv_customer.text = customer[0]
        salesMember = customer[0]
    }
}
