/*
 * Requests Android runtime permissions that are not yet granted. permission() collects the names
 * into an ordered set; request() drops the granted ones and asks the top activity for the rest in
 * a single call with request code 1.
 */
package com.talleno.sdk.utils;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 动态权限申请工具
 * 使用样例
 * // 在 Activity 中  OnCreate 方法中调用
 * PermissionUtils.permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
 */

public class PermissionUtils {

    private Set<String> mPermissions;

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    private PermissionUtils(String... permissions) {
        // LinkedHashSet drops duplicate names but keeps the order they were passed in, which
        // becomes the order of the array sent to requestPermissions.
        mPermissions = new LinkedHashSet<>();
        Collections.addAll(mPermissions, permissions);
    }

    private boolean isGranted(final String permission) {
        // Below Android 6.0, permissions are granted at install time, so each one counts as
        // granted here.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(XgUtils.getApp(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void request() {
        List<String> permissionsRequest = new ArrayList<>();
        for (String s : mPermissions) {
            if (!isGranted(s)) {
                permissionsRequest.add(s);
            }
        }
        if (permissionsRequest.size() == 0){//全部已授权，无需申请
            return;
        }
        ActivityCompat.requestPermissions(XgUtils.getTopActivity(), permissionsRequest.toArray(new String[0]), 1);
    }
}
