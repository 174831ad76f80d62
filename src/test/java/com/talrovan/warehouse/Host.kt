package com.talrovan.warehouse

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.lzy.okgo.OkGo
import com.talrovan.warehouse.view.ui.dialog.MyEditDialog
import com.talrovan.warehouse.view.ui.wheeldialog.LWheelView
import com.talrovan.warehouse.view.activity.login.LoginActivity
import com.talrovan.warehouse.view.ui.bottombar.BottomBar
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.simple.eventbus.EventBus
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** What the tests share: the backend stand-in, waiting for requests, following started screens. */
object Host {
    val server: BackendServer by lazy { BackendServer.startDefault() }

    /**
     * A fresh seed for each test. Requests a failed test left in flight are dropped, and so are the
     * bus subscriptions of the screens earlier tests left open (the bus outlives each test's app).
     */
    fun reset() {
        OkGo.getInstance().okHttpClient.dispatcher().cancelAll()
        val subscriptions = EventBus::class.java.getDeclaredField("subscriptions").apply { isAccessible = true }
        (subscriptions.get(EventBus.getDefault()) as MutableList<*>).clear()
        server.reset()
    }

    /** Waits for every request in flight and runs what they posted to the main thread. */
    fun settle() {
        val dispatcher = OkGo.getInstance().okHttpClient.dispatcher()
        val deadline = System.currentTimeMillis() + 15000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0
                    && System.currentTimeMillis() < deadline) Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        } while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0
                && System.currentTimeMillis() < deadline)
    }

    /** Lets time pass on the main looper (timers, countdowns), then settles. */
    fun pass(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        settle()
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T {
        val controller: ActivityController<T> =
                if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)
        val activity = controller.setup().get()
        settle()
        return activity
    }

    /** The activity [from] started last, created as Android would, or null. */
    fun follow(from: Activity): Activity? {
        val sent = shadowOf(from).nextStartedActivity ?: return null
        // The new screen gets a copy of the Intent, extras included, as it would across processes.
        val parcel = Parcel.obtain()
        sent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val next = Intent.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(next.component!!.className) as Class<Activity>
        return start(cls, next)
    }

    /** Logs in through LoginActivity (the stand-in's first user by default) and opens MainActivity's tab [title]. */
    fun mainTab(title: String, mobile: String = "13800000001", password: String = "abc123", key: String = "UK0001"): MainActivity {
        val login = start(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.et_name).setText(mobile)
        login.findViewById<EditText>(R.id.et_password).setText(password)
        login.findViewById<EditText>(R.id.et_key).setText(key)
        click(login, R.id.tv_btn_login)
        val main = follow(login) as MainActivity
        val bar = main.findViewById<BottomBar>(R.id.bb_bar)
        bar.getChildAt(bar.tabTitles.indexOf(title)).performClick()
        settle()
        return main
    }

    /** Adds a photo through [tile]: the 拍照/我的相册 pop-up, then a picture handed back by the gallery. */
    fun addPhoto(activity: Activity, tile: View) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tile.performClick()
        settle()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tv_list_1).performClick()
        settle()
        val file = File(activity.cacheDir, "proof${SystemClock.uptimeMillis()}.png")
        FileOutputStream(file).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        settle()
    }

    /** The rows a list shows, laid out [height] pixels tall. */
    fun rows(rv: RecyclerView, height: Int = 8000): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, height)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun tap(view: View) {
        view.performClick()
        settle()
    }

    /** The dialog of type [T] shown last that still shows. */
    inline fun <reified T : Dialog> dialog(): T = ShadowDialog.getShownDialogs().filterIsInstance<T>().last { it.isShowing }

    /** Taps the clickable view that holds the text [text] under [root]. */
    fun tapText(root: View, text: String) {
        var v: View = find(root, text) ?: throw AssertionError("no $text")
        while (!v.isClickable) v = v.parent as View
        tap(v)
    }

    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is RecyclerView -> rows(v, 40000).firstNotNullOfOrNull { find(it, text) }
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    /** Drags the refresh layout [srl] down (reload) or up (load more). */
    fun pull(srl: View, down: Boolean) {
        val t = SystemClock.uptimeMillis()
        val ys = if (down) listOf(10f, 60f, 400f, 400f) else listOf(400f, 350f, 10f, 10f)
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                        MotionEvent.ACTION_UP).zip(ys)) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, y, 0))
        }
        settle()
    }

    /** A finger's down and up on the middle of [view], scrolled into sight, through [activity]'s window. */
    fun touch(activity: Activity, view: View) {
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
        settle()
    }

    /** In the date wheel opened by tapping [field], turns to y/m/d and confirms. */
    fun pickDate(field: View, y: Int, m: Int, d: Int) {
        tap(field)
        val wheel = ShadowDialog.getLatestDialog()
        for ((id, v) in listOf(R.id.year to y, R.id.month to m, R.id.day to d)) {
            val w = wheel.findViewById<LWheelView>(id)
            w.selected(w.displayedValues.indexOf(v.toString()))
            settle()
        }
        tap(wheel.findViewById(R.id.wheel_enter))
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        settle()
    }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** What the clipboard holds. */
    fun clip(): String = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .primaryClip!!.getItemAt(0).text.toString()

    /** Types into a quick-search box of the list through its edit dialog. */
    fun quickSearch(list: View, boxId: Int, content: String) {
        list.findViewById<View>(boxId).findViewById<View>(R.id.et_search).performClick()
        val edit = dialog<MyEditDialog>()
        edit.findViewById<EditText>(R.id.et_content).setText(content)
        tap(edit.findViewById(R.id.btn_confirm))
    }
}
