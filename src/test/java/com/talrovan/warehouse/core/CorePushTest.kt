/*
 * Tests how a push message becomes a notification. The push helper hands a JSON payload with a
 * urlscheme, title and body to GeTuiIntentService.onHandleIntent, and the test reads back the
 * notifications the app posted. The urlscheme's path picks the screen the notification opens, and
 * its query carries the record id. A user's push switches or the audit flag can suppress the
 * notification entirely. The first test also checks that the stored client id is sent as pushToken
 * with login.
 */
package com.talrovan.warehouse.core

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.R
import com.talrovan.warehouse.service.GeTuiIntentService
import com.talrovan.warehouse.view.activity.output.ReserveOutAuditDetailActivity
import com.talrovan.warehouse.view.activity.report.ReportRKDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CorePushTest {
    @Before
    fun setUp() {
        Host.reset()
    }

    private fun push(urlscheme: String) {
        val payload = """{"urlscheme":"$urlscheme","title":"消息","msgBody":"有新的单据"}"""
        // The service is set up by Robolectric and onHandleIntent is called directly, so the
        // payload is handled before push returns.
        Robolectric.setupService(GeTuiIntentService::class.java).onHandleIntent(Intent().putExtra("payload", payload))
    }

    private fun notifications() =
            shadowOf(Core.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Test
    fun theClientIdGoesWithLoginAndAMessageOpensItsDetail() {
        val clientId = Core.pref("clientid")
        assertTrue(clientId.isNotEmpty())
        Core.login()
        // The pushToken read back from userInfo is the same value as the stored clientid.
        assertEquals(clientId, Core.userInfo().getAsJsonObject("data").get("pushToken").asString)

        push("intelligentwarehouse://outWs/outPlan/outPlanDetails?id=3001&audit=1")
        val shown = notifications().single()
        assertEquals("消息", shown.extras.getString("android.title"))
        val tap = shadowOf(shown.contentIntent).savedIntent
        // The notification's content intent is unwrapped to the Intent it holds. Here id=3001 with
        // audit=1 opens ReserveOutAuditDetailActivity for notice CK20240506001.
        assertEquals(ReserveOutAuditDetailActivity::class.java.name, tap.component!!.className)
        val detail = Host.start(ReserveOutAuditDetailActivity::class.java, tap)
        assertEquals("货主通知单号：CK20240506001", detail.findViewById<TextView>(R.id.tv_originalCode).text.toString())

        // an audited transfer plan has no screen to open, so it shows nothing
        push("intelligentwarehouse://transferWs/transferPlan/transferPlanDetails?id=5004&audit=0")
        // The count stays at one because the second message posted nothing.
        assertEquals(1, notifications().size)
    }

    @Test
    fun aMessageWhoseSwitchIsOffShowsNothing() {
        // the second user's 实提 notice is off
        Core.login("13800000002", "abc456", "UK0002")
        push("intelligentwarehouse://outWs/outPlan/outPlanDetails?id=3001&audit=1")
        // The outPlan message posts nothing for this user, while an inEnter message still posts
        // and passes its id 6001 as a string extra.
        assertEquals(0, notifications().size)
        push("intelligentwarehouse://inWs/inEnter/inEnterDetails?id=6001")
        val tap = shadowOf(notifications().single().contentIntent).savedIntent
        assertEquals(ReportRKDetailActivity::class.java.name, tap.component!!.className)
        assertEquals("6001", tap.getStringExtra("id"))
    }
}
