/*
 * Drives the 提单 tab through its screens under Robolectric and checks what each screen shows after
 * each step: the list and its filters, re-pushing, voiding, the detail page and the edit-and-split
 * flow. Each test gets the same four orders in all, because setUp calls Host.reset() before every
 * test. The private helpers wrap repeated gestures: panel picks from a drop-down filter, select
 * turns a wheel dialog, and submit confirms the edit page. Later assertions in a test depend on
 * the steps before them, so the steps within a test must stay in order.
 */
package com.talrovan.warehouse.apptpush

import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.MainActivity
import com.talrovan.warehouse.R
import com.talrovan.warehouse.view.activity.push.PushDetailActivity
import com.talrovan.warehouse.view.activity.push.PushEditSplitActivity
import com.talrovan.warehouse.view.activity.push.search.PushSearchActivity
import com.talrovan.warehouse.view.activity.transfer.QueryNewOwnerActivity
import com.talrovan.warehouse.view.fragment.push.PushListFragment
import com.talrovan.warehouse.view.ui.dialog.MyAuditDialog
import com.talrovan.warehouse.view.ui.dialog.MyConfirmDialog
import com.talrovan.warehouse.view.ui.dialog.RePushDialog
import com.talrovan.warehouse.view.ui.edittext.DropDownTextView
import com.talrovan.warehouse.view.ui.itemlayout.CommonSelectLayout
import com.talrovan.warehouse.view.ui.wheeldialog.LWheelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ApptPushOrderTest {
    /**
     * Order codes in the order the list shows them on open, top to bottom. Tests refer to them by
     * index, and browseAndFilter asserts their statuses in the same order as 失败, 成功, 成功, 作废.
     */
    private val all = listOf("TD20240506001", "TD20240505002", "TD20240504003", "TD20240501004")

    @Before
    fun setUp() {
        // JUnit fixes no test order, and the tests rely on this reset: voidFromList voids all[0],
        // while rePushFailedOrders still expects all[0] to be 失败.
        Host.reset()
    }

    /**
     * Uses the view of the first PushListFragment in the main activity; the !! fails the test if
     * that fragment has no view yet.
     */
    private fun list(main: MainActivity): View =
            main.supportFragmentManager.fragments.filterIsInstance<PushListFragment>().first().view!!

    private fun codes(list: View) = Ap.column(list, R.id.tv_originalCode)

    /**
     * Finds the row whose code reads exactly [code]. If no row matches, first throws
     * NoSuchElementException, so the test fails at the lookup rather than at a later assertion.
     */
    private fun row(list: View, code: String) = Ap.rows(list).first { Ap.text(it, R.id.tv_originalCode) == code }

    /** Opens a drop-down panel with [opener] and taps its entry [entry]; the panel closes. */
    private fun panel(list: View, opener: Int, entry: String) {
        Ap.tap(list.findViewById(opener))
        Host.pass(500)
        // The entry is matched by exact text, and an entry that is not in the panel makes first
        // throw.
        Ap.tap(Ap.rows(list, R.id.rv_search).first { Ap.text(it, R.id.tv_content) == entry })
        Host.pass(500)
    }

    /** Turns the wheel of the select row [csl] to [value] and confirms. */
    private fun select(csl: CommonSelectLayout, value: String) {
        Ap.tap(csl.findViewById(R.id.ll_value))
        // Reads the dialog that the tap just opened; every later call in this helper goes to that
        // dialog.
        val dialog = ShadowDialog.getLatestDialog()
        val wheel = dialog.findViewById<LWheelView>(R.id.other_0)
        // indexOf gives -1 for a value the wheel does not display, so [value] must exactly match
        // one of its displayedValues.
        wheel.selected(wheel.displayedValues.indexOf(value))
        Host.settle()
        Ap.tap(dialog.findViewById(R.id.wheel_enter))
    }

    private fun submit(edit: PushEditSplitActivity) {
        Host.click(edit, R.id.tv_right)
        // Every save goes through this confirmation dialog, including the saves that the edit
        // tests expect to be refused with a toast.
        Host.dialog<MyConfirmDialog>().findViewById<View>(R.id.confirm_btn).performClick()
        Host.settle()
    }

    @Test
    fun browseAndFilter() {
        val main = Ap.tab("提单")
        val list = list(main)
        assertEquals(all, codes(list))
        // Statuses line up with all by index. Only all[0] is 失败, and the re-push and void checks
        // below build on that.
        assertEquals(listOf("失败", "成功", "成功", "作废"), Ap.column(list, R.id.tv_pushStatus))
        assertEquals("制单时间：2024-05-06 09:20:00", Ap.text(row(list, all[0]), R.id.tv_createTime))
        // The transport line's label depends on the order: all[0] shows pickup info, while all[2]
        // shows a new owner, matching the 新货主 title on all[2]'s detail page.
        assertEquals("提货信息：苏A12345", Ap.text(row(list, all[0]), R.id.tv_transport))
        assertEquals("新货主：金桥贸易", Ap.text(row(list, all[2]), R.id.tv_transport))
        // With all four rows already shown, a load-more pull (down = false) only produces the
        // end-of-list toast.
        Host.pull(list.findViewById(R.id.srl_content), down = false)
        assertEquals("已加载全部内容", Host.toast())

        // warehouse panel from the cached WMS warehouses, then status panel
        panel(list, R.id.ll_search_wh, "二号库")
        assertEquals("二号库", Ap.text(list, R.id.tv_search_wh))
        // The warehouse filter alone leaves just all[3]. The status filter below is added on top
        // of it, so 失败 then matches nothing.
        assertEquals(listOf(all[3]), codes(list))
        panel(list, R.id.ll_search_status, "失败")
        // An empty result shows ll_none with the search_none hint in place of rows.
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.ll_none).visibility)
        assertEquals(main.getString(R.string.search_none), Ap.text(list, R.id.tv_hint))
        // btn_replace clears both panel filters at once: all four rows come back and the warehouse
        // label returns to 仓库.
        Ap.tap(list.findViewById(R.id.btn_replace))
        assertEquals(all, codes(list))
        assertEquals("仓库", Ap.text(list, R.id.tv_search_wh))

        // The code box matches part of a code; 0505 occurs in all[1] only.
        list.findViewById<EditText>(R.id.et_originalCode).setText("0505")
        Ap.tap(list.findViewById(R.id.btn_search))
        assertEquals(listOf(all[1]), codes(list))

        // more (which empties the code box, and so drops its filter): WMS owner picked from its
        // auto-complete, created on or before 2024/5/4
        Ap.tap(list.findViewById(R.id.ll_search_more))
        // The cast fails the test if the next page is not PushSearchActivity.
        val more = Ap.follow(main) as PushSearchActivity
        val owner = more.findViewById<DropDownTextView>(R.id.tv_content)
        Ap.tap(owner)
        assertTrue(owner.isPopupShowing)
        // Setting listSelection = 1 and calling performCompletion takes the second suggestion as
        // if it were tapped. This needs the popup to be showing, which is why it is checked above.
        owner.listSelection = 1
        owner.performCompletion()
        assertEquals("顺通物资", owner.text.toString())
        Ap.pickDate(more.findViewById(R.id.tv_endDate), 2024, 5, 4)
        Host.click(more, R.id.btn_agree)
        assertTrue(more.isFinishing)
        assertEquals("", Ap.text(list, R.id.et_originalCode))
        // The code box is now empty, so 0505 no longer applies. Owner and end date together leave
        // only all[3].
        assertEquals(listOf(all[3]), codes(list))
        // While more-search filters are applied, the 更多 label's text colour is colorPrimary.
        assertEquals(ContextCompat.getColor(main, R.color.colorPrimary), list.findViewById<TextView>(R.id.tv_search_more).currentTextColor)

        // reopened it shows the same; an owner cleared there no longer filters; 清空 drops both
        Ap.tap(list.findViewById(R.id.ll_search_more))
        var again = Ap.follow(main) as PushSearchActivity
        // Reopening restores the owner and end date as entered. The date reads year/month/day
        // without zero padding.
        assertEquals("顺通物资", Host.text(again, R.id.tv_content))
        assertEquals("2024/5/4", Host.text(again, R.id.tv_endDate))
        again.findViewById<DropDownTextView>(R.id.tv_content).setText("")
        Host.click(again, R.id.btn_agree)
        // With the owner cleared, only the end date filters the list, and the two orders on or
        // before it, all[2] and all[3], come back.
        assertEquals(listOf(all[2], all[3]), codes(list))
        Ap.tap(list.findViewById(R.id.ll_search_more))
        again = Ap.follow(main) as PushSearchActivity
        Host.click(again, R.id.btn_reject)
        assertEquals(all, codes(list))
    }

    @Test
    fun rePushFailedOrders() {
        val main = Ap.tab("提单")
        val list = list(main)
        Ap.tap(list.findViewById(R.id.btn_rePush))
        // Only all[0], the single 失败 order, is offered for re-push. It reports 推送成功 and its tips
        // icon is hidden.
        val dialog = Host.dialog<RePushDialog>()
        val result = Ap.rows(dialog.window!!.decorView, R.id.rv_list)
        assertEquals(listOf(all[0]), result.map { Ap.text(it, R.id.tv_originalCode) })
        assertEquals("推送成功", Ap.text(result[0], R.id.tv_msg))
        assertEquals(View.GONE, result[0].findViewById<View>(R.id.iv_tips).visibility)
        Ap.tap(dialog.findViewById(R.id.confirm_btn))
        // Once confirmed, all[0] reads 成功 in the list as well, while the voided all[3] stays 作废.
        assertEquals(listOf("成功", "成功", "成功", "作废"), Ap.column(list, R.id.tv_pushStatus))

        // nothing failed is left to re-push
        Ap.tap(list.findViewById(R.id.btn_rePush))
        // With no 失败 order left, the button shows this toast rather than the dialog.
        assertEquals("您暂无失败的提单", Host.toast())
    }

    @Test
    fun voidFromList() {
        val main = Ap.tab("提单")
        val list = list(main)
        // The 成功 row all[1] has its void button GONE; the 失败 row all[0] has one to tap.
        assertEquals(View.GONE, row(list, all[1]).findViewById<View>(R.id.btn_invalid).visibility)
        Ap.tap(row(list, all[0]).findViewById(R.id.btn_invalid))
        val dialog = Host.dialog<MyAuditDialog>()
        assertEquals("确认作废提单吗？", Ap.text(dialog.window!!.decorView, R.id.tv_invalide_title))
        Ap.tap(dialog.findViewById(R.id.btn_confirm))
        // Confirming voids the row in place, with no refresh step: its status reads 作废 and its
        // void button is hidden.
        assertEquals("作废", Ap.text(row(list, all[0]), R.id.tv_pushStatus))
        assertEquals(View.GONE, row(list, all[0]).findViewById<View>(R.id.btn_invalid).visibility)
    }

    @Test
    fun detailCopyAndVoid() {
        val main = Ap.tab("提单")
        val list = list(main)
        Ap.tap(row(list, all[0]))
        // Tapping the row body, not one of its buttons, opens the detail page.
        val detail = Host.follow(main) as PushDetailActivity
        assertEquals("货主通知单号：TD20240506001", Host.text(detail, R.id.tv_originalCode))
        assertEquals("张经理", Host.text(detail, R.id.tv_creator))
        // The header totals cover both items. The first item alone shows 2 of the 5 pieces and
        // 2.2212 of the 8.6712 tonnes.
        assertEquals("登记总数量5，登记总重量8.6712吨", Host.text(detail, R.id.tv_total))
        // For this 失败 order, tv_right offers 编辑拆分, which is the entry point editAndSplitToNewOwner
        // uses.
        assertEquals("编辑拆分", Host.text(detail, R.id.tv_right))
        val items = detail.findViewById<ViewGroup>(R.id.ll_detail_container)
        assertEquals(2, items.childCount)
        val item = items.getChildAt(0)
        assertEquals("螺纹钢 沙钢", Ap.text(item, R.id.tv_breed_factory))
        assertEquals("Φ20 HRB400", Ap.text(item, R.id.tv_spec_material))
        assertEquals("失败", Ap.text(item, R.id.tv_status))
        assertEquals("2件", Ap.text(item, R.id.tv_num))
        assertEquals("2.2212吨", Ap.text(item, R.id.tv_weight))
        assertEquals("提货信息：", Ap.text(item, R.id.tv_transport_title))
        assertEquals("WMS货主编码不存在", Ap.text(item, R.id.tv_failReason))
        assertEquals(View.VISIBLE, item.findViewById<View>(R.id.ll_failReason).visibility)

        // Each copy button puts its own value on the clipboard: the header copies the order code,
        // and the item copies its bale number.
        Host.click(detail, R.id.tv_originalCode_copy)
        assertEquals("TD20240506001", Host.clip())
        Ap.tap(item.findViewById(R.id.tv_baleNum_copy))
        assertEquals("B24050101", Host.clip())

        Host.click(detail, R.id.btn_invalid)
        Ap.tap(Host.dialog<MyAuditDialog>().findViewById(R.id.btn_confirm))
        // Voiding from the detail page closes it. The list is pulled down to refresh before the 作废
        // status is read.
        assertTrue(detail.isFinishing)
        Host.pull(list.findViewById(R.id.srl_content), down = true)
        assertEquals("作废", Ap.text(row(list, all[0]), R.id.tv_pushStatus))

        // a successful transfer order: new owner, no failure reason, no 作废
        Ap.tap(row(list, all[2]))
        val done = Host.follow(main) as PushDetailActivity
        val doneItem = done.findViewById<ViewGroup>(R.id.ll_detail_container).getChildAt(0)
        assertEquals("新货主：", Ap.text(doneItem, R.id.tv_transport_title))
        assertEquals(View.GONE, doneItem.findViewById<View>(R.id.ll_failReason).visibility)
        // For this 成功 transfer order the whole ll_bottom_layout bar is GONE, not just a single
        // button.
        assertEquals(View.GONE, done.findViewById<View>(R.id.ll_bottom_layout).visibility)
    }

    @Test
    fun editAndSplitOutbound() {
        val main = Ap.tab("提单")
        val list = list(main)
        // The row's own edit-split button opens the edit page directly, without passing through
        // the detail page.
        Ap.tap(row(list, all[0]).findViewById(R.id.btn_edit_split))
        val edit = Host.follow(main) as PushEditSplitActivity
        assertEquals("TD20240506001", Host.text(edit, R.id.tv_originalCode))
        // The out type starts as the order's plan type, 现货装车, and settlement starts as 统结.
        assertEquals("现货装车", Host.text(edit, R.id.tv_planType))
        val outType = edit.findViewById<CommonSelectLayout>(R.id.csl_outType)
        assertEquals("现货装车", Ap.text(outType, R.id.tv_value))
        assertEquals("统结", Ap.text(edit.findViewById(R.id.csl_settleType), R.id.tv_value))
        val items = edit.findViewById<ViewGroup>(R.id.ll_detail_container)
        assertEquals(2, items.childCount)

        // 现货装车 needs the pickup text; 加工出库 does not
        submit(edit)
        // The first save is still 现货装车 with no pickup text, so it is refused with this toast.
        assertEquals("请填写提货信息", Host.toast())
        select(outType, "加工出库")
        // Switching to 加工出库 also hides the settlement tip.
        assertEquals(View.GONE, edit.findViewById<View>(R.id.tv_push_settle_tips).visibility)

        // none ticked is refused; then all but the second
        Host.click(edit, R.id.iv_all_select)
        submit(edit)
        assertEquals("请至少选择一条提单明细", Host.toast())
        Host.click(edit, R.id.iv_all_select)
        Ap.tap(items.getChildAt(1).findViewById(R.id.iv_check))
        submit(edit)
        // A valid save closes the edit page.
        assertTrue(edit.isFinishing)

        Host.pull(list.findViewById(R.id.srl_content), down = true)
        // After the refresh, the split-off part is the top row. Its code is the original code plus
        // a hyphen suffix, and it is already 成功.
        val part = Ap.rows(list)[0]
        assertTrue(Ap.text(part, R.id.tv_originalCode).startsWith("TD20240506001-"))
        assertEquals("成功", Ap.text(part, R.id.tv_pushStatus))
        Ap.tap(part)
        val detail = Host.follow(main) as PushDetailActivity
        val moved = detail.findViewById<ViewGroup>(R.id.ll_detail_container)
        // Only the ticked item moved. Its bale number is the one copied from item 0 in
        // detailCopyAndVoid, and it carries the chosen 加工出库 and the unchanged 统结.
        assertEquals(1, moved.childCount)
        assertEquals("B24050101", Ap.text(moved.getChildAt(0), R.id.tv_baleNum))
        assertEquals("加工出库", Ap.text(moved.getChildAt(0), R.id.tv_planType))
        assertEquals("统结", Ap.text(moved.getChildAt(0), R.id.tv_settleType))
    }

    @Test
    fun editAndSplitToNewOwner() {
        val main = Ap.tab("提单")
        val list = list(main)
        Ap.tap(row(list, all[1]))
        // This time the edit page is reached through the detail page's tv_right.
        val detail = Host.follow(main)!!
        Host.click(detail, R.id.tv_right)
        val edit = Host.follow(detail) as PushEditSplitActivity
        select(edit.findViewById(R.id.csl_outType), "货权转移")
        // 货权转移 shows the new-owner row and hides the settlement type.
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.ll_newOwner).visibility)
        assertEquals(View.GONE, edit.findViewById<View>(R.id.ll_settleType).visibility)
        submit(edit)
        // A save with no new owner is refused.
        assertEquals("请选择新货主", Host.toast())

        Host.click(edit, R.id.ll_select_newOwner)
        // The owner is picked by tapping its name on QueryNewOwnerActivity, which fills
        // tv_newOwner back on the edit page.
        Host.tapText(Ap.root(Host.follow(edit) as QueryNewOwnerActivity), "华东钢联")
        assertEquals("华东钢联", Host.text(edit, R.id.tv_newOwner))
        submit(edit)
        assertTrue(edit.isFinishing)

        // the one item moved: a new order to the new owner, the old one voided
        Host.pull(list.findViewById(R.id.srl_content), down = true)
        // The moved order is the top row, and its transport line names the picked owner under the
        // 新货主 label.
        assertEquals("新货主：华东钢联", Ap.text(Ap.rows(list)[0], R.id.tv_transport))
        assertEquals("作废", Ap.text(row(list, all[1]), R.id.tv_pushStatus))
    }
}
