/*
 * Signs a user in with a phone number and password, using either a plain login or a bind login
 * that also asks for a key. The text in the name field picks the mode: if a token is stored for
 * the typed 11-character number, the key row is hidden and the screen gets the plain title;
 * otherwise the key row shows and the bind title is set. submit checks the fields and branches on
 * that title text, then sends an OkGo GET whose cmd string comes back to updateViewOKhttp. On
 * success it caches the user and notification flags, plus the token after a bind, then opens
 * MainActivity.
 */
package com.talrovan.warehouse.view.activity.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.talrovan.warehouse.MainActivity
import com.talrovan.warehouse.R
import com.talrovan.warehouse.application.MyApplication
import com.talrovan.warehouse.entity.BaseData
import com.talrovan.warehouse.entity.UserInfoData
import com.talrovan.warehouse.util.RequestUrl
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.util.TokenUtil
import com.talrovan.warehouse.util.Tools
import com.talrovan.warehouse.view.activity.DevelopActivity
import com.talrovan.warehouse.view.activity.base.BaseActivity
import com.talrovan.warehouse.view.activity.common.PublicWebActivity
import com.talrovan.warehouse.view.ui.edittext.LimitEditText
import com.lzy.okgo.OkGo

class LoginActivity : BaseActivity(), View.OnClickListener {

    /**
     * Whether the password is shown as plain text; only isShowPwd changes it, and it starts
     * hidden.
     */
    private var mIsShowPwd = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setChildView(R.layout.activity_login, "登录")
        init()
    }

    private fun init() {
        setBackGone()
        findViewById<LinearLayout>(R.id.ll_layout_showpass).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_btn_login).setOnClickListener(this)
        val tvDevelop: TextView = findViewById<TextView>(R.id.tv_develop)
        tvDevelop.setVisibility(View.GONE)
        // Runs on every creation of this screen, before any request can be sent from it.
        SharePreferenceUtil.getInstance().setDomain(this, "http://api.warehouse.example:20361/api/")

        // Recomputes the login mode after each edit. For example, with 10 characters typed the key
        // row shows whatever is stored, and at 11 characters the stored token decides.
        findViewById<LimitEditText>(R.id.et_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val newMobile = s.toString()
                if (newMobile.length < 11) {
                    findViewById<RelativeLayout>(R.id.rl_key).setVisibility(View.VISIBLE)
                    findViewById<View>(R.id.view_key).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.tv_btn_login).setText("绑定手机并登录")
                    setTitle("绑定登录")
                } else {
                    // The token lookup is keyed by the full typed number, so only an exact
                    // 11-character match can hide the key row.
                    val token: String = TokenUtil.getInstance().getToken(this@LoginActivity, newMobile)
                    if (token.isEmpty()) {
                        findViewById<RelativeLayout>(R.id.rl_key).setVisibility(View.VISIBLE)
                        findViewById<View>(R.id.view_key).setVisibility(View.VISIBLE)
                        findViewById<TextView>(R.id.tv_btn_login).setText("绑定手机并登录")
                        setTitle("绑定登录")
                    } else {
                        findViewById<RelativeLayout>(R.id.rl_key).setVisibility(View.GONE)
                        findViewById<View>(R.id.view_key).setVisibility(View.GONE)
                        findViewById<TextView>(R.id.tv_btn_login).setText("登录")
                        setTitle("登录")
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Prefills the number saved after the last successful login; setting the text fires the
        // watcher above, so the mode is chosen before the user types.
        var userName = SharePreferenceUtil.getString(mContext, "com.talrovan.warehouse.userLoginName")
        if (!TextUtils.isEmpty(userName)) {
            findViewById<LimitEditText>(R.id.et_name).setText(userName)
            findViewById<LimitEditText>(R.id.et_name).setSelection(userName.length)
        }
        // When launched with a url extra, a web screen opens on top of this one, and login stays
        // underneath.
        var oauth_url: String? = intent.getStringExtra("url")
        if (!TextUtils.isEmpty(oauth_url)) {
            var intent = Intent(mContext, PublicWebActivity::class.java);
            intent.putExtra("url", oauth_url)
            startActivity(intent)
        }
    }

    override fun onClick(v: View?) {
        // The !! throws if the framework passes a null view.
        when (v!!.getId()) {
            R.id.ll_layout_showpass -> isShowPwd()
            R.id.tv_btn_login -> submit()
            R.id.tv_develop -> startActivity(Intent(this, DevelopActivity::class.java))
        }
    }

    private fun submit() {
        var userName = findViewById<LimitEditText>(R.id.et_name).getText().toString()
        if (userName.isEmpty()) {
            Tools.showToast(this, "请输入手机号")
            return
        }
        // Any length other than 11 is rejected, which matches the watcher's threshold; for
        // example, 12 digits never reach the token lookup or a request.
        if (userName.length != 11) {
            Tools.showToast(this, "请输入正确的手机号")
            return
        }

        var password = findViewById<EditText>(R.id.et_password).getText().toString()
        if (password.isEmpty()) {
            Tools.showToast(this, "请输入密码")
            return
        }
        // The title set by the watcher is the only mode flag; a title matching neither branch
        // sends nothing.
        when (tvTitle.getText()) {
            "登录" -> {
                // Saved under a different key from userLoginName, before the request, so it holds
                // the attempted number even if login fails.
                SharePreferenceUtil.setValue(mContext, "com.talrovan.warehouse.userLoginCurrentName", userName)
                login(userName, password)
            }
            "绑定登录" -> {
                var key = findViewById<EditText>(R.id.et_key).getText().toString()
                if (key.isEmpty()) {
                    Tools.showToast(this, "请输入U盾密码")
                    return
                }
                SharePreferenceUtil.setValue(mContext, "com.talrovan.warehouse.userLoginCurrentName", userName)
                bindLogin(userName, password, key)
            }
        }
    }

    private fun bindLogin(userName: String, password: String, key: String) {
        // The password goes through Tools.encryptPwd before it is put into the URL, and the app
        // version is added for bind requests.
        var url = RequestUrl.getInstance(this).getUrlBindLogin(this, userName, Tools.encryptPwd(password), key, Tools.getVersion(this))
        // tag(this) ties the request to this activity. The cmd string passed to the callback must
        // match a branch in updateViewOKhttp, or the response is ignored there.
        OkGo.get<UserInfoData>(url)
                .tag(this)
                .execute(getCallbackCustomData(UserInfoData::class.java, "system/user/bindLogin/v1"))
    }

    private fun login(userName: String, password: String) {
        var url = RequestUrl.getInstance(this).getUrlLogin(this, userName, Tools.encryptPwd(password))
        OkGo.get<UserInfoData>(url)
                .tag(this)
                .execute(getCallbackCustomData(UserInfoData::class.java, "system/user/login/v1"))
    }

    private fun isShowPwd() {
        if (!mIsShowPwd) {
            findViewById<ImageView>(R.id.iv_switch).setImageResource(R.mipmap.switch_on)
            mIsShowPwd = true
            // TYPE_CLASS_TEXT alone shows the characters, and adding the password variation in the
            // other branch masks them again.
            findViewById<EditText>(R.id.et_password).setInputType(InputType.TYPE_CLASS_TEXT)
        } else {
            findViewById<ImageView>(R.id.iv_switch).setImageResource(R.mipmap.switch_off)
            mIsShowPwd = false
            findViewById<EditText>(R.id.et_password).setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        }
        //设置光标在最后
        findViewById<EditText>(R.id.et_password).setSelection(findViewById<EditText>(R.id.et_password).getText().toString().length)
    }

    /**
     * Dispatches on the cmd string given when the request was sent; the cast to UserInfoData
     * relies on the callback having been built with that class.
     */
    override fun updateViewOKhttp(data: BaseData, cmd: String) {
        when (cmd) {
            "system/user/login/v1" -> {
                Tools.showToast(mContext, "登录成功")
                val userInfoData: UserInfoData = data as UserInfoData
                SharePreferenceUtil.setValue(mContext, "com.talrovan.warehouse.userLoginName", userInfoData.data.mobile)//缓存当前登录用户的手机号
                Tools.saveCache(this@LoginActivity, userInfoData)
                savaNotifySetting(userInfoData)
                startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                finish()
            }
            "system/user/bindLogin/v1" -> {
                Tools.showToast(mContext, "登录成功")
                val userInfoData: UserInfoData = data as UserInfoData
                SharePreferenceUtil.setValue(mContext, "com.talrovan.warehouse.userLoginName", userInfoData.data.mobile)//缓存当前登录用户的手机号
                // Only the bind path stores a token, so the next time this number is typed the
                // watcher finds it and switches to plain login.
                TokenUtil.getInstance().saveTokenList(mContext, userInfoData.data.mobile, userInfoData.data.token)
                Tools.saveCache(this@LoginActivity, userInfoData)
                savaNotifySetting(userInfoData)
                startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                finish()
            }
        }
    }

    private fun savaNotifySetting(userData: UserInfoData) {
        // A flag of "0" turns the preference off, and any other value turns it on; the two checks
        // below follow the same rule.
        if (userData.data.inAuditNotice == "0") {
            SharePreferenceUtil.setValue(this, "inputMessage", false)
        } else {
            SharePreferenceUtil.setValue(this, "inputMessage", true)
        }
        if (userData.data.outRealNotice == "0") {
            SharePreferenceUtil.setValue(this, "actualityMessage", false)
        } else {
            SharePreferenceUtil.setValue(this, "actualityMessage", true)
        }
        if (userData.data.auditNotice == "0") {
            SharePreferenceUtil.setValue(this, "auditingMessage", false)
        } else {
            SharePreferenceUtil.setValue(this, "auditingMessage", true)
        }
    }


    /**
     * Adds no behaviour; error handling is entirely the base class's.
     */
    override fun updateViewCodeError(error: String?) {
        super.updateViewCodeError(error)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back exits the whole app through MyApplication.appExit instead of returning to an
        // earlier screen, and returning true consumes the key.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            MyApplication.appExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
