/*
 * Tests the transfer-notice screens reached from the main screen's 过户 tab: browsing and filtering
 * the notice list, voiding notices from a row and from the detail screen, and reading and copying
 * detail values. Tx holds the steps the transfer tests share. Its row helpers find rows by the
 * text in tv_originalCode, so every list assertion compares notice codes in display order.
 */
package com.talrovan.warehouse.transfer

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.MainActivity
import com.talrovan.warehouse.R
import com.talrovan.warehouse.view.activity.login.LoginActivity
import com.talrovan.warehouse.view.activity.transfer.QueryNewOwnerActivity
import com.talrovan.warehouse.view.activity.transfer.TransferPlanDetailActivity
import com.talrovan.warehouse.view.activity.transfer.search.TransferNoticeSearchActivity
import com.talrovan.warehouse.view.fragment.transfer.MainTransferFragment
import com.talrovan.warehouse.view.ui.dialog.MyAuditDialog
import com.talrovan.warehouse.view.ui.tagview.MatchFlexBoxView
import com.talrovan.warehouse.view.ui.tagview.PicUploadFlexView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Steps the transfer tests share: log in, reach the 过户 tab, read list rows, find dialogs. */
internal object Tx {
    /** Logs in as 13800000001 through LoginActivity and opens the main screen's 过户 tab. */
    fun transferTab(): MainActivity {
        return Host.mainTab("过户")
    }

    /**
     * Returns the root view of the first MainTransferFragment; the notice list and its search
     * boxes are looked up inside it, and view!! throws if that fragment has no view.
     */
    fun fragmentView(main: MainActivity): View =
            main.supportFragmentManager.fragments.filterIsInstance<MainTransferFragment>().first().view!!

    /** Every row of a list, laid out on a screen tall enough to hold them all. */
    fun rows(root: View, listId: Int = R.id.rv_content): List<View> = Host.rows(root.findViewById(listId), 4000)

    /**
     * Reads tv_originalCode from each row that rows() returns, using the default list id
     * rv_content. It therefore serves any screen whose list has that id, the audit tabs included.
     */
    fun codes(root: View) = rows(root).map { it.findViewById<TextView>(R.id.tv_originalCode).text.toString() }

    /**
     * Throws NoSuchElementException when no row shows exactly that code.
     */
    fun row(root: View, code: String) = rows(root).first { it.findViewById<TextView>(R.id.tv_originalCode).text == code }

    fun tap(view: View) = Host.tap(view)


    fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * This Activity overload hands the lookup to Host instead of searching a given view.
     */
    fun text(activity: Activity, id: Int) = Host.text(activity, id)

    /** Picks a name in QueryNewOwnerActivity, started last by [from]. */
    fun pickNewOwner(from: Activity, name: String) {
        val picker = Host.follow(from) as QueryNewOwnerActivity
        // Picker rows show the name in tv_creator, the same id the creator picker uses; first
        // throws if no row has that name.
        tap(rows(picker.window.decorView, R.id.rv_query_newOwner).first { it.findViewById<TextView>(R.id.tv_creator).text == name })
    }
}

@RunWith(RobolectricTestRunner::class)
class TransferNoticeTest {
    @Before
    fun setUp() {
        Host.reset()
    }

    @Test
    fun browseAndSearchNotices() {
        val main = Tx.transferTab()
        val list = Tx.fragmentView(main)
        // Before any search, the list shows the default warehouse and owner and only the two open
        // notices.
        assertEquals("一号库", Tx.text(list, R.id.tv_warehouse))
        assertEquals("宏达钢铁", Tx.text(list, R.id.tv_owner))
        assertEquals(listOf("GH20240506001", "GH20240504002"), Tx.codes(list))
        assertEquals("未关闭", Tx.text(Tx.row(list, "GH20240504002"), R.id.tv_status))
        assertEquals("已审", Tx.text(Tx.row(list, "GH20240504002"), R.id.tv_auditStatus))

        // new-owner quick search: pick in QueryNewOwnerActivity
        list.findViewById<View>(R.id.msl_newOwner).findViewById<View>(R.id.et_search).performClick()
        Tx.pickNewOwner(main, "华东钢联")
        assertEquals(listOf("GH20240504002"), Tx.codes(list))

        // more search: every order status, still for the picked new owner
        Tx.tap(list.findViewById(R.id.btn_more))
        val search = Host.follow(main) as TransferNoticeSearchActivity
        // Choosing option 0 widens the statuses but keeps the picked new owner, so the result does
        // not change.
        Tx.tap(search.findViewById<MatchFlexBoxView>(R.id.omfbv_order_status).getChildAt(0))
        Host.click(search, R.id.btn_agree)
        assertEquals(listOf("GH20240504002"), Tx.codes(list))

        // clear the new owner, then search the 货主通知单号 among all statuses
        list.findViewById<View>(R.id.msl_newOwner).findViewById<View>(R.id.et_search).performClick()
        Host.settle()
        // Four notices once the owner filter is gone, since the status choice made on the search
        // screen still allows all statuses.
        assertEquals(4, Tx.codes(list).size)
        // A partial code is enough to find GH20240425003, a voided notice that appears here
        // because all statuses are allowed.
        Host.quickSearch(list, R.id.msl_originalCode, "GH20240425")
        assertEquals(listOf("GH20240425003"), Tx.codes(list))
        assertEquals("作废关闭", Tx.text(Tx.row(list, "GH20240425003"), R.id.tv_status))

        // a second tap clears the box; nothing matches a new code: the empty view with the search hint
        list.findViewById<View>(R.id.msl_originalCode).findViewById<View>(R.id.et_search).performClick()
        Host.settle()
        assertEquals(4, Tx.codes(list).size)
        Host.quickSearch(list, R.id.msl_originalCode, "GH2099")
        // With no match, the list area gives way to ll_none, whose hint is the search_none string.
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.ll_none).visibility)
        assertEquals(main.getString(R.string.search_none), Tx.text(list, R.id.tv_hint))

        // 替换 resets to the open notices
        Tx.tap(list.findViewById(R.id.btn_replace))
        // The result is the same two notices as before any search, so the owner, code and status
        // filters are all dropped.
        assertEquals(listOf("GH20240506001", "GH20240504002"), Tx.codes(list))
    }

    @Test
    fun voidNoticeFromListAndDetail() {
        val main = Tx.transferTab()
        val list = Tx.fragmentView(main)
        Tx.tap(Tx.row(list, "GH20240506001").findViewById(R.id.btn_invalid))
        Tx.tap(Host.dialog<MyAuditDialog>().findViewById(R.id.btn_confirm))
        // Voiding GH20240506001 from its row drops it at once from the list, which holds only open
        // notices.
        assertEquals(listOf("GH20240504002"), Tx.codes(list))

        Tx.tap(Tx.row(list, "GH20240504002"))
        val detail = Host.follow(main) as TransferPlanDetailActivity
        // GH20240504002 is already audited, so its detail screen offers void but not agree.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.btn_invalid).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.btn_agree).visibility)
        Host.click(detail, R.id.btn_invalid)
        Tx.tap(Host.dialog<MyAuditDialog>().findViewById(R.id.btn_confirm))
        assertTrue(detail.isFinishing)

        // both are now 作废关闭 at the stand-in
        Tx.tap(list.findViewById(R.id.btn_more))
        val search = Host.follow(main) as TransferNoticeSearchActivity
        // Option index 3 of the order statuses lists exactly the three voided notices: the two
        // voided in this test and GH20240425003.
        Tx.tap(search.findViewById<MatchFlexBoxView>(R.id.omfbv_order_status).getChildAt(3))
        Host.click(search, R.id.btn_agree)
        assertEquals(listOf("GH20240506001", "GH20240504002", "GH20240425003"), Tx.codes(list))
    }

    @Test
    fun noticeDetail() {
        val main = Tx.transferTab()
        Tx.tap(Tx.row(Tx.fragmentView(main), "GH20240506001"))
        val detail = Host.follow(main) as TransferPlanDetailActivity
        // The detail screen shows the code behind a label, while tv_originalCode_copy puts the
        // bare code on the clipboard.
        assertEquals("货主通知单号：GH20240506001", Tx.text(detail, R.id.tv_originalCode))
        assertEquals("金桥贸易", Tx.text(detail, R.id.tv_newOwner))
        assertEquals("13700000001", Tx.text(detail, R.id.tv_mobile))
        assertEquals("过户给金桥", Tx.text(detail, R.id.tv_note))
        val item = (detail.findViewById<ViewGroup>(R.id.ll_detail_container)).getChildAt(0)
        assertEquals("螺纹钢 永钢", Tx.text(item, R.id.tv_breedFactory))
        assertEquals("2件", Tx.text(item, R.id.tv_num))
        assertEquals("2.7765吨", Tx.text(item, R.id.tv_weight))
        assertEquals(1, detail.findViewById<PicUploadFlexView>(R.id.puf_upload).data.size)
        // The totals match the first item line, 2件 and 2.7765吨.
        assertEquals("总过户数量2，总过户重量2.7765吨", Tx.text(detail, R.id.tv_total))

        Host.click(detail, R.id.tv_originalCode_copy)
        assertEquals("GH20240506001", Host.clip())
        // The item's bale-number copy yields B24050201, and the toast checked next is 复制成功.
        Tx.tap(item.findViewById(R.id.tv_baleNum_copy))
        assertEquals("B24050201", Host.clip())
        assertEquals("复制成功", Host.toast())
    }
}
