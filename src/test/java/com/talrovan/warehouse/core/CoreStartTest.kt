/*
 * Holds Core, the helper object the core tests share, plus tests for the welcome screen, login,
 * the base-address picker and back on login. Core drives the real login screen and builds
 * MainActivity from the intent login started. It also reads preferences as strings, walks
 * bottom-bar tabs and list rows, and calls the userInfo endpoint with the logged-in user's token.
 * The login tests rely on a token kept per mobile by TokenUtil: the first login binds a U-key and
 * stores the token, and later logins skip the key.
 */
package com.talrovan.warehouse.core

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.MainActivity
import com.talrovan.warehouse.R
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.util.TokenUtil
import com.talrovan.warehouse.view.activity.DevelopActivity
import com.talrovan.warehouse.view.activity.WelcomeActivity
import com.talrovan.warehouse.view.activity.common.PublicWebActivity
import com.talrovan.warehouse.view.activity.login.LoginActivity
import com.talrovan.warehouse.view.ui.bottombar.BottomBar
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** What the core tests share. */
internal object Core {
    /**
     * Read on each access, since Robolectric gives each test a fresh application.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * Every preference is read through getString, so ids such as 202 compare as strings.
     */
    fun pref(key: String): String = SharePreferenceUtil.getString(app, key)

    /** Types into the login screen and taps its button. */
    fun submit(login: Activity, mobile: String, password: String, key: String = "") {
        login.findViewById<EditText>(R.id.et_name).setText(mobile)
        login.findViewById<EditText>(R.id.et_password).setText(password)
        // All three fields are overwritten on every call, so repeated submits on one login screen
        // do not carry earlier input over.
        login.findViewById<EditText>(R.id.et_key).setText(key)
        Host.click(login, R.id.tv_btn_login)
    }

    /** Logs in through LoginActivity and builds the main screen it opens, keeping its lifecycle at hand. */
    fun loginMain(mobile: String = "13800000001", password: String = "abc123", key: String = "UK0001"): ActivityController<MainActivity> {
        val login = Host.start(LoginActivity::class.java)
        submit(login, mobile, password, key)
        // MainActivity is built from the intent login started, so it receives whatever extras
        // login passes; setup drives it to the resumed state.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup()
        Host.settle()
        return main
    }

    /**
     * Same as loginMain but returns the activity, for tests that never touch its lifecycle.
     */
    fun login(mobile: String = "13800000001", password: String = "abc123", key: String = "UK0001") =
            loginMain(mobile, password, key).get()

    fun tab(main: MainActivity, title: String) {
        val bar = main.findViewById<BottomBar>(R.id.bb_bar)
        // The tab is clicked by its index in tabTitles, which assumes the bar's children follow
        // the title order. An unknown title gives index -1 and no child to click.
        bar.getChildAt(bar.tabTitles.indexOf(title)).performClick()
        Host.settle()
    }

    fun tabs(main: MainActivity): List<String> = main.findViewById<BottomBar>(R.id.bb_bar).tabTitles.toList()

    /** The class name of the activity [from] started last (consumed). */
    fun started(from: Activity): String? = shadowOf(from).nextStartedActivity?.component?.className

    /** The rows a list shows, laid out as on screen. */
    fun rows(rv: RecyclerView): List<View> = Host.rows(rv, 4000)

    /**
     * Collects visible TextView texts depth-first in child order. A hidden TextView is skipped,
     * but a ViewGroup is searched even when it is hidden.
     */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun tap(view: View) = Host.tap(view)


    /** What the stand-in holds for the logged-in user (its userInfo answer). */
    fun userInfo(): JsonObject {
        // The token is looked up for the current login name, so the answer reflects whoever logged
        // in last.
        val token = TokenUtil.getInstance().getToken(app, pref("com.talrovan.warehouse.userLoginCurrentName"))
        val request = Request.Builder().url("http://warehouse-api.example:20361/api/system/user/userInfo/v1")
                .header("BanksteelWMSAuthToken", token).build()
        // A blocking OkHttp call. use closes the response, and the body is parsed as a JSON
        // object, so a non-JSON reply throws.
        OkHttpClient().newCall(request).execute().use {
            return JsonParser().parse(it.body()!!.string()).asJsonObject
        }
    }

    /**
     * Calls onKeyDown directly and returns whether the activity consumed the back key.
     */
    fun back(activity: Activity) = activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
}

@RunWith(RobolectricTestRunner::class)
class CoreStartTest {
    @Before
    fun setUp() {
        Host.reset()
        // These permissions are granted before each test so screens that check them go on without
        // a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
    }

    @Test
    fun startCountsDownToLoginOrOpensMainWithAStoredSession() {
        val first = Host.start(WelcomeActivity::class.java)
        var tries = 0
        // Time advances in steps until the welcome screen starts something, giving up after 20
        // steps. The countdown reads 1S when the start happens.
        while (shadowOf(first).peekNextStartedActivity() == null && tries++ < 20) Host.pass(500)
        assertEquals("1S", Host.text(first, R.id.tv_countdown))
        assertEquals(LoginActivity::class.java.name, Core.started(first))

        Core.login()
        // Clearing the cached name shows that skipping with a stored session writes 张经理 back.
        SharePreferenceUtil.setValue(Core.app, "com.talrovan.warehouse.name", "")
        val welcome = Host.start(WelcomeActivity::class.java)
        Host.click(welcome, R.id.ll_skip)
        assertEquals(MainActivity::class.java.name, Core.started(welcome))
        assertEquals("张经理", Core.pref("com.talrovan.warehouse.name"))
    }

    @Test
    fun loginBindsTheUKeyOnceThenLogsInWithTheStoredToken() {
        val bind = Host.start(LoginActivity::class.java)
        bind.findViewById<EditText>(R.id.et_name).setText("13800000001")
        // A mobile with no stored token makes the screen a binding login titled 绑定登录, with the
        // U-key row shown.
        assertEquals("绑定登录", bind.tvTitle.text)
        assertEquals(View.VISIBLE, bind.findViewById<View>(R.id.rl_key).visibility)
        Core.submit(bind, "13800000001", "abc123", "UK0001")
        assertEquals("登录成功", Host.toast())
        assertEquals(MainActivity::class.java.name, Core.started(bind))
        assertEquals("一号库", Core.pref("com.talrovan.warehouse.warehouse.name"))
        assertEquals("宏达钢铁", Core.pref("com.talrovan.warehouse.owner"))
        // The owner list is cached as JSON text with ids 201 then 202, and the first owner becomes
        // the current one.
        assertEquals("[{\"id\":\"201\",\"name\":\"宏达钢铁\"},{\"id\":\"202\",\"name\":\"顺通物资\"}]",
                Core.pref("com.talrovan.warehouse.ownerList"))
        assertTrue(TokenUtil.getInstance().getToken(Core.app, "13800000001").isNotEmpty())

        // the mobile is prefilled; its token makes it a plain login without the key
        val login = Host.start(LoginActivity::class.java)
        assertEquals("13800000001", Host.text(login, R.id.et_name))
        assertEquals("登录", login.tvTitle.text)
        assertEquals(View.GONE, login.findViewById<View>(R.id.rl_key).visibility)
        login.findViewById<EditText>(R.id.et_password).setText("abc123")
        Host.click(login, R.id.tv_btn_login)
        assertEquals(MainActivity::class.java.name, Core.started(login))

        // started with a url, login also opens the web page, titled from the page
        val url = "http://warehouse-api.example:20361/api/files/proof-1.png"
        // With a url extra, login also opens PublicWebActivity loading that url, and the page
        // title then replaces the screen title.
        val withUrl = Host.start(LoginActivity::class.java, Intent(Core.app, LoginActivity::class.java).putExtra("url", url))
        val web = Host.follow(withUrl) as PublicWebActivity
        val view = web.findViewById<WebView>(R.id.web_content)
        assertEquals(url, shadowOf(view).lastLoadedUrl)
        shadowOf(view).webChromeClient.onReceivedTitle(view, "使用帮助")
        assertEquals("使用帮助", web.tvTitle.text)
    }

    @Test
    fun loginRefusesEmptyOrWrongInput() {
        val login = Host.start(LoginActivity::class.java)
        // One login screen is reused. Each case fails at a different check, from an empty or
        // ten-digit mobile to a wrong password or key, and shows its own toast.
        for ((input, message) in listOf(
                arrayOf("", "abc123", "UK0001") to "请输入手机号",
                arrayOf("1380000000", "abc123", "UK0001") to "请输入正确的手机号",
                arrayOf("13800000001", "", "UK0001") to "请输入密码",
                arrayOf("13800000001", "abc123", "") to "请输入U盾密码",
                arrayOf("13800000001", "wrong", "UK0001") to "手机号或密码错误",
                arrayOf("13800000001", "abc123", "UK0002") to "U盾密码错误")) {
            Core.submit(login, input[0], input[1], input[2])
            assertEquals(message, Host.toast())
        }
        assertNull(Core.started(login))
        // No token is stored for the mobile after any of these failures, including the wrong-key
        // case where the password was right.
        assertEquals("", TokenUtil.getInstance().getToken(Core.app, "13800000001"))
    }

    @Test
    fun developStoresTheTappedBase() {
        val develop = Host.start(DevelopActivity::class.java)
        val rows = Core.rows(develop.findViewById(R.id.rv_content))
        assertEquals(5, rows.size)
        Core.tap(rows.first { Core.texts(it).contains("正式地址") })
        assertTrue(develop.isFinishing)
        assertEquals("http://api.example:20361/api/", SharePreferenceUtil.getInstance().getDomain(Core.app))
        val again = Core.rows(Host.start(DevelopActivity::class.java).findViewById(R.id.rv_content))
        // Reopened, only the fifth row shows its check, so the stored 正式地址 is the last of the five
        // rows.
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE),
                again.map { it.findViewById<View>(R.id.iv_check).visibility })
    }

    @Test
    fun backOnLoginEndsTheApp() {
        val develop = Host.start(DevelopActivity::class.java)
        val login = Host.start(LoginActivity::class.java)
        // Back on login reports the key as consumed and finishes every open activity, including
        // the DevelopActivity started before it.
        assertTrue(Core.back(login))
        assertTrue(login.isFinishing)
        assertTrue(develop.isFinishing)
    }
}
