/*
 * Covers the 控货 tab's list pages: browsing owner and customer records, filters and their resets,
 * creating a record, switching warehouse during creation, disabling and enabling records, and the
 * add button's permission check. The internal Cargo object holds the steps these tests share with
 * CargoLedgerTest. openTab must run first in each test, because it switches the module on in
 * preferences before the main activity opens. Rows are read after Host.rows lays the list out and
 * are matched by text anywhere in a row. Taps go through tap, which first asserts that the target
 * and each of its View ancestors are visible.
 */
package com.talrovan.warehouse.cargo

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.MainActivity
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.UserInfoData
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.util.UserModuleUtil
import com.talrovan.warehouse.view.activity.cargocontrol.AddControlGoodsActivity
import com.talrovan.warehouse.view.fragment.cargocontrol.CargoControlManageFragment
import com.talrovan.warehouse.view.fragment.cargocontrol.CargoFragment
import com.talrovan.warehouse.view.fragment.cargocontrol.CustomerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Steps the cargo-control tests share: reach the 控货 tab, read and tap list rows, pick in the pickers. */
internal object Cargo {
    /** Logs in with the U-key (the 控货 module switched on) and opens the 控货 tab. */
    fun openTab(): MainActivity {
        // The 控货管理 module has to be switched on in preferences before the tab is opened.
        SharePreferenceUtil.setValue(RuntimeEnvironment.getApplication(), "module_switch_state", setOf("控货管理"))
        return Host.mainTab("控货")
    }

    /**
     * Returns the first CargoControlManageFragment on the main activity; the owner and customer
     * pages are its child fragments.
     */
    fun manage(main: MainActivity) =
            main.supportFragmentManager.fragments.filterIsInstance<CargoControlManageFragment>().first()

    /** The list of the 我是货主 page, or of the 我是客户 page. */
    fun ownerList(main: MainActivity): RecyclerView = manage(main).childFragmentManager.fragments
            .filterIsInstance<CargoFragment>().first().view!!.findViewById(R.id.rv_content)

    /**
     * Works like ownerList but for the CustomerFragment child. Both need their fragment's view to
     * exist, or the !! fails.
     */
    fun customerList(main: MainActivity): RecyclerView = manage(main).childFragmentManager.fragments
            .filterIsInstance<CustomerFragment>().first().view!!.findViewById(R.id.rv_content)

    fun tab(tabs: View, title: String) {
        // Expects the tab layout's first child to be the strip of tabs, with every tab in it a
        // TextView; a cast fails otherwise. The tab is chosen by exact title.
        val strip = (tabs as ViewGroup).getChildAt(0) as ViewGroup
        (0 until strip.childCount).map { strip.getChildAt(it) as TextView }.first { it.text == title }.performClick()
        Host.settle()
    }

    /** Lays the list out tall enough for every row and returns the rows. */
    fun rows(list: RecyclerView): List<View> = Host.rows(list, 40000)

    /**
     * Collects TextView texts depth-first in child order. Subclasses such as buttons and edit
     * boxes count as TextViews, while other leaf views add nothing.
     */
    fun texts(v: View): List<String> = when {
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The row showing [text]. */
    fun row(list: RecyclerView, text: String): View = rows(list).first { r -> texts(r).any { it.contains(text) } }

    /** The text of view [id] in each row. */
    fun column(list: RecyclerView, id: Int) = rows(list).map { it.findViewById<TextView>(id).text.toString() }

    /**
     * A view counts as shown only if it and each View parent are VISIBLE; the walk stops at a
     * parent that is not a View, such as the window root or null. For example, a VISIBLE button
     * inside a GONE layout is not shown.
     */
    fun shown(v: View): Boolean = v.visibility == View.VISIBLE && (v.parent !is View || shown(v.parent as View))

    fun tap(v: View, id: Int) {
        val target = v.findViewById<View>(id)
        // performClick also runs a hidden view's listener, so this check makes a tap on a control
        // the user could not see fail the test.
        assertTrue("not shown", shown(target))
        target.performClick()
        Host.settle()
    }

    fun root(a: Activity): View = a.window.decorView

    /** In a picker opened from [from], taps each of [names] and then 确定 (tv_submit). */
    fun pick(from: Activity, vararg names: String): Activity {
        val picker = Host.follow(from)!!
        for (n in names) Host.tapText(root(picker), n)
        // If a tap already finished the picker, tv_submit is skipped; a picker that is still open
        // is confirmed with it.
        if (!picker.isFinishing) Host.click(picker, R.id.tv_submit)
        return picker
    }
}

@RunWith(RobolectricTestRunner::class)
class CargoListTest {

    @Before
    fun setUp() {
        Host.reset()
    }

    @Test
    fun browsesOwnerAndCustomerPagesWithFilters() {
        val main = Cargo.openTab()
        val owner = Cargo.ownerList(main)
        // Three seeded records, shown by officer, with the warehouse label 一号库.
        assertEquals(listOf("江苏华建", "上海宝联", "南京建工"), Cargo.column(owner, R.id.tv_officer))
        assertEquals("一号库", Host.text(main, R.id.tv_warehouse))

        Cargo.tab(main.findViewById(R.id.tablayout), "我是客户")
        // The customer page has its own list, with two rows.
        assertEquals(2, Cargo.rows(Cargo.customerList(main)).size)
        Cargo.tab(main.findViewById(R.id.tablayout), "我是货主")

        // customer filter through the customer picker
        main.findViewById<View>(R.id.msl_customer).findViewById<View>(R.id.et_search).performClick()
        // Tapping one customer in the picker narrows the owner list to that customer's record.
        Host.tapText(Cargo.root(Host.follow(main)!!), "上海宝联")
        assertEquals(listOf("上海宝联"), Cargo.column(owner, R.id.tv_officer))

        // advanced search: 禁用 (the customer filter stays)
        Host.click(main, R.id.btn_replace)
        Host.click(main, R.id.btn_more)
        val search = Host.follow(main)!!
        Host.tapText(Cargo.root(search), "禁用")
        Host.click(search, R.id.btn_agree)
        // Only records whose state is 禁用 remain, which here is one row.
        assertEquals(listOf("禁用"), Cargo.rows(owner).map { it.findViewById<TextView>(R.id.tv_state).text.toString() })
    }

    @Test
    fun createsARecordThatTheListShows() {
        val main = Cargo.openTab()
        assertEquals("新增控货", Host.text(main, R.id.main_tv_add))
        Host.click(main, R.id.main_tv_add)
        val add = Host.follow(main) as AddControlGoodsActivity
        Host.click(add, R.id.ll_select_customer)
        Host.tapText(Cargo.root(Host.follow(add)!!), "南京建工")
        Host.click(add, R.id.ll_select_place)
        // Two origins are ticked and then confirmed through tv_submit, unless a tap already closed
        // the picker.
        Cargo.pick(add, "沙钢", "马钢")
        Host.click(add, R.id.ll_select_breed)
        Cargo.pick(add, "工字钢")
        Host.click(add, R.id.ll_substitute_mining)
        add.findViewById<EditText>(R.id.det_weight).setText("60")
        add.findViewById<EditText>(R.id.det_note).setText("新控货")
        // Submitting shows 新增成功 and closes the add page.
        Host.click(add, R.id.ll_submit)
        assertEquals("新增成功", Host.toast())
        assertTrue(add.isFinishing)

        val owner = Cargo.ownerList(main)
        // A pull-down on the list's parent refreshes it, after which the new record is the first
        // row.
        Host.pull(owner.parent as View, true)
        val row = Cargo.rows(owner).first()
        // The two origins are joined by a comma, ll_substitute_mining gives the type 代采质押, and the
        // weight 60 reads 60.0000吨.
        assertEquals(listOf("南京建工", "沙钢,马钢", "工字钢", "代采质押", "60.0000吨"),
                listOf(R.id.tv_officer, R.id.tv_factory, R.id.tv_breed, R.id.tv_type, R.id.tv_total_num)
                        .map { row.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun createRefusesAMissingWeightAndSendsTheWarehouseSwitchedTo() {
        val main = Cargo.openTab()
        Host.click(main, R.id.main_tv_add)
        // Built through a controller from the started intent, so the test can pause and resume the
        // add page later.
        val add = Robolectric.buildActivity(AddControlGoodsActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        Host.settle()
        Host.click(add.get(), R.id.ll_select_customer)
        Host.tapText(Cargo.root(Host.follow(add.get())!!), "南京建工")
        Host.click(add.get(), R.id.ll_substitute_mining)
        // The weight box is only tapped, never filled, so the submit is refused with 请输入重量 and the
        // page stays open.
        Host.click(add.get(), R.id.det_weight)
        Host.click(add.get(), R.id.ll_submit)
        assertEquals("请输入重量", Host.toast())
        assertFalse(add.get().isFinishing)

        // switch to 二号库, come back, create an 在库质押 record: it belongs to 二号库
        Host.click(add.get(), R.id.ll_storehouse)
        val switch = Host.follow(add.get())!!
        Host.tapText(Cargo.root(switch), "二号库")
        Host.click(switch, R.id.tv_confirm)
        // After a pause and resume, the add page shows 二号库 as its storehouse.
        add.pause().resume()
        assertEquals("二号库", Host.text(add.get(), R.id.tv_storehouse))
        Host.click(add.get(), R.id.ll_pledge)
        Host.click(add.get(), R.id.ll_submit)
        assertEquals("新增成功", Host.toast())
        val owner = Cargo.ownerList(main)
        Host.pull(owner.parent as View, true)
        // After the refresh, the owner list holds exactly the one new record.
        assertEquals(listOf("南京建工"), Cargo.column(owner, R.id.tv_officer))
    }

    @Test
    fun disablesAndEnablesARecord() {
        val main = Cargo.openTab()
        val owner = Cargo.ownerList(main)
        // The row is matched by substring, so one origin name also finds a row whose origins text
        // joins two names. Disabling that row takes the third officer out of the default list.
        Cargo.tap(Cargo.row(owner, "马钢"), R.id.ll_forbid)
        assertEquals(listOf("江苏华建", "上海宝联"), Cargo.column(owner, R.id.tv_officer))

        Host.click(main, R.id.btn_more)
        val search = Host.follow(main)!!
        Host.tapText(Cargo.root(search), "禁用")
        Host.click(search, R.id.btn_agree)
        // The 禁用 view shows the record just disabled first, followed by the one that was already
        // disabled.
        assertEquals(listOf("南京建工", "江苏华建"), Cargo.column(owner, R.id.tv_officer))
        Cargo.tap(Cargo.row(owner, "马钢"), R.id.ll_start_using)
        // Enabling the record removes it from the 禁用 view again.
        assertEquals(listOf("江苏华建"), Cargo.column(owner, R.id.tv_officer))
    }

    /** Resets drop every filter, and confirming an empty origin pick clears the origin filter. */
    @Test
    fun resetsDropOldFilters() {
        val main = Cargo.openTab()
        val owner = Cargo.ownerList(main)
        val all = listOf("江苏华建", "上海宝联", "南京建工")
        main.findViewById<View>(R.id.msl_area).findViewById<View>(R.id.et_search).performClick()
        // Picking one origin narrows the list to the second officer's record.
        Host.tapText(Cargo.root(Host.follow(main)!!), "鞍钢")
        assertEquals(listOf("上海宝联"), Cargo.column(owner, R.id.tv_officer))

        // 重置, then an advanced search: the old origin stays dropped
        Host.click(main, R.id.btn_replace)
        Host.click(main, R.id.btn_more)
        // After 重置, an advanced search confirmed unchanged brings back all three rows, so the old
        // origin is not applied again.
        Host.click(Host.follow(main)!!, R.id.btn_agree)
        assertEquals(all, Cargo.column(owner, R.id.tv_officer))

        // the advanced search's own reset
        Host.click(main, R.id.btn_more)
        var search = Host.follow(main)!!
        Host.tapText(Cargo.root(search), "禁用")
        Host.click(search, R.id.btn_agree)
        assertEquals(listOf("江苏华建"), Cargo.column(owner, R.id.tv_officer))
        Host.click(main, R.id.btn_more)
        search = Host.follow(main)!!
        // btn_reject on the advanced page drops its 禁用 choice and restores all three rows.
        Host.click(search, R.id.btn_reject)
        assertEquals(all, Cargo.column(owner, R.id.tv_officer))

        // origin picker confirmed with nothing picked
        main.findViewById<View>(R.id.msl_area).findViewById<View>(R.id.et_search).performClick()
        // Confirming the origin picker with nothing picked applies no origin filter.
        Host.click(Host.follow(main)!!, R.id.tv_submit)
        assertEquals(all, Cargo.column(owner, R.id.tv_officer))
    }

    @Test
    fun addButtonNeedsTheAddRight() {
        val main = Cargo.openTab()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.main_tv_add).visibility)
        // a user who may browse but not add
        UserModuleUtil.getInstance(main).addPermissions(
                listOf("700-001-001", "700-001-002").map { UserInfoData.DataBean.UserRightDataBean("", it) })
        Cargo.tab(main.findViewById(R.id.tablayout), "我是客户")
        Cargo.tab(main.findViewById(R.id.tablayout), "我是货主")
        // These two permissions are added to the user at run time; after the tab is switched away
        // and back, the add button is GONE.
        assertEquals(View.GONE, main.findViewById<View>(R.id.main_tv_add).visibility)
    }
}
