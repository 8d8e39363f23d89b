/*
 * One mutable static string shared across the SDK, with no owning instance; tests assign it before
 * checking install permission.
 */
package com.talleno.sdk.common.constants;

public class FileHelper {
    //下载完成的安装包路径
    public static String apkName;
}
