package com.talrovan.warehouse.util;

import android.content.Context;
import android.content.Intent;

/**
 * 系统应用相关的工具类
 *
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * 判断app是否安装
     *
     * @param pkgName 包名
     * @return true, !false
     */
    public static boolean isInstallApp(Context context, String pkgName) {
        // A null or blank name stops before PackageManager is asked; a package with no launcher
        // activity also reads as not installed.
        return !isSpace(pkgName) && AppUtils.getLaunchAppIntent(context, pkgName) != null;
    }

    /**
     * 打开app
     *
     * @param pkgName 包名
     */
    public static void launchApp(Context context, String pkgName) {
        if (isSpace(pkgName)) {
            return;
        }
        Intent intent = AppUtils.getLaunchAppIntent(context, pkgName);
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * 获取打开app的意图
     *
     * @param pkgName 包名
     * @return 设置意图
     */
    public static Intent getLaunchAppIntent(Context context, String pkgName) {
        return context.getPackageManager().getLaunchIntentForPackage(pkgName);
    }

    /**
     * 判断字符串是否为null或全为空格
     *
     * @param s 待校验字符串
     * @return {@code true}: null或全空格<br> {@code false}: 不为null且不全空格
     */
    public static boolean isSpace(final String s) {
        // trim() strips every char at or below U+0020, so tabs and newlines also count as blank.
        return (s == null || s.trim().length() == 0);
    }
}
