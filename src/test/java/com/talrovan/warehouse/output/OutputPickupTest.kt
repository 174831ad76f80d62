/*
 * Drives the 出库 tab under Robolectric to check the pickup-info screens that a notice row's detail
 * button opens. It covers editing, adding and saving transport cards, a closed notice shown
 * read-only, and the read-only card screen that a second login gets. Each test resets with
 * Host.reset(), logs in through Out.outputTab, reaches a screen with pickup and reads its cards as
 * the child views of a container. The first test reopens the same notice to read back what it
 * saved, so its steps must run in the written order.
 */
package com.talrovan.warehouse.output

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.MainActivity
import com.talrovan.warehouse.R
import com.talrovan.warehouse.view.activity.output.OutGoodsMsgActivity
import com.talrovan.warehouse.view.activity.output.OutPlanAuditTransportActivity
import com.talrovan.warehouse.view.activity.output.ReserveOutSearchActivity
import com.talrovan.warehouse.view.ui.dialog.MyConfirmDialog
import com.talrovan.warehouse.view.ui.dialog.MyGoodsAddDialog
import com.talrovan.warehouse.view.ui.tagview.MatchFlexBoxView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OutputPickupTest {
    @Before
    fun setUp() {
        // The tests expect the starting data, such as the single existing card of CK20240506001,
        // so this reset runs before each of them.
        Host.reset()
    }

    /**
     * Finds the list row whose tv_originalCode equals code, taps its btn_detail and returns the
     * screen that main then opens; Out.row throws if no such row is shown, and the !! fails if no
     * screen follows.
     */
    private fun pickup(main: MainActivity, code: String): Activity {
        Out.tap(Out.row(Out.fragmentView(main), code).findViewById(R.id.btn_detail))
        return Host.follow(main)!!
    }

    /**
     * The direct children of the container id inside the screen's decor view, in layout order;
     * each child is one pickup card.
     */
    private fun cards(screen: Activity, id: Int) = Out.children(screen.window.decorView, id)

    @Test
    fun editAddAndSavePickupInfo() {
        val main = Out.outputTab()
        // For the default login the detail button opens the editable OutGoodsMsgActivity; the
        // third test shows that another login gets OutPlanAuditTransportActivity instead.
        val msg = pickup(main, "CK20240506001") as OutGoodsMsgActivity
        val old = cards(msg, R.id.ll_content).single()
        // The existing card's plate is locked, but its out-times field still takes input, which
        // the next line relies on.
        assertFalse(old.findViewById<View>(R.id.et_carNum).isEnabled)
        old.findViewById<EditText>(R.id.et_outTimes).setText("3")
        Out.tap(old.findViewById(R.id.iv_status_invalid))

        // one row by hand, two at once (upper-cased, split at 、)
        Host.click(msg, R.id.ll_add)
        // first() picks the new card, because an added card goes to the top of ll_content; the
        // order read back at the end shows the same newest-first layout.
        val added = cards(msg, R.id.ll_content).first()
        // Saving while the new card has no plate is refused with a toast, and the screen stays
        // open.
        Host.click(msg, R.id.tv_right)
        assertEquals("请填写车牌号", Host.toast())
        added.findViewById<EditText>(R.id.et_carNum).setText("苏a66666")
        added.findViewById<EditText>(R.id.et_driver).setText("孙师傅")
        Host.click(msg, R.id.ll_add_more)
        val bulk = Host.dialog<MyGoodsAddDialog>()
        bulk.findViewById<EditText>(R.id.et_content).setText("苏b1、苏b2")
        Out.tap(bulk.findViewById(R.id.btn_confirm))
        // 1 existing + 1 added by hand + 2 from splitting "苏b1、苏b2" at 、 = 4 cards.
        assertEquals(4, cards(msg, R.id.ll_content).size)

        // Saving asks first, and only the confirm dialog's confirm_btn shows the success toast and
        // finishes the screen.
        Host.click(msg, R.id.tv_right)
        Out.tap(Host.dialog<MyConfirmDialog>().findViewById(R.id.confirm_btn))
        assertEquals("保存成功", Host.toast())
        assertTrue(msg.isFinishing)

        // the stand-in holds the four rows, the old one now void with 3 out times
        val again = cards(pickup(main, "CK20240506001"), R.id.ll_content)
        // Read back newest first: the two bulk rows with the later split item on top, then the
        // hand-added row, then the seeded 苏A12345, with lower-case letters now upper-cased.
        assertEquals(listOf("苏B2", "苏B1", "苏A66666", "苏A12345"), again.map { Out.text(it, R.id.tv_carNum) })
        assertEquals("3", Out.text(again[3], R.id.et_outTimes))
        assertEquals("孙师傅", Out.text(again[2], R.id.et_driver))
        // The saved plate can be searched from the list: a quick search on the transport-number
        // field for 苏B2 finds only this notice.
        Host.quickSearch(Out.fragmentView(main), R.id.msl_transNum, "苏B2")
        assertEquals(listOf("CK20240506001"), Out.codes(Out.fragmentView(main)))
    }

    @Test
    fun closedNoticeShowsPickupInfoReadOnly() {
        val main = Out.outputTab()
        Out.tap(Out.fragmentView(main).findViewById(R.id.btn_more))
        val search = Host.follow(main) as ReserveOutSearchActivity
        // Picks the third order-status tag and applies the search, so the list holds the closed
        // notice CK20240428003.
        Out.tap(search.findViewById<MatchFlexBoxView>(R.id.omfbv_order_status).getChildAt(2))
        Host.click(search, R.id.btn_agree)
        val msg = pickup(main, "CK20240428003")
        val row = cards(msg, R.id.ll_content).single()
        assertEquals("TD240428001", Out.text(row, R.id.tv_pickupNum))
        assertFalse(row.findViewById<View>(R.id.et_outTimes).isEnabled)
        for (id in listOf(R.id.tv_right, R.id.ll_add, R.id.ll_add_more))
            assertEquals(View.GONE, msg.findViewById<View>(id).visibility)
    }

    @Test
    fun withoutTheRightCardsAreReadOnlyAndExpandEachOnItsOwn() {
        // A second login (13800000002, key UK0002), for which the detail button opens the card
        // screen without editing.
        val main = Out.outputTab("13800000002", "abc456", "UK0002")
        // Before the screen opens, this user's PUT stores two transports for outPlanId 3001;
        // transportList is a JSON string that holds an array, hence the escaped quotes.
        Out.put("outWs/outPlan/transports/v1", """{"outPlanId":"3001","transportList":
            "[{\"carNum\":\"苏A12345\",\"driver\":\"王师傅\"},{\"carNum\":\"苏A77777\",\"driver\":\"冯师傅\"}]"}""")
        val screen = pickup(main, "CK20240506001") as OutPlanAuditTransportActivity
        // Destructuring needs at least two cards, one for each transport that was sent.
        val (first, second) = cards(screen, R.id.ll_detail)
        assertEquals("冯师傅", Out.text(second, R.id.et_driver))
        // Read-only here means that the fields can't take focus.
        assertFalse(second.findViewById<View>(R.id.et_driver).isFocusable)
        Out.tap(first.findViewById(R.id.iv_show))
        Out.tap(second.findViewById(R.id.iv_show))
        // Each tap folded only its own card: ll_show hidden and ll_hide shown on both cards.
        for (card in listOf(first, second)) {
            assertEquals(View.GONE, card.findViewById<View>(R.id.ll_show).visibility)
            assertEquals(View.VISIBLE, card.findViewById<View>(R.id.ll_hide).visibility)
        }
        // A folded card still shows its plate in the collapsed row's tv_car_num.
        assertEquals("苏A77777", Out.text(second, R.id.tv_car_num))
    }
}
