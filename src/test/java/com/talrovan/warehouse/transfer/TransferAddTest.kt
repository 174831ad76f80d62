/*
 * Covers creating a transfer (过户) notice: the add form, the stock chooser it opens, the chooser's
 * search, the new-owner picker and the checks made on submit. The helpers open the add form from
 * main_tv_add and the chooser from tv_inventory, find a stock group by its header and list the
 * form's detail rows. setNum calls Host.pass(400) after typing, and the weight checks that follow
 * read the value the form recomputed from the quantity. Chosen stock reaches the form through
 * btn_insert, and submit goes through a confirm dialog before the form finishes.
 */
package com.talrovan.warehouse.transfer

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.MainActivity
import com.talrovan.warehouse.R
import com.talrovan.warehouse.view.activity.transfer.QueryNewOwnerActivity
import com.talrovan.warehouse.view.activity.transfer.TransferPlanAddActivity
import com.talrovan.warehouse.view.activity.transfer.TransferPlanDetailActivity
import com.talrovan.warehouse.view.activity.transfer.TransferPlanInventoryActivity
import com.talrovan.warehouse.view.activity.transfer.search.TransferPlanInventorySearchActivity
import com.talrovan.warehouse.view.ui.dialog.MyConfirmDialog
import com.talrovan.warehouse.view.ui.dialog.NewOwnerAddEditDialog
import com.talrovan.warehouse.view.ui.tagview.PicUploadFlexView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransferAddTest {
    @Before
    fun setUp() {
        // The created and registered data must not carry over, so each test starts from a reset.
        Host.reset()
    }

    private fun addScreen(main: MainActivity): TransferPlanAddActivity {
        Host.click(main, R.id.main_tv_add)
        // The cast fails if main_tv_add opens any screen other than the add form.
        return Host.follow(main) as TransferPlanAddActivity
    }

    private fun inventory(add: TransferPlanAddActivity): TransferPlanInventoryActivity {
        Host.click(add, R.id.tv_inventory)
        return Host.follow(add) as TransferPlanInventoryActivity
    }

    /** The stock group whose header reads [breedFactory]. */
    private fun group(inv: Activity, breedFactory: String): View {
        val container = inv.findViewById<ViewGroup>(R.id.ll_container)
        // Walks the groups in ll_container and returns the first whose header matches; first
        // throws if none does.
        return (0 until container.childCount).map { container.getChildAt(it) }
                .first { Tx.text(it, R.id.tv_d_breed_factory) == breedFactory }
    }

    private fun formRows(add: Activity): List<View> {
        // Form rows in layout order; the first test relies on the 螺纹钢 row coming before the 盘螺
        // row, although 盘螺 was tapped first.
        val container = add.findViewById<ViewGroup>(R.id.ll_detail_container)
        return (0 until container.childCount).map { container.getChildAt(it) }
    }

    private fun setNum(row: View, num: String) {
        row.findViewById<EditText>(R.id.et_num).setText(num)
        // Lets the form recompute the row's weight and the totals before a test reads them.
        Host.pass(400)
    }

    @Test
    fun createNotice() {
        val main = Tx.transferTab()
        val list = Tx.fragmentView(main)
        Host.quickSearch(list, R.id.msl_originalCode, "GH20240601009")
        // Before it is created, the code finds nothing and the list shows its empty view ll_none.
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.ll_none).visibility)

        val add = addScreen(main)
        add.findViewById<EditText>(R.id.et_originalCode).setText("GH20240601009")
        Host.click(add, R.id.ll_newOwner)
        Tx.pickNewOwner(add, "中原物资")
        add.findViewById<EditText>(R.id.et_mobile).setText("13700000009")
        add.findViewById<EditText>(R.id.et_note).setText("整批过户")

        // a 盘螺 summary (weight by average) and one 理计 bale of 螺纹钢 (weight by the server)
        val inv = inventory(add)
        // Tapping ll_detail chooses the whole 盘螺 summary group, while the next step chooses a
        // single bale of 螺纹钢 by its bale-number prefix.
        Tx.tap(group(inv, "盘螺 永钢").findViewById(R.id.ll_detail))
        val rebar = group(inv, "螺纹钢 沙钢").findViewById<ViewGroup>(R.id.ll_detail_container)
        Tx.tap((0 until rebar.childCount).map { rebar.getChildAt(it) }
                .first { Tx.text(it, R.id.tv_baleNum_wh).startsWith("B24050101") }.findViewById(R.id.ll_child_view))
        Host.click(inv, R.id.btn_insert)
        val (bale, coil) = formRows(add)
        assertEquals("螺纹钢 沙钢", Tx.text(bale, R.id.tv_breed_factory))
        setNum(bale, "2")
        setNum(coil, "10")
        assertEquals("2.2212", bale.findViewById<EditText>(R.id.et_weight).text.toString())
        assertEquals("21.3710", coil.findViewById<EditText>(R.id.et_weight).text.toString())
        // 2 + 10 = 12 pieces, and 2.2212 + 21.3710 = 23.5922 t.
        assertEquals("总数量12，总重量23.5922吨", Tx.text(add, R.id.tv_total))

        // one photo from the gallery
        val puf = add.findViewById<PicUploadFlexView>(R.id.puf_upload)
        // The last child of the upload view is the add button, so the photo goes in through it.
        Host.addPhoto(add, puf.getChildAt(puf.childCount - 1))
        assertEquals(1, puf.data.size)

        Host.click(add, R.id.btn_submit)
        Tx.tap(Host.dialog<MyConfirmDialog>().findViewById(R.id.confirm_btn))
        assertTrue(add.isFinishing)

        // back on the list, a tap on the empty view reloads it and shows the new notice
        Tx.tap(list.findViewById(R.id.ll_none))
        assertEquals(listOf("GH20240601009"), Tx.codes(list))
        assertEquals("中原物资", Tx.text(Tx.row(list, "GH20240601009"), R.id.tv_newOwnerV))
        Tx.tap(Tx.row(list, "GH20240601009"))
        val detail = Host.follow(main) as TransferPlanDetailActivity
        // The detail repeats the form's totals (12 pieces, 23.5922 t), two item rows and the one
        // photo.
        assertEquals("总过户数量12，总过户重量23.5922吨", Tx.text(detail, R.id.tv_total))
        assertEquals(2, detail.findViewById<ViewGroup>(R.id.ll_detail_container).childCount)
        assertEquals(1, detail.findViewById<PicUploadFlexView>(R.id.puf_upload).data.size)
    }

    @Test
    fun submitRefusesMissingFieldsAndBadQuantities() {
        val add = addScreen(Tx.transferTab())
        // Each failed submit leaves the form open with a toast, which this helper reads.
        fun submitSays(message: String) {
            Host.click(add, R.id.btn_submit)
            assertEquals(message, Host.toast())
        }
        // The checks run in a fixed order: notice code, new owner, empty mobile, mobile length,
        // empty details; each field is filled just enough to reach the next message.
        submitSays("未填写货主通知单号")
        add.findViewById<EditText>(R.id.et_originalCode).setText("GH20240601010")
        submitSays("未填写新货主")
        Host.click(add, R.id.ll_newOwner)
        Tx.pickNewOwner(add, "金桥贸易")
        submitSays("未填写新货主手机号")
        add.findViewById<EditText>(R.id.et_mobile).setText("1370000")
        // "1370000" has seven digits, and the mobile number needs eleven.
        submitSays("请填写11位手机号")
        add.findViewById<EditText>(R.id.et_mobile).setText("13700000001")
        submitSays("物资明细不能为空")

        val inv = inventory(add)
        // Tapping ll_item_header chooses the whole 工字钢 group.
        Tx.tap(group(inv, "工字钢 马钢").findViewById(R.id.ll_item_header))
        Host.click(inv, R.id.btn_insert)
        val row = formRows(add).single()
        setNum(row, "3")
        // 3 pieces give 13.3200 t, that is 4.4400 t each.
        assertEquals("13.3200", row.findViewById<EditText>(R.id.et_weight).text.toString())
        setNum(row, "6")
        // Too large a quantity is refused as soon as it is typed, and submit refuses it again.
        assertEquals("过户的数量不能超过可供数量", Host.toast())
        submitSays("过户的数量不能超过可供数量")
        setNum(row, "0")
        // Zero and empty quantities each have their own message.
        submitSays("通知数量不可为0")
        setNum(row, "")
        submitSays("通知数量不可为空")

        Tx.tap(row.findViewById(R.id.iv_delete))
        // Deleting the only row brings the empty hint back, and submit returns to the
        // empty-details check.
        assertEquals(View.VISIBLE, add.findViewById<View>(R.id.tv_inventory_hint).visibility)
        submitSays("物资明细不能为空")
        assertFalse(add.isFinishing)
    }

    @Test
    fun chooseStockWithSearch() {
        val add = addScreen(Tx.transferTab())
        val inv = inventory(add)
        // Five stock groups before any search.
        assertEquals(5, inv.findViewById<ViewGroup>(R.id.ll_container).childCount)
        // a summary-only group is chosen, and let go, by touching one of its rows
        val coil = group(inv, "盘螺 永钢").findViewById<ViewGroup>(R.id.ll_detail_container).getChildAt(0)
        Host.touch(inv, coil)
        assertTrue(inv.findViewById<View>(R.id.btn_insert).isEnabled)
        // Touching the same row again lets the group go, so btn_insert is enabled only while
        // something is chosen.
        Host.touch(inv, coil)
        assertFalse(inv.findViewById<View>(R.id.btn_insert).isEnabled)
        Host.click(inv, R.id.iv_right)
        val search = Host.follow(inv) as TransferPlanInventorySearchActivity
        search.findViewById<EditText>(R.id.et_baleNum).setText("B2405020")
        Host.click(search, R.id.btn_agree)
        // The bale prefix "B2405020" leaves one group of two rows.
        assertEquals(1, inv.findViewById<ViewGroup>(R.id.ll_container).childCount)
        val rebar = group(inv, "螺纹钢 永钢")
        assertEquals(2, rebar.findViewById<ViewGroup>(R.id.ll_detail_container).childCount)

        // Nothing is chosen after the search until the header is tapped.
        assertFalse(inv.findViewById<View>(R.id.btn_insert).isEnabled)
        Tx.tap(rebar.findViewById(R.id.ll_item_header))
        Host.click(inv, R.id.btn_insert)
        val row = formRows(add).single()
        assertEquals("螺纹钢 永钢", Tx.text(row, R.id.tv_breed_factory))
        // The inserted row starts at quantity 7 without setNum, and the total uses its shown
        // weight of 9.7178 t.
        assertEquals("7", row.findViewById<EditText>(R.id.et_num).text.toString())
        // an untouched row counts with the weight it shows
        assertEquals("总数量7，总重量9.7178吨", Tx.text(add, R.id.tv_total))
        // the inserted group is marked and can no longer be chosen
        assertFalse(group(inv, "螺纹钢 永钢").findViewById<View>(R.id.ll_item_header).isEnabled)
    }

    /** In the new-owner picker, types [name] into the 新增 dialog and confirms it; the dialog stays for its answer. */
    private fun addOwner(picker: Activity, name: String): NewOwnerAddEditDialog {
        // iv_right opens the 新增 dialog; after confirm, the same dialog shows the server's answer,
        // so it is returned rather than closed.
        Host.click(picker, R.id.iv_right)
        val dialog = Host.dialog<NewOwnerAddEditDialog>()
        dialog.findViewById<EditText>(R.id.et_content).setText(name)
        Tx.tap(dialog.findViewById(R.id.btn_confirm))
        return dialog
    }

    @Test
    fun registerNewOwnerAndUseIt() {
        val add = addScreen(Tx.transferTab())
        Host.click(add, R.id.ll_newOwner)
        val picker = Host.follow(add) as QueryNewOwnerActivity
        val dialog = addOwner(picker, "新锐物流")
        assertEquals("新锐物流", Tx.text(dialog.window!!.decorView, R.id.tv_newOwner))
        // On success the confirm button is relabelled 使用, and a second tap uses the new owner.
        assertEquals("使用", Tx.text(dialog.window!!.decorView, R.id.btn_confirm))
        Tx.tap(dialog.findViewById(R.id.btn_confirm))
        // Using the owner closes the picker and fills tv_newOwner on the form.
        assertTrue(picker.isFinishing)
        assertEquals("新锐物流", Tx.text(add, R.id.tv_newOwner))

        // the stand-in now offers it: typing filters the list after a pause
        Host.click(add, R.id.ll_newOwner)
        val again = Host.follow(add) as QueryNewOwnerActivity
        again.findViewById<EditText>(R.id.et_newOwner).setText("新锐")
        // The list is read only after the pause, because the filter runs after typing stops.
        Host.pass(600)
        assertEquals(listOf("新锐物流"), Tx.rows(again.window.decorView, R.id.rv_query_newOwner)
                .map { Tx.text(it, R.id.tv_creator) })

        // a name already registered is refused with the server's message
        val refused = addOwner(again, "金桥贸易")
        // A duplicate name turns the dialog into a failure notice with the server's message and a
        // btn_understand button.
        assertEquals("新货主添加失败", Tx.text(refused.window!!.decorView, R.id.tv_title))
        assertEquals("货主已存在: 金桥贸易", Tx.text(refused.window!!.decorView, R.id.tv_newOwner))
        assertEquals(View.VISIBLE, refused.findViewById<View>(R.id.btn_understand).visibility)
        Tx.tap(refused.findViewById(R.id.btn_understand))
        // btn_understand dismisses the dialog.
        assertFalse(refused.isShowing)
    }
}
