/*
 * Exercises the cargo-control ledger and audit pages: filtering the ledger, opening and adding
 * proof photos, the operator picker, and approving, rejecting and editing a pending record. Each
 * test reaches its page from the owner list of the 控货 tab through the shared Cargo helpers, after
 * setUp has called Host.reset(). proofs reads a list's proof numbers, while search and answer
 * open, fill or clear the search boxes that filter it. Each filter or approval changes what the
 * next step sees, so assertions follow the actions in order.
 */
package com.talrovan.warehouse.cargo

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.R
import com.talrovan.warehouse.view.activity.PhotoActivity
import com.talrovan.warehouse.view.activity.cargocontrol.LookAuditDetailActivity
import com.talrovan.warehouse.view.activity.cargocontrol.QueryControlGoodsActivity
import com.talrovan.warehouse.view.fragment.cargocontrol.AuditStateFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CargoLedgerTest {

    @Before
    fun setUp() {
        Host.reset()
    }

    /** The 流水列表 of the first record, reached from its 查看控货信息 page. */
    private fun openLedger(): Activity {
        val main = Cargo.openTab()
        // The record is found by its origins text. Its info page's tv_right leads on to the ledger
        // page, which this helper returns.
        Cargo.row(Cargo.ownerList(main), "沙钢,永钢").performClick()
        Host.settle()
        val info = Host.follow(main)!!
        Host.click(info, R.id.tv_right)
        return Host.follow(info)!!
    }

    /** Taps a search box: it opens its picker or dialog, or with text in it clears it. */
    private fun search(a: Activity, box: Int) {
        // et_search is looked up inside the given box, because every search box uses that same
        // child id.
        a.findViewById<View>(box).findViewById<View>(R.id.et_search).performClick()
        Host.settle()
    }

    /** Types [text] into the latest dialog's box and confirms. */
    private fun answer(box: Int, text: String) {
        // Acts on whichever dialog opened last, so call it right after the step that opens the
        // dialog.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(box).setText(text)
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        Host.settle()
    }

    /**
     * removePrefix leaves a text without the 凭证号 label unchanged, so rows are compared by their
     * bare proof numbers.
     */
    private fun proofs(list: RecyclerView) = Cargo.column(list, R.id.tv_proof).map { it.removePrefix("凭证号: ") }

    @Test
    fun ledgerFiltersOpensAProofAndAddsProofs() {
        val ledger = openLedger()
        val list = ledger.findViewById<RecyclerView>(R.id.rv_content)
        // There are three proofs on open, in the order the list shows them.
        assertEquals(listOf("SH-0502", "SQ-0408", "ZY-0401"), proofs(list))

        search(ledger, R.id.msl_creator)
        Cargo.pick(ledger, "李业务")
        assertEquals(listOf("SQ-0408"), proofs(list))
        // A second tap on the filled creator box clears it before the proof-number filter is
        // tried.
        search(ledger, R.id.msl_creator)
        search(ledger, R.id.msl_proofNo)
        answer(R.id.et_content, "ZY")
        assertEquals(listOf("ZY-0401"), proofs(list))
        // Clearing the proof filter brings back all three rows.
        search(ledger, R.id.msl_proofNo)
        assertEquals(3, Cargo.rows(list).size)

        // type 质押 through 更多
        Host.click(ledger, R.id.ll_more)
        // The more-search page is built by hand from the intent the ledger asked to start for a
        // result. Its result is then handed back through receiveResult, because under Robolectric
        // the ledger's onActivityResult runs only when its shadow is given the result.
        val request = shadowOf(ledger).nextStartedActivityForResult
        val query = Host.start(QueryControlGoodsActivity::class.java, request.intent)
        Host.click(query, R.id.chb_pledge)
        Host.click(query, R.id.tv_query)
        shadowOf(ledger).receiveResult(request.intent, shadowOf(query).resultCode, shadowOf(query).resultIntent)
        Host.settle()
        // Ticking 质押 keeps the SQ and ZY proofs and drops SH-0502.
        assertEquals(listOf("SQ-0408", "ZY-0401"), proofs(list))

        // Tapping the first thumbnail in a proof's photo list starts PhotoActivity.
        Cargo.row(list, "ZY-0401").findViewById<RecyclerView>(R.id.rv_content).getChildAt(0).performClick()
        assertEquals(PhotoActivity::class.java.name, shadowOf(ledger).nextStartedActivity.component!!.className)
        Host.addPhoto(ledger, Cargo.row(list, "SQ-0408").findViewById(R.id.tv_supplemental_credentials))
        // After one photo is added, the SQ-0408 row shows one thumbnail.
        assertEquals(1, Cargo.row(list, "SQ-0408").findViewById<RecyclerView>(R.id.rv_content).childCount)
    }

    /** Confirming the operator picker without a pick, or searching after a pick, keeps the record's id. */
    @Test
    fun operatorPickerKeepsTheRecordId() {
        val ledger = openLedger()
        search(ledger, R.id.msl_creator)
        // The picker is confirmed with nothing ticked, and the ledger still lists all three
        // proofs.
        Host.click(Host.follow(ledger)!!, R.id.tv_submit)
        assertEquals(3, Cargo.rows(ledger.findViewById(R.id.rv_content)).size)

        search(ledger, R.id.msl_creator)
        val picker = Host.follow(ledger)!!
        Host.tapText(Cargo.root(picker), "李业务")
        picker.findViewById<EditText>(R.id.edt_search_product).setText("张")
        Host.click(picker, R.id.tv_search)
        // After a pick, a text search inside the picker narrows its own list to the one matching
        // operator.
        assertEquals(listOf("张经理"), Cargo.column(picker.findViewById(R.id.rv_content), R.id.tv_selected))
    }

    @Test
    fun approvesRejectsEditsAndShowsTheProcess() {
        val main = Cargo.openTab()
        Cargo.tap(Cargo.row(Cargo.ownerList(main), "沙钢,永钢"), R.id.ll_audit)
        val audit = Host.follow(main) as LookAuditDetailActivity
        // Yields one list per AuditStateFragment in fragment-manager order. The later steps use
        // lists[0] as the pending list and lists[1] as the list under 审核成功.
        val lists = audit.supportFragmentManager.fragments.filterIsInstance<AuditStateFragment>()
                .map { it.view!!.findViewById<RecyclerView>(R.id.rv_content) }
        val pending = lists[0]
        assertEquals(listOf("SQ-0505"), proofs(pending))
        search(audit, R.id.msl_proofNo)
        answer(R.id.et_content, "ZZ")
        // ZZ matches no proof, so the pending list stays empty until this filter is cleared.
        assertEquals(0, Cargo.rows(pending).size)
        search(audit, R.id.msl_proofNo)
        assertEquals(listOf("SQ-0505"), proofs(pending))

        // a reason is required to reject
        Cargo.tap(Cargo.rows(pending)[0], R.id.tv_unpass)
        val reject = ShadowDialog.getLatestDialog()
        reject.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals("审核备注不能为空", Host.toast())
        // An empty reject note produces a toast and leaves the dialog open, so it is closed with
        // cancel.
        assertTrue(reject.isShowing)
        reject.findViewById<View>(R.id.btn_cancel).performClick()

        Cargo.tap(Cargo.rows(pending)[0], R.id.tv_operate_weight_edit)
        answer(R.id.et_content, "8")
        assertEquals("修改成功", Host.toast())
        // The new weight 8 is shown with four decimals, as 8.0000.
        assertEquals(listOf("8.0000"), Cargo.column(pending, R.id.tv_operate_weight))
        Host.addPhoto(audit, Cargo.rows(pending)[0].findViewById(R.id.tv_supplemental_credentials))
        // After one photo is added, the row shows two thumbnails.
        assertEquals(2, Cargo.rows(pending)[0].findViewById<RecyclerView>(R.id.rv_content).childCount)

        // two levels approve it
        Cargo.tap(Cargo.rows(pending)[0], R.id.tv_pass)
        answer(R.id.et_note, "")
        // The first pass, with an empty note, moves the record up to the second approval level
        // instead of out of the list. The second pass removes it from the pending list.
        assertEquals(listOf("第二审批级"), Cargo.column(pending, R.id.tv_apply_shen_pi))
        Cargo.tap(Cargo.rows(pending)[0], R.id.tv_pass)
        answer(R.id.et_note, "同意")
        assertEquals(0, Cargo.rows(pending).size)

        Cargo.tab(audit.findViewById(R.id.tablayout), "审核成功")
        // The approved SQ-0505 is listed ahead of SQ-0408 under 审核成功.
        assertEquals(listOf("SQ-0505", "SQ-0408"), proofs(lists[1]))
        Cargo.tap(Cargo.row(lists[1], "SQ-0505"), R.id.tv_view_approval_process)
        val process = Host.follow(audit)!!
        assertEquals(listOf("第一审批级", "第二审批级"), Cargo.column(process.findViewById(R.id.rv_content), R.id.tv_level))
        // drop(1) skips the first level's remark, leaving the second level's remark, which is the
        // 同意 note from the last pass.
        assertEquals(listOf("同意"), Cargo.column(process.findViewById(R.id.rv_content), R.id.tv_remark_value).drop(1))
    }
}
