/*
 * Tests creating an outbound notice from end to end. The add screen is opened from the main
 * screen, and pickup info is entered on its own screen. Stock is picked on the inventory screen by
 * search, by group header or by touch, then quantities are edited, a photo is attached and the
 * form is submitted. The new notice is then read back in the list and in its detail screen. Each
 * helper pairs Host.click with Host.follow and returns the started activity, so every step works
 * on the screen the previous one opened.
 */
package com.talrovan.warehouse.output

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.MainActivity
import com.talrovan.warehouse.R
import com.talrovan.warehouse.view.activity.output.OutGoodsMsgActivity
import com.talrovan.warehouse.view.activity.output.OutPlanAddActivity
import com.talrovan.warehouse.view.activity.output.OutPlanInventoryActivity
import com.talrovan.warehouse.view.activity.output.OutPlanInventorySearchActivity
import com.talrovan.warehouse.view.activity.output.ReserveOutDetailActivity
import com.talrovan.warehouse.view.ui.dialog.MyConfirmDialog
import com.talrovan.warehouse.view.ui.tagview.PicUploadFlexView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OutputAddTest {
    @Before
    fun setUp() {
        Host.reset()
        // Storage and camera are granted up front so the photo step reaches the gallery instead of
        // stopping on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
    }

    private fun addScreen(main: MainActivity): OutPlanAddActivity {
        Host.click(main, R.id.main_tv_add)
        // The cast fails with ClassCastException if the click opened a different screen, which
        // makes a wrong navigation show up at once.
        return Host.follow(main) as OutPlanAddActivity
    }

    private fun inventory(add: Activity): OutPlanInventoryActivity {
        Host.click(add, R.id.tv_inventory)
        return Host.follow(add) as OutPlanInventoryActivity
    }

    /** The stock group whose header reads [breedFactory]. */
    private fun group(inv: Activity, breedFactory: String) =
            Out.children(inv.window.decorView, R.id.ll_container).first { Out.text(it, R.id.tv_d_breed_factory) == breedFactory }

    /**
     * The form's goods rows, in the order the inventory screen inserted them.
     */
    private fun formRows(add: Activity) = Out.children(add.window.decorView, R.id.ll_detail_container)

    private fun setNum(row: View, num: String) {
        row.findViewById<EditText>(R.id.et_num).setText(num)
        // Moves the clock on so that whatever the screen schedules after a text change has run;
        // the weight, total and toast checks after each setNum depend on it.
        Host.pass(400)
    }

    private fun select(add: Activity, csl: Int, option: String) {
        // Tapping the field's value area opens a wheel picker, and pickWheel then picks the option
        // by its text.
        Out.tap(add.findViewById<View>(csl).findViewById(R.id.ll_value))
        Out.pickWheel(option)
    }

    /** Gives the first pickup row (added if none) the car number through the pickup screen in plan mode. */
    private fun pickupRow(add: Activity, carNum: String) {
        Host.click(add, R.id.ll_pickupInfo)
        val msg = Host.follow(add) as OutGoodsMsgActivity
        // A row is added only when the list is empty, so a second call edits the same single row
        // instead of adding another; the validation test relies on this when it first leaves the
        // car number blank and then fills it.
        if (Out.children(msg.window.decorView, R.id.ll_content).isEmpty()) Host.click(msg, R.id.ll_add)
        Out.children(msg.window.decorView, R.id.ll_content).first().findViewById<EditText>(R.id.et_carNum).setText(carNum)
        // tv_right saves the pickup rows back to the add screen and closes this one.
        Host.click(msg, R.id.tv_right)
    }

    @Test
    fun createNotice() {
        val main = Out.outputTab()
        val list = Out.fragmentView(main)
        // Searching for the code before the notice exists leaves the empty view showing; the end
        // of the test taps that view to reload.
        Host.quickSearch(list, R.id.msl_originalCode, "CK20240601009")
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.ll_none).visibility)

        val add = addScreen(main)
        assertEquals("宏达钢铁", Out.text(add, R.id.tv_owner))
        assertEquals("现结", Out.text(add.findViewById<View>(R.id.csl_settleType), R.id.tv_value))
        add.findViewById<EditText>(R.id.et_originalCode).setText("CK20240601009")
        select(add, R.id.csl_releaseWay, "需确认放行")
        pickupRow(add, "苏a88888")
        assertEquals("查看提货信息", Out.text(add, R.id.tv_pickupInfo))

        // one 理计 bale of 螺纹钢 found by its number (weight by the server), then, with the search
        // reset, the whole 工字钢 stock (weight by average)
        val inv = inventory(add)
        // Five stock groups show before any search narrows the list.
        assertEquals(5, inv.findViewById<ViewGroup>(R.id.ll_container).childCount)
        Host.click(inv, R.id.iv_right)
        val search = Host.follow(inv) as OutPlanInventorySearchActivity
        search.findViewById<EditText>(R.id.et_baleNum).setText("B24050101")
        Host.click(search, R.id.btn_agree)
        val bale = Out.children(group(inv, "螺纹钢 沙钢"), R.id.ll_detail_container).single()
        // Insert stays disabled until a row or group is selected.
        assertFalse(inv.findViewById<View>(R.id.btn_insert).isEnabled)
        Out.tap(bale.findViewById(R.id.ll_child_view))
        Host.click(inv, R.id.btn_insert)
        Host.click(inv, R.id.iv_right)
        // Rejecting on the reopened search screen clears the bale filter, so every group shows
        // again for the next pick.
        Host.click(Host.follow(inv)!!, R.id.btn_reject)
        // Tapping a group header selects the whole group in one step.
        Out.tap(group(inv, "工字钢 马钢").findViewById(R.id.ll_item_header))
        Host.click(inv, R.id.btn_insert)
        val rows = formRows(add)
        // Rows follow insertion order: 8 pieces from the searched bale, then 5 from the whole
        // group.
        assertEquals(listOf("8", "5"), rows.map { Out.text(it, R.id.et_num) })
        // untouched rows count with the weight they show
        assertEquals("总数量13，总重量31.0848吨", Out.text(add, R.id.tv_total))
        setNum(rows[0], "2")
        // The bale row showed 8.8848 for 8 pieces (31.0848 minus the other row's 22.2000), so 2
        // pieces at 1.1106 each give 2.2212; the total becomes 2 + 5 = 7 pieces and 2.2212 +
        // 22.2000 = 24.4212.
        assertEquals("2.2212", Out.text(rows[0], R.id.et_weight))
        assertEquals("总数量7，总重量24.4212吨", Out.text(add, R.id.tv_total))

        // one photo from the gallery
        val puf = add.findViewById<PicUploadFlexView>(R.id.puf_upload)
        // The last child of the upload view is the add tile, so the photo is added through it.
        Host.addPhoto(add, puf.getChildAt(puf.childCount - 1))
        assertEquals(1, puf.data.size)

        Host.click(add, R.id.btn_submit)
        // Submitting first shows a confirm dialog, and the form finishes only after it is
        // confirmed.
        Out.tap(Host.dialog<MyConfirmDialog>().findViewById(R.id.confirm_btn))
        assertTrue(add.isFinishing)

        // The empty view from the earlier search reloads when tapped, and the list now finds the
        // new notice.
        Out.tap(list.findViewById(R.id.ll_none))
        assertEquals(listOf("CK20240601009"), Out.codes(list))
        Out.tap(Out.row(list, "CK20240601009"))
        val detail = Host.follow(main) as ReserveOutDetailActivity
        assertEquals("需确认放行", Out.text(detail, R.id.tv_releaseWay))
        assertEquals("总数量7，总重量24.4212吨", Out.text(detail, R.id.tv_total))
        assertEquals(2, formRows(detail).size)
        assertEquals(1, detail.findViewById<PicUploadFlexView>(R.id.puf_upload).data.size)
        Host.click(detail, R.id.tv_pickupInfo)
        val msg = Host.follow(detail)!!
        // The car number was typed with a lower-case letter and comes back upper-cased, so the
        // letter is upper-cased somewhere on the way.
        assertEquals("苏A88888", Out.text(Out.children(msg.window.decorView, R.id.ll_content).single(), R.id.tv_carNum))
    }

    @Test
    fun summaryStockIsChosenByTouchingIt() {
        val add = addScreen(Out.outputTab())
        val inv = inventory(add)
        val row = { Out.children(group(inv, "盘螺 永钢"), R.id.ll_detail_container).first() }
        // Summary stock is selected by touch events, and the test uses Host.touch here instead of
        // a click.
        Host.touch(inv, row())
        assertTrue(inv.findViewById<View>(R.id.btn_insert).isEnabled)
        // Touching the group header again clears the row selection, which disables insert.
        Host.touch(inv, group(inv, "盘螺 永钢").findViewById(R.id.ll_item_header))
        assertFalse(inv.findViewById<View>(R.id.btn_insert).isEnabled)
        Host.touch(inv, row())
        Host.click(inv, R.id.btn_insert)
        // The summary row goes in with its whole quantity of 30.
        assertEquals(listOf("30"), formRows(add).map { Out.text(it, R.id.et_num) })
        // once inserted, touches no longer select it
        repeat(2) { Host.touch(inv, row()) }
        // After insertion the row can no longer be selected, so two more touches leave insert
        // disabled.
        assertFalse(inv.findViewById<View>(R.id.btn_insert).isEnabled)
    }

    @Test
    fun submitRefusesMissingFieldsAndBadQuantities() {
        val add = addScreen(Out.outputTab())
        // Each call submits and expects exactly this toast, so the calls that follow trace the
        // order of the checks: notice code, pickup info, car number, then goods.
        fun submitSays(message: String) {
            Host.click(add, R.id.btn_submit)
            assertEquals(message, Host.toast())
        }
        submitSays("未填写货主通知单号")
        add.findViewById<EditText>(R.id.et_originalCode).setText("CK20240601010")
        submitSays("提货信息不能为空")
        // Saves a pickup row with an empty car number, so pickup info is no longer empty but the
        // car number check fails.
        pickupRow(add, "")
        submitSays("请输入车牌号")
        pickupRow(add, "苏A10000")
        submitSays("物资明细不能为空")

        val inv = inventory(add)
        Out.tap(group(inv, "工字钢 马钢").findViewById(R.id.ll_item_header))
        Host.click(inv, R.id.btn_insert)
        val row = formRows(add).single()
        // 6 is more than this group can supply, so the edit alone raises the toast, and the next
        // submit raises it again.
        setNum(row, "6")
        assertEquals("出库的数量不能超过可供数量", Host.toast())
        submitSays("出库的数量不能超过可供数量")
        setNum(row, "0")
        submitSays("通知数量不可为0")
        setNum(row, "")
        submitSays("通知数量不可为空")

        // another class of out type drops the chosen goods
        select(add, R.id.csl_outType, "过驳船对车")
        // Changing the out type to another class empties the goods rows and shows the inventory
        // hint again.
        assertEquals(0, formRows(add).size)
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.tv_inventory_hint).visibility)
        submitSays("物资明细不能为空")
        // Every submit in this test was refused, so the add screen never finished.
        assertFalse(add.isFinishing)
    }
}
