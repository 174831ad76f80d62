/*
 * Activity base that hands the activity's lifecycle events to one TakePhoto object: creation,
 * saved state, activity results and permission results. getTakePhoto builds that object on first
 * use and binds it through TakePhotoInvocationHandler with this activity as InvokeListener, so its
 * calls first reach invoke for a permission check. A check that must wait keeps its InvokeParam
 * until onRequestPermissionsResult hands it to PermissionManager. Subclasses override the empty
 * take callbacks to receive photos.
 */
package com.talrovan.warehouse.view.activity.base;

import android.content.Intent;
import android.os.Bundle;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

/**
 * TakePhoto封装基类（Activity版，对应TakePhotoBaseFragment）.
 */
public abstract class TakePhotoActivity extends BaseActivity
        implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * 拍照
     */
    protected TakePhoto takePhoto;
    /**
     * Stored only when a permission check returns WAIT, so the permission result can resume the
     * pending call.
     */
    protected InvokeParam invokeParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The object is created and restored from the saved state before BaseActivity's onCreate
        // runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto reads camera or gallery results here and reports them through the take
        // callbacks.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(
                requestCode, permissions, grantResults);
        // invokeParam is still null if no check has waited since the activity was created.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * 获得TakePhoto对象.
     *
     * @return TakePhoto
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The activity serves both as the context and as the TakeResultListener.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Granted or denied results are only returned; only a waiting call is kept for later.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
}
