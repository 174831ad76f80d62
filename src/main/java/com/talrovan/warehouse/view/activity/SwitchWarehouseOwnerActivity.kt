/*
 * Shows the user's warehouses and owners as two groups of tappable rows, built from JSON arrays
 * kept in shared preferences, with the row whose name matches the stored current choice marked as
 * checked. The "type" intent extra decides which group comes first. Tapping a row calls onSelect
 * through the item listener: changeForType moves the check mark within that group, then save
 * writes each group's checked id and name back to preferences and to LocalWhOwnerUtil. onSelect
 * and save find the two headers by child index in ll_content, so they rely on showDetail having
 * added exactly those two headers in the order mType picks.
 */
package com.talrovan.warehouse.view.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.UserInfoData
import com.talrovan.warehouse.entity.basedata.LocalWhOwnerData
import com.talrovan.warehouse.util.LocalWhOwnerUtil
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.ui.itemlayout.viewholder.SwitchWarehouseOwnerHeader
import com.talrovan.warehouse.view.ui.itemlayout.viewholder.SwitchWarehouseOwnerItem
import com.talrovan.warehouse.view.ui.util.LayoutFactory

import kotlinx.android.synthetic.main.activity_switch_warehouse_owner.*

import org.json.JSONArray

/**
 * 切换仓库、货主
 **/
class SwitchWarehouseOwnerActivity : BaseActivity(), SwitchWarehouseOwnerItem.SwitchOnSelectListener {

    /**
     * Only the value "仓库" puts the warehouse group at index 0; any other non-empty value puts the
     * owner group at index 0.
     */
    private var mType: String = "仓库"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_switch_warehouse_owner, "切换仓库、货主")

        initView()
    }

    private fun initView() {
        val type = intent.getStringExtra("type")
        // A missing or empty extra leaves the default in place, so warehouses are listed first.
        if (!TextUtils.isEmpty(type)) {
            mType = type
        }
        showDetail()
    }

    private fun showDetail() {
        // Clearing first keeps ll_content at exactly two children, so a repeated call cannot shift
        // the indices that onSelect and save read.
        ll_content.removeAllViews()

        val context: Context = this@SwitchWarehouseOwnerActivity

        // The current selections are matched by name, while both lists are stored as JSON array
        // strings of objects that each hold "id" and "name".
        val warehouseName = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouse.name")
        val whName = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.warehouseList")
        val ownerName = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.owner")
        val ownerName_ = SharePreferenceUtil.getString(context, "com.talrovan.warehouse.ownerList")

        val warehouseList = ArrayList<UserInfoData.DataBean.WarehouseListBean>()
        // An empty string means no list, so the group gets a header and no rows; text that is not
        // a JSON array, or an object without "id" or "name", makes JSONArray or getString throw.
        if (whName.length > 0) {
            val arr = JSONArray(whName)
            for (i in 0 until arr.length()) {
                val jo = arr.getJSONObject(i)
                val id = jo.getString("id")
                val name = jo.getString("name")
                warehouseList.add(UserInfoData.DataBean.WarehouseListBean(id, name))
            }
        }
        val ownerList = ArrayList<UserInfoData.DataBean.OwnerList>()
        if (ownerName_.length > 0) {
            val arr = JSONArray(ownerName_)
            for (i in 0 until arr.length()) {
                val jo = arr.getJSONObject(i)
                val id = jo.getString("id")
                val name = jo.getString("name")
                ownerList.add(UserInfoData.DataBean.OwnerList(id, name))
            }
        }

        val warehouseHeader = LayoutFactory.getSwitchWarehouseOwnerHeader(context)
        warehouseHeader.viewHolder.tvHeader.text = "仓库"
        for (i in 0 until warehouseList.size) {
            // The "仓库" label given here comes back as the type argument of onSelect, which is how
            // a tap is routed to the right group.
            val warehouseItem = LayoutFactory.getSwitchWarehouseOwneritem(
                    context,
                    "仓库",
                    warehouseList[i].id,
                    warehouseList[i].name,
                    this@SwitchWarehouseOwnerActivity)
            warehouseItem.viewHolder.tvName.text = warehouseList[i].name
            // Only the name is compared, so two warehouses with the same name would both be
            // checked, and if nothing matches, no row is checked.
            if (warehouseList[i].name == warehouseName) {
                warehouseItem.isCheck = true
                warehouseItem.viewHolder.ivCheck.visibility = View.VISIBLE
            } else {
                warehouseItem.isCheck = false
                warehouseItem.viewHolder.ivCheck.visibility = View.GONE
            }
            warehouseHeader.viewHolder.llContainer.addView(warehouseItem)
        }

        val ownerHeader = LayoutFactory.getSwitchWarehouseOwnerHeader(context)
        ownerHeader.viewHolder.tvHeader.text = "货主"
        for (i in 0 until ownerList.size) {
            val ownerItem = LayoutFactory.getSwitchWarehouseOwneritem(
                    context,
                    "货主",
                    ownerList[i].id,
                    ownerList[i].name,
                    this@SwitchWarehouseOwnerActivity)
            ownerItem.viewHolder.tvName.text = ownerList[i].name
            if (ownerList[i].name == ownerName) {
                ownerItem.isCheck = true
                ownerItem.viewHolder.ivCheck.visibility = View.VISIBLE
            } else {
                ownerItem.isCheck = false
                ownerItem.viewHolder.ivCheck.visibility = View.GONE
            }
            ownerHeader.viewHolder.llContainer.addView(ownerItem)
        }

        // For example, with mType "货主" the owner header becomes child 0 and the warehouse header
        // child 1.
        if ("仓库" == mType) {
            ll_content.addView(warehouseHeader)
            ll_content.addView(ownerHeader)
        } else {
            ll_content.addView(ownerHeader)
            ll_content.addView(warehouseHeader)
        }

        ll_bottom.visibility = View.VISIBLE
        // Confirm only closes the screen, because each tap has already been saved through
        // onSelect.
        tv_confirm.setOnClickListener { finish() }

    }

    /**
     * Reads back whatever is checked and stores it; a group with no checked row leaves its
     * preference keys unchanged and passes empty strings into LocalWhOwnerData.
     */
    private fun save() {
        val warehouseHeader: SwitchWarehouseOwnerHeader
        val ownerHeader: SwitchWarehouseOwnerHeader
        if ("仓库" == mType) {
            warehouseHeader = ll_content.getChildAt(0) as SwitchWarehouseOwnerHeader
            ownerHeader = ll_content.getChildAt(1) as SwitchWarehouseOwnerHeader
        } else {
            warehouseHeader = ll_content.getChildAt(1) as SwitchWarehouseOwnerHeader
            ownerHeader = ll_content.getChildAt(0) as SwitchWarehouseOwnerHeader
        }

        val viewHolder = warehouseHeader.viewHolder
        val count = viewHolder.llContainer.childCount
        var wh_name = ""
        var wh_id = ""
        var owner_name = ""
        var owner_id = ""
        // The loop stops at the first checked row, so if duplicate names left two rows checked,
        // the earlier one wins.
        for (i in 0 until count) {
            val warehouseItem = viewHolder.llContainer.getChildAt(i) as SwitchWarehouseOwnerItem
            if (warehouseItem.isCheck) {
                wh_id = warehouseItem.id_2
                wh_name = warehouseItem.name
                LogUtils.e("wh id:$wh_id name:$wh_name")
                SharePreferenceUtil.setValue(this, "com.talrovan.warehouse.warehouse.id", warehouseItem.id_2)
                SharePreferenceUtil.setValue(this, "com.talrovan.warehouse.warehouse.name", warehouseItem.name)
                break
            }
        }

        val viewHolder_ = ownerHeader.viewHolder
        val count_ = viewHolder_.llContainer.childCount
        for (i in 0 until count_) {
            val ownerItem = viewHolder_.llContainer.getChildAt(i) as SwitchWarehouseOwnerItem
            if (ownerItem.isCheck) {
                owner_id = ownerItem.id_2
                owner_name = ownerItem.name
                LogUtils.e("owner id:$owner_id name:$owner_name")
                SharePreferenceUtil.setValue(this, "com.talrovan.warehouse.ownerId", ownerItem.id_2)
                SharePreferenceUtil.setValue(this, "com.talrovan.warehouse.owner", ownerItem.name)
                break
            }
        }

        // The record is keyed by the stored user mobile, and LocalWhOwnerData takes owner name and
        // id before warehouse name and id.
        LocalWhOwnerUtil.setWhOwner(this@SwitchWarehouseOwnerActivity,
                SharePreferenceUtil.getString(this@SwitchWarehouseOwnerActivity, "com.talrovan.warehouse.usermobile"),
                LocalWhOwnerData(owner_name, owner_id, wh_name, wh_id))
    }

    /**
     * Any type other than "仓库" is treated as an owner tap. changeForType must run before save,
     * since save reads the isCheck flags it sets.
     */
    override fun onSelect(type: String, viewId: String) {
        val warehouseHeader: SwitchWarehouseOwnerHeader
        val ownerHeader: SwitchWarehouseOwnerHeader
        if ("仓库" == mType) {
            warehouseHeader = ll_content.getChildAt(0) as SwitchWarehouseOwnerHeader
            ownerHeader = ll_content.getChildAt(1) as SwitchWarehouseOwnerHeader
        } else {
            warehouseHeader = ll_content.getChildAt(1) as SwitchWarehouseOwnerHeader
            ownerHeader = ll_content.getChildAt(0) as SwitchWarehouseOwnerHeader
        }
        if ("仓库" == type) {
            changeForType(warehouseHeader, viewId)
        } else {
            changeForType(ownerHeader, viewId)
        }
        save()
    }

    /**
     * Afterwards at most one row in the group is checked: the row whose viewId equals the tapped
     * one, or none if no row matches; the loop variable is named warehouseItem but serves the
     * owner group too.
     */
    private fun changeForType(header: SwitchWarehouseOwnerHeader, viewId: String) {
        val viewHolder = header.viewHolder
        val count = viewHolder.llContainer.childCount
        for (i in 0 until count) {
            val warehouseItem = viewHolder.llContainer.getChildAt(i) as SwitchWarehouseOwnerItem
            if (warehouseItem.viewId == viewId) {
                warehouseItem.isCheck = true
                warehouseItem.viewHolder.ivCheck.visibility = View.VISIBLE
            } else {
                warehouseItem.isCheck = false
                warehouseItem.viewHolder.ivCheck.visibility = View.GONE
            }
        }
    }
}
