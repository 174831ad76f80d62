/*
 * Tests the settings reached from the 我的 tab: module settings, which choose the bottom-bar tabs,
 * and push settings, which store notification switches. The settings and modules helpers chain the
 * navigation. The state helper renders each module row so a whole screen compares as one list. Tab
 * changes only reach the main screen after the module screen is left with back and Host.settle
 * runs.
 */
package com.talrovan.warehouse.core

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.TextView
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.MainActivity
import com.talrovan.warehouse.R
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.view.activity.report.ModuleSettingActivity
import com.talrovan.warehouse.view.activity.user.PushSettingActivity
import com.talrovan.warehouse.view.activity.user.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreSettingsTest {
    @Before
    fun setUp() {
        Host.reset()
    }

    private fun settings(main: MainActivity): SettingActivity {
        Core.tab(main, "我的")
        Host.click(main, R.id.rl_setting)
        return Host.follow(main) as SettingActivity
    }

    private fun modules(setting: SettingActivity): ModuleSettingActivity {
        Host.click(setting, R.id.rl_module_setting)
        return Host.follow(setting) as ModuleSettingActivity
    }

    private fun rows(module: ModuleSettingActivity) = Core.rows(module.findViewById<RecyclerView>(R.id.recyclerview))

    /**
     * The CharSequence is compared directly with the name; the first matching row is used, and a
     * missing name throws.
     */
    private fun row(module: ModuleSettingActivity, name: String) =
            rows(module).first { it.findViewById<TextView>(R.id.tv_name).text == name }

    /** Each row as "name:on/off", with "-" when it has no permission. */
    private fun state(module: ModuleSettingActivity) = rows(module).map {
        it.findViewById<TextView>(R.id.tv_name).text.toString() + ":" +
                (if (it.findViewById<View>(R.id.tv_no_authority).visibility == View.VISIBLE) "-" else "") +
                (if (it.findViewById<SwitchCompat>(R.id.btn_switch).isChecked) "on" else "off")
    }

    @Test
    fun moduleAndPushSettingsAreSavedAndUsed() {
        val main = Core.login()
        val setting = settings(main)
        val module = modules(setting)
        // For this user four modules are on and 控货管理 is off.
        assertEquals(listOf("出库:on", "出库预约:on", "过户:on", "提单:on", "控货管理:off"), state(module))
        Core.tap(row(module, "控货管理"))
        // A fifth module is refused with a toast, so one module must be turned off before another
        // can be turned on.
        assertEquals("最多同时显示4个模块", Host.toast())
        Core.tap(row(module, "过户"))
        Core.tap(row(module, "控货管理"))
        assertEquals(listOf("出库:on", "出库预约:on", "过户:off", "提单:on", "控货管理:on"), state(module))
        module.onBackPressed()
        Host.settle()
        // Module names map to shorter tab titles, 出库预约 as 预约 and 控货管理 as 控货, and 我的 comes last.
        assertEquals(listOf("出库", "预约", "提单", "控货", "我的"), Core.tabs(main))

        // push settings: the cached switches, saved here and at the stand-in
        Host.click(setting, R.id.rl_push_setting)
        val push = Host.follow(setting) as PushSettingActivity
        val actuality = push.findViewById<SwitchCompat>(R.id.sc_actuality)
        assertTrue(actuality.isChecked)
        Core.tap(actuality)
        // Turning the switch off writes false to actualityMessage; the default-true reader returns
        // true only while the key holds no false.
        assertFalse(SharePreferenceUtil.getBooleanDefaultTrue(Core.app, "actualityMessage"))
        val held = Core.userInfo().getAsJsonObject("data")
        // userInfo then holds outRealNotice as 0 while the other two notices stay 1, so this
        // switch maps to outRealNotice.
        assertEquals(listOf("1", "0", "1"), listOf("inAuditNotice", "outRealNotice", "auditNotice").map { held.get(it).asString })
    }

    @Test
    fun modulesWithoutPermissionAreNeitherShownNorSwitchable() {
        val main = Core.login("13800000002", "abc456", "UK0002")
        // The second user lacks the 过户, 提单 and 控货 modules, so only 出库, 预约 and 我的 show and the add
        // and audit buttons are hidden.
        assertEquals(listOf("出库", "预约", "我的"), Core.tabs(main))
        assertFalse(main.findViewById<View>(R.id.main_tv_add).visibility == View.VISIBLE)
        assertFalse(main.findViewById<View>(R.id.main_tv_audit).visibility == View.VISIBLE)
        val module = modules(settings(main))
        assertEquals(listOf("出库:on", "出库预约:on", "过户:-off", "提单:-off", "控货管理:-off"), state(module))
        // Tapping a module without permission leaves every row unchanged.
        Core.tap(row(module, "提单"))
        assertEquals(listOf("出库:on", "出库预约:on", "过户:-off", "提单:-off", "控货管理:-off"), state(module))
        module.onBackPressed()
        Host.settle()
        assertEquals(listOf("出库", "预约", "我的"), Core.tabs(main))
    }
}
