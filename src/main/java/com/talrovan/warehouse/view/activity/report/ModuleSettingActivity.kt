/*
 * Settings screen that lists five fixed modules with on/off switches, limited by the user's module
 * permissions and by a stored set of enabled module names. initDefaultData builds the list,
 * putting authorised modules first in block order and unauthorised ones after them. It must run
 * before initView because the adapter wraps that same list. Each tap on an authorised row flips
 * its switch, enforces a cap of four enabled modules, writes the set to preferences under
 * "module_switch_state" and redraws the list. Leaving with the back key posts an empty event
 * tagged "ModuleSettingActivity".
 */
package com.talrovan.warehouse.view.activity.report

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.ModuleSwitchData
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.util.UserModuleUtil
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.adapter.ModuleSettingAdapter
import kotlinx.android.synthetic.main.activity_module_setting.*
import org.simple.eventbus.EventBus

class ModuleSettingActivity : BaseActivity(), BaseQuickAdapter.OnItemClickListener {

    companion object {
        /**
         * Launches the screen with no extras, because everything it shows comes from preferences
         * and permissions.
         */
        fun startAction(activity: Activity) {
            val intent = Intent(activity, ModuleSettingActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Backing list of the adapter, so click positions index into it; it holds authorised modules
     * in block order, followed by the unauthorised ones.
     */
    private val moduleSwitchListData = ArrayList<ModuleSwitchData>()
    /**
     * Holding list for modules the user lacks permission for; it is used only to append them after
     * the authorised ones.
     */
    private val moduleSwitchListDataNoAuthority = ArrayList<ModuleSwitchData>()
    lateinit var moduleSettingAdapter: ModuleSettingAdapter
    /**
     * Names of enabled modules; it is both the source for switchState and the object written back
     * on every toggle.
     */
    private var moduleSwitchState: MutableSet<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_module_setting, "\u6a21\u5757\u8bbe\u7f6e")

        initDefaultData()
        initView()
    }

    /**
     * 设置成员变量默认值
     */
    private fun initDefaultData() {
        val moduleSwitchStateOriginal = SharePreferenceUtil.getSet(this, "module_switch_state")
        // Works on its own LinkedHashSet copy, so changes stay in this field until setValue writes
        // them back, and insertion order is kept.
        this.moduleSwitchState = LinkedHashSet()
        moduleSwitchState?.addAll(moduleSwitchStateOriginal)
        // Each block follows this pattern: with the permission code, the switch reflects whether
        // the name is in the stored set; without it, the switch is forced off and authority is
        // false.
        if (UserModuleUtil.getInstance(this).contain("200-001-001")) {
            val moduleSwitchData = ModuleSwitchData()
            moduleSwitchData.name = "\u51fa\u5e93"
            moduleSwitchData.switchState = if (moduleSwitchState!!.contains("\u51fa\u5e93")) 1 else 0
            moduleSwitchData.authority = true
            moduleSwitchListData.add(moduleSwitchData)
        } else {
            val moduleSwitchData = ModuleSwitchData()
            moduleSwitchData.name = "\u51fa\u5e93"
            moduleSwitchData.switchState = 0
            moduleSwitchData.authority = false
            moduleSwitchListDataNoAuthority.add(moduleSwitchData)
        }

        // Block order here sets the display order among authorised modules.
        if (UserModuleUtil.getInstance(this).contain("800-001-001")) {
            val moduleSwitchData = ModuleSwitchData()
            moduleSwitchData.name = "\u51fa\u5e93\u9884\u7ea6"
            moduleSwitchData.switchState = if (moduleSwitchState!!.contains("\u51fa\u5e93\u9884\u7ea6")) 1 else 0
            moduleSwitchData.authority = true
            moduleSwitchListData.add(moduleSwitchData)
        } else {
            val moduleSwitchData = ModuleSwitchData()
            moduleSwitchData.name = "\u51fa\u5e93\u9884\u7ea6"
            moduleSwitchData.switchState = 0
            moduleSwitchData.authority = false
            moduleSwitchListDataNoAuthority.add(moduleSwitchData)
        }

        if (UserModuleUtil.getInstance(this).contain("400-001-001")) {
            val moduleSwitchData = ModuleSwitchData()
            moduleSwitchData.name = "\u8fc7\u6237"
            moduleSwitchData.switchState = if (moduleSwitchState!!.contains("\u8fc7\u6237")) 1 else 0
            moduleSwitchData.authority = true
            moduleSwitchListData.add(moduleSwitchData)
        } else {
            val moduleSwitchData = ModuleSwitchData()
            moduleSwitchData.name = "\u8fc7\u6237"
            moduleSwitchData.switchState = 0
            moduleSwitchData.authority = false
            moduleSwitchListDataNoAuthority.add(moduleSwitchData)
        }

        if (UserModuleUtil.getInstance(this).contain("500-001-001")) {
            val moduleSwitchData = ModuleSwitchData()
            moduleSwitchData.name = "\u63d0\u5355"
            moduleSwitchData.switchState = if (moduleSwitchState!!.contains("\u63d0\u5355")) 1 else 0
            moduleSwitchData.authority = true
            moduleSwitchListData.add(moduleSwitchData)
        } else {
            val moduleSwitchData = ModuleSwitchData()
            moduleSwitchData.name = "\u63d0\u5355"
            moduleSwitchData.switchState = 0
            moduleSwitchData.authority = false
            moduleSwitchListDataNoAuthority.add(moduleSwitchData)
        }

        if (UserModuleUtil.getInstance(this).contain("700-001-001")) {
            val moduleSwitchData = ModuleSwitchData()
            moduleSwitchData.name = "\u63a7\u8d27\u7ba1\u7406"
            moduleSwitchData.switchState = if (moduleSwitchState!!.contains("\u63a7\u8d27\u7ba1\u7406")) 1 else 0
            moduleSwitchData.authority = true
            moduleSwitchListData.add(moduleSwitchData)
        } else {
            val moduleSwitchData = ModuleSwitchData()
            moduleSwitchData.name = "\u63a7\u8d27\u7ba1\u7406"
            moduleSwitchData.switchState = 0
            moduleSwitchData.authority = false
            moduleSwitchListDataNoAuthority.add(moduleSwitchData)
        }

        // Example: if only 200-001-001 and 500-001-001 are granted, those two come first, then the
        // 800, 400 and 700 modules, all switched off.
        moduleSwitchListData.addAll(moduleSwitchListDataNoAuthority)
    }

    private fun initView() {
        recyclerview.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        moduleSettingAdapter = ModuleSettingAdapter(R.layout.item_module_switch, moduleSwitchListData)
        recyclerview.adapter = moduleSettingAdapter
        // Taps on the rows go to onItemClick below.
        moduleSettingAdapter.onItemClickListener = this
    }

    /**
     * Unauthorised rows ignore taps. With four enabled, a tap on a fifth is refused with a toast,
     * but a tap on one of the four still turns it off, leaving three.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (!moduleSwitchListData[position].authority) {
            return
        }
        // The cap is checked before toggling, so turning a module off is never blocked.
        if (moduleSwitchState!!.size == 4 && !moduleSwitchState!!.contains(moduleSwitchListData[position].name)) {
            Tools.showToast(this, "\u6700\u591a\u540c\u65f6\u663e\u793a4\u4e2a\u6a21\u5757")
            return
        }
        if (moduleSwitchState!!.contains(moduleSwitchListData[position].name)) {
            moduleSwitchState!!.remove(moduleSwitchListData[position].name)
            moduleSwitchListData[position].switchState = 0
        } else {
            moduleSwitchState!!.add(moduleSwitchListData[position].name!!)
            moduleSwitchListData[position].switchState = 1
        }
        // The set is written on every tap, and there is no separate save step.
        SharePreferenceUtil.setValue(this, "module_switch_state", moduleSwitchState)
        // The whole list is redrawn because only the tapped row's switchState changed in the
        // backing data.
        moduleSettingAdapter.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The payload is empty, so receivers must read the stored set themselves; this post
        // happens only on the back key.
        EventBus.getDefault().post("", "ModuleSettingActivity")
    }
}
