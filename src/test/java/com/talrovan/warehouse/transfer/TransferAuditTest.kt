/*
 * Walks the audit flow for transfer notices from the main screen's 过户 tab. It agrees a pending
 * notice through its detail screen, then switches to the 已审 tab and voids a notice from its row.
 * Last, it filters the audited list by a creator picked on a separate screen. Each step reads
 * lists back by notice code, so later assertions rely on the state left by earlier steps in the
 * same test.
 */
package com.talrovan.warehouse.transfer

import android.support.design.widget.TabLayout
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.R
import com.talrovan.warehouse.view.activity.transfer.QueryCreatorActivity
import com.talrovan.warehouse.view.activity.transfer.TransferPlanAuditActivity
import com.talrovan.warehouse.view.activity.transfer.TransferPlanAuditDetailActivity
import com.talrovan.warehouse.view.activity.transfer.search.TransferPlanAuditSearchActivity
import com.talrovan.warehouse.view.fragment.transfer.TransferPlanAuditFragment
import com.talrovan.warehouse.view.ui.dialog.MyAuditDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransferAuditTest {
    /**
     * Runs before each test, so every test starts from Host's reset state and not from whatever an
     * earlier test changed.
     */
    @Before
    fun setUp() {
        Host.reset()
    }

    /**
     * Finds a tab's fragment by its title, not by its position; first throws
     * NoSuchElementException if no audit fragment has that title, and view!! throws if the
     * fragment has no view yet.
     */
    private fun tab(audit: TransferPlanAuditActivity, title: String): View =
            audit.supportFragmentManager.fragments.filterIsInstance<TransferPlanAuditFragment>().first { it.title == title }.view!!

    @Test
    fun auditNotices() {
        val main = Tx.transferTab()
        Host.click(main, R.id.main_tv_audit)
        val audit = Host.follow(main) as TransferPlanAuditActivity
        val pending = tab(audit, "未审")
        assertEquals(listOf("GH20240506001", "GH20240425003"), Tx.codes(pending))

        // the audit detail of an open, unaudited notice offers agree; agree with a note
        Tx.tap(Tx.row(pending, "GH20240506001"))
        val detail = Host.follow(audit) as TransferPlanAuditDetailActivity
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.btn_agree).visibility)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.btn_invalid).visibility)
        Host.click(detail, R.id.btn_agree)
        val agree = Host.dialog<MyAuditDialog>()
        agree.findViewById<EditText>(R.id.et_note).setText("同意过户")
        Tx.tap(agree.findViewById(R.id.btn_confirm))
        assertTrue(detail.isFinishing)
        // The pending list is checked only after this pull-to-refresh on srl_content. After it,
        // the agreed GH20240506001 is gone and only GH20240425003 is left.
        Host.pull(pending.findViewById(R.id.srl_content), true)
        assertEquals(listOf("GH20240425003"), Tx.codes(pending))

        // 已审 tab: an audited notice offers void only; its audit detail offers no agree
        Tx.tap((audit.findViewById<TabLayout>(R.id.tl_title).getChildAt(0) as ViewGroup).getChildAt(1))
        Host.pass(500)
        val done = tab(audit, "已审")
        // GH20240506001, agreed above, now heads the audited list.
        assertEquals(listOf("GH20240506001", "GH20240504002", "GH20240420004"), Tx.codes(done))
        assertEquals(View.GONE, Tx.row(done, "GH20240504002").findViewById<View>(R.id.btn_audit).visibility)
        Tx.tap(Tx.row(done, "GH20240506001"))
        val audited = Host.follow(audit) as TransferPlanAuditDetailActivity
        assertEquals(View.GONE, audited.findViewById<View>(R.id.btn_agree).visibility)
        assertEquals(View.VISIBLE, audited.findViewById<View>(R.id.btn_invalid).visibility)

        // void from the row
        Tx.tap(Tx.row(done, "GH20240504002").findViewById(R.id.btn_invalid))
        Tx.tap(Host.dialog<MyAuditDialog>().findViewById(R.id.btn_confirm))
        // No refresh is pulled here: the voided row itself is expected to show 作废关闭 and to lose
        // its void button.
        assertEquals("作废关闭", Tx.text(Tx.row(done, "GH20240504002"), R.id.tv_status))
        assertEquals(View.GONE, Tx.row(done, "GH20240504002").findViewById<View>(R.id.btn_invalid).visibility)

        // search the 已审 tab by creator, picked in QueryCreatorActivity
        Host.click(audit, R.id.iv_right)
        val search = Host.follow(audit) as TransferPlanAuditSearchActivity
        Host.click(search, R.id.ll_query_creator)
        val creators = Host.follow(search) as QueryCreatorActivity
        val rows = Tx.rows(creators.window.decorView, R.id.rv_query_creator)
        assertEquals(listOf("张经理", "李业务"), rows.map { Tx.text(it, R.id.tv_creator) })
        // rows[1] is the second creator; picking it fills tv_creator on the search screen, and
        // btn_agree there applies the filter to the 已审 list.
        Tx.tap(rows[1])
        assertEquals("李业务", Tx.text(search, R.id.tv_creator))
        Host.click(search, R.id.btn_agree)
        assertEquals(listOf("GH20240504002"), Tx.codes(done))
    }
}
