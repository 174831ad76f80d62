/*
 * Lets the user pick stock records from a server-fetched inventory list and sends the picks to the
 * transfer-plan add screen over EventBus. getInventory requests the list, filtered by the
 * inherited mSearchData. updateViewOKhttp stores the result in mData and calls showData, which
 * builds one header view per record and passes it to detailAndSum, detail or sum according to
 * outStyle. Those builders keep the selection on the entity beans themselves through isCheck and
 * isInsert, and changeBtnStatus scans the same beans to decide whether the insert button is
 * enabled. insert collects the checked beans, appends their ids to mSumIdList and mDetailIdList,
 * and redraws, so records just sent now show as already inserted.
 */
package com.talrovan.warehouse.view.activity.transfer

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.entity.TransferPlanAddInventoryData
import com.talrovan.warehouse.entity.TransferPlanInventoryData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.activity.transfer.search.TransferPlanInventorySearchActivity
import com.talrovan.warehouse.view.ui.itemlayout.viewholder.OutPlanInventoryDetailChild
import com.talrovan.warehouse.view.ui.itemlayout.viewholder.OutPlanInventoryHeader
import com.talrovan.warehouse.view.ui.util.LayoutFactory
import com.lzy.okgo.OkGo

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * 注释: 调拨计划选择物资
 */
class TransferPlanInventoryActivity : BaseActivity() {

    /**
     * Last loaded response body, null until the first load arrives. showData checks it for null,
     * but changeBtnStatus and insert read it with !!, so they must only run after updateViewOKhttp
     * has set it.
     */
    private var mData: TransferPlanInventoryData.DataBean? = null

    /**存放已插入的汇总单id*/
    private var mSumIdList: ArrayList<String> = ArrayList()

    /**存放已插入的细单id*/
    private var mDetailIdList: ArrayList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be in place before init runs, because init and setBtnEnable look up
        // btn_insert and the other views by id.
        setChildView(R.layout.activity_transfer_plan_inventory, "选择物资")

        // The search icon opens the filter screen and passes the current filter so it can be shown
        // again. The result comes back through the search subscriber below, not as an activity
        // result.
        setRightImageForSearch(View.OnClickListener {
            val intent = Intent(this, TransferPlanInventorySearchActivity::class.java)
            if (mSearchData != null) {
                intent.putExtra("searchData", mSearchData)
            }
            startActivity(intent)
        })
        init()
    }

    /**
     * Receives filter results posted on this tag. Status 0 clears the filter, 1 replaces it, and
     * any other value keeps the current one. In every case the list is fetched again.
     */
    @Subscriber(tag = "TransferPlanInventoryActivity_search")
    fun search(searchData: SearchData) {
        when (searchData.searchStatus) {
            0 -> {    //重置
                mSearchData = null
            }
            1 -> {    //筛选
                mSearchData = searchData
            }
        }
        getInventory()
    }

    /**初始化*/
    private fun init() {
        // These ids mark records already present in the caller's plan. They drive the grey
        // inserted state in the builders, and insert appends to them.
        val list = intent.getStringArrayListExtra("sumIdList")
        mSumIdList = list
        val list1 = intent.getStringArrayListExtra("detailIdList")
        mDetailIdList = list1
        //添加到调拨计划
        findViewById<TextView>(R.id.btn_insert).setOnClickListener {
            // The button is disabled before sending. It stays disabled afterwards, because the
            // redraw leaves nothing pending until the user checks something again.
            setBtnEnable(false)//按钮设置为不可点击
            insert()
        }
        // The empty-data panel stays hidden until a response with an empty list arrives.
        findViewById<View>(R.id.no_data_layout).visibility = View.GONE
        // Nothing is checked before data loads, so the button starts disabled.
        setBtnEnable(false) //按钮设置为不可点击
        getInventory()
    }

    /**
     * Base-class data hook; it reloads the list the same way init does.
     */
    override fun initData() {
        getInventory()
    }

    /*获取选择物资列表*/
    private fun getInventory() {
        // With no filter active, null is passed in place of the search map.
        val url =
            RequestUrl.getInstance(this).getUrlTransferPlanInventory(this, mSearchData?.searchMap)
        LogUtils.e(url)
        // The request is tagged with this activity so OkGo can cancel it by that tag. The command
        // string must match the branch in updateViewOKhttp, which is where the parsed result is
        // handled.
        OkGo.get<TransferPlanInventoryData>(url)
            .tag(this)
            .execute(
                getCallbackCustomDataShowError(
                    TransferPlanInventoryData::class.java,
                    "transferWs/transferPlan/inventorys/v1"
                )
            )
    }

    /*显示数据*/
    private fun showData() {
        // Each call rebuilds the whole list from mData, and insert also uses it to refresh the
        // inserted state. The builders reset every bean's isCheck and isInsert from the id lists,
        // so any pick not yet sent is dropped.
        if (mData != null) {
            val inventoryList = mData!!.inventoryList
            findViewById<LinearLayout>(R.id.ll_container).removeAllViews()
            for (inventoryListBean in inventoryList) {
                //添加父列表至ll_conatiner
                val header = LayoutFactory.getOutPlanInventoryHeader(this)
                val viewHolder = header.viewHolder
                // outStyle picks the builder: -1 means the summary and its items are both
                // selectable, 1 means items only, and 0 means summary only. Any other value leaves
                // the header text and check unset.
                when (inventoryListBean.outStyle) {
                    "-1" -> {
                        //既有汇总又有详细
                        detailAndSum(inventoryListBean, viewHolder)
                    }
                    "1" -> {
                        //只有详细
                        detail(inventoryListBean, viewHolder)
                    }
                    "0" -> {
                        //只有汇总
                        sum(inventoryListBean, viewHolder)
                    }
                }
                // Every record starts expanded with the up arrow. The click listener flips isShow
                // and hides or shows the divider and the detail container together.
                inventoryListBean.isShow = true
                viewHolder.ivDVisibility.setImageResource(R.drawable.ic_xiangshang)
                //向上向下按钮点击事件
                viewHolder.ivDVisibility.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (inventoryListBean.isShow) {
                            viewHolder.ivDVisibility.setImageResource(R.drawable.ic_xiangxia)
                            viewHolder.viewCutLine.visibility = View.GONE
                            viewHolder.llDetailContainer.visibility = View.GONE
                            inventoryListBean.isShow = false
                        } else {
                            viewHolder.ivDVisibility.setImageResource(R.drawable.ic_xiangshang)
                            viewHolder.viewCutLine.visibility = View.VISIBLE
                            viewHolder.llDetailContainer.visibility = View.VISIBLE
                            inventoryListBean.isShow = true
                        }
                    }
                })
                findViewById<LinearLayout>(R.id.ll_container).addView(header)
            }
        }
    }

    /*即有汇总单，又有细单*/
    private fun detailAndSum(
        inventoryListBean: TransferPlanInventoryData.DataBean.InventoryListBean,
        viewHolder: OutPlanInventoryHeader.ViewHolder
    ) {
        // The header line shows the summary's availableNum/availableWeight, while the child rows
        // show each item's own num/weight.
        viewHolder.tvDBreedFactory.text = "${inventoryListBean.breed} ${inventoryListBean.factory}"
        viewHolder.tvDSpecMaterialNumWeight.text =
            "${inventoryListBean.spec} ${inventoryListBean.material} ${inventoryListBean.availableNum}/${inventoryListBean.availableWeight}"
        viewHolder.llDetailContainer.removeAllViews()
        //循环遍历内容
        var isAllChild = false
        // When the summary is not yet inserted, the header stays selectable only if none of its
        // items is inserted. The loop sets the header state item by item and stops at the first
        // inserted id. For example, items [a, b] with b inserted leave the header disabled and its
        // check hidden. An empty item list leaves the header's enabled state untouched.
        if (!mSumIdList.contains(inventoryListBean.id)) {    //汇总单未插入，内容条目可操作
            inventoryListBean.isCheck = false
            inventoryListBean.isInsert = false
            viewHolder.ivDCheck.setImageResource(R.drawable.ic_check_un)
            for (detailItem in inventoryListBean.inventoryItemList) {
                if (mDetailIdList.contains(detailItem.id)) {    //如果细单已插入，则此条目置灰，内容可操作
                    viewHolder.llItemHeader.isEnabled = false
                    viewHolder.ivDCheck.visibility = View.GONE
                    break
                }
                viewHolder.llItemHeader.isEnabled = true
                viewHolder.ivDCheck.visibility = View.VISIBLE
            }
            // isAllChild tells the child loop below whether item rows may be picked on their own.
            isAllChild = true
        } else {    //汇总单已插入，则此条目及内容条目均不可操作
            // When the summary is already inserted, the header shows the inserted icon and is
            // locked, and the child loop disables every item row.
            isAllChild = false
            inventoryListBean.isCheck = true
            inventoryListBean.isInsert = true
            viewHolder.ivDCheck.setImageResource(R.drawable.ic_inserted)
            viewHolder.llItemHeader.isEnabled = false
            viewHolder.ivDCheck.visibility = View.VISIBLE
        }

        /*生成子条目*/
        for (i in inventoryListBean.inventoryItemList.indices) {
            val child = LayoutFactory.getOutPlanInventoryDetailChild(this)
            val detailViewHolder = child.viewHolder
            val inventoryItemListBean = inventoryListBean.inventoryItemList[i]
            detailViewHolder.tvBreedFactory.text =
                "${inventoryItemListBean.breed} ${inventoryItemListBean.factory}"
            detailViewHolder.tvSpecMaterialNumWeight.text =
                "${inventoryItemListBean.spec} ${inventoryItemListBean.material} ${inventoryItemListBean.num}/${inventoryItemListBean.weight}"
            detailViewHolder.tvBaleNumWh.text =
                "${inventoryItemListBean.baleNum} / ${inventoryItemListBean.whArea} / ${inventoryItemListBean.whPlace}"
            detailViewHolder.tvPerAmountDay.text = "件支数：${inventoryItemListBean.perAmount}   入库天数：${inventoryItemListBean.inDate}"
            detailViewHolder.tvCustomer.text = "客户：${inventoryItemListBean.salesMember}"
            // The last row hides its divider line.
            if (i == inventoryListBean.inventoryItemList.size - 1) {
                detailViewHolder.viewLine.visibility = View.GONE
            }
            // With the summary free, each row follows its own id. Inserted rows get isCheck and
            // isInsert both true, so the sibling scan treats them as taken, while changeBtnStatus
            // does not count them as pending.
            if (isAllChild) {
                if (mDetailIdList.contains(inventoryItemListBean.id)) {
                    inventoryItemListBean.isCheck = true
                    inventoryItemListBean.isInsert = true
                    detailViewHolder.ivCheck.setImageResource(R.drawable.ic_inserted)
                    detailViewHolder.llChildView.isEnabled = false
                    setItemBg(detailViewHolder.llChildView, true)//置灰
                } else {
                    inventoryItemListBean.isCheck = false
                    inventoryItemListBean.isInsert = false
                    detailViewHolder.ivCheck.setImageResource(R.drawable.ic_check_un)
                    detailViewHolder.llChildView.isEnabled = true
                    setItemBg(detailViewHolder.llChildView, false)//原色
                }
            } else {
                // When the summary is inserted, each row is cleared, disabled and loses its check
                // icon, so it cannot be picked.
                inventoryItemListBean.isCheck = false
                inventoryItemListBean.isInsert = false
                detailViewHolder.ivCheck.setImageResource(R.drawable.ic_check_un)
                detailViewHolder.llChildView.isEnabled = false
                detailViewHolder.ivCheck.visibility = View.GONE
                setItemBg(detailViewHolder.llChildView, false)//原色
            }
            // Picking a row locks the header, so a summary and its own items are not picked at the
            // same time, and the button is enabled directly because a new pick is pending.
            // Unpicking re-enables the header only when no sibling still has isCheck set. Because
            // inserted rows keep isCheck true, a single inserted sibling keeps the header locked.
            detailViewHolder.llChildView.setOnClickListener {
                inventoryItemListBean.isCheck = !inventoryItemListBean.isCheck
                if (inventoryItemListBean.isCheck) {
                    detailViewHolder.ivCheck.setImageResource(R.drawable.ic_check_c)
                    viewHolder.llItemHeader.isEnabled = false//此条目不可点击
                    viewHolder.ivDCheck.visibility = View.GONE
                    setBtnEnable(true)
                    setItemBg(detailViewHolder.llChildView, true)//置灰
                } else {
                    detailViewHolder.ivCheck.setImageResource(R.drawable.ic_check_un)
                    var isChecked = false
                    for (detailItem in inventoryListBean.inventoryItemList) {
                        if (detailItem.isCheck) {
                            isChecked = true
                            break
                        }
                    }
                    if (isChecked) {   //内容条目被选中，则此条目不可被选
                        viewHolder.llItemHeader.isEnabled = false//此条目不可点击
                        viewHolder.ivDCheck.visibility = View.GONE
                    } else {    //内容条目全部未被选中，此条目可被选
                        viewHolder.llItemHeader.isEnabled = true
                        viewHolder.ivDCheck.visibility = View.VISIBLE
                    }
                    // The button cannot simply be disabled here, because another record may still
                    // hold a pending pick.
                    changeBtnStatus()//设置按钮可用状态（如果有被选中的）
                    setItemBg(detailViewHolder.llChildView, false)//原色
                }
            }
            viewHolder.llDetailContainer.addView(child)
        }
        // 父列表点击事件
        viewHolder.llItemHeader.setOnClickListener {
            // Picking the summary disables and greys every item row and hides its check, so insert
            // sends only the summary. Unpicking enables all rows, shows their checks again and
            // rescans for the button state.
            inventoryListBean.isCheck = !inventoryListBean.isCheck
            if (inventoryListBean.isCheck) {    //选中
                viewHolder.ivDCheck.setImageResource(R.drawable.ic_check_c)
                // Rows are reached as children of the container and found by view id, since this
                // listener holds no per-row view holders.
                for (item in (0 until viewHolder.llDetailContainer.childCount).map { viewHolder.llDetailContainer.getChildAt(it) }) {
                    val llChildView = item.findViewById<LinearLayout>(R.id.ll_child_view)
                    val ivCheck = item.findViewById<ImageView>(R.id.iv_check)
                    llChildView.isEnabled = false
                    ivCheck.visibility = View.GONE
                    setItemBg(llChildView, true)
                }
                setBtnEnable(true)
            } else {    //未选中
                viewHolder.ivDCheck.setImageResource(R.drawable.ic_check_un)
                for (item in (0 until viewHolder.llDetailContainer.childCount).map { viewHolder.llDetailContainer.getChildAt(it) }) {
                    val llChildView = item.findViewById<LinearLayout>(R.id.ll_child_view)
                    val ivCheck = item.findViewById<ImageView>(R.id.iv_check)
                    llChildView.isEnabled = true
                    ivCheck.visibility = View.VISIBLE
                    setItemBg(llChildView, false)
                }
                changeBtnStatus()
            }
        }
    }

    /*只有细单*/
    private fun detail(
        inventoryListBean: TransferPlanInventoryData.DataBean.InventoryListBean,
        viewHolder: OutPlanInventoryHeader.ViewHolder
    ) {
        viewHolder.tvDBreedFactory.text = "${inventoryListBean.breed} ${inventoryListBean.factory}"
        viewHolder.tvDSpecMaterialNumWeight.text =
            "${inventoryListBean.spec} ${inventoryListBean.material} ${inventoryListBean.availableNum}/${inventoryListBean.availableWeight}"
        // Details-only records never let the header be picked, and its check icon is hidden.
        viewHolder.llItemHeader.isEnabled = false
        viewHolder.ivDCheck.visibility = View.GONE
        viewHolder.llDetailContainer.removeAllViews()
        //循环遍历内容
        for (i in inventoryListBean.inventoryItemList.indices) {
            val child = LayoutFactory.getOutPlanInventoryDetailChild(this)
            val detailViewHolder = child.viewHolder
            val inventoryItemListBean = inventoryListBean.inventoryItemList[i]
            detailViewHolder.tvBreedFactory.text =
                "${inventoryItemListBean.breed} ${inventoryItemListBean.factory}"
            detailViewHolder.tvSpecMaterialNumWeight.text =
                "${inventoryItemListBean.spec} ${inventoryItemListBean.material} ${inventoryItemListBean.num}/${inventoryItemListBean.weight}"
            detailViewHolder.tvBaleNumWh.text =
                "${inventoryItemListBean.baleNum} / ${inventoryItemListBean.whArea} / ${inventoryItemListBean.whPlace}"
            detailViewHolder.tvPerAmountDay.text = "件支数：${inventoryItemListBean.perAmount}   入库天数：${inventoryItemListBean.inDate}"
            detailViewHolder.tvCustomer.text = "客户：${inventoryItemListBean.salesMember}"
            if (i == inventoryListBean.inventoryItemList.size - 1) {
                detailViewHolder.viewLine.visibility = View.GONE
            }
            //如果该详单已插入，则此条目置灰
            if (mDetailIdList.contains(inventoryItemListBean.id)) {
                // Inserted rows are disabled with isCheck and isInsert both true. They display as
                // picked, but changeBtnStatus skips them because isInsert is set.
                detailViewHolder.llChildView.isEnabled = false
                inventoryItemListBean.isCheck = true
                inventoryItemListBean.isInsert = true
                detailViewHolder.ivCheck.setImageResource(R.drawable.ic_inserted)
                setItemBg(detailViewHolder.llChildView, true)
            } else {
                detailViewHolder.llChildView.isEnabled = true
                inventoryItemListBean.isCheck = false
                inventoryItemListBean.isInsert = false
                detailViewHolder.ivCheck.setImageResource(R.drawable.ic_check_un)
                setItemBg(detailViewHolder.llChildView, false)
            }
            // Rows toggle freely here; unlike detailAndSum, there is no header state to lock or
            // release.
            detailViewHolder.llChildView.setOnClickListener {
                inventoryItemListBean.isCheck = !inventoryItemListBean.isCheck
                if (inventoryItemListBean.isCheck) {
                    detailViewHolder.ivCheck.setImageResource(R.drawable.ic_check_c)
                    setBtnEnable(true)
                    setItemBg(detailViewHolder.llChildView, true)//置灰
                } else {
                    detailViewHolder.ivCheck.setImageResource(R.drawable.ic_check_un)
                    changeBtnStatus()//设置按钮可用状态（如果有被选中的）
                    setItemBg(detailViewHolder.llChildView, false)//原色
                }
            }
            viewHolder.llDetailContainer.addView(child)
        }
    }

    /*只有汇总单*/
    private fun sum(
        inventoryListBean: TransferPlanInventoryData.DataBean.InventoryListBean,
        viewHolder: OutPlanInventoryHeader.ViewHolder
    ) {
        viewHolder.tvDBreedFactory.text = "${inventoryListBean.breed} ${inventoryListBean.factory}"
        viewHolder.tvDSpecMaterialNumWeight.text =
            "${inventoryListBean.spec} ${inventoryListBean.material} ${inventoryListBean.availableNum}/${inventoryListBean.availableWeight}"
        viewHolder.llDetailContainer.removeAllViews()
        // For an inserted summary, both the header and llDetail are disabled so neither can toggle
        // it. Otherwise the header is enabled.
        if (mSumIdList.contains(inventoryListBean.id)) {    //如果该汇总单已插入，则此条目置灰
            inventoryListBean.isCheck = true
            inventoryListBean.isInsert = true
            viewHolder.ivDCheck.setImageResource(R.drawable.ic_inserted)
            viewHolder.llItemHeader.isEnabled = false
            viewHolder.llDetail.isEnabled = false
        } else {
            inventoryListBean.isCheck = false
            inventoryListBean.isInsert = false
            viewHolder.ivDCheck.setImageResource(R.drawable.ic_check_un)
            viewHolder.llItemHeader.isEnabled = true
        }
        //循环遍历内容
        for (i in inventoryListBean.inventoryItemList.indices) {
            val child = LayoutFactory.getOutPlanInventoryDetailChild(this)
            val detailViewHolder = child.viewHolder
            val inventoryItemListBean = inventoryListBean.inventoryItemList[i]
            detailViewHolder.tvBreedFactory.text =
                "${inventoryItemListBean.breed} ${inventoryItemListBean.factory}"
            detailViewHolder.tvSpecMaterialNumWeight.text =
                "${inventoryItemListBean.spec} ${inventoryItemListBean.material} ${inventoryItemListBean.num}/${inventoryItemListBean.weight}"
            detailViewHolder.tvBaleNumWh.text =
                "${inventoryItemListBean.baleNum} / ${inventoryItemListBean.whArea} / ${inventoryItemListBean.whPlace}"
            detailViewHolder.tvPerAmountDay.text = "件支数：${inventoryItemListBean.perAmount}   入库天数：${inventoryItemListBean.inDate}"
            detailViewHolder.tvCustomer.text = "客户：${inventoryItemListBean.salesMember}"
            if (i == inventoryListBean.inventoryItemList.size - 1) {
                detailViewHolder.viewLine.visibility = View.GONE
            }
            // Item rows of a summary-only record are display-only: they are disabled and have no
            // check icon.
            detailViewHolder.llChildView.isEnabled = false
            detailViewHolder.ivCheck.visibility = View.GONE
            viewHolder.llDetailContainer.addView(child)

            //根据汇总单是否已插入设置子条目背景
            for (item in (0 until viewHolder.llDetailContainer.childCount).map { viewHolder.llDetailContainer.getChildAt(it) }) {
                setItemBg(item, mSumIdList.contains(inventoryListBean.id))
            }
        }
        // A touch on the header or on an item row (the rows are not clickable here) toggles the
        // record; both are disabled once it is inserted.
        viewHolder.llItemHeader.setOnClickListener { viewHolder.llDetail.performClick() }
        // llDetail carries the toggle. Picking greys all item rows and enables the button.
        // Unpicking turns them white again and rescans mData for any other pending pick.
        viewHolder.llDetail.setOnClickListener {
            inventoryListBean.isCheck = !inventoryListBean.isCheck
            if (inventoryListBean.isCheck) {    //选中
                viewHolder.ivDCheck.setImageResource(R.drawable.ic_check_c)
                setBtnEnable(true)
                for (item in (0 until viewHolder.llDetailContainer.childCount).map { viewHolder.llDetailContainer.getChildAt(it) }) {
                    setItemBg(item, true)
                }
            } else {    //未选中
                viewHolder.ivDCheck.setImageResource(R.drawable.ic_check_un)
                changeBtnStatus()
                for (item in (0 until viewHolder.llDetailContainer.childCount).map { viewHolder.llDetailContainer.getChildAt(it) }) {
                    setItemBg(item, false)
                }
            }
        }
    }

    /*设置子条目背景*/
    private fun setItemBg(view: View, isSelect: Boolean) {
        // Grey marks a row as picked or already inserted, and white as free. Only the background
        // changes, never the enabled state.
        if (isSelect) {
            view.setBackgroundResource(R.color.item_select_gray)
        } else {
            view.setBackgroundResource(R.color.white)
        }
    }

    /*按钮改变*/
    private fun changeBtnStatus() {
        // Scans records in order and stops at the first with a pending pick, meaning isCheck is
        // true and isInsert is false. Example: record A (0), checked and inserted, gives false;
        // record B (1), with one detail checked and not inserted, gives true and ends the scan, so
        // the button is enabled. A record matching no case keeps the previous record's value,
        // which can only be false, since a true value would already have stopped the loop.
        var isEnable = false
        for (inventoryListBean in mData!!.inventoryList) {
            when (inventoryListBean.outStyle) {
                "-1" -> {
                    //既有汇总又有详细
                    isEnable = if (inventoryListBean.isCheck && !inventoryListBean.isInsert) {
                        true
                    } else {
                        var isSelect = false
                        for (detail in inventoryListBean.inventoryItemList) {
                            if (detail.isCheck && !detail.isInsert) {
                                isSelect = true
                                break
                            }
                        }
                        isSelect
                    }
                }
                "1" -> {
                    //只有详细
                    var isSelect = false
                    for (detail in inventoryListBean.inventoryItemList) {
                        if (detail.isCheck && !detail.isInsert) {
                            isSelect = true
                            break
                        }
                    }
                    isEnable = isSelect
                }
                "0" -> {
                    //只有汇总
                    isEnable = inventoryListBean.isCheck && !inventoryListBean.isInsert
                }
            }
            if (isEnable) {
                break
            }
        }
        setBtnEnable(isEnable)
    }

    /*添加到调拨计划*/
    private fun insert() {
        // An empty list sends nothing and skips the redraw.
        if (mData!!.inventoryList.isEmpty()) {
            return
        }
        val list = ArrayList<TransferPlanAddInventoryData>()
        for (inventoryListBean in mData!!.inventoryList) {
            when (inventoryListBean.outStyle) {
                "-1" -> {
                    //"-1"：既有汇总又有详细
                    if (inventoryListBean.isCheck) {    //汇总单为选中状态
                        val data = getSumData(inventoryListBean)
                        list.add(data)
                        // Appending the id here makes the redraw at the end show this summary as
                        // inserted.
                        mSumIdList.add(inventoryListBean.id)
                    } else {
                        for (detailListBean in inventoryListBean.inventoryItemList) {
                            if (detailListBean.isCheck) {
                                val data = getDetailData(detailListBean, inventoryListBean.id)
                                list.add(data)
                                mDetailIdList.add(detailListBean.id)
                            }
                        }
                    }
                }
                "1" -> {
                    //"1"：仅详细
                    for (detailListBean in inventoryListBean.inventoryItemList) {
                        if (detailListBean.isCheck) {
                            val data = getDetailData(detailListBean, inventoryListBean.id)
                            list.add(data)
                            mDetailIdList.add(detailListBean.id)
                        }
                    }
                }
                "0" -> {
                    //"0"：仅汇总单
                    if (inventoryListBean.isCheck) {
                        val data = getSumData(inventoryListBean)
                        list.add(data)
                        mSumIdList.add(inventoryListBean.id)
                    }
                }
            }

        }
        // The picked entries are posted together, once, on this tag. Nothing is posted when no
        // bean was picked.
        if (list.size > 0) {
            EventBus.getDefault().post(list, "TransferPlanAddActivity_getInventory")
        }
        //重新显示数据
        showData()
    }

    /*获取汇总单数据*/
    private fun getSumData(inventoryListBean: TransferPlanInventoryData.DataBean.InventoryListBean): TransferPlanAddInventoryData {
        // Summary entries are marked outStyle 0 with itemId 0 and an empty weightType. Item-level
        // fields such as baleNum, whArea, whPlace and salesMember are not set here.
        return TransferPlanAddInventoryData().also {
            it.outStyle = "0"
            it.summaryId = inventoryListBean.id
            it.itemId = "0"
            it.breed = inventoryListBean.breed
            it.spec = inventoryListBean.spec
            it.factory = inventoryListBean.factory
            it.material = inventoryListBean.material
            it.availableNum = inventoryListBean.availableNum
            it.availableWeight = inventoryListBean.availableWeight
            it.perAmount = inventoryListBean.perAmount
            it.avgWeight = inventoryListBean.avgWeight
            it.numUnit = inventoryListBean.numUnit
            it.weightUnit = inventoryListBean.weightUnit
            it.length = inventoryListBean.length
            it.weightType = ""
        }
    }

    /*获取详单数据*/
    private fun getDetailData(
        inventoryItemListBean: TransferPlanInventoryData.DataBean.InventoryListBean.InventoryItemListBean,
        summaryId: String
    ): TransferPlanAddInventoryData {
        // Item entries are marked outStyle 1. The item's num and weight go into availableNum and
        // availableWeight, so both kinds of entry carry quantities in the same pair of fields.
        // summaryId links each entry back to its parent record.
        return TransferPlanAddInventoryData().also {
            it.outStyle = "1"
            it.summaryId = summaryId
            it.itemId = inventoryItemListBean.id
            it.breed = inventoryItemListBean.breed
            it.spec = inventoryItemListBean.spec
            it.factory = inventoryItemListBean.factory
            it.material = inventoryItemListBean.material
            it.availableNum = inventoryItemListBean.num
            it.availableWeight = inventoryItemListBean.weight
            it.perAmount = inventoryItemListBean.perAmount
            it.avgWeight = inventoryItemListBean.avgWeight
            it.numUnit = inventoryItemListBean.numUnit
            it.weightUnit = inventoryItemListBean.weightUnit
            it.weightType = inventoryItemListBean.weightType
            it.baleNum = inventoryItemListBean.baleNum
            it.whArea = inventoryItemListBean.whArea
            it.whPlace = inventoryItemListBean.whPlace
            it.length = inventoryItemListBean.length
            it.salesMember = inventoryItemListBean.salesMember
        }
    }

    /*设置当前添加按钮的可用状态*/
    private fun setBtnEnable(flag: Boolean) {
        // The background and the enabled state change together, so the grey look always matches a
        // disabled button.
        if (flag) {
            findViewById<TextView>(R.id.btn_insert).setBackgroundResource(R.drawable.btn_blue)
            findViewById<TextView>(R.id.btn_insert).isEnabled = true
        } else {
            findViewById<TextView>(R.id.btn_insert).setBackgroundResource(R.drawable.btn_gray)
            findViewById<TextView>(R.id.btn_insert).isEnabled = false
        }
    }

    /**
     * Only the inventory command is handled. The cast relies on the callback having parsed the
     * response into the TransferPlanInventoryData class requested in getInventory.
     */
    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd) {
            "transferWs/transferPlan/inventorys/v1" -> {
                mData = (data as TransferPlanInventoryData).data
                if (mData!!.inventoryList.isEmpty()) {
                    // The hint text depends on whether a filter is active, which tells an empty
                    // stock apart from an empty search result.
                    if (mSearchData == null) {
                        findViewById<TextView>(R.id.tv_hint).text = "暂无数据"
                    } else {
                        findViewById<TextView>(R.id.tv_hint).text = "无符合条件的数据"
                    }
                    findViewById<View>(R.id.no_data_layout).visibility = View.VISIBLE
                    findViewById<ScrollView>(R.id.sv_content).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_bottom_layout).visibility = View.GONE
                } else {
                    findViewById<View>(R.id.no_data_layout).visibility = View.GONE
                    findViewById<ScrollView>(R.id.sv_content).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_bottom_layout).visibility = View.VISIBLE
                    showData()
                }
                // A fresh load never leaves a pending pick, because the builders reset every bean
                // from the id lists, so the button is disabled in both branches.
                setBtnEnable(false)
            }
        }
    }
}
