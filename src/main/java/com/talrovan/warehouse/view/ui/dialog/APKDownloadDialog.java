/*
 * Shows a title-less dialog that starts downloading an APK as soon as it is built, draws the
 * percentage on a round progress bar and hands the saved file to the caller's callback on success.
 * The version data's update flag decides whether the cancel button and the back key may close it:
 * with "1", neither can. On failure the button label switches to "重新下载" and the ring resets. The
 * click handler branches on that label, so the two button texts act as the dialog's state.
 */
package com.talrovan.warehouse.view.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.talrovan.warehouse.R;
import com.talrovan.warehouse.entity.VersionData;
import com.talrovan.warehouse.util.LogUtils;
import com.talrovan.warehouse.util.Tools;
import com.talrovan.warehouse.view.ui.progressbar.RoundProgressBarWidthNumber;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 下载APK直接下载或者以圆形进度条形式展现的dialog，可选择取消下载或重新下载。
 */
public class APKDownloadDialog extends Dialog {

    private RoundProgressBarWidthNumber roundProgress;//圆形进度条
    private Button mBtnCancel;//取消按钮
    private Context myContext;//context
    private IDownloadSuccess iDownloadSuccess;//下载成功回调
    private VersionData mData;
    /**
     * The default is always overwritten in the constructor; only the value "1" blocks cancelling
     * and the back key.
     */
    private String mIsUpdate = "1";//此版本是否是强制更新

    public APKDownloadDialog(Context context, VersionData data, IDownloadSuccess downloadSuccess) {
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_download_round_dialog);
        myContext = context;
        setCanceledOnTouchOutside(false);
        mData = data;
        mIsUpdate = data.getData().getIsUpdate();
        iDownloadSuccess = downloadSuccess;
        // initView must come before startDownload, because the download callbacks call
        // setRoundProgress and setBtnReload, which use the views it finds.
        initView();
        startDownload();
    }

    private void initView() {
        roundProgress = (RoundProgressBarWidthNumber) findViewById(R.id.round_progress);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button btnCancel = (Button) view;
                String cancel = btnCancel.getText().toString();
                // The label tells which state the dialog is in: "取消" while downloading, or "重新下载"
                // after onError has called setBtnReload.
                switch (cancel) {
                    case "取消":
                        if (!mIsUpdate.equals("1")) {
                            // The request is tagged with myContext, so this cancels it and any
                            // other OkGo request tagged with the same context.
                            OkGo.getInstance().cancelTag(myContext);
                            dismiss();
                        } else {
                            Tools.showToast(myContext, "此版本是强制更新，不可取消");
                        }
                        break;
                    case "重新下载":
                        //重新点击下载
                        btnCancel.setText("取消");
                        // A retry downloads again to the same directory and file name as the first
                        // attempt.
                        startDownload();
                        break;
                }
            }
        });
    }

    private void setBtnReload() {
        mBtnCancel.setText("重新下载");
        // Resets the ring so a retry starts from an empty bar.
        setRoundProgress(0);
    }

    /**
     * 下载APK
     */
    private void startDownload() {

        final String downUrl = mData.getData().getDownloadUrl();
        LogUtils.e("下载地址：" + downUrl);

        // A null or empty URL only shows a toast. No request is made, and the button keeps its
        // current label.
        if (TextUtils.isEmpty(downUrl)) {
            Tools.showToast(myContext.getApplicationContext(),
                    "暂无更新地址");
            return;
        }

        String dir = Tools.getDownloadDir();

        LogUtils.e("dir:" + dir);

        // Wrapping the name in a File and taking getName keeps only the last path segment. For
        // example, version "2.1" gives "智慧仓储_2.1.apk".
        String fileName = new File(String.format(Locale.CHINESE, "智慧仓储_%s.apk", mData.getData().getAppVersion())).getName();

        // The tag is what cancelTag in the cancel handler matches against.
        OkGo.get(downUrl)
                .tag(myContext)
                .execute(new FileCallback(dir, fileName) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        Tools.showToast(myContext, "下载成功");
                        iDownloadSuccess.success(file);
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        // progress is a fraction from 0 to 1. For example, 0.375 becomes 37.5, and
                        // the int cast truncates it to 37.
                        float prog = 100 * progress;
                        LogUtils.e("当前进度" + prog);
                        setRoundProgress((int) prog);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        LogUtils.e("下载失败");
                        // Switching the label makes the next button press retry instead of cancel.
                        setBtnReload();
                    }
                });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so a forced-update dialog cannot be closed with
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsUpdate.equals("1")) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setRoundProgress(int progress) {
        roundProgress.setProgress(progress);
    }

    public interface IDownloadSuccess {
        void success(File file);
    }
}
