/*
 * Splits start-up by process: a process whose name contains ":mini" skips initConfig, and every
 * other one runs it after the base onCreate. Alongside this it coordinates a wait on a second dex
 * file: the SHA1-Digest recorded for classes2.dex in the APK manifest is compared with the value
 * saved under KEY_DEX2_SHA1 in preferences named after the version name. waitForDexopt opens
 * LoadResActivity in the package from getDexPackage and polls that comparison, while installFinish
 * stores the current digest, which ends the wait.
 */
package com.midatia.common.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.midatia.common.kit.app.BaseApplication;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public abstract class TopApplication extends BaseApplication {

    public static final String KEY_DEX2_SHA1 = "dex2-SHA1-Digest";

    private static final String TAG = "TopApp";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.e(TAG, "App attachBaseContext ");
        // The return value is not used here; the call only logs when running in a ":mini" process.
        quickStart();
    }

    /**
     * 当前进程是否在 getOtherProcessList() 中
     */
    private boolean isDexProcessOrOtherProcesses() {
        // True only when the current process's name is in getOtherProcessList; a null or empty set
        // gives false.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = manager.getRunningAppProcesses();
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processList) {
            if (pid == process.pid) {                        //得到当前进程的名字
                Set<String> otherProcessList = getOtherProcessList();
                if (otherProcessList != null && otherProcessList.size() > 0) {
                    if (otherProcessList.contains(process.processName))
                        return true;
                }
            }

        }
        return false;
    }

    /**
     * app启动单例的入口
     */
    @Override
    public void onCreate() {
        super.onCreate();
        String curProcessName = TopApplication.getCurProcessName(this);
        Log.e(TAG, "Application: onCreate->当前进程:" + curProcessName);
        // Returns before initConfig in ":mini" processes, so those processes get only the base
        // setup.
        if (quickStart()) {
            Log.e(TAG, "Quickstart ...");
            return;
        }
        initConfig();


    }

    /**
     * 判断进程 执行不同的需要
     */
    public boolean quickStart() {
        String it = getCurProcessName(this);
        // A null process name makes contains return false, so such a process is treated as a
        // normal one.
        boolean equals = StringUtils.contains(it, ":mini");
        if (equals) {
            Log.e(TAG, ":mini start!");
            return true;
        }
        return false;
    }


    private boolean needWait(Context context) {
        String dex2 = get2thDexSHA1(context);
        Log.e(TAG, "dex2-sha1 " + dex2);
        // MODE_MULTI_PROCESS has the preferences file checked for changes on each
        // getSharedPreferences call, so the polling loop can see a value written by another
        // process.
        SharedPreferences sp = context.getSharedPreferences(PackageUtil.getPackageInfo(context).versionName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        String last_sha1 = sp.getString(KEY_DEX2_SHA1, "");
        // A missing stored value reads as the empty string, and a null digest never equals
        // anything, so either case keeps needWait true.
        return !StringUtils.equals(dex2,last_sha1);
    }


    /***
     * 获取classes2.dex的sha1值
     */
    private String get2thDexSHA1(Context context) {
        ApplicationInfo ai = context.getApplicationInfo();
        String source = ai.sourceDir;
        try {
            // Reads per-entry attributes from the APK's jar manifest; any failure, including a
            // manifest without a classes2.dex entry, is caught and gives null.
            JarFile jar = new JarFile(source);
            Manifest mf = jar.getManifest();
            Map<String, Attributes> map = mf.getEntries();
            Attributes a = map.get("classes2.dex");
            return a.getValue("SHA1-Digest");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void installFinish(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PackageUtil.getPackageInfo(context).versionName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // commit writes synchronously, so the value is stored before this returns.
        sp.edit().putString(KEY_DEX2_SHA1, get2thDexSHA1(context)).commit();
    }


    /**
     * 一直等待，直到dex2优化完成，最多等待10秒
     */
    public void waitForDexopt(Context context) {
        Log.e(TAG, "waitForDexopt .....");
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(getDexPackage(), LoadResActivity.class.getName());
        intent.setComponent(componentName);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; the
        // activity is launched first and this thread then blocks in the loop below.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Polls every 200 ms; once 10000 ms have passed it returns even if the digests still
        // differ, and an interrupt is only logged before the loop continues.
        int WAIT_TIME = 200;
        long startTime = System.currentTimeMillis();
        while (needWait(context)) {
            try {
                long ms = System.currentTimeMillis() - startTime;
                Log.e(TAG, "wait ms :" + ms);
                //总共等待时间超过10s不继续等待
                Log.e(TAG, "wait ms  ....." + ms);
                if (ms >= 10000) {
                    Log.e(TAG, "stop wait ms  .....");
                    return;
                }
                Thread.sleep(WAIT_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns null if no running process matches this pid or the lookup throws.
     */
    public static String getCurProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                    .getRunningAppProcesses()) {

                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    protected abstract String getDexPackage();

    protected abstract Set<String> getOtherProcessList();

    protected abstract void initConfig();

}
