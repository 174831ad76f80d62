package com.talrovan.warehouse.reports

import android.app.Activity
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.R
import com.talrovan.warehouse.view.ui.dialog.MyMXDialog
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Steps the report tests share: log in, open a 我的 entry, read rows, pick, pull, come back. */
internal object Rp {
    /** Logs in as 13800000001 (warehouse 101, owner 201), opens the 我的 tab and taps [entry]. */
    fun open(entry: Int): Activity {
        val main = Host.mainTab("我的")
        Host.click(main, entry)
        return Host.follow(main)!!
    }

    /** The rows a list shows, laid out tall enough for all of them. */
    fun rows(root: View, listId: Int = R.id.rv_content): List<View> = Host.rows(root.findViewById(listId))

    fun rows(a: Activity) = rows(a.window.decorView)

    fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    fun col(a: Activity, id: Int) = rows(a).map { text(it, id) }

    fun tap(v: View) {
        v.performClick()
        Host.settle()
    }

    /** The title bar's search icon opens the screen's search form. */
    fun search(a: Activity): Activity {
        Host.click(a, R.id.iv_right)
        return Host.follow(a)!!
    }

    /** [a] comes to the front again once the screen above it closed: Android pauses and resumes it. */
    fun back(a: Activity) {
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(a); callActivityOnResume(a) }
        Host.settle()
    }

    /** Opens a search row's dropdown and taps [name] in it. */
    fun pick(row: View, name: String) {
        val tv = row.findViewById<AutoCompleteTextView>(R.id.tv_content)
        tap(tv)
        val i = (0 until tv.adapter.count).first { tv.adapter.getItem(it) == name }
        tv.listSelection = i
        tv.performCompletion()
        Host.settle()
    }

    /** Taps [name] in the picker (customer or new owner) that [from] started last. */
    fun pickIn(from: Activity, listId: Int, name: String) {
        val picker = Host.follow(from)!!
        tap(rows(picker.window.decorView, listId).first { text(it, R.id.tv_creator) == name })
    }

    /** Length, floor and status of each row of the length dialog shown last. */
    fun lengths(): List<String> {
        val root = (ShadowDialog.getLatestDialog() as MyMXDialog).window!!.decorView
        if (root.findViewById<View>(R.id.tv_none).visibility == View.VISIBLE) return emptyList()
        return rows(root, R.id.lv_content).map { "${text(it, R.id.tv_length)} ${text(it, R.id.tv_floor)} ${text(it, R.id.tv_status)}" }
    }

    /** Lays the list out, then drags it down (refresh) or up (load more). */
    fun pull(a: Activity, down: Boolean) {
        rows(a)
        Host.pull(a.findViewById(R.id.srl_content), down)
    }
}

@RunWith(RobolectricTestRunner::class)
class ReportInventoryTest {
    @Before
    fun setUp() {
        Host.reset()
    }

    @Test
    fun summaryListsSearchesByBreedAndSpec() {
        val hz = Rp.open(R.id.ll_hz)
        assertEquals(listOf("螺纹钢", "热轧板卷", "盘螺", "工字钢", "螺纹钢"), Rp.col(hz, R.id.tv_breed))
        // the bar shows the totals of all the stock the search selects, not a row's
        assertEquals("68/177.0921 57/135.3962", Host.text(hz, R.id.tv_nw) + " " + Host.text(hz, R.id.tv_availableNw))

        val form = Rp.search(hz)
        Rp.pick(form.findViewById(R.id.csl_breed), "螺纹钢")
        // The specs of the picked breed load, so the spec dropdown offers them.
        Rp.pick(form.findViewById(R.id.csl_spec), "Φ20")
        Host.click(form, R.id.btn_agree)
        Rp.back(hz)
        assertEquals(listOf("螺纹钢 Φ20"), Rp.rows(hz).map { Rp.text(it, R.id.tv_breed) + " " + Rp.text(it, R.id.tv_spec) })
        assertEquals("16/17.7696 14/15.5484", Host.text(hz, R.id.tv_nw) + " " + Host.text(hz, R.id.tv_availableNw))
    }

    @Test
    fun financingSummaryShowsFinancedStockAndHintsAnEmptySearch() {
        val rzhz = Rp.open(R.id.ll_rzhz)
        assertEquals(listOf("螺纹钢"), Rp.col(rzhz, R.id.tv_breed))

        val form = Rp.search(rzhz)
        Rp.pick(form.findViewById(R.id.csl_factory), "鞍钢")
        Host.click(form, R.id.btn_agree)
        Rp.back(rzhz)
        assertEquals(listOf(rzhz.getString(R.string.search_none)), Rp.col(rzhz, R.id.tv_hint))
    }

    @Test
    fun detailListsSearchesByBaleAndCustomerAndShowsLengths() {
        val mx = Rp.open(R.id.ll_mx)
        assertEquals(9, Rp.rows(mx).size)
        // every row is in, so a pull-up past the 长度 buttons only says so
        Rp.pull(mx, down = false)
        assertEquals("已加载全部内容", Host.toast())
        Rp.tap(Rp.rows(mx)[0].findViewById(R.id.btn_length))
        assertEquals(listOf("9 1 未出库", "9 2 未出库"), Rp.lengths())

        val form = Rp.search(mx)
        form.findViewById<EditText>(R.id.et_baleNum).setText("B2405")
        Host.click(form, R.id.tv_customer)
        Rp.pickIn(form, R.id.rv_query_customer, "江苏华建")
        Host.click(form, R.id.btn_agree)
        Rp.back(mx)
        assertEquals(listOf("B24050101", "B24050102", "B24050201", "B24050202"), Rp.col(mx, R.id.tv_baleNumV))
    }

    @Test
    fun financingDetailListsFinancedItemsWithLengths() {
        val rzmx = Rp.open(R.id.ll_rzmx)
        assertEquals(listOf("B24050201", "B24050202"), Rp.col(rzmx, R.id.tv_baleNumV))
        assertEquals("10/13.8825 7/9.7178", Host.text(rzmx, R.id.tv_nw) + " " + Host.text(rzmx, R.id.tv_availableNw))
        Rp.pull(rzmx, down = false)
        assertEquals("已加载全部内容", Host.toast())
        Rp.tap(Rp.rows(rzmx)[1].findViewById(R.id.btn_length))
        assertEquals(emptyList<String>(), Rp.lengths())

        val form = Rp.search(rzmx)
        form.findViewById<EditText>(R.id.et_baleNum).setText("B24050202")
        Host.click(form, R.id.btn_agree)
        Rp.back(rzmx)
        assertEquals("4/5.5530 3/4.1648", Host.text(rzmx, R.id.tv_nw) + " " + Host.text(rzmx, R.id.tv_availableNw))
    }

    @Test
    fun detailWithTransfersFiltersByThePickedOwner() {
        val gh = Rp.open(R.id.ll_rz_gh)
        val rows = Rp.rows(gh)
        assertEquals(setOf("宏达钢铁"), rows.map { Rp.text(it, R.id.tv_ownerV) }.toSet())
        Rp.pull(gh, down = false)
        assertEquals("已加载全部内容", Host.toast())
        // Only rows with length records offer 长度.
        assertEquals(listOf(0, 7), rows.indices.filter { rows[it].findViewById<View>(R.id.btn_length).visibility == View.VISIBLE })
        Rp.tap(rows[0].findViewById(R.id.btn_length))
        assertEquals(listOf("9 1 未出库", "9 2 未出库"), Rp.lengths())

        var form = Rp.search(gh)
        Host.click(form, R.id.tv_customer)
        Rp.pickIn(form, R.id.rv_query_customer, "江苏华建")
        Host.click(form, R.id.btn_agree)
        Rp.back(gh)
        assertEquals(listOf("B24050101", "B24050102", "B24050201", "B24050202"), Rp.col(gh, R.id.tv_baleNumV))

        form = Rp.search(gh)
        Host.click(form, R.id.ll_query_newOwner)
        Rp.pickIn(form, R.id.rv_query_newOwner, "金桥贸易")
        Host.click(form, R.id.btn_agree)
        Rp.back(gh)
        assertEquals(listOf(gh.getString(R.string.search_none)), Rp.col(gh, R.id.tv_hint))
    }

    @Test
    fun ownerAndCustomerPicksStayApartAndAClearedOwnerNoLongerFilters() {
        val gh = Rp.open(R.id.ll_rz_gh)
        var form = Rp.search(gh)
        Host.click(form, R.id.ll_query_newOwner)
        Rp.pickIn(form, R.id.rv_query_newOwner, "金桥贸易")
        Host.click(form, R.id.tv_customer)
        Rp.pickIn(form, R.id.rv_query_customer, "江苏华建")
        assertEquals("金桥贸易 江苏华建", Host.text(form, R.id.tv_newOwner) + " " + Host.text(form, R.id.tv_customer))
        Host.click(form, R.id.btn_agree)
        Rp.back(gh)

        form = Rp.search(gh)
        assertEquals("金桥贸易 江苏华建", Host.text(form, R.id.tv_newOwner) + " " + Host.text(form, R.id.tv_customer))
        Host.click(form, R.id.iv_newOwner_clear)
        Host.click(form, R.id.btn_agree)
        Rp.back(gh)
        assertEquals(listOf("B24050101", "B24050102", "B24050201", "B24050202"), Rp.col(gh, R.id.tv_baleNumV))
    }
}
