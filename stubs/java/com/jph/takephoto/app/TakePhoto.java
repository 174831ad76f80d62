// Stand-in for TakePhoto's TakePhoto interface (com.jph.takephoto.app), written from the app's calls.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

/**
 * Takes a picture with the camera or picks pictures from the gallery and hands them back,
 * compressed, to a {@link TakeResultListener}. The host forwards its lifecycle and results.
 */
public interface TakePhoto {

    /** Picks up to {@code limit} pictures from the system gallery. */
    void onPickMultiple(int limit);

    /** Takes a picture with the system camera into {@code outPutUri}. */
    void onPickFromCapture(Uri outPutUri);

    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void setTakePhotoOptions(TakePhotoOptions options);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {

        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
