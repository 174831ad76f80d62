// APK update: download with a progress dialog, then hand the file to the package installer.
package com.talrovan.warehouse.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.talrovan.warehouse.entity.VersionData;
import com.talrovan.warehouse.view.ui.dialog.APKDownloadDialog;

import java.io.File;

public class DownLoadUtils {

    /** Must match the manifest's FileProvider. */
    public static final String FILE_PROVIDER_AUTHORITY = "com.talrovan.warehouse.fileprovider";

    private DownLoadUtils() {
    }

    /** Shows the round-progress dialog, which starts the download itself. */
    public static void downAPKShowRoundProgress(Activity activity, VersionData data,
                                                APKDownloadDialog.IDownloadSuccess downloadSuccess) {
        new APKDownloadDialog(activity, data, downloadSuccess).show();
    }

    /** Opens the installer for the APK; from Android N on through the FileProvider. */
    public static void installApk(Activity activity, File file) {
        if (file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
