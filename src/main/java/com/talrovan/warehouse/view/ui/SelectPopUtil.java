/*
 * Shows a full-screen popup sliding in from the bottom with one required option, an optional
 * second option and a cancel row. Tapping the first option sends "0" to the listener and tapping
 * the second sends "1", then the popup closes. Cancel, the background container and outside
 * touches close it without a callback. setListener must be called before the user taps an option,
 * and the context passed in must be an Activity, because the window is anchored to that activity's
 * content view.
 */
package com.talrovan.warehouse.view.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrovan.warehouse.R;

/**
 * 选择的弹框
 */
public class SelectPopUtil {

    private Context mContext;

    private SelectPopListener listener;

    public void setListener(SelectPopListener listener) {
        this.listener = listener;
    }

    public SelectPopUtil(Context context) {
        this.mContext = context;
    }

    public void showPopupWindow(String firstStr, String secondStr) {

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.popwindow_sel_pop_list, null, true);
        // The last argument makes the window focusable from the start, so it takes key and back
        // events while shown.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);//点击外部区域时隐藏
        popupWindow.setFocusable(true);//可以获取焦点
        popupWindow.setAnimationStyle(R.style.anim_popup_window);//底部进入动画
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.pop_shadow));//附着在父布局后整个背景变暗
        popupWindow.setOnDismissListener(new PoponDismissListener());
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);//不遮挡软键盘
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Returning false lets every touch continue to its normal target; an outside touch only
        // adds a dismiss.
        popupWindow.setTouchInterceptor((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                popupWindow.dismiss();
            }
            return false;
        });

        LinearLayout llMain = view.findViewById(R.id.ll_pop_main);
        LinearLayout llList = view.findViewById(R.id.ll_list_1);
        TextView tvFirst = view.findViewById(R.id.tv_list_0);
        TextView tvSecond = view.findViewById(R.id.tv_list_1);
        TextView tvCande = view.findViewById(R.id.tv_cancel);

        tvFirst.setText(firstStr);

        // A null or empty second label hides the whole second row, leaving only the first option
        // and cancel.
        if (TextUtils.isEmpty(secondStr)) {
            llList.setVisibility(View.GONE);
        } else {
            llList.setVisibility(View.VISIBLE);
            tvSecond.setText(secondStr);
        }

        // The root container fills the screen, so a tap on the dimmed area around the options
        // closes the popup.
        llMain.setOnClickListener(v -> popupWindow.dismiss());

        tvFirst.setOnClickListener(v -> {
            listener.send("0");
            popupWindow.dismiss();
        });

        tvSecond.setOnClickListener(v -> {
            listener.send("1");
            popupWindow.dismiss();
        });

        tvCande.setOnClickListener(v -> popupWindow.dismiss());

        /*popupWindow显示的位置.*/
        Activity activity = (Activity) mContext;
        ViewGroup contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // The popup is anchored to the first child of the content frame and shown at the bottom
        // with zero offsets.
        View pos = contentView.getChildAt(0);
        popupWindow.showAtLocation(pos, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    class PoponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
        }

    }

    /**
     * 自定义回调接口
     */
    public interface SelectPopListener {
        /**
         * Receives "0" for the first option or "1" for the second, as strings.
         */
        void send(String postion);
    }

}
