/*
 * Exercises the cargo-control tab under Robolectric. Each test opens the tab through
 * Cargo.openTab, finds a row by its origin text, taps the row or one of its action buttons, and
 * follows the screen that opens through Host.follow. The tests cover the record detail, the modify
 * flow with its origin and breed pickers, an owner's pledge with a photo, and a customer's pledge
 * application that reaches the owner's audit list. Changes made in one screen only show in the
 * owner list after Host.pull refreshes it.
 */
package com.talrovan.warehouse.cargo

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.R
import com.talrovan.warehouse.view.activity.cargocontrol.LookAuditDetailActivity
import com.talrovan.warehouse.view.fragment.cargocontrol.AuditStateFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CargoRecordTest {

    @Before
    fun setUp() {
        // Host.reset runs before every test so each one starts from the same data; the row texts
        // and weights asserted below depend on it.
        Host.reset()
    }

    @Test
    fun viewsARecordWithTheUnredeemedExplanation() {
        val main = Cargo.openTab()
        // A plain click on the row opens the detail, while tapping ll_modify or ll_zhiya inside
        // the row opens other forms. Host.settle lets the detail load before it is followed.
        Cargo.row(Cargo.ownerList(main), "沙钢,永钢").performClick()
        Host.settle()
        val info = Host.follow(main)!!
        // Both weight fields read 90.0000吨 for this record, so its total and unredeemed weights
        // start equal. The six ids are mapped in order onto the six expected texts.
        assertEquals(listOf("一号库", "江苏华建", "在库质押", "90.0000吨", "90.0000吨", "在库质押-华建"),
                listOf(R.id.tv_warehouse, R.id.tv_customer, R.id.tv_control_type, R.id.tv_weight,
                        R.id.tv_unRedeem_weight, R.id.tv_remark).map { Host.text(info, it) })
        Host.click(info, R.id.tv_unRedeem_weight_key)
        // Tapping the unredeemed-weight label shows its explanation in a popup, read back as the
        // application's latest popup window.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing)
    }

    @Test
    fun modifiesOriginsBreedsAndNote() {
        val main = Cargo.openTab()
        Cargo.tap(Cargo.row(Cargo.ownerList(main), "沙钢,永钢"), R.id.ll_modify)
        val modify = Host.follow(main)!!
        assertEquals("沙钢,永钢", Host.text(modify, R.id.tv_select_place))
        Host.click(modify, R.id.tv_select_place)
        // Picking 沙钢 while both origins are selected toggles it off. After submit and refresh, the
        // row shows 永钢 alone.
        Cargo.pick(modify, "沙钢")
        Host.click(modify, R.id.tv_select_breed)
        val breeds = Host.follow(modify)!!
        // each breed row's grid holds that breed's own sub-breeds
        val grids = Cargo.rows(breeds.findViewById(R.id.rv_breed)).map { Cargo.texts(it) }
        // Each grid starts with the breed name, then the 全部 choice, then its sub-breeds; grids[1]
        // is not checked.
        assertEquals(listOf("建筑钢材", "全部", "螺纹钢", "盘螺", "高线"), grids[0])
        assertEquals(listOf("型材", "全部", "工字钢", "角钢"), grids[2])
        // Tapping 高线 adds it to the selection. The refreshed row lists 螺纹钢, 盘螺 and 高线, compared as
        // a set so their order after the comma split does not matter.
        Host.tapText(Cargo.root(breeds), "高线")
        Host.click(breeds, R.id.tv_submit)
        modify.findViewById<EditText>(R.id.det_note).setText("改过")
        Host.click(modify, R.id.tv_submit)
        assertEquals("修改成功", Host.toast())

        val owner = Cargo.ownerList(main)
        // The owner list's parent is pulled to refresh it. The row is then found by customer 江苏华建
        // because its origin text no longer reads 沙钢,永钢.
        Host.pull(owner.parent as View, true)
        val row = Cargo.row(owner, "江苏华建")
        assertEquals("永钢", row.findViewById<TextView>(R.id.tv_factory).text.toString())
        assertEquals(setOf("螺纹钢", "盘螺", "高线"), row.findViewById<TextView>(R.id.tv_breed).text.split(",").toSet())
    }

    @Test
    fun ownerRecordsAPledgeWithAPhoto() {
        val main = Cargo.openTab()
        val owner = Cargo.ownerList(main)
        Cargo.tap(Cargo.row(owner, "沙钢,永钢"), R.id.ll_zhiya)
        val form = Host.follow(main)!!
        assertEquals("质押", Host.text(form, R.id.tv_title))
        form.findViewById<EditText>(R.id.et_weight).setText("10")
        form.findViewById<EditText>(R.id.et_voucher_no).setText("ZY-9")
        form.findViewById<EditText>(R.id.et_remark).setText("补质押")
        val photos = form.findViewById<ViewGroup>(R.id.puf_upload)
        // The photo is added through the uploader's last child; it later appears as the single
        // image of the ledger entry.
        Host.addPhoto(form, photos.getChildAt(photos.childCount - 1))
        Host.click(form, R.id.btn_submit)
        assertTrue(form.isFinishing)

        Host.pull(owner.parent as View, true)
        // The 10 entered above plus the record's 90 gives the 100.0000吨 current weight shown after
        // refresh.
        assertEquals("100.0000吨", Cargo.row(owner, "沙钢,永钢").findViewById<TextView>(R.id.tv_current_weight).text.toString())
        // the ledger's newest entry holds the proof photo
        Cargo.row(owner, "沙钢,永钢").performClick()
        Host.settle()
        val info = Host.follow(main)!!
        // tv_right on the detail opens the ledger, and its first row is the newest entry.
        Host.click(info, R.id.tv_right)
        val first = Cargo.rows(Host.follow(info)!!.findViewById(R.id.rv_content)).first()
        assertEquals("凭证号: ZY-9", first.findViewById<TextView>(R.id.tv_proof).text.toString())
        // The entry's nested image list holds exactly the one photo attached in the form.
        assertEquals(1, first.findViewById<RecyclerView>(R.id.rv_content).childCount)
    }

    @Test
    fun customerAppliesForAPledgeThatEntersApproval() {
        val main = Cargo.openTab()
        // On the 我是客户 tab the same row's ll_modify opens a pledge application titled 申请质押 rather
        // than the modify screen.
        Cargo.tab(main.findViewById(R.id.tablayout), "我是客户")
        Cargo.tap(Cargo.row(Cargo.customerList(main), "沙钢,永钢"), R.id.ll_modify)
        val form = Host.follow(main)!!
        assertEquals("申请质押", Host.text(form, R.id.tv_title))
        form.findViewById<EditText>(R.id.et_weight).setText("5")
        form.findViewById<EditText>(R.id.et_voucher_no).setText("SQ-9")
        Host.click(form, R.id.btn_submit)
        assertTrue(form.isFinishing)

        Cargo.tab(main.findViewById(R.id.tablayout), "我是货主")
        Cargo.tap(Cargo.row(Cargo.ownerList(main), "沙钢,永钢"), R.id.ll_audit)
        val audit = Host.follow(main) as LookAuditDetailActivity
        val pending = audit.supportFragmentManager.fragments.filterIsInstance<AuditStateFragment>()[0]
        // The pending audit list shows the new application SQ-9 ahead of the existing SQ-0505
        // entry.
        assertEquals(listOf("凭证号: SQ-9", "凭证号: SQ-0505"),
                Cargo.column(pending.view!!.findViewById(R.id.rv_content), R.id.tv_proof))
    }
}
