/*
 * Tests the outbound notice audit screen and its tabs of open and audited notices. Notices are
 * audited and voided through MyAuditDialog, both from list rows and from the detail screen. The
 * search screen is tested with its release way and creator picker, and pickup info is shown
 * read-only. tabList finds the shown tab's fragment by its ViewPager index, so it must be called
 * again after a tab change rather than reused.
 */
package com.talrovan.warehouse.output

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.MainActivity
import com.talrovan.warehouse.R
import com.talrovan.warehouse.view.activity.output.OutPlanAuditTransportActivity
import com.talrovan.warehouse.view.activity.output.QueryCreatorActivity
import com.talrovan.warehouse.view.activity.output.ReserveOutAuditActivity
import com.talrovan.warehouse.view.activity.output.ReserveOutAuditDetailActivity
import com.talrovan.warehouse.view.activity.output.ReserveOutAuditSearchActivity
import com.talrovan.warehouse.view.fragment.output.ReserveOutAuditFragment
import com.talrovan.warehouse.view.ui.dialog.MyAuditDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class OutputAuditTest {
    @Before
    fun setUp() {
        Host.reset()
    }

    private fun auditScreen(main: MainActivity): ReserveOutAuditActivity {
        Host.click(main, R.id.main_tv_audit)
        return Host.follow(main) as ReserveOutAuditActivity
    }

    /** The list of the tab that is showing. */
    private fun tabList(audit: ReserveOutAuditActivity): View {
        val shown = audit.findViewById<ViewPager>(R.id.vp_common).currentItem
        // The pager index is used as the position among the audit fragments, so this only works
        // while the fragment manager holds them in pager order; view!! fails if that fragment has
        // no view yet.
        return audit.supportFragmentManager.fragments.filterIsInstance<ReserveOutAuditFragment>()[shown].view!!
    }

    private fun tab(audit: ReserveOutAuditActivity, title: String) {
        // The TabLayout's first child is the strip that holds one view per tab, and the tab is
        // found by its title text.
        val tabs = audit.findViewById<TabLayout>(R.id.tl_title).getChildAt(0) as ViewGroup
        Out.tap((0 until tabs.childCount).map { tabs.getChildAt(it) }.first { Out.texts(it).contains(title) })
    }

    private fun search(audit: ReserveOutAuditActivity): ReserveOutAuditSearchActivity {
        Host.click(audit, R.id.iv_right)
        return Host.follow(audit) as ReserveOutAuditSearchActivity
    }

    private fun releaseWay(search: ReserveOutAuditSearchActivity, i: Int) {
        Host.click(search, R.id.ll_release_mode)
        // The release ways show as an AlertDialog list and are picked by position; the reopened
        // search shows that position 1 is "需确认放行". Host.settle() lets the choice reach the screen
        // before the next step.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i)
        Host.settle()
    }

    @Test
    fun auditAndVoidOnTheTabs() {
        val audit = auditScreen(Out.outputTab())
        assertEquals("出库通知审核", audit.tvTitle.text)
        val open = tabList(audit)
        assertEquals(listOf("CK20240506001", "CK20240420004"), Out.codes(open))
        // This notice is on the open tab but offers no audit button, so the button does not depend
        // on the tab alone.
        assertEquals(View.GONE, Out.row(open, "CK20240420004").findViewById<View>(R.id.btn_audit).visibility)

        Out.tap(Out.row(open, "CK20240506001").findViewById(R.id.btn_audit))
        val dialog = Host.dialog<MyAuditDialog>()
        dialog.findViewById<EditText>(R.id.et_note).setText("同意出库")
        Out.tap(dialog.findViewById(R.id.btn_confirm))
        // The audited notice leaves the open list at once, and the same view is still valid
        // because the tab has not changed.
        assertEquals(listOf("CK20240420004"), Out.codes(open))

        tab(audit, "已审")
        val done = tabList(audit)
        // The notice just audited now heads the audited tab.
        assertEquals(listOf("CK20240506001", "CK20240505002", "CK20240428003"), Out.codes(done))
        assertEquals(View.GONE, Out.row(done, "CK20240506001").findViewById<View>(R.id.btn_audit).visibility)
        Out.tap(Out.row(done, "CK20240505002").findViewById(R.id.btn_invalid))
        Out.tap(Host.dialog<MyAuditDialog>().findViewById(R.id.btn_confirm))
        // Voiding here changes the row's status in place instead of removing the row.
        assertEquals("作废关闭", Out.text(Out.row(done, "CK20240505002"), R.id.tv_status))

        // 详情 shows the pickup information read-only
        Out.tap(Out.row(done, "CK20240428003").findViewById(R.id.btn_detail))
        val transport = Host.follow(audit) as OutPlanAuditTransportActivity
        // The pickup screen holds exactly one row, and its driver field is read.
        assertEquals("周船长", Out.text(Out.children(transport.window.decorView, R.id.ll_detail).single(), R.id.et_driver))
    }

    @Test
    fun searchWithTheCreatorPickerKeepsTheReleaseWayOnReopening() {
        val audit = auditScreen(Out.outputTab())
        tab(audit, "已审")
        val first = search(audit)
        releaseWay(first, 1)
        Host.click(first, R.id.btn_agree)
        // The release-way filter applies to the audited tab and leaves one notice.
        assertEquals(listOf("CK20240505002"), Out.codes(tabList(audit)))

        // reopened, it shows the release way and still applies it, now with a creator picked
        val again = search(audit)
        // The reopened search keeps the earlier choice, read through the id tv_release_mpde.
        assertEquals("需确认放行", Out.text(again, R.id.tv_release_mpde))
        Host.click(again, R.id.ll_query_creator)
        val picker = Host.follow(again) as QueryCreatorActivity
        assertEquals(listOf("张经理", "李业务"), Out.rows(picker.window.decorView, R.id.rv_query_creator).map { Out.text(it, R.id.tv_creator) })
        picker.findViewById<EditText>(R.id.et_creator).setText("张")
        // The clock is moved on before the list is read, so the typed filter has narrowed it from
        // two creators to one.
        Host.pass(600)
        Out.tap(Out.rows(picker.window.decorView, R.id.rv_query_creator).single())
        assertEquals("张经理", Out.text(again, R.id.tv_creator))
        Host.click(again, R.id.btn_agree)
        // Both filters together match nothing, and the tab shows its empty view.
        assertEquals(emptyList<String>(), Out.codes(tabList(audit)))
        assertEquals(View.VISIBLE, tabList(audit).findViewById<View>(R.id.ll_none).visibility)
    }

    @Test
    fun auditDetailAgreeAndVoid() {
        val main = Out.outputTab()
        val audit = auditScreen(main)
        Out.tap(Out.row(tabList(audit), "CK20240506001"))
        val detail = Host.follow(audit) as ReserveOutAuditDetailActivity
        assertEquals("货主通知单号：CK20240506001", Out.text(detail, R.id.tv_originalCode))
        // Totals sum the goods rows: 6 pieces and 35.3100 tonnes, the same figures the list row
        // shows.
        assertEquals("总数量6，总重量35.3100吨", Out.text(detail, R.id.tv_total))
        // Agree shows only for a notice not yet audited; the audited detail below hides it.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.btn_agree).visibility)
        Host.click(detail, R.id.btn_agree)
        Out.tap(Host.dialog<MyAuditDialog>().findViewById(R.id.btn_confirm))
        // Confirming the dialog closes the detail screen.
        assertTrue(detail.isFinishing)

        // The tab list does not change on its own after the detail screen acts, so it is pulled
        // from the top to reload before it is checked.
        Out.pull(tabList(audit).findViewById(R.id.srl_content), true)
        assertEquals(listOf("CK20240420004"), Out.codes(tabList(audit)))
        tab(audit, "已审")
        Out.tap(Out.row(tabList(audit), "CK20240506001"))
        val audited = Host.follow(audit) as ReserveOutAuditDetailActivity
        assertEquals(View.GONE, audited.findViewById<View>(R.id.btn_agree).visibility)
        Host.click(audited, R.id.btn_invalid)
        Out.tap(Host.dialog<MyAuditDialog>().findViewById(R.id.btn_confirm))
        assertTrue(audited.isFinishing)
        Out.pull(tabList(audit).findViewById(R.id.srl_content), true)
        // After the void and another refresh, the row stays on the audited tab with the closed
        // status.
        assertEquals("作废关闭", Out.text(Out.row(tabList(audit), "CK20240506001"), R.id.tv_status))
    }
}
