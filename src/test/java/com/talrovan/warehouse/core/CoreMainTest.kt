/*
 * Tests the main screen after login: the bottom-bar tabs a user's modules produce, the title bar's
 * add and audit buttons on each tab, the user popup for logout and for switching warehouse and
 * owner, and the pickers that hand back a chosen owner or warehouse. Every test logs in through
 * Core.login or Core.loginMain, which drive the real login screen. Results are read from shared
 * preferences, the next started activity, or toasts. The switch test keeps the ActivityController
 * so it can pause and resume the main screen and watch the output tab reload.
 */
package com.talrovan.warehouse.core

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.MainActivity
import com.talrovan.warehouse.R
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.SwitchWarehouseOwnerActivity
import com.talrovan.warehouse.view.activity.WhActivity
import com.talrovan.warehouse.view.activity.common.QueryOwnerActivity
import com.talrovan.warehouse.view.activity.common.QueryWarehouseActivity
import com.talrovan.warehouse.view.activity.login.LoginActivity
import com.talrovan.warehouse.view.activity.output.OutAppointmentAddActivity
import com.talrovan.warehouse.view.activity.output.OutPlanAddActivity
import com.talrovan.warehouse.view.activity.output.ReserveOutAuditActivity
import com.talrovan.warehouse.view.activity.transfer.TransferPlanAddActivity
import com.talrovan.warehouse.view.activity.transfer.TransferPlanAuditActivity
import com.talrovan.warehouse.view.fragment.output.MainOutputFragment
import com.talrovan.warehouse.view.ui.itemlayout.viewholder.SwitchWarehouseOwnerItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoreMainTest {
    @Before
    fun setUp() {
        Host.reset()
    }

    /**
     * True only for VISIBLE; GONE and INVISIBLE both count as hidden.
     */
    private fun visible(main: MainActivity, id: Int) = main.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * The first MainOutputFragment in the main screen. Its view must already be created, or the !!
     * throws.
     */
    private fun outputList(main: MainActivity): View =
            main.supportFragmentManager.fragments.filterIsInstance<MainOutputFragment>().first().view!!

    /** Opens the user popup and taps one of its items. */
    private fun popup(main: MainActivity, item: Int) {
        Host.click(main, R.id.rl_mine)
        // The popup is found as the application's latest popup window, so this must run right
        // after rl_mine opens it.
        Core.tap(shadowOf(Core.app).latestPopupWindow.contentView.findViewById(item))
    }

    @Test
    fun mainShowsTheUsersModulesAndFollowsTheTab() {
        val main = Core.login()
        assertEquals(listOf("出库", "预约", "过户", "提单", "我的"), Core.tabs(main))
        assertEquals("张经理", Host.text(main, R.id.tv_mine))
        // Login caches the warehouse list in preferences; only the presence of 二号库 in the cached
        // text is checked.
        assertTrue(Core.pref("com.talrovan.warehouse.cache.whList").contains("二号库"))
        assertEquals("出库通知列表", Host.text(main, R.id.main_tv_title))
        Host.click(main, R.id.main_tv_add)
        // nextStartedActivity consumes the intent, so each click is checked before the next one.
        // The add intent also carries settleTypeData.
        val add = shadowOf(main).nextStartedActivity
        assertEquals(OutPlanAddActivity::class.java.name, add.component!!.className)
        assertTrue(add.hasExtra("settleTypeData"))
        Host.click(main, R.id.main_tv_audit)
        assertEquals(ReserveOutAuditActivity::class.java.name, Core.started(main))

        Core.tab(main, "过户")
        assertEquals("过户通知列表", Host.text(main, R.id.main_tv_title))
        Host.click(main, R.id.main_tv_add)
        assertEquals(TransferPlanAddActivity::class.java.name, Core.started(main))
        Host.click(main, R.id.main_tv_audit)
        assertEquals(TransferPlanAuditActivity::class.java.name, Core.started(main))
        Core.tab(main, "预约")
        assertEquals("出库预约列表", Host.text(main, R.id.main_tv_title))
        // The 预约 tab hides the audit button, 提单 hides the whole title bar, and 我的 hides the
        // right-hand buttons.
        assertFalse(visible(main, R.id.main_tv_audit))
        Core.tab(main, "提单")
        assertFalse(visible(main, R.id.main_rl_title))
        Core.tab(main, "我的")
        assertEquals("我的", Host.text(main, R.id.main_tv_title))
        assertFalse(visible(main, R.id.main_ll_right))

        // the title hides and shows the warehouse/owner strip, on this tab and the others
        Core.tab(main, "预约")
        Host.click(main, R.id.main_rl_title)
        // Time is advanced after each title click so the strip's toggle has settled before its
        // visibility is read.
        Host.pass(500)
        assertEquals(View.GONE, outputList(main).findViewById<View>(R.id.ll_wh_owner).visibility)
        Host.click(main, R.id.main_rl_title)
        Host.pass(500)
        assertEquals(View.VISIBLE, outputList(main).findViewById<View>(R.id.ll_wh_owner).visibility)

        // The first back press is consumed with the 再点一次退出 toast and leaves the screen open; only
        // a second press finishes it.
        assertTrue(Core.back(main))
        assertEquals("再点一次退出", Host.toast())
        assertFalse(main.isFinishing)
        Core.back(main)
        assertTrue(main.isFinishing)
    }

    @Test
    fun logoutOrAnExpiredSessionLeadsBackToLogin() {
        val main = Core.login()
        popup(main, R.id.tv_logout)
        assertEquals(LoginActivity::class.java.name, Core.started(main))
        assertTrue(main.isFinishing)
        assertFalse(Tools.isLogin(Core.app))
        // Logout clears the stored user name as well as the login flag.
        assertEquals("", Core.pref("com.talrovan.warehouse.name"))

        // the stand-in forgets every session: the next answer "201" ends it from any screen
        val again = Core.login()
        // After Host.reset, the next request answers as an expired session. That shows the toast,
        // starts LoginActivity with FLAG_ACTIVITY_CLEAR_TASK set, and clears the login flag.
        Host.reset()
        Host.click(again, R.id.main_tv_add)
        assertEquals("登录已失效，请重新登录", Host.toast())
        val next = shadowOf(again).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // Checked as a bit mask, since other flags may be set alongside CLEAR_TASK.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(Tools.isLogin(Core.app))
    }

    @Test
    fun switchingWarehouseAndOwnerIsStoredForTheUserAndPickersHandItBack() {
        val controller = Core.loginMain()
        val main = controller.get()
        popup(main, R.id.tv_wh_owner)
        val switch = Host.follow(main) as SwitchWarehouseOwnerActivity
        val content = switch.findViewById<LinearLayout>(R.id.ll_content)
        assertEquals(listOf("仓库", "一号库", "二号库", "货主", "宏达钢铁", "顺通物资"), Core.texts(content))
        // The first two children of ll_content are the warehouse and owner groups. Their items are
        // gathered into one list and searched by name.
        fun item(name: String) = (0..1).flatMap { h ->
            val box = (content.getChildAt(h) as ViewGroup).findViewById<LinearLayout>(R.id.ll_container)
            (0 until box.childCount).map { box.getChildAt(it) as SwitchWarehouseOwnerItem }
        }.first { it.name == name }
        fun checked(name: String) = item(name).findViewById<View>(R.id.iv_check).visibility == View.VISIBLE
        assertTrue(checked("宏达钢铁"))
        // Owners are single-choice: checking 顺通物资 unchecks 宏达钢铁 and leaves the warehouse choice
        // alone. The new owner id 202 is stored at once, before confirm.
        Core.tap(item("顺通物资"))
        assertTrue(checked("顺通物资"))
        assertFalse(checked("宏达钢铁"))
        assertTrue(checked("一号库"))
        assertEquals("202", Core.pref("com.talrovan.warehouse.ownerId"))
        Host.click(switch, R.id.tv_confirm)
        assertTrue(switch.isFinishing)

        // back on the main screen the tab reloads for the new owner
        controller.pause().resume()
        Host.settle()
        val list = outputList(main)
        assertEquals("顺通物资", (list.findViewById<TextView>(R.id.tv_owner)).text.toString())
        val rows = Core.rows(list.findViewById<RecyclerView>(R.id.rv_content))
        // Only one outbound notice, CK20240507005, belongs to 顺通物资.
        assertEquals(listOf("CK20240507005"), rows.map { it.findViewById<TextView>(R.id.tv_originalCode).text.toString() })

        // the choice is kept for this user across logins
        popup(main, R.id.tv_logout)
        val again = Core.login()
        // After logging out and in again the owner is 顺通物资, not the 宏达钢铁 a first login stores.
        assertEquals("顺通物资", Core.pref("com.talrovan.warehouse.owner"))

        // the pickers hand back the one chosen; WhActivity stores the warehouse tapped
        Core.tab(again, "预约")
        Host.click(again, R.id.main_tv_add)
        val add = Host.follow(again) as OutAppointmentAddActivity
        Host.click(add, R.id.rl_owner)
        val owners = Host.follow(add) as QueryOwnerActivity
        // Tapping an owner row finishes the picker, and the add form then shows the chosen name.
        Core.tap(Core.rows(owners.findViewById(R.id.rv_query_owner)).first { Core.texts(it).contains("宏达钢铁") })
        assertTrue(owners.isFinishing)
        assertEquals("宏达钢铁", Host.text(add, R.id.tv_owner))
        Host.click(add, R.id.rl_warehouse)
        val warehouses = Host.follow(add) as QueryWarehouseActivity
        Core.tap(Core.rows(warehouses.findViewById(R.id.rv_query_owner)).first { Core.texts(it).contains("二号库") })
        assertEquals("二号库", Host.text(add, R.id.tv_warehouse))

        // WhActivity is started on its own. Tapping the second row stores id 102 and the name 二号库
        // under the warehouse keys.
        val wh = Host.start(WhActivity::class.java)
        val choices = Core.rows(wh.findViewById(R.id.rv_content))
        assertEquals(listOf("一号库", "二号库"), choices.map { it.findViewById<TextView>(R.id.tv_content).text.toString() })
        Core.tap(choices[1])
        assertTrue(wh.isFinishing)
        assertEquals("102", Core.pref("com.talrovan.warehouse.warehouse.id"))
        assertEquals("二号库", Core.pref("com.talrovan.warehouse.warehouse.name"))
    }
}
