/*
 * Receives Getui push SDK callbacks: a reported client id is saved to shared preferences, and a
 * transmitted message's payload is parsed as JSON with "urlscheme", "title" and "msgBody". Three
 * per-category preference switches decide whether the message is shown. If it is,
 * createNotification sets up the channel or builder, picks a detail screen from substrings of the
 * scheme, passes the scheme's id query parameter, and posts a high-priority notification. The
 * manager is cached across calls, while the builder is rebuilt for every message. The other
 * callbacks do nothing or only log.
 */
package com.talrovan.warehouse.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.util.Log

import com.igexin.sdk.GTIntentService
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.talrovan.warehouse.R
import com.talrovan.warehouse.util.LogUtils
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.view.activity.output.ReserveOutAuditDetailActivity
import com.talrovan.warehouse.view.activity.output.ReserveOutDetailActivity
import com.talrovan.warehouse.view.activity.report.ReportRKDetailActivity
import com.talrovan.warehouse.view.activity.report.ReportSTDetailActivity
import com.talrovan.warehouse.view.activity.transfer.TransferPlanAuditDetailActivity

import org.json.JSONException
import org.json.JSONObject

/**
 * 继承 GTIntentService 接收来自个推的消息
 */
class GeTuiIntentService : GTIntentService() {
    /**
     * Fetched from the system on the first notification and reused afterwards; later code
     * dereferences it with !! after that check.
     */
    internal var notificationManager: NotificationManager? = null

    /**
     * Replaced with a new builder on every createNotification call, so nothing set for one message
     * carries into the next.
     */
    internal var builder: NotificationCompat.Builder? = null
    internal var notificationChannel: NotificationChannel? = null

    /**
     * The same id is used to look up, create and build against the channel, so the channel is
     * registered once and found again on later calls.
     */
    private var channelId = "zhccNotify"
    override fun onReceiveServicePid(context: Context, pid: Int) {

    }

    /**
     * 接收cid 保存本地
     */
    override fun onReceiveClientId(context: Context, clientid: String) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid)
        SharePreferenceUtil.setValue(context, "clientid", clientid)
    }

    /**
     * 消息通知
     */
    @Throws(JSONException::class)
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        // Each switch reads as true when never set, so all three categories are shown until the
        // user turns one off.
        val inputMessage = SharePreferenceUtil.getBooleanDefaultTrue(this, "inputMessage")
        val actualityMessage = SharePreferenceUtil.getBooleanDefaultTrue(this, "actualityMessage")
        val auditingMessage = SharePreferenceUtil.getBooleanDefaultTrue(this, "auditingMessage")

        val payload = msg.payload
        if (payload != null) {
            val data = String(payload)
            LogUtils.e("receiver==== " + data)
            // A payload that is not JSON, or lacks "urlscheme", makes JSONObject or getString
            // throw JSONException out of this callback.
            val obj = JSONObject(data)
            val urlscheme = obj.getString("urlscheme")
            // The branches are tried in order and at most one fires; a scheme matching none, or
            // whose switch is off, is dropped silently. All three pass the same arguments, so the
            // branch only decides whether to notify.
            if (urlscheme.contains("inEnterDetails") && inputMessage) {//入库通知
                createNotification(context, obj, inputMessage, actualityMessage, auditingMessage)
            } else if (urlscheme.contains("outPlanDetails") && actualityMessage) {//预约出库任务详情通知
                createNotification(context, obj, inputMessage, actualityMessage, auditingMessage)
            } else if (urlscheme.contains("transferPlanDetails") && auditingMessage) {//调仓详情通知
                createNotification(context, obj, inputMessage, actualityMessage, auditingMessage)
            }
        }
    }

    /**
     * Needs "title", "msgBody" and "urlscheme" in obj; a missing key throws before notify is
     * reached.
     */
    @Throws(JSONException::class)
    private fun createNotification(context: Context, obj: JSONObject, inputMessage: Boolean, actualityMessage: Boolean, auditingMessage: Boolean) {

        if (notificationManager == null) {
            notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }

        // From Android 8.0, vibration and lights come from the channel, so they are set there;
        // earlier versions take them from the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = notificationManager!!.getNotificationChannel(channelId)
            if (notificationChannel == null) {
                notificationChannel = NotificationChannel(channelId, "msg Channel", NotificationManager.IMPORTANCE_HIGH)
            }
            notificationChannel!!.description = "入库、实提、审核消息提醒"
            notificationChannel!!.enableVibration(true)//震动
            // Android reads the pattern as alternating off/on milliseconds: no delay, vibrate 300,
            // pause 200, vibrate 300.
            notificationChannel!!.vibrationPattern = longArrayOf(0, 300, 200, 300)
            notificationChannel!!.enableLights(true)//闪灯
            notificationChannel!!.lightColor = Color.RED
            notificationChannel!!.shouldShowLights()
            notificationChannel!!.group

            notificationManager!!.createNotificationChannel(notificationChannel)
            builder = NotificationCompat.Builder(context, channelId)
        } else {
            builder = NotificationCompat.Builder(context)
            builder!!.setVibrate(longArrayOf(0, 300, 200, 300))
            builder!!.setLights(Color.RED, 1000, 1000)
        }

        builder!!.setContentTitle(obj.getString("title"))
                .setContentText(obj.getString("msgBody"))
                .setSmallIcon(R.drawable.push_small)//设置通知栏小图标
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.app_icon))
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
        var intent: Intent? = null
        // Example: a scheme containing "outPlanDetails" and "audit=0" fails the first two tests
        // and opens ReserveOutDetailActivity; an outPlanDetails scheme with neither audit value
        // leaves intent null.
        if (obj.getString("urlscheme").contains("inEnterDetails")) {//入库通知
            intent = Intent(context, ReportRKDetailActivity::class.java)
        } else if (obj.getString("urlscheme").contains("outPlanDetails") and obj.getString("urlscheme").contains("audit=1")) {//未审核预约出库计划详情
            intent = Intent(context, ReserveOutAuditDetailActivity::class.java)
        } else if (obj.getString("urlscheme").contains("outPlanDetails") and obj.getString("urlscheme").contains("audit=0")) {//已审核预约出库计划详情
            intent = Intent(context, ReserveOutDetailActivity::class.java)
        } else if (obj.getString("urlscheme").contains("transferPlanDetails") and obj.getString("urlscheme").contains("audit=1")) {//调仓未审核详情
            intent = Intent(context, TransferPlanAuditDetailActivity::class.java)
        } else if (obj.getString("urlscheme").contains("intelligentwarehouse://outWs/outReal/outReals")) {//实提通知
            intent = Intent(context, ReportSTDetailActivity::class.java)
        }

        // A scheme that no branch matches has no screen to open, so no notification is shown.
        if (intent == null) return
        // For "...?id=42&audit=1" this yields "42"; with no id parameter it yields null, and null
        // is put as the extra.
        val id = Uri.parse(obj.getString("urlscheme")).getQueryParameter("id")
        LogUtils.e("id=== " + id)
        intent.putExtra("id", id)
        // The millisecond clock cut to Int serves as both the notification id and the
        // PendingIntent request code, so each post normally gets its own slot and intent instead
        // of replacing the last one.
        val notifyId = System.currentTimeMillis().toInt()

        val pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        builder!!.setContentIntent(pendingIntent)

        notificationManager!!.notify(notifyId, builder!!.build())
    }

    /**
     * 通知点击
     */
    override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {
        // Only logs; notifications posted by createNotification open their screens through the
        // content intent set there.
        LogUtils.e("onNotificationMessageClicked")
    }

    /**
     * 通知到达
     */
    override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {

    }

    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {

    }

}
