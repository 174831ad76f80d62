/*
 * Robolectric tests of the outbound appointment tab and its add, modify and view screens. They
 * cover filtering and paging the list, adding under default and switched warehouse and owner,
 * editing, voiding and viewing. Ap gives these tests short names for Host's steps and a picker
 * helper. Every test begins with Host.reset and logs in afresh, so the asserted counts and texts
 * come from the seeded backend data plus what that test itself does.
 */
package com.talrovan.warehouse.apptpush

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.MainActivity
import com.talrovan.warehouse.R
import com.talrovan.warehouse.view.activity.SwitchWarehouseOwnerActivity
import com.talrovan.warehouse.view.activity.login.LoginActivity
import com.talrovan.warehouse.view.activity.output.OutAppointmentAddActivity
import com.talrovan.warehouse.view.activity.output.OutAppointmentModifyActivity
import com.talrovan.warehouse.view.activity.output.OutAppointmentViewActivity
import com.talrovan.warehouse.view.fragment.output.MainOutputAppointmentFragment
import com.talrovan.warehouse.view.ui.dialog.MyConfirmDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Steps the appointment and push-order tests share: log in, open a tab, read rows, tap, pull, pick. */
internal object Ap {
    /** Logs in as 13800000001 through LoginActivity and opens the main screen's tab [title]. */
    fun tab(title: String): MainActivity {
        return Host.mainTab(title)
    }

    /** The screen [from] started, which must exist. */
    fun follow(from: Activity): Activity = Host.follow(from)!!

    /** The rows a list shows, laid out as on screen. */
    fun rows(root: View, listId: Int = R.id.rv_content): List<View> = rows(root.findViewById<RecyclerView>(listId))

    /**
     * Host.rows lays the list out 8000 pixels tall, so the rows of a whole page are bound, not
     * only those a phone screen would fit.
     */
    fun rows(rv: RecyclerView): List<View> = Host.rows(rv)

    fun column(root: View, id: Int, listId: Int = R.id.rv_content) = rows(root, listId).map { text(it, id) }

    fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    fun tap(view: View) = Host.tap(view)

    fun root(a: Activity): View = a.window.decorView

    /** In the date wheel opened by tapping [field], turns to y/m/d and confirms. */
    fun pickDate(field: View, y: Int, m: Int, d: Int) = Host.pickDate(field, y, m, d)

    /** Picks entry [i] of the options picker that [opener] shows. */
    fun pickOption(opener: View, i: Int) {
        tap(opener)
        // Taps item i of the most recent alert dialog, then settles so any request the choice
        // started completes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i)
        Host.settle()
    }
}

@RunWith(RobolectricTestRunner::class)
class ApptPushAppointmentTest {
    @Before
    fun setUp() {
        Host.reset()
    }

    private fun list(main: MainActivity): View =
            main.supportFragmentManager.fragments.filterIsInstance<MainOutputAppointmentFragment>().first().view!!

    /** Adds an appointment through 新增 with the stored warehouse and owner. */
    private fun create(main: MainActivity, content: String) {
        Host.click(main, R.id.main_tv_add)
        val add = Host.follow(main) as OutAppointmentAddActivity
        add.findViewById<EditText>(R.id.et_sms).setText(content)
        Host.click(add, R.id.btn_confirm)
        // The add screen finishes only after a successful submit; browseFilterAndPage counts on
        // the list showing each new entry afterwards.
        assertTrue(add.isFinishing)
    }

    @Test
    fun browseFilterAndPage() {
        val main = Ap.tab("预约")
        val list = list(main)
        assertEquals("出库预约列表", Host.text(main, R.id.main_tv_title))
        assertEquals("一号库", Ap.text(list, R.id.tv_warehouse))
        // Four seeded appointments for the stored warehouse and owner, one per status.
        assertEquals(4, Ap.rows(list).size)
        val done = Ap.rows(list)[2]
        // labels as the status picker names the codes 0-3
        assertEquals(listOf("未录入", "未补单", "已完成", "已作废"), Ap.column(list, R.id.tv_status))
        assertEquals("创建时间：2024-04-28 07:50:00", Ap.text(done, R.id.tv_creatorTime))
        assertEquals("提货：工字钢 25a 3件，船运", Ap.text(done, R.id.tv_msg))
        // A completed row hides its modify button, while the 未录入 row at the top keeps delete.
        assertEquals(View.GONE, done.findViewById<View>(R.id.btn_modify).visibility)
        assertEquals(View.VISIBLE, Ap.rows(list)[0].findViewById<View>(R.id.btn_delete).visibility)

        // status 已作废, then created on or before 2024/4/30 with status 已完成
        Ap.pickOption(list.findViewById(R.id.ll_status), 4)
        // The picker index is the status code plus one, with 0 clearing the filter: index 4 picks
        // code 3, 已作废, and only that row stays.
        assertEquals("已作废", Ap.text(list, R.id.tv_status))
        assertEquals(listOf("已作废"), Ap.column(list, R.id.tv_status))
        Ap.pickDate(list.findViewById(R.id.tv_endDate), 2024, 4, 30)
        // With the end date set, index 3 (code 2, 已完成) leaves just the completed row seen above.
        Ap.pickOption(list.findViewById(R.id.ll_status), 3)
        assertEquals(listOf("提货：工字钢 25a 3件，船运"), Ap.column(list, R.id.tv_msg))
        // 未补单 (code 1) has none before then: the search hint
        Ap.pickOption(list.findViewById(R.id.ll_status), 2)
        // An empty result shows the ll_none block with the search_none text instead of rows.
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.ll_none).visibility)
        assertEquals(main.getString(R.string.search_none), Ap.text(list, R.id.tv_hint))

        // clear both filters; seven more make two pages
        Ap.pickOption(list.findViewById(R.id.ll_status), 0)
        // Index 0 above dropped the status filter; this clears the end date, so all four rows come
        // back.
        Ap.tap(list.findViewById(R.id.iv_clear_end))
        for (i in 1..7) create(main, "提货$i")
        // Seven new plus four seeded make eleven. The first page holds ten, newest first, so 提货7
        // leads.
        assertEquals(10, Ap.rows(list).size)
        assertEquals("提货7", Ap.text(Ap.rows(list)[0], R.id.tv_msg))
        Host.pull(list.findViewById(R.id.srl_content), down = false)
        // Pulling up fetches the second page, which holds one row: the last seeded entry in list
        // order.
        assertEquals(11, Ap.rows(list).size)
        assertEquals("提货：热轧板卷 1卷（已取消）", Ap.text(Ap.rows(list)[10], R.id.tv_msg))
        Host.pull(list.findViewById(R.id.srl_content), down = false)
        assertEquals("已加载全部内容", Host.toast())
        Host.pull(list.findViewById(R.id.srl_content), down = true)
        // Pulling down reloads from the first page, so the list is back to ten rows.
        assertEquals(10, Ap.rows(list).size)
    }

    @Test
    fun createAppointment() {
        val main = Ap.tab("预约")
        Host.click(main, R.id.main_tv_add)
        val add = Host.follow(main) as OutAppointmentAddActivity
        // The add screen starts with the warehouse and owner the list is showing.
        assertEquals("一号库", Host.text(add, R.id.tv_warehouse))
        assertEquals("宏达钢铁", Host.text(add, R.id.tv_owner))

        // the template is copied without its "示例：" lead
        Host.click(add, R.id.ll_copy)
        assertEquals(Host.text(add, R.id.tv_copy_content).substring(3), Host.clip())

        // an empty content is refused
        Host.click(add, R.id.btn_confirm)
        assertEquals("提货内容不能为空", Host.toast())

        Host.click(add, R.id.rl_warehouse)
        // Each choice opens its own picker screen. tapText finds the entry by its text and taps
        // its nearest clickable ancestor, and the choice comes back to the add screen.
        Host.tapText(Ap.root(Host.follow(add)!!), "二号库")
        Host.click(add, R.id.rl_owner)
        Host.tapText(Ap.root(Host.follow(add)!!), "顺通物资")
        assertEquals("二号库", Host.text(add, R.id.tv_warehouse))
        assertEquals("顺通物资", Host.text(add, R.id.tv_owner))
        add.findViewById<EditText>(R.id.et_sms).setText("提货：盘螺 2件，车号苏E55555")
        Host.click(add, R.id.btn_confirm)
        assertTrue(add.isFinishing)

        // the list of 一号库/宏达钢铁 is unchanged; switched to 二号库/顺通物资 it shows the new one
        val list = list(main)
        // The list keeps its own warehouse and owner, so it still shows only the four seeded rows.
        assertEquals(4, Ap.rows(list).size)
        Ap.tap(list.findViewById(R.id.ll_warehouse))
        val switch = Host.follow(main) as SwitchWarehouseOwnerActivity
        Host.tapText(Ap.root(switch), "二号库")
        Host.tapText(Ap.root(switch), "顺通物资")
        Host.click(switch, R.id.tv_confirm)
        Host.pull(list.findViewById(R.id.srl_content), down = true)
        // After a pull down, the list under the new pair holds only the appointment just added.
        assertEquals(listOf("提货：盘螺 2件，车号苏E55555"), Ap.column(list, R.id.tv_msg))
    }

    @Test
    fun modifyAppointment() {
        val main = Ap.tab("预约")
        val list = list(main)
        // Row 0's modify button opens the edit screen filled with that row's warehouse, owner and
        // content.
        Ap.tap(Ap.rows(list)[0].findViewById(R.id.btn_modify))
        val modify = Host.follow(main) as OutAppointmentModifyActivity
        assertEquals("一号库", Host.text(modify, R.id.tv_warehouse))
        assertEquals("宏达钢铁", Host.text(modify, R.id.tv_owner))
        val sms = modify.findViewById<EditText>(R.id.et_sms)
        assertEquals("提货：螺纹钢 Φ20 HRB400 沙钢 5件，车号苏A66666，司机陈师傅 13900000066", sms.text.toString())

        sms.setText("")
        // Clearing the content is refused with the same message as when adding.
        Host.click(modify, R.id.btn_confirm)
        assertEquals("提货内容不能为空", Host.toast())
        sms.setText("提货：螺纹钢 Φ20 3件，车号苏A66666")
        Host.click(modify, R.id.btn_confirm)
        assertTrue(modify.isFinishing)
        // Row 0 shows the edited text without any pull, so the list has refreshed after the edit
        // screen closed.
        assertEquals("提货：螺纹钢 Φ20 3件，车号苏A66666", Ap.text(Ap.rows(list)[0], R.id.tv_msg))
    }

    @Test
    fun voidAppointment() {
        val main = Ap.tab("预约")
        val list = list(main)
        Ap.tap(Ap.rows(list)[0].findViewById(R.id.btn_delete))
        val confirm = Host.dialog<MyConfirmDialog>()
        assertEquals("确认要作废该条出库预约信息吗？", Ap.text(confirm.window!!.decorView, R.id.message))
        Ap.tap(confirm.findViewById(R.id.confirm_btn))
        val voided = Ap.rows(list)[0]
        assertEquals("已作废", Ap.text(voided, R.id.tv_status))
        // A voided row hides delete, so it cannot be voided twice from the list.
        assertEquals(View.GONE, voided.findViewById<View>(R.id.btn_delete).visibility)
    }

    @Test
    fun viewAppointment() {
        val main = Ap.tab("预约")
        // Tapping the row itself, not one of its buttons, opens the view screen.
        Ap.tap(Ap.rows(list(main))[1])
        val view = Host.follow(main) as OutAppointmentViewActivity
        assertEquals("一号库", Host.text(view, R.id.tv_warehouse))
        assertEquals("宏达钢铁", Host.text(view, R.id.tv_owner))
        assertEquals("YY202405063502", Host.text(view, R.id.tv_order_num))
        assertEquals("提货：盘螺 Φ8 5件、热轧板卷 1卷，车号苏A12345", Host.text(view, R.id.tv_sms))
        assertEquals("预约单号*", Host.text(view, R.id.tv_order_num_key))
    }
}
