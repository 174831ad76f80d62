/*
 * Splash screen that checks four runtime permissions, runs a short countdown, then sends the user
 * on. The permission check calls startSkip, either at once or from onRequestPermissionsResult.
 * startSkip posts the first countdown message, and the Handler callback redraws tv_countdown and
 * reschedules itself through setMsg until intent2Main runs. intent2Main opens LoginActivity when
 * Tools.isLogin is false. Otherwise it fetches user info: success saves the login name, cache and
 * notice flags and opens MainActivity, while an error falls back to LoginActivity through
 * intent2MainWeb.
 */
package com.talrovan.warehouse.view.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import com.talrovan.warehouse.MainActivity
import com.talrovan.warehouse.R
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.UserInfoData
import com.talrovan.warehouse.util.setViewsOnClickListener
import com.talrovan.warehouse.util.showToast
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.activity.login.LoginActivity
import com.lzy.okgo.OkGo
import kotlinx.android.synthetic.main.activity_welcome.*

import java.util.Locale

class WelcomeActivity : BaseActivity() {
    /**
     * Makes startSkip start the countdown only once.
     */
    private var isRepeat: Boolean = false
    /**
     * Seconds shown on screen: the first message shows "2S", setMsg lowers count to 1, the next
     * message one second later shows "1S", and then intent2Main runs.
     */
    private var count: Int = 2

    /**
     * 停留2S继续执行操作。
     * */
    private val mHandler = Handler(Handler.Callback { msg ->
        if (msg.what == MSG_countdown) {
            tv_countdown.text = String.format(Locale.CHINA, "%dS", count)
            setMsg()
        }
        true
    })

    /**
     * Reschedules the callback one second later while count is above 1; once count reaches 1 the
     * countdown ends and routing begins.
     */
    private fun setMsg() {
        if (count > 1) {
            count--
            val message = Message()
            message.what = MSG_countdown
            mHandler.sendMessageDelayed(message, 1000)
        } else {
            intent2Main()
        }
    }

    companion object {
        private var PERMISSION_CODE = 6999
        private var MSG_countdown = 2333
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The no-title feature is requested above before any content is set, because Android
        // rejects requestWindowFeature once content has been added.
        super.onCreate(savedInstanceState)
        //初始化sp
        SharePreferenceUtil.initializeInstance()
        //去除状态栏显示
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.setBackgroundDrawableResource(android.R.color.white)
        // The layout must be set before checkPermission, since startSkip can run right away and
        // the handler writes to tv_countdown.
        setContentView(R.layout.activity_welcome)
        //权限控制
        checkPermission()


        // Only ll_skip is handled; clicks from any other id are ignored.
        val onClick = View.OnClickListener {
            when (it.id) {
                R.id.ll_skip -> intent2Main()
                else -> {
                }
            }
        }
        val views = arrayOf<View>(findViewById(R.id.ll_skip))
        setViewsOnClickListener(onClick, views)

        // Tapping the content image goes straight to LoginActivity and skips the login check.
        iv_content.setOnClickListener { intent2MainWeb() }

    }

    private fun checkPermission() {
        // The countdown starts at once only if all four permissions are already granted; otherwise
        // all four are requested and the countdown starts in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            startSkip()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE
            ), PERMISSION_CODE)
        }
    }

    private fun intent2Main() {
        // Clears the pending countdown, so a tap on skip does not lead to a second intent2Main
        // from the timer.
        mHandler.removeMessages(MSG_countdown);
        // While logged in, the activity stays open until the request returns; the cmd string
        // passed here is how updateViewOKhttp and updateViewOKhttpError recognise this reply.
        if (Tools.isLogin(mContext)) {
            //OkGo获取用户信息
            OkGo.get<UserInfoData>(RequestUrl.getInstance(this).getUrlUserInfo(this))
                    .tag(this)
                    .execute(getCallbackCustomDataNoDialogShowError(UserInfoData::class.java, "system/user/userInfo/v1"))
        } else {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }

    override fun updateViewOKhttp(baseData: BaseData?, cmd: String?) {
        super.updateViewOKhttp(baseData, cmd)
        when (cmd) {
            "system/user/userInfo/v1" -> {
                // The cast also makes baseData usable as UserInfoData below; a null value or
                // another type under this cmd throws here.
                baseData as UserInfoData
                //存储登陆人
                SharePreferenceUtil.setValue(mContext, "com.talrovan.warehouse.userLoginName", baseData.data.mobile)
                Tools.saveCache(this, baseData)
                savaNotifySetting(baseData)
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
            else -> {
            }
        }
    }

    override fun updateViewOKhttpError(baseData: BaseData?, cmd: String?) {
        super.updateViewOKhttpError(baseData, cmd)
        when (cmd) {
            "system/user/userInfo/v1" -> intent2MainWeb()
            else -> {
            }
        }
    }

    /**
     * An error reported without a cmd also falls back to LoginActivity.
     */
    override fun updateViewOKhttpError(error: String?) {
        super.updateViewOKhttpError(error)
        intent2MainWeb()
    }


    private fun intent2MainWeb() {
        // A null token removes every pending message and callback, so the countdown cannot fire
        // after this navigation.
        mHandler.removeCallbacksAndMessages(null)
        startActivity(Intent(mContext, LoginActivity::class.java))
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_CODE) {
            // An empty result, as when the request is interrupted, counts as failure; otherwise
            // every entry must be PERMISSION_GRANTED.
            val isSuccess = grantResults.isNotEmpty() && grantResults.none { it != PackageManager.PERMISSION_GRANTED }
            if (isSuccess) {
                //权限开启跳过
            } else {
                showToast(this, "权限不完整，可能会出现一些功能不可用", Toast.LENGTH_LONG)
            }

            // The countdown starts whether or not permissions were granted; missing ones only
            // produce the toast.
            startSkip()
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun startSkip() {
        if (!isRepeat) {
            isRepeat = true
            // The Handler belongs to the main thread's looper, so the message sent from this
            // thread is handled on the main thread, where tv_countdown can be changed.
            Thread(Runnable {
                mHandler.sendEmptyMessage(MSG_countdown)
            }).start()
        }
    }

    /**
     * Each flag is false only when the server value is exactly "0"; any other value, such as "1",
     * stores true.
     */
    private fun savaNotifySetting(baseData: UserInfoData) {
        if (baseData.data.inAuditNotice == "0") {
            SharePreferenceUtil.setValue(this, "inputMessage", false)
        } else {
            SharePreferenceUtil.setValue(this, "inputMessage", true)
        }

        if (baseData.data.outRealNotice == "0") {
            SharePreferenceUtil.setValue(this, "actualityMessage", false)
        } else {
            SharePreferenceUtil.setValue(this, "actualityMessage", true)
        }

        if (baseData.data.auditNotice == "0") {
            SharePreferenceUtil.setValue(this, "auditingMessage", false)
        } else {
            SharePreferenceUtil.setValue(this, "auditingMessage", true)
        }
    }

    /**
     * Removing pending messages stops the callback from touching views or starting activities
     * after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        //清空message
        mHandler.removeCallbacksAndMessages(null)
    }

}
