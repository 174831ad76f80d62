/*
 * Builds and shows a full-screen popup, anchored at the bottom, with three actions: choose a
 * warehouse owner, log out, or cancel. show() inflates the layout and wires each button. The owner
 * and logout buttons call LogOutListener and then close the popup; cancel only closes it. show()
 * then creates and configures the PopupWindow and anchors it to the activity's content root. The
 * click handlers read mPopupWindow, which is assigned later in show(); this works because clicks
 * can only arrive after show() has finished.
 */
package com.talrovan.warehouse.view.ui

import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import com.talrovan.warehouse.R

class LogoutPopWindow constructor(private val context: AppCompatActivity, private val listener: LogOutListener) {

    /**
     * Created again on every show() call. Reading it before the first show() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPopupWindow: PopupWindow

    fun show() {
        val customView = LayoutInflater.from(context).inflate(R.layout.pop_logout, null, true)
        customView.findViewById<TextView>(R.id.tv_wh_owner).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The listener is notified before dismissal, so it runs while the popup is still
                // on screen.
                listener.selectWhOwner()
                mPopupWindow.dismiss()
            }

        })
        customView.findViewById<TextView>(R.id.tv_logout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener.logout()
                mPopupWindow.dismiss()
            }

        })
        customView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                mPopupWindow.dismiss()
            }

        })
        // MATCH_PARENT in both directions covers the whole window. The final true makes the popup
        // focusable from the start.
        mPopupWindow = PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        mPopupWindow.isOutsideTouchable = true
        mPopupWindow.isFocusable = true
        mPopupWindow.animationStyle = R.style.anim_popup_window
        //设置底下的背景
        mPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.pop_shadow))
        //键盘弹出跟在输入框下方
        mPopupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        mPopupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        mPopupWindow.setTouchInterceptor(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                // ACTION_OUTSIDE only reports touches outside the popup window. Both branches
                // return false, so the popup's own touch handling still runs.
                if (event?.action == MotionEvent.ACTION_OUTSIDE) {
                    mPopupWindow.dismiss()
                    return false
                }

                return false
            }

        })
        val window = context.window
        // The first child of the content frame is used as the anchor. showAtLocation takes from
        // this view only the window it belongs to.
        val rootView = window.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
        mPopupWindow.update()
    }


    interface LogOutListener {
        /**
         * 选择货主
         */
        fun selectWhOwner()


        /**
         * 登出
         */
        fun logout()
    }
}
