/*
 * Lets the user turn three kinds of notification on or off. bind shows each switch from its stored
 * preference, which is true when nothing was stored. On every toggle it stores the new value and
 * calls save, which posts all three switch states together as one JSON body of "1" or "0" strings.
 */
package com.talrovan.warehouse.view.activity.user

import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.talrovan.warehouse.R
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.view.activity.base.BaseActivity
import kotlinx.android.synthetic.main.activity_push_setting.*

/**
 * 推送设置：入库、实提、审核三类通知的开关，本地保存并提交服务器
 */
class PushSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_push_setting, "推送设置")
        bind(sc_input, "inputMessage")
        bind(sc_actuality, "actualityMessage")
        bind(sc_auditing, "auditingMessage")
    }

    private fun bind(switch: SwitchCompat, key: String) {
        // The stored state is applied before the listener is attached, so restoring it does not
        // trigger a save.
        switch.isChecked = SharePreferenceUtil.getBooleanDefaultTrue(this, key)
        switch.setOnCheckedChangeListener { _, isChecked ->
            SharePreferenceUtil.setValue(this, key, isChecked)
            save()
        }
    }

    private fun save() {
        val params = HashMap<String, String>()
        // Example: with only the middle switch off, the body holds inAuditNotice 1, outRealNotice
        // 0 and auditNotice 1.
        params["inAuditNotice"] = if (sc_input.isChecked) "1" else "0"
        params["outRealNotice"] = if (sc_actuality.isChecked) "1" else "0"
        params["auditNotice"] = if (sc_auditing.isChecked) "1" else "0"
        OkGo.post<String>(RequestUrl.getInstance(this).getUrlNotifySetting(this)).tag(this)
                .upJson(Gson().toJson(params))
                .execute(getCallback("system/user/notifySetting/v1"))
    }
}
