/*
 * Wraps the TakePhoto library for fragments that pick or shoot images. A lazily created,
 * permission-checking TakePhoto proxy receives this fragment's onCreate, onSaveInstanceState,
 * onActivityResult and permission results. selPic shows a two-choice popup, remembers the tapped
 * view in myView, configures compression and options, then calls the subclass's onTakePhoto or
 * onPicture. The library's success, failure and cancel callbacks are posted to a main-looper
 * Handler, so the subclass hooks run on the UI thread and receive the same remembered view. When a
 * permission request is still pending, invokeParam keeps the blocked call so it can be resumed
 * once the user answers.
 */
package com.talrovan.warehouse.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.talrovan.warehouse.util.LogUtils;
import com.talrovan.warehouse.util.Tools;
import com.talrovan.warehouse.view.ui.SelectPopUtil;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * TakePhoto封装基类.
 */
public abstract class TakePhotoBaseFragment extends BaseFragment
        implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * 拍照
     */
    protected TakePhoto takePhoto;
    /**
     * Holds the library call whose permission check returned WAIT; it is passed back to
     * PermissionManager when the permission result arrives.
     */
    protected InvokeParam invokeParam;

    /**
     * Bound to the main looper, so the posted onSuccess, onFailure and onCancel calls run on the
     * UI thread whatever thread the library reports from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Creates the TakePhoto instance and gives it the saved state before the fragment's own
        // onCreate; initTakePhoto relies on takePhoto already being non-null from here.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops any result callbacks still queued, so none of them run on a destroyed
            // fragment.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The library sees every activity result first and picks out its own request codes; super
        // still gets the call.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(
                requestCode, permissions, grantResults);
        // Converts the grant results into a permission type and lets PermissionManager resume or
        // refuse the pending invokeParam call.
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }


    /**
     * 配置拍照对象.
     */
    protected void initTakePhoto() {
        {
            // 这里主要是配置压缩图片的配置
            CompressConfig compressConfig = new CompressConfig.Builder()
                    .setMaxSize(1024 * 1000)
                    .create();
            // 保留原图
            compressConfig.enableReserveRaw(true);
            // The compress size limit is 1024 * 1000 = 1,024,000, and the raw image is kept along
            // with the compressed one.
            takePhoto.onEnableCompress(compressConfig, false);
        }

        {
            // 这里设置TakePhoto的属性
            TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
            // These options go to the library and are built again on each selPic choice through
            // initTakePhoto.
            builder.setWithOwnGallery(true);
            builder.setCorrectImage(false);
            takePhoto.setTakePhotoOptions(builder.create());
        }
    }


    private View myView;

    /**
     * 选择拍照或相册
     *
     * @param view 点击的按钮
     */
    protected void selPic(final View view) {
        // Stored in a field because the results come back asynchronously and must be matched to
        // the button that started them.
        this.myView = view;
        SelectPopUtil selectPopUtil = new SelectPopUtil(getContext());
        selectPopUtil.showPopupWindow("拍照", "我的相册");
        selectPopUtil.setListener(s -> {
            // Configuration runs on every choice, before the subclass starts the capture or
            // picker; "0" is the first popup option (camera) and "1" the second (album).
            initTakePhoto();
            if (s.equals("0")) { //拍照
                onTakePhoto(myView);
            } else if (s.equals("1")) { //相册
                onPicture(myView);
            }
        });
    }

    /**
     * 获取图片路径
     *
     * @return 返回URI
     */
    protected Uri getPicUri() {
        // Builds a file URI in the download directory named by the current time, for example
        // 20240101_093000.jpg; two calls in the same second give the same name.
        String path = Tools.getDownloadDir();
        String fileName = Tools.getCurrentDate("yyyyMMdd_HHmmss") + ".jpg";
        File file = new File(path);
        // If mkdirs fails, only a log line is written, and the URI is still returned for the
        // missing directory.
        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();
            if (mkdirs) {
                LogUtils.e("create dir success.");
            } else {
                LogUtils.e("create dir fail.");
            }
        }
        File myPath = new File(file, fileName);
        return Uri.fromFile(myPath);
    }


    /**
     * 获得TakePhoto对象.
     *
     * @return TakePhoto
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Wrapped by TakePhotoInvocationHandler with this fragment as InvokeListener, so the
            // library's calls pass through invoke for a permission check before they run.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * 拍照成功的回调.
     *
     * @param result image
     */
    @Override
    public void takeSuccess(final TResult result) {
        // result.getImages() is read on the UI thread when the posted task runs, together with the
        // current myView.
        mHandler.post(() -> onSuccess(myView, result.getImages()));
    }

    /**
     * 拍照成功
     *
     * @param view   拍照的按钮
     * @param images 图片
     */
    protected abstract void onSuccess(View view, ArrayList<TImage> images);

    /**
     * 点击拍照
     */
    protected abstract void onTakePhoto(View view);

    /**
     * 从相册选择图片
     */
    protected abstract void onPicture(View view);

    /**
     * @param view
     * @param result
     * @param msg    拍照失败
     */
    protected void onFailure(View view, TResult result, String msg) {
    }

    /**
     * 取消拍照
     *
     * @param view 拍照的按钮
     */
    protected void onCancel(View view) {
    }


    @Override
    public void takeFail(TResult result, String msg) {
        mHandler.post(() -> onFailure(myView, result, msg));
    }

    @Override
    public void takeCancel() {
        mHandler.post(() -> onCancel(myView));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only a WAIT result is stored; granted or denied types are just returned to the handler.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }


}
