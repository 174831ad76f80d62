package com.talrovan.warehouse.output

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talrovan.warehouse.Host
import com.talrovan.warehouse.MainActivity
import com.talrovan.warehouse.R
import com.talrovan.warehouse.util.SharePreferenceUtil
import com.talrovan.warehouse.util.TokenUtil
import com.talrovan.warehouse.view.fragment.output.MainOutputFragment
import com.talrovan.warehouse.view.ui.wheeldialog.LWheelView
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Steps the output tests share: log in, reach the 出库 tab, read rows, use dialogs and wheels. */
internal object Out {
    /** Logs in (13800000001 by default) and opens the main screen's 出库 tab. */
    fun outputTab(mobile: String = "13800000001", password: String = "abc123", key: String = "UK0001"): MainActivity =
            Host.mainTab("出库", mobile, password, key)

    fun fragmentView(main: MainActivity): View =
            main.supportFragmentManager.fragments.filterIsInstance<MainOutputFragment>().first().view!!

    /** The rows a list shows, laid out as on screen. */
    fun rows(root: View, listId: Int = R.id.rv_content): List<View> = Host.rows(root.findViewById(listId), 4000)

    fun codes(root: View) = rows(root).map { text(it, R.id.tv_originalCode) }

    fun row(root: View, code: String) = rows(root).first { text(it, R.id.tv_originalCode) == code }

    fun children(group: View, id: Int): List<View> {
        val g = group.findViewById<ViewGroup>(id)
        return (0 until g.childCount).map { g.getChildAt(it) }
    }

    fun tap(view: View) = Host.tap(view)

    fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /** Every visible text inside a view. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun text(activity: Activity, id: Int) = Host.text(activity, id)

    /** In the single-list wheel that is showing, turns to [option] and confirms. */
    fun pickWheel(option: String) {
        val wheel = ShadowDialog.getLatestDialog()
        val w = wheel.findViewById<LWheelView>(R.id.other_0)
        w.selected(w.displayedValues.indexOf(option))
        Host.settle()
        tap(wheel.findViewById(R.id.wheel_enter))
    }

    /** In the date wheel opened by tapping [field], turns to y/m/d and confirms. */
    fun pickDate(field: View, y: Int, m: Int, d: Int) = Host.pickDate(field, y, m, d)

    /** Drags a refresh layout down from the top (refresh) or, scrolled to the end, up (load more). */
    fun pull(srl: View, down: Boolean) {
        if (!down) srl.findViewById<RecyclerView>(R.id.rv_content).scrollBy(0, 100000)
        Host.pull(srl, down)
    }

    /** A PUT to the stand-in as the logged-in user, as another device would send it. */
    fun put(path: String, json: String) {
        val app = RuntimeEnvironment.getApplication()
        val user = SharePreferenceUtil.getString(app, "com.talrovan.warehouse.userLoginCurrentName")
        val request = Request.Builder().url("http://warehouse-api.example:20361/api/$path")
                .header("BanksteelWMSAuthToken", TokenUtil.getInstance().getToken(app, user))
                .put(RequestBody.create(MediaType.parse("application/json"), json)).build()
        OkHttpClient().newCall(request).execute().close()
    }
}
