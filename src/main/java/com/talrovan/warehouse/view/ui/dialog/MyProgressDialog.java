/*
 * Shows a title-less loading dialog; its message line is hidden when no text is given.
 */
package com.talrovan.warehouse.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talrovan.warehouse.R;

/**
 * 显示一个圆形等待动画
 */
public class MyProgressDialog extends Dialog {

    protected Context mContext;

    public MyProgressDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        initView("");
    }

    public MyProgressDialog(Context context, String text) {
        super(context, R.style.dialog);
        mContext = context;
        initView(text);
    }

    private void initView(String text) {
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_progress_dialog);
        TextView txtLoadingMsg = (TextView) findViewById(R.id.tv_loadingmsg);

        // Null or empty text hides the label, which is the one-argument constructor's case.
        if (TextUtils.isEmpty(text)) {
            txtLoadingMsg.setVisibility(View.GONE);
        } else {
            txtLoadingMsg.setVisibility(View.VISIBLE);
            txtLoadingMsg.setText(text);
        }
    }

}
