/*
 * Tests the outbound notice list on the main screen: row fields, quick searches, the more-search
 * screen and its reset, paging, and voiding from the list and from detail. moreSearch opens the
 * search screen, taps option chips by position, can pick a start date, and agrees. The search
 * screen reopens with its last choices, so each call changes only the groups it names. Out.put
 * changes notices behind the list, and the list shows those changes only once it reloads.
 */
package com.talrovan.warehouse.output

import android.app.Activity
import android.view.View
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.R
import com.talrovan.warehouse.view.activity.output.ReserveOutDetailActivity
import com.talrovan.warehouse.view.activity.output.ReserveOutSearchActivity
import com.talrovan.warehouse.view.ui.dialog.MyAuditDialog
import com.talrovan.warehouse.view.ui.tagview.MatchFlexBoxView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OutputListTest {
    @Before
    fun setUp() {
        Host.reset()
    }

    /**
     * Each chip is a pair of a flex box id and a child index in it; start is passed to
     * Out.pickDate as year, month and day.
     */
    private fun moreSearch(main: Activity, list: View, vararg chips: Pair<Int, Int>, start: Triple<Int, Int, Int>? = null) {
        Out.tap(list.findViewById(R.id.btn_more))
        val search = Host.follow(main) as ReserveOutSearchActivity
        // Chips are chosen by position, so a change in the order of options within a group changes
        // what each call selects.
        for ((group, i) in chips) Out.tap(search.findViewById<MatchFlexBoxView>(group).getChildAt(i))
        if (start != null) Out.pickDate(search.findViewById(R.id.tv_startDate), start.first, start.second, start.third)
        Host.click(search, R.id.btn_agree)
    }

    @Test
    fun browseSearchAndReset() {
        val main = Out.outputTab()
        assertEquals("出库通知列表", Out.text(main, R.id.main_tv_title))
        val list = Out.fragmentView(main)
        // Before any search only the open notices show.
        assertEquals(listOf("CK20240506001", "CK20240505002"), Out.codes(list))
        val row = Out.row(list, "CK20240506001")
        assertEquals("未关闭", Out.text(row, R.id.tv_status))
        assertEquals("未审", Out.text(row, R.id.tv_auditStatus))
        assertEquals("创建时间：2024-05-06 09:12:00", Out.text(row, R.id.tv_creatorTime))
        // Opened and actual figures show as count / weight, with weights to four places.
        assertEquals("开单：6 / 35.3100", Out.text(row, R.id.tv_total))
        assertEquals("实提：0 / 0.0000", Out.text(row, R.id.tv_real))

        // quick searches by 车船号 and 货主通知单号
        Host.quickSearch(list, R.id.msl_transNum, "苏A")
        // The car-number quick search matches part of the number.
        assertEquals(listOf("CK20240506001"), Out.codes(list))
        Host.quickSearch(list, R.id.msl_originalCode, "CK2099")
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.ll_none).visibility)
        assertEquals(main.getString(R.string.search_none), Out.text(list, R.id.tv_hint))
        // The replace button clears the failed search and hides the empty view.
        Out.tap(list.findViewById(R.id.btn_replace))
        assertEquals(View.GONE, list.findViewById<View>(R.id.ll_none).visibility)

        // more search (it reopens with the last choices): every order status, then only audited ones
        // needing confirmation, then all created since 2024/5/6
        moreSearch(main, list, R.id.omfbv_order_status to 0)
        // Option 0 of the order status lists notices of every status, including the voided one.
        assertEquals(listOf("CK20240506001", "CK20240505002", "CK20240428003", "CK20240420004"), Out.codes(list))
        assertEquals("作废关闭", Out.text(Out.row(list, "CK20240420004"), R.id.tv_status))
        moreSearch(main, list, R.id.omfbv_audit_status to 2, R.id.omfbv_release_mode to 2)
        // With the earlier choices kept, this adds audit and release filters that leave one
        // notice.
        assertEquals(listOf("CK20240505002"), Out.codes(list))
        moreSearch(main, list, R.id.omfbv_audit_status to 0, R.id.omfbv_release_mode to 0, start = Triple(2024, 5, 6))
        // Audit and release go back to option 0, and the start date narrows the list to one.
        assertEquals(listOf("CK20240506001"), Out.codes(list))

        // reset on the search screen: back to the open notices
        Out.tap(list.findViewById(R.id.btn_more))
        // Reject on the search screen resets every choice and returns to the open notices.
        Host.click(Host.follow(main)!!, R.id.btn_reject)
        assertEquals(listOf("CK20240506001", "CK20240505002"), Out.codes(list))

        // load more at the end only says so; a pull from the top shows what changed at the stand-in
        Out.pull(list.findViewById(R.id.srl_content), false)
        // Loading more with nothing left only shows this toast.
        assertEquals("已加载全部内容", Host.toast())
        Out.put("outWs/outPlan/outPlanInvalid/v1", """{"id":"3002"}""")
        Out.pull(list.findViewById(R.id.srl_content), true)
        // The refresh reloads the open list, and the voided notice is gone from it.
        assertEquals(listOf("CK20240506001"), Out.codes(list))
    }

    @Test
    fun voidFromListAndDetail() {
        val main = Out.outputTab()
        val list = Out.fragmentView(main)
        Out.tap(Out.row(list, "CK20240506001").findViewById(R.id.btn_invalid))
        Out.tap(Host.dialog<MyAuditDialog>().findViewById(R.id.btn_confirm))
        // The default list shows only open notices, so the voided row drops out.
        assertEquals(listOf("CK20240505002"), Out.codes(list))

        Out.tap(Out.row(list, "CK20240505002"))
        val detail = Host.follow(main) as ReserveOutDetailActivity
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.btn_invalid).visibility)
        Host.click(detail, R.id.btn_invalid)
        Out.tap(Host.dialog<MyAuditDialog>().findViewById(R.id.btn_confirm))
        // Confirming a void on the detail screen closes it.
        assertTrue(detail.isFinishing)

        // both are 作废关闭 at the stand-in; closed notices offer no 作废
        moreSearch(main, list, R.id.omfbv_order_status to 3)
        assertEquals(listOf("CK20240506001", "CK20240505002", "CK20240420004"), Out.codes(list))
        // INVISIBLE rather than GONE keeps the button's space in the row.
        assertEquals(View.INVISIBLE, Out.row(list, "CK20240506001").findViewById<View>(R.id.btn_invalid).visibility)
    }

    @Test
    fun tapOnTheEmptyViewReloads() {
        val main = Out.outputTab()
        val list = Out.fragmentView(main)
        Out.put("outWs/outPlan/outPlanInvalid/v1", """{"id":"3002"}""")
        // With the other notice voided, this release-way filter matches nothing and the empty view
        // shows.
        moreSearch(main, list, R.id.omfbv_release_mode to 2)
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.ll_none).visibility)
        Out.put("outWs/outPlan/changeReleaseWay/v1", """{"id":"3001","releaseWay":"1"}""")
        // Tapping the empty view reruns the kept search, which now matches the notice whose
        // release way just changed.
        Out.tap(list.findViewById(R.id.ll_none))
        assertEquals(listOf("CK20240506001"), Out.codes(list))
    }
}
