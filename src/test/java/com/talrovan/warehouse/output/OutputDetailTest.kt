/*
 * Tests the outbound notice detail screen reached by tapping a list row: header fields, goods
 * rows, attachments, copy buttons and the release-way change, plus when void and agree show.
 * detail() opens a new detail screen on each call, so a second call shows what the server side
 * holds after a change. Out.put posts straight to an endpoint, changing a notice without going
 * through any screen.
 */
package com.talrovan.warehouse.output

import android.view.View
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.MainActivity
import com.talrovan.warehouse.R
import com.talrovan.warehouse.view.activity.output.ReserveOutDetailActivity
import com.talrovan.warehouse.view.ui.tagview.PicUploadFlexView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OutputDetailTest {
    @Before
    fun setUp() {
        Host.reset()
    }

    private fun detail(main: MainActivity, code: String): ReserveOutDetailActivity {
        Out.tap(Out.row(Out.fragmentView(main), code))
        return Host.follow(main) as ReserveOutDetailActivity
    }

    @Test
    fun detailCopyAndChangeReleaseWay() {
        val main = Out.outputTab()
        val detail = detail(main, "CK20240506001")
        assertEquals("货主通知单号：CK20240506001", Out.text(detail, R.id.tv_originalCode))
        assertEquals(listOf("宏达钢铁", "普通模式", "现货装车", "现结", "车船号方式", "直接放行", "尽快安排装车"),
                listOf(R.id.tv_owner, R.id.tv_pickupModel, R.id.tv_outType, R.id.tv_settleType, R.id.tv_pickupType,
                        R.id.tv_releaseWay, R.id.tv_note).map { Out.text(detail, it) })
        assertEquals(1, detail.findViewById<PicUploadFlexView>(R.id.puf_upload).data.size)
        // Destructuring takes the first two goods rows: a summary row, which has no bale fields,
        // and a single-bale row.
        val (sum, item) = Out.children(detail.window.decorView, R.id.ll_detail_container)
        assertEquals(listOf("盘螺 永钢", "Φ8 HRB400E", "5件", "10.7500吨"),
                listOf(R.id.tv_breedFactory, R.id.tv_spec_material, R.id.tv_num, R.id.tv_weight).map { Out.text(sum, it) })
        assertEquals(listOf("热轧板卷 鞍钢", "1卷", "24.5600吨", "R2405A01", "B区", "B-02-01", "上海宝联"),
                listOf(R.id.tv_breedFactory, R.id.tv_num, R.id.tv_weight, R.id.tv_baleNum, R.id.tv_whArea, R.id.tv_whPlace,
                        R.id.tv_customer).map { Out.text(item, it) })
        // 5 + 1 = 6 pieces and 10.7500 + 24.5600 = 35.3100 tonnes, summed over the two rows above.
        assertEquals("总数量6，总重量35.3100吨", Out.text(detail, R.id.tv_total))

        Host.click(detail, R.id.tv_originalCode_copy)
        // Host.clip() reads the clipboard, which now holds the bare code without its label.
        assertEquals("CK20240506001", Host.clip())
        Out.tap(item.findViewById(R.id.tv_baleNum_copy))
        assertEquals("R2405A01", Host.clip())

        Host.click(detail, R.id.tv_releaseWay_modify)
        // The modify button opens a wheel picker, and the change is sent at once with a toast.
        Out.pickWheel("需确认放行")
        assertEquals("修改成功", Host.toast())
        assertEquals("需确认放行", Out.text(detail, R.id.tv_releaseWay))
        // the stand-in keeps it: the detail opened again shows it
        assertEquals("需确认放行", Out.text(detail(main, "CK20240506001"), R.id.tv_releaseWay))
    }

    @Test
    fun closedNoticeOffersNoVoidAndAttachmentsHideWhenNone() {
        val main = Out.outputTab()
        val open = detail(main, "CK20240505002")
        // With no attachments the whole attachment section is hidden instead of showing an empty
        // upload view.
        assertEquals(View.GONE, open.findViewById<View>(R.id.ll_attachment).visibility)
        assertEquals(View.VISIBLE, open.findViewById<View>(R.id.btn_invalid).visibility)
        // This notice offers void but not agree.
        assertEquals(View.GONE, open.findViewById<View>(R.id.btn_agree).visibility)
        // Voids the notice through the endpoint instead of the screen, so only a newly opened
        // detail can show the change.
        Out.put("outWs/outPlan/outPlanInvalid/v1", """{"id":"3002"}""")
        val closed = detail(main, "CK20240505002")
        // A closed notice hides the void button.
        assertEquals(View.GONE, closed.findViewById<View>(R.id.btn_invalid).visibility)
    }
}
