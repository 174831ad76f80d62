/*
 * Checks the 我的 tab's record reports through Rp: the inbound register, the pickup (出库) report and
 * the transfer register. Each test opens an entry, reads a column, searches through the form and
 * opens a row's detail. After a form's btn_agree, most tests call Rp.back, which pauses and
 * resumes the list before it is read; the pickup-report search reads the list straight away.
 * Detail screens come from Host.follow, and their items are read as the children of a
 * LinearLayout.
 */
package com.talrovan.warehouse.reports

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReportRecordsTest {
    @Before
    fun setUp() {
        Host.reset()
    }

    @Test
    fun inboundRegisterListsSearchesAndShowsItsItems() {
        val rk = Rp.open(R.id.ll_rk)
        // Three rows in list order, the same count that the last test's refresh expects again.
        assertEquals(listOf("已审", "未审", "作废"), Rp.col(rk, R.id.tv_status))

        val form = Rp.search(rk)
        form.findViewById<EditText>(R.id.et_transportCarNum).setText("苏A77777")
        Host.click(form, R.id.btn_agree)
        Rp.back(rk)
        // tv_originalCode carries its label, so the expected text includes the 货主通知单号： prefix.
        assertEquals(listOf("货主通知单号：RK20240503002"), Rp.col(rk, R.id.tv_originalCode))

        Rp.tap(Rp.rows(rk)[0])
        val detail = Host.follow(rk)!!
        // Three fields joined with spaces so that one assert covers transport way, transport
        // number and the pieces/weight total.
        assertEquals("汽运 RK6002 35件/74.8000吨", Host.text(detail, R.id.tv_transWay) + " " + Host.text(detail, R.id.tv_transNum) + " " + Host.text(detail, R.id.tv_total))
        val items = detail.findViewById<LinearLayout>(R.id.ll_detail_container)
        assertEquals(2, items.childCount)
        Rp.tap(items.getChildAt(0).findViewById(R.id.tv_baleNum_copy))
        // The copy icon puts that row's own bale number on the clipboard, and Host.clip reads it
        // back.
        assertEquals(Rp.text(items.getChildAt(0), R.id.tv_baleNum), Host.clip())
    }

    @Test
    fun pickupReportSearchesByStatusAndShowsItemsLengthsAndPickups() {
        val st = Rp.open(R.id.ll_ck)
        assertEquals(listOf("CK20240428003"), Rp.col(st, R.id.tv_originalCode))

        val form = Rp.search(st)
        Rp.tap(form.findViewById<ViewGroup>(R.id.omfbv_status).getChildAt(2)) // 作废
        Host.click(form, R.id.btn_agree)
        // This search is read without Rp.back, right after btn_agree.
        assertEquals(listOf("CK20240415002"), Rp.col(st, R.id.tv_originalCode))

        Rp.tap(Rp.rows(st)[0])
        val detail = Host.follow(st)!!
        assertEquals("普通模式 现货装车 总数量1，总重量23.8800吨", Host.text(detail, R.id.tv_pickupModel) + " " + Host.text(detail, R.id.tv_outType) + " " + Host.text(detail, R.id.tv_total))
        val item = detail.findViewById<LinearLayout>(R.id.ll_detail_container).getChildAt(0)
        Rp.tap(item.findViewById(R.id.tv_detail_length))
        // Rp.lengths joins length, floor and status with spaces, so an empty length leaves the
        // leading space in " 1 已出库".
        assertEquals(listOf(" 1 已出库"), Rp.lengths())

        Host.click(detail, R.id.tv_pickupInfo)
        val pickup = Host.follow(detail)!!
        val cards = pickup.findViewById<LinearLayout>(R.id.ll_detail)
        // The pickup screen opened from tv_pickupInfo holds one card, whose driver is 郑师傅.
        assertEquals(listOf("郑师傅"), (0 until cards.childCount).map { Rp.text(cards.getChildAt(it), R.id.et_driver) })
    }

    @Test
    fun eachPickupCardFoldsOnItsOwn() {
        val st = Rp.open(R.id.ll_ck)
        // The row's btn_detail goes straight to the pickup cards without the detail screen; the
        // default notice has two cards.
        Rp.tap(Rp.rows(st)[0].findViewById(R.id.btn_detail))
        val pickup = Host.follow(st)!!
        val cards = pickup.findViewById<LinearLayout>(R.id.ll_detail)
        // The lambda reads visibility again on each call, so it sees the taps made after it was
        // built.
        val shown = { (0 until cards.childCount).map { cards.getChildAt(it).findViewById<View>(R.id.ll_show).visibility == View.VISIBLE } }
        assertEquals(listOf(true, true), shown())
        Rp.tap(cards.getChildAt(0).findViewById(R.id.iv_show))
        Rp.tap(cards.getChildAt(1).findViewById(R.id.iv_show))
        assertEquals(listOf(false, false), shown())
    }

    @Test
    fun transferRegisterSearchesByNewOwnerAndShowsGoodsLengths() {
        val tr = Rp.open(R.id.ll_t)
        // The new-owner column in list order, before any search.
        assertEquals(listOf("金桥贸易", "华东钢联"), Rp.col(tr, R.id.tv_newOwnerV))

        val form = Rp.search(tr)
        Host.click(form, R.id.ll_query_newOwner)
        Rp.pickIn(form, R.id.rv_query_newOwner, "华东钢联")
        Host.click(form, R.id.btn_agree)
        Rp.back(tr)
        assertEquals(listOf("GH20240412002"), Rp.col(tr, R.id.tv_originalCode))

        Rp.tap(Rp.rows(tr)[0])
        val detail = Host.follow(tr)!!
        // Note, total count and total weight joined with spaces: 2 pieces and 2.2212 t for this
        // notice.
        assertEquals("分批过户 2 2.2212吨", Host.text(detail, R.id.tv_note) + " " + Host.text(detail, R.id.tv_totalNum) + " " + Host.text(detail, R.id.tv_totalWeight))
        val goods = detail.findViewById<LinearLayout>(R.id.ll_goods).getChildAt(0)
        assertEquals("螺纹钢", Rp.text(goods, R.id.tv_breed))
        Rp.tap(goods.findViewById(R.id.tv_detail_length))
        assertEquals(listOf("9 1 未出库"), Rp.lengths())
    }

    @Test
    fun loadMoreAtTheEndSaysAllLoadedOnceAndRefreshReloads() {
        val rk = Rp.open(R.id.ll_rk)
        // The toast count from before the pulls lets the second pull-up be checked for adding no
        // toast.
        val before = ShadowToast.shownToastCount()
        Rp.pull(rk, down = false)
        assertEquals("已加载全部内容", Host.toast())
        Rp.pull(rk, down = false)
        // Only one toast in all: a second pull-up at the end stays silent.
        assertEquals(before + 1, ShadowToast.shownToastCount())
        Rp.pull(rk, down = true)
        // Pulling down reloads the full list of three rows.
        assertEquals(3, Rp.rows(rk).size)
    }
}
