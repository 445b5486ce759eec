/*
 * Finds the running process's name and caches it, then derives from it whether this is the app's
 * main process and the part of the name after the colon. getCurrentProcessName supplies the name
 * to the other two methods, which swallow any failure and return false or an empty string.
 */
package com.obnorel.android.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;

public class ProcessUtils {
    /**
     * Shared by every call; stays null until a non-empty name has been found.
     */
    private static String sCurrentProcessName;

    /**
     * 判断当前进程是否是主进程
     */
    public static boolean isMainProgress(Context context) {
        // True only when the process name equals the package name exactly: a process named
        // "com.example:push" is not main, and any exception also gives false.
        boolean isMain = false;
        try {
            String currentProcessName = ProcessUtils.getCurrentProcessName(context);
            String packageName = context.getApplicationContext().getPackageName();
            if (!TextUtils.isEmpty(currentProcessName) && !TextUtils.isEmpty(packageName) && currentProcessName.equals(packageName)) {
                isMain = true;
            }
        } catch (Exception e) {
        }
        return isMain;
    }

    /**
     * 获取当前进程的子进程名称
     *
     * @param context 上下文
     * @return 子进程名称
     */
    public static String getSubProcessName(Context context) {
        // "com.example:push" gives "push"; a name with no colon is returned whole; a null name
        // throws inside the try and leaves "".
        String currentSubProcessName = "";
        try {
            String currentProcessName = getCurrentProcessName(context);
            int pos = currentProcessName.indexOf(":");
            if (pos >= 0) {
                currentSubProcessName = currentProcessName.substring(pos + 1);
            }
            if (pos < 0) {
                currentSubProcessName = currentProcessName;
            }
        } catch (Throwable e) {
        }
        return currentSubProcessName;
    }

    public static String getCurrentProcessName(Context context) {
        // Only a non-empty name is cached, so a failed lookup is retried on the next call.
        if (TextUtils.isEmpty(sCurrentProcessName)) {
            try {
                String name = null;
                // Application.getProcessName exists from API 28 (P); older releases read the proc
                // file instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    name = android.app.Application.getProcessName();
                } else {
                    name = ProcessUtils.getProcessName(android.os.Process.myPid());
                }
                if (!TextUtils.isEmpty(name)) {
                    sCurrentProcessName = name;
                }
            } catch (Throwable e) {
            }
        }
        return sCurrentProcessName;
    }

    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // The first line of /proc/<pid>/cmdline holds the process name.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim strips leading and trailing characters up to U+0020, which includes NUL
                // padding from cmdline.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable e) {
            }
        }
        // Reached only after an exception; the finally block has already closed the reader.
        return null;
    }
}
