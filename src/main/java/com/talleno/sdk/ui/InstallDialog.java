/*
 * Shows a confirm dialog whose positive button hands a local APK file to the system package
 * installer through a content URI from this app's FileProvider.
 */
package com.talleno.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 安装提示框，点击安装后调起系统安装器
 */
public class InstallDialog {

    public void show(final Activity activity, final String apk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton("安装", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(apk));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // The read flag gives the installer temporary access to the content URI, which it
                // could not open otherwise.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
        builder.setMessage("新版本已下载完成，是否立即安装？");
        builder.setTitle("提示");
        builder.show();
    }
}
