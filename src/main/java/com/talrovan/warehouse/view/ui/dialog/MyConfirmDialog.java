/*
 * Builds a confirmation dialog whose message defaults to a fixed prompt. The title stays hidden
 * until setTitle is called. Each button reports to a callback and then dismisses the dialog. The
 * setters return the dialog so calls can be chained; they work on views found in initeView, so
 * they are used after construction.
 */
package com.talrovan.warehouse.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrovan.warehouse.R;

/**
 * 此dialog为自定义确认对话框
 */
public class MyConfirmDialog extends Dialog {

    LinearLayout layout;
    TextView title;//标题
    TextView message;//内容
    View singleLine;//单独分割线
    Button cancelBtn;//取消按钮
    Button confirmBtn;//确定按钮
    protected Context mContext;
    /**
     * The message shown by the constructor that takes no content.
     */
    private String defaultContent = "您确定这么做吗?";//默认提示内容
    private IMyConfirmDialogCallBack dialogCallBack;

    /**
     * 默认内容确认dialog
     *
     * @param context
     * @param dialogCallBack
     */
    public MyConfirmDialog(Context context, IMyConfirmDialogCallBack dialogCallBack) {
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_confirm_dialog);
        this.dialogCallBack = dialogCallBack;
        // A touch outside dismisses the dialog without calling either callback method.
        setCanceledOnTouchOutside(true);
        initeView(defaultContent);
    }

    /**
     * 构建函数
     *
     * @param context
     * @param content        提醒内容
     * @param dialogCallBack 点击之后的回调
     */
    public MyConfirmDialog(Context context, String content, IMyConfirmDialogCallBack dialogCallBack) {
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_confirm_dialog);
        this.dialogCallBack = dialogCallBack;
        setCanceledOnTouchOutside(true);
        initeView(content);
    }


    private void initeView(String content) {
        layout = (LinearLayout) findViewById(R.id.layout);
        title = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.message);
        singleLine = (View) findViewById(R.id.single_line);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        // The title starts hidden; only setTitle makes it visible.
        title.setVisibility(View.GONE);
        message.setText(content);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss. A null dialogCallBack makes this click throw.
                dialogCallBack.btnOK();
                dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCallBack.brnCancle();
                dismiss();
            }
        });
    }

    public MyConfirmDialog setMessage(String msg) {
        message.setText(msg);
        return this;
    }

    /**
     * This overload takes a String, so calls with a String argument resolve here rather than to
     * Dialog's setTitle(CharSequence), and the title is made visible.
     */
    public MyConfirmDialog setTitle(String text) {
        this.title.setVisibility(View.VISIBLE);
        this.title.setText(text);
        return this;
    }

    public MyConfirmDialog setCancleBtnText(String cancleBtnText) {
        cancelBtn.setText(cancleBtnText);
        return this;
    }

    public MyConfirmDialog setConfirmBtnText(String confirmBtnText) {
        confirmBtn.setText(confirmBtnText);
        return this;
    }

    /**
     * Expects a View visibility constant. The divider follows the cancel button. VISIBLE selects
     * right_btn_select for the confirm button; GONE or INVISIBLE selects dialog_btn_select.
     */
    public MyConfirmDialog setCancelBtnVisible(int cancelBtnVisible) {
        cancelBtn.setVisibility(cancelBtnVisible);
        singleLine.setVisibility(cancelBtnVisible);
        confirmBtn.setBackgroundResource(cancelBtnVisible == View.VISIBLE ? R.drawable.right_btn_select : R.drawable.dialog_btn_select);
        return this;
    }

    public interface IMyConfirmDialogCallBack {
        void btnOK();

        void brnCancle();
    }


}
