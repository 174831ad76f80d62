/*
 * Loads the inventory records an outbound plan can draw from and lets the user pick whole summary
 * records, single detail items, or either, per record. The request built in getInventory returns
 * through updateViewOKhttp, which stores the payload in mData and calls showData. showData
 * rebuilds one header view per record through sum, detail or detailAndSum, chosen by outStyle.
 * Click listeners flip isCheck flags on the records and their items, and changeBtnStatus turns
 * those flags into the insert button state. insert posts the checked entries on the EventBus,
 * appends their ids to mSumIdList or mDetailIdList, then re-renders so those rows appear as
 * inserted.
 */
package com.talrovan.warehouse.view.activity.output

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.OutPlanAddInventoryData
import com.talrovan.warehouse.entity.OutPlanInventoryData
import com.talrovan.warehouse.entity.OutPlanInventoryData.DataBean
import com.talrovan.warehouse.entity.SearchData
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.ui.itemlayout.viewholder.OutPlanInventoryHeader.ViewHolder
import com.talrovan.warehouse.view.ui.util.LayoutFactory
import com.lzy.okgo.OkGo

import java.io.Serializable

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * The selection state lives on the entity beans in mData, while the two id lists decide on every
 * re-render which rows are shown as already inserted.
 */
class OutPlanInventoryActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_out_plan_inventory, "选择物资")
        setRightImageForSearch(View.OnClickListener {
            val intent = Intent(this@OutPlanInventoryActivity, OutPlanInventorySearchActivity::class.java)
            // The search screen gets the active criteria as a Serializable extra only when a
            // search is set; otherwise no extra is sent.
            if (mSearchData != null) {
                intent.putExtra("searchData", mSearchData as Serializable)
            }
            startActivity(intent)
        })
        init()
    }

    /**
     * Receives the SearchData posted under this tag. Status 0 clears the criteria and 1 stores
     * them; any other status leaves mSearchData as it was. The list is reloaded in every case.
     */
    @Subscriber(tag = "OutPlanInventorySearchActivity")
    fun search(searchData: SearchData) {
        when (searchData.searchStatus) {
            0 -> mSearchData = null
            1 -> mSearchData = searchData
        }
        getInventory()
    }

    /**
     * This is the payload of the last successful load and is null before it. showData returns
     * early while it is null. changeBtnStatus and insert dereference it with !!, and they are
     * reached only from listeners that exist after showData has built rows.
     */
    private var mData: OutPlanInventoryData.DataBean? = null
    /**
     * Ids of summary records already inserted. The list is seeded from the starting intent and
     * extended by insert. The render methods mark any record whose id is here as inserted and
     * locked.
     */
    private var mSumIdList: ArrayList<String> = arrayListOf()
    /**
     * Ids of detail items already inserted. Filled and read the same way as mSumIdList, but
     * matched against item ids.
     */
    private var mDetailIdList: ArrayList<String> = arrayListOf()
    private fun init() {
        // The starting intent must carry both lists. A missing extra yields null, which the
        // non-null property type rejects at runtime.
        mSumIdList = intent.getStringArrayListExtra("sumIdList")
        mDetailIdList = intent.getStringArrayListExtra("detailIdList")
        findViewById<TextView>(R.id.btn_insert).setOnClickListener {
            // The button is disabled before insert runs, so a second tap cannot post the same
            // selection again. After the rebuild nothing re-enables it until a new row is checked.
            setBtnEnable(false)
            insert()
        }
        // The no-data layout stays hidden until the response decides between it and the content.
        // The button starts disabled because nothing is selected yet.
        findViewById<View>(R.id.no_data_layout).visibility = View.GONE
        setBtnEnable(false)
        getInventory()
    }

    /**
     * Reloads with whatever search criteria are currently stored.
     */
    override fun initData() {
        getInventory()
    }

    private fun getInventory() {
        // Null when no search is active, so the URL is built without search parameters.
        val map = mSearchData?.searchMap
        // The out type is read from the intent on every call, so reloads and searches keep the
        // same type.
        val outType = intent.getStringExtra("outType")
        val url = RequestUrl.getInstance(this).getUrlOutPlanInventory(this, map, outType)
        LogUtils.e(url)
        // The request is tagged with this activity. The command string passed here is the one
        // updateViewOKhttp matches to route the parsed OutPlanInventoryData back.
        OkGo.get<Any>(url).tag(this).execute(getCallbackCustomDataShowError(OutPlanInventoryData::class.java, "outWs/outPlan/inventorys/v1"))
    }

    /**
     * Clears and rebuilds every row from mData. The builders reassign isCheck and isInsert from
     * the id lists, so any unsaved check is dropped on each call.
     */
    private fun showData() {
        if (mData == null) {
            return
        }
        val inventoryList = mData!!.inventoryList
        findViewById<LinearLayout>(R.id.ll_container).removeAllViews()
        for (record in inventoryList) {
            val view = LayoutFactory.getOutPlanInventoryHeader(this)
            val holder = view.viewHolder
            // "0" means summary only, "1" detail only, "-1" both. A record with any other value is
            // still added with the toggle below, but its fields are not filled.
            when (record.outStyle) {
                "0" -> sum(record, holder)
                "1" -> detail(record, holder)
                "-1" -> detailAndSum(record, holder)
            }
            //显示隐藏
            record.isShow = true
            // Every rebuilt record starts expanded, with the up icon. The listener below flips
            // isShow and shows or hides the cut line and the item container together.
            holder.ivDVisibility.setImageResource(R.drawable.ic_xiangshang)
            holder.ivDVisibility.setOnClickListener {
                if (record.isShow) {
                    holder.ivDVisibility.setImageResource(R.drawable.ic_xiangxia)
                    holder.viewCutLine.visibility = View.GONE
                    holder.llDetailContainer.visibility = View.GONE
                    record.isShow = false
                } else {
                    holder.ivDVisibility.setImageResource(R.drawable.ic_xiangshang)
                    holder.viewCutLine.visibility = View.VISIBLE
                    holder.llDetailContainer.visibility = View.VISIBLE
                    record.isShow = true
                }
            }
            findViewById<LinearLayout>(R.id.ll_container).addView(view)
        }
    }

    /**
     * 明细和汇总的都有的布局
     * @param record 列表数据
     * @param holder 列表视图
     */
    private fun detailAndSum(record: DataBean.InventoryListBean, holder: ViewHolder) {
        // For example, breed "A" and factory "B" give "A B".
        holder.tvDBreedFactory.text = record.breed + " " + record.factory//品种+产地
        // The last part reads availableNum/availableWeight, e.g. "12/3.5".
        holder.tvDSpecMaterialNumWeight.text = record.spec + " " + record.material + " " + record.availableNum + "/" + record.availableWeight//规格+材质+件数+重量

        //先清空明细数据
        holder.llDetailContainer.removeAllViews()

        // True when the record was not inserted as a summary, so its items may still be chosen one
        // by one. False when the summary is inserted, which locks every item row.
        val itemCheck: Boolean
        if (!mSumIdList.contains(record.id)) {//没有汇总
            record.isCheck = false//父布局没有被选中
            record.isInsert = false//父布局没有插入过来
            holder.ivDCheck.setImageResource(R.drawable.ic_check_un)//父布局没有被选中

            //当前父布局还不如汇总，要判断当前父布局的子布局有没有已经被插入的，有的话父布局不可以点击
            itemCheck = true
            // The header is locked as soon as one item is already inserted, and the break keeps
            // that state. If no item matches, the last pass leaves it enabled. With no items the
            // loop never runs and the header keeps its inflated state.
            for (itemChild in record.inventoryItemList) {//遍历当前父布局的子布局
                if (mDetailIdList.contains(itemChild.id)) {//父布局有子布局汇总
                    holder.llItemHeader.isEnabled = false//父布局不可以选中
                    holder.ivDCheck.visibility = View.GONE
                    break
                } else {//父布局有子布局没有汇总
                    holder.llItemHeader.isEnabled = true//父布局可以选中
                    holder.ivDCheck.visibility = View.VISIBLE
                }
            }
        } else {//汇总
            // The record is marked checked and inserted, so the "-1" branch of changeBtnStatus
            // falls through to the items. Those are all unchecked by the else branch below, so
            // they add nothing.
            record.isCheck = true//父布局被选中
            record.isInsert = true//父布局插入过来
            holder.ivDCheck.setImageResource(R.drawable.ic_inserted)//插入
            holder.llItemHeader.isEnabled = false//不可以选中
            holder.ivDCheck.visibility = View.VISIBLE
            itemCheck = false
        }
        //添加子布局
        val length = record.inventoryItemList.size
        // Each item gets its own inflated child view. Its holder is captured by the click listener
        // below.
        for (i in 0 until length) {
            val childView = LayoutFactory.getOutPlanInventoryDetailChild(this)
            val holderChild = childView.viewHolder
            val itemChild = record.inventoryItemList[i]

            holderChild.tvBreedFactory.text = itemChild.breed + " " + itemChild.factory//品种+产地
            holderChild.tvSpecMaterialNumWeight.text = itemChild.spec + " " + itemChild.material + " " + itemChild.num + "/" + itemChild.weight//规格+材质+件数+重量
            holderChild.tvBaleNumWh.text = itemChild.baleNum + " / " + itemChild.whArea + " / " + itemChild.whPlace//件号+仓区+仓位
            holderChild.tvPerAmountDay.text = "件支数：" + itemChild.perAmount + "   入库天数：" + itemChild.inDate//件支数+入库天数
            holderChild.tvCustomer.text = "客户：" + itemChild.salesMember//客户

            // The last item row hides its divider.
            if (i == record.inventoryItemList.size - 1) {
                holderChild.viewLine.visibility = View.GONE
            }
            // An item ends in one of three states: inserted (locked, gray, inserted icon), free
            // (enabled, white, empty check), or locked because its summary is inserted (disabled,
            // check icon hidden).
            if (itemCheck) {//根据是否有汇总来判断子布局是否可以点击
                if (mDetailIdList.contains(itemChild.id)) {//子布局被汇总
                    itemChild.isCheck = true//子布局被选中
                    itemChild.isInsert = true//子布局插入过来
                    holderChild.ivCheck.setImageResource(R.drawable.ic_inserted)//子布局选中且插入成功
                    holderChild.llChildView.isEnabled = false
                    setItemBg(holderChild.llChildView, true)
                } else {
                    itemChild.isCheck = false//子布局没有被选中
                    itemChild.isInsert = false//子布局没有插入过来
                    holderChild.ivCheck.setImageResource(R.drawable.ic_check_un)//子布局没有被选中
                    holderChild.llChildView.isEnabled = true
                    setItemBg(holderChild.llChildView, false)
                }
            } else {//子布局不可以点击
                itemChild.isCheck = false//子布局没有被选中
                itemChild.isInsert = false//子布局没有插入过来
                holderChild.ivCheck.setImageResource(R.drawable.ic_check_un)//子布局没有被选中
                holderChild.llChildView.isEnabled = false
                holderChild.ivCheck.visibility = View.GONE
                setItemBg(holderChild.llChildView, false)
            }
            // Checking any item locks the header, so a summary and single items are never both
            // chosen for one record. Unchecking unlocks the header only when no sibling is still
            // checked. Inserted items count as checked here, which keeps the header locked.
            holderChild.llChildView.setOnClickListener {itemChild.isCheck=!itemChild.isCheck
                if (!itemChild.isCheck) {
                    holderChild.ivCheck.setImageResource(R.drawable.ic_check_un)

                    //子布局被取消
                    //判断子布局是否可用
                    var selectItemChild = false//子布局是否有选中
                    for (child in record.inventoryItemList) {
                        if (child.isCheck) {
                            selectItemChild = true
                            break
                        }
                    }
                    if (selectItemChild) {//子布局选中
                        holder.llItemHeader.isEnabled = false
                        holder.ivDCheck.visibility = View.GONE
                    } else {
                        holder.llItemHeader.isEnabled = true
                        holder.ivDCheck.visibility = View.VISIBLE
                    }
                    // The button is recomputed over all records, since other rows may still hold
                    // selections.
                    changeBtnStatus()
                    setItemBg(holderChild.llChildView, false)
                } else {
                    holderChild.ivCheck.setImageResource(R.drawable.ic_check_c)
                    holder.llItemHeader.isEnabled = false
                    holder.ivDCheck.visibility = View.GONE
                    // A fresh check always makes something insertable, so no scan is needed.
                    setBtnEnable(true)
                    setItemBg(holderChild.llChildView, true)
                }
            }
            holder.llDetailContainer.addView(childView)
        }
        //父布局选中
        holder.llItemHeader.setOnClickListener {
            record.isCheck = !record.isCheck
            if (record.isCheck) {
                //父布局被点击，就感觉这个父布局及其子布局全都选中（如果子布局有插入汇总的）
                holder.ivDCheck.setImageResource(R.drawable.ic_check_c)
                setBtnEnable(true)
                // The child holders are not kept, so each row's views are looked up again by id.
                for (view in (0 until holder.llDetailContainer.childCount)
                        .map { holder.llDetailContainer.getChildAt(it) }) {
                    val linearLayout = view.findViewById<LinearLayout>(R.id.ll_child_view)
                    val imageView = view.findViewById<ImageView>(R.id.iv_check)
                    linearLayout.isEnabled = false
                    imageView.visibility = View.GONE
                    setItemBg(linearLayout, true)
                }
            } else {
                //取消父布局的选中就感觉其子布局的都取消了
                holder.ivDCheck.setImageResource(R.drawable.ic_check_un)
                // The header is clickable only while no item is checked or inserted, so every row
                // re-enabled here was free before the header was checked.
                changeBtnStatus()
                for (view in (0 until holder.llDetailContainer.childCount).map { holder.llDetailContainer.getChildAt(it) }) {
                    val linearLayout = view.findViewById<LinearLayout>(R.id.ll_child_view)
                    val imageView = view.findViewById<ImageView>(R.id.iv_check)
                    linearLayout.isEnabled = true
                    imageView.visibility = View.VISIBLE
                    setItemBg(linearLayout, false)
                }
            }
        }
    }

    /**
     * 明细汇总都是没有的布局
     * @param record 列表数据
     * @param holder 列表视图
     */
    private fun detail(record: DataBean.InventoryListBean, holder: ViewHolder) {
        // The header is filled in for display only. It is disabled with its check icon hidden, and
        // record.isCheck is left unchanged.
        holder.tvDBreedFactory.text = record.breed + " " + record.factory//品种+产地
        holder.tvDSpecMaterialNumWeight.text = record.spec + " " + record.material + " " + record.availableNum + "/" + record.availableWeight
        //父布局不显示，不可以点击
        holder.llItemHeader.isEnabled = false
        holder.ivDCheck.visibility = View.GONE
        //清空子布局
        holder.llDetailContainer.removeAllViews()
        //添加子布局
        val length = record.inventoryItemList.size
        for (i in 0 until length) {
            val childView = LayoutFactory.getOutPlanInventoryDetailChild(this)
            val holderChild = childView.viewHolder
            val itemChild = record.inventoryItemList[i]
            // The items use the same text layout as in detailAndSum.
            holderChild.tvBreedFactory.text = itemChild.breed + " " + itemChild.factory//品种+产地
            holderChild.tvSpecMaterialNumWeight.text = itemChild.spec + " " + itemChild.material + " " + itemChild.num + "/" + itemChild.weight//规格+材质+件数+重量
            holderChild.tvBaleNumWh.text = itemChild.baleNum + " / " + itemChild.whArea + " / " + itemChild.whPlace//件号+仓区+仓位
            holderChild.tvPerAmountDay.text = "件支数：" + itemChild.perAmount + "   入库天数：" + itemChild.inDate//件支数+入库天数
            holderChild.tvCustomer.text = "客户：" + itemChild.salesMember//客户

            // The last row hides its divider.
            if (i == record.inventoryItemList.size - 1) {
                holderChild.viewLine.visibility = View.GONE
            }
            //判断子布局是否被汇总
            if (mDetailIdList.contains(itemChild.id)) {//包含就不可以选中，并且设置为插入状态
                holderChild.llChildView.isEnabled = false
                itemChild.isCheck = true//子布局被选中
                itemChild.isInsert = true//子布局插入过来
                holderChild.ivCheck.setImageResource(R.drawable.ic_inserted)//子布局被选中并插入
                setItemBg(holderChild.llChildView, true)
            } else {
                holderChild.llChildView.isEnabled = true
                itemChild.isCheck = false//子布局没有被选中
                itemChild.isInsert = false//子布局没有插入过来
                holderChild.ivCheck.setImageResource(R.drawable.ic_check_un)//子布局没有被选中
                setItemBg(holderChild.llChildView, false)
            }
            // Only free rows reach this listener, because inserted rows are disabled above.
            holderChild.llChildView.setOnClickListener { itemChild.isCheck=!itemChild.isCheck
                if (itemChild.isCheck) {//子布局被选中
                    holderChild.ivCheck.setImageResource(R.drawable.ic_check_c)
                    setBtnEnable(true)
                    setItemBg(holderChild.llChildView, true)
                } else {//不选中
                    holderChild.ivCheck.setImageResource(R.drawable.ic_check_un)
                    // Unchecking rescans every record, because another record may still have a
                    // pending check.
                    changeBtnStatus()
                    setItemBg(holderChild.llChildView, false)
                }
            }
            holder.llDetailContainer.addView(childView)
        }
    }

    /**
     * 汇总的布局
     * @param record 列表数据
     * @param holder 列表视图
     */
    private fun sum(record: DataBean.InventoryListBean, holder: ViewHolder) {
        // The items below are shown read-only. Only the whole record can be chosen.
        holder.tvDBreedFactory.text = record.breed + " " + record.factory//品种+产地
        holder.tvDSpecMaterialNumWeight.text = record.spec + " " + record.material + " " + record.availableNum + "/" + record.availableWeight
        //子布局一定是隐藏的，不可以点击
        holder.llDetailContainer.removeAllViews()

        // An inserted summary disables both the header and llDetail. A free one only sets the
        // header enabled.
        if (mSumIdList.contains(record.id)) {
            //汇总被插入
            record.isCheck = true//父布局被选中
            record.isInsert = true//父布局插入
            holder.ivDCheck.setImageResource(R.drawable.ic_inserted)//插入
            holder.llItemHeader.isEnabled = false
            holder.llDetail.isEnabled = false
        } else {
            record.isCheck = false//父布局没有被选中
            record.isInsert = false//父布局没有插入
            holder.ivDCheck.setImageResource(R.drawable.ic_check_un)
            holder.llItemHeader.isEnabled = true
        }
        //添加子布局
        val length = record.inventoryItemList.size
        // Items are built for display only: disabled, with the check icon hidden.
        for (i in 0 until length) {
            val childView = LayoutFactory.getOutPlanInventoryDetailChild(this)
            val holderChild = childView.viewHolder
            val itemChild = record.inventoryItemList[i]
            holderChild.tvBreedFactory.text = itemChild.breed + " " + itemChild.factory//品种+产地
            holderChild.tvSpecMaterialNumWeight.text = itemChild.spec + " " + itemChild.material + " " + itemChild.num + "/" + itemChild.weight//规格+材质+件数+重量
            holderChild.tvBaleNumWh.text = itemChild.baleNum + " / " + itemChild.whArea + " / " + itemChild.whPlace//件号+仓区+仓位
            holderChild.tvPerAmountDay.text = "件支数：" + itemChild.perAmount + "   入库天数：" + itemChild.inDate//件支数+入库天数
            holderChild.tvCustomer.text = "客户：" + itemChild.salesMember//客户

            if (i == record.inventoryItemList.size - 1) {
                holderChild.viewLine.visibility = View.GONE
            }
            holderChild.llChildView.isEnabled = false
            holderChild.ivCheck.visibility = View.GONE
            holder.llDetailContainer.addView(childView)
            // After each add, every row added so far is repainted, so the last pass covers all of
            // them. They are gray when the summary is inserted and white otherwise.
            for (view in (0 until holder.llDetailContainer.childCount).map { holder.llDetailContainer.getChildAt(it) }) {
                setItemBg(view, mSumIdList.contains(record.id))
            }
        }
        // A touch on the header or on an item row (the rows are not clickable here) toggles the
        // record; both are disabled once it is inserted.
        holder.llItemHeader.setOnClickListener { holder.llDetail.performClick() }
        // Toggling the record recolors all of its item rows together. The items' own flags stay
        // untouched because insert takes only the summary for "0" records.
        holder.llDetail.setOnClickListener {
            record.isCheck = !record.isCheck
            if (record.isCheck) {
                //父布局被点击，就感觉这个父布局及其子布局全都选中
                holder.ivDCheck.setImageResource(R.drawable.ic_check_c)
                setBtnEnable(true)
                for (view in (0 until holder.llDetailContainer.childCount).map { holder.llDetailContainer.getChildAt(it) }) {
                    setItemBg(view, true)
                }
            } else {
                //取消父布局的选中就感觉其子布局的都取消了
                holder.ivDCheck.setImageResource(R.drawable.ic_check_un)
                // Unchecking rescans everything, because other records may still hold pending
                // checks.
                changeBtnStatus()
                for (view in (0 until holder.llDetailContainer.childCount).map { holder.llDetailContainer.getChildAt(it) }) {
                    setItemBg(view, false)
                }
            }
        }
    }

    /**
     * 设置布局背景
     * @param view 视图控件
     * @param isSelect 是否被选中
     */
    private fun setItemBg(view: View, isSelect: Boolean) {
        // Gray marks both checked and inserted rows. White marks rows that are free.
        if (isSelect) {
            view.setBackgroundResource(R.color.item_select_gray)
        } else {
            view.setBackgroundResource(R.color.white)
        }
    }

    /**
     * The button is enabled when any record holds a check that is not yet inserted. The scan stops
     * at the first record that sets flag. With an empty list, or an unknown outStyle, flag stays
     * false.
     */
    private fun changeBtnStatus() {
        var flag = false
        for (record in mData!!.inventoryList) {
            when (record.outStyle) {
                "0" -> flag = record.isCheck && !record.isInsert
                "1" -> for (itemChild in record.inventoryItemList) {
                    if (itemChild.isCheck && !itemChild.isInsert) {
                        flag = true
                        break
                    } else {
                        flag = false
                    }
                }
                "-1" -> if (!record.isCheck || record.isInsert) {
                    for (itemChild in record.inventoryItemList) {
                        if (itemChild.isCheck && !itemChild.isInsert) {
                            flag = true
                            break
                        } else {
                            flag = false
                        }
                    }
                } else {
                    flag = true
                }
            }
            if (flag) break
        }
        setBtnEnable(flag)
    }

    /**
     * An empty list returns without re-rendering, so the button stays disabled by its click
     * handler.
     */
    private fun insert() {
        if (mData!!.inventoryList.isEmpty()) {
            return
        }
        val list = mutableListOf<OutPlanAddInventoryData>()
        // Builds the entries from the isCheck flags, then records their ids in the lists that the
        // rebuild reads.
        for (record in mData!!.inventoryList) {
            when (record.outStyle) {
                "0" -> {
                    if (record.isCheck) {
                        list.add(getSumData(record))
                        // The id added here makes showData draw this record as inserted and
                        // locked.
                        mSumIdList.add(record.id)
                    }
                }
                "1" ->
                    //只有子布局
                    for (itemChild in record.inventoryItemList) {
                        if (itemChild.isCheck) {
                            list.add(getDetailData(itemChild, record.id))
                            mDetailIdList.add(itemChild.id)
                        }
                    }
                "-1" ->
                    //既有汇总也有明细
                    if (record.isCheck) {//汇总被选中
                        list.add(getSumData(record))
                        mSumIdList.add(record.id)
                    } else {//子布局被选中
                        for (itemChild in record.inventoryItemList) {
                            if (itemChild.isCheck) {
                                list.add(getDetailData(itemChild, record.id))
                                mDetailIdList.add(itemChild.id)
                            }
                        }
                    }
            }
        }
        // The entries are posted only when something was collected, under the tag the receiving
        // screen subscribes to. The rebuild that follows re-derives every row from the updated id
        // lists.
        if (list.size > 0) {
            EventBus.getDefault().post(list, "OutPlanAddActivity_getInventory")
        }
        //移除选中的，刷新布局
        showData()
    }

    /**
     * Maps a summary record to an outbound entry. Out style "0" and item id "0" mark it as a
     * whole-summary line. weightType is always set to the empty string here.
     */
    private fun getSumData(record: DataBean.InventoryListBean): OutPlanAddInventoryData {
        val data = OutPlanAddInventoryData()
        data.outStyle = "0"//出库方式 0汇总出库 1明细出库
        data.summaryId = record.id//汇总的ID
        data.itemId = "0"//汇总明细的ID
        data.breed = record.breed//品种
        data.spec = record.spec//规格
        data.factory = record.factory//产地
        data.material = record.material//材质
        data.availableNum = record.availableNum//可用件数
        data.availableWeight = record.availableWeight//可用重量

        data.perAmount = record.perAmount
        data.avgWeight = record.avgWeight
        data.numUnit = record.numUnit
        data.weightUnit = record.weightUnit
        data.length = record.length

        data.weightType = ""
        return data
    }

    /**
     * Maps one item to an outbound entry with out style "1". summaryId carries the parent record's
     * id, so the receiver can tie the item back to its record.
     */
    private fun getDetailData(itemChild: DataBean.InventoryListBean.InventoryItemListBean, summaryId: String): OutPlanAddInventoryData {
        val data = OutPlanAddInventoryData()
        data.outStyle = "1"//出库方式 0汇总出库 1明细出库
        data.summaryId = summaryId

        data.itemId = itemChild.id
        data.breed = itemChild.breed
        data.spec = itemChild.spec
        data.factory = itemChild.factory
        data.material = itemChild.material
        // The item's own num and weight become the available amounts, unlike the summary's
        // availableNum and availableWeight.
        data.availableNum = itemChild.num
        data.availableWeight = itemChild.weight

        data.perAmount = itemChild.perAmount
        data.avgWeight = itemChild.avgWeight
        data.numUnit = itemChild.numUnit
        data.weightUnit = itemChild.weightUnit
        data.weightType = itemChild.weightType

        data.baleNum = itemChild.baleNum
        data.whArea = itemChild.whArea
        data.whPlace = itemChild.whPlace
        data.length = itemChild.length
        data.salesMember=itemChild.salesMember
        return data
    }

    /**
     * Background and enabled state are always changed together, so the blue button is the only
     * clickable one.
     */
    private fun setBtnEnable(flag: Boolean) {
        if (flag) {
            findViewById<TextView>(R.id.btn_insert).setBackgroundResource(R.drawable.btn_blue)
            findViewById<TextView>(R.id.btn_insert).isEnabled = true
        } else {
            findViewById<TextView>(R.id.btn_insert).setBackgroundResource(R.drawable.btn_gray)
            findViewById<TextView>(R.id.btn_insert).isEnabled = false
        }
    }

    /**
     * Only the inventory command is handled. Responses with any other cmd leave the screen as it
     * is.
     */
    override fun updateViewOKhttp(data: BaseData?, cmd: String?) {
        when (cmd) {
            "outWs/outPlan/inventorys/v1" -> {
                mData = (data as OutPlanInventoryData).data
                //设置值
                if (mData!!.inventoryList.isEmpty()) {
                    //显示没有数据的布局,赋值提示
                    if (mSearchData == null) {
                        findViewById<TextView>(R.id.tv_hint).text = "暂无数据"
                    } else {
                        findViewById<TextView>(R.id.tv_hint).text = "无符合条件的数据"
                    }
                    //根据情况显示没有数据的布局
                    findViewById<View>(R.id.no_data_layout).visibility = View.VISIBLE
                    // The empty case hides both the list and the bottom bar that holds the insert
                    // button.
                    findViewById<ScrollView>(R.id.sv_content).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_bottom_layout).visibility = View.GONE
                } else {
                    //隐藏没有数据的布局，显示内容
                    findViewById<View>(R.id.no_data_layout).visibility = View.GONE
                    findViewById<ScrollView>(R.id.sv_content).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_bottom_layout).visibility = View.VISIBLE
                    showData()
                }
                // After each load nothing is selected yet, because showData resets every check.
                // The button is therefore disabled whether or not rows came back.
                setBtnEnable(false)
            }
        }
    }
}
