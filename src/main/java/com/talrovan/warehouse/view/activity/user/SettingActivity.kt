/*
 * Settings screen that passes its layout and title to setChildView, then sends taps on two rows to
 * other screens: module settings through ModuleSettingActivity.startAction and push settings
 * through a plain Intent.
 */
package com.talrovan.warehouse.view.activity.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.talrovan.warehouse.R
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.activity.report.ModuleSettingActivity

class SettingActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_setting, "设置")
        setListener()
    }

    private fun setListener() {
        findViewById<RelativeLayout>(R.id.rl_module_setting).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_push_setting).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or any id other than the two rows matches no branch, so that tap does
        // nothing.
        when (v?.id) {
            R.id.rl_module_setting ->
                ModuleSettingActivity.startAction(this)
            R.id.rl_push_setting ->
                startActivity(Intent(this, PushSettingActivity::class.java))
        }
    }
}
