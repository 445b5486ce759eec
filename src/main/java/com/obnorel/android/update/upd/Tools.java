/*
 * Static helpers that ask the package manager and connectivity service about this app and the
 * device: permission grants, network availability, connection type and the app label.
 * isWifiNetwork is built on getNetworkInfo; the other methods stand alone.
 */
package com.obnorel.android.update.upd;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

/**
 * 工具集合
 *
 */
public class Tools {

	/**
	 * 是否有指定权限
	 */
	public static boolean hasPermission(final Context context, final String permission){
		// The check is made against this app's own package name, so it answers only for the
		// running app.
		PackageManager pm = context.getPackageManager();
		if (PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission, context.getPackageName())) {
			return true;
		}
		return false;
	}

	public static boolean hasInternet(Context context){
		try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnectedOrConnecting();
        } catch (Exception e) {
            // A failure while querying the connectivity service counts as connected, so callers go
            // on rather than stop.
            return true;
        }
	}
	/**
	 * 获取当前网络连接类型
	 */
	public static String[] getNetworkInfo(Context context) {
		// Slot 0 holds the connection kind ("Wi-Fi", "2G/3G" or empty) and slot 1 the mobile
		// subtype name; both stay empty when nothing matches or the permission is missing.
		String[] sInfo = {"", ""};
		try {
			PackageManager pckMan = context.getPackageManager();
			int permission = pckMan.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName());
			if (permission != PackageManager.PERMISSION_GRANTED) {
				sInfo[0] = "";
				return sInfo;
			}

            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                sInfo[0] = "";
                return sInfo;
            } else {
				// 检验网络连接（WIFI）
				if(connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == State.CONNECTED){
					sInfo[0] = "Wi-Fi";
				}else{
					// 检验网络连接（2G|3G）
					NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					State mobile = info.getState();
					if(mobile == State.CONNECTED){
						sInfo[0] = "2G/3G";
						sInfo[1] = info.getSubtypeName();
					}
				}
			}
		} catch (Exception e) {
			// Any exception is printed and the array is returned as filled so far.
			e.printStackTrace();
		}
		return sInfo;
	}

	public static boolean isWifiNetwork(Context context){
		// True only for a connected Wi-Fi network; a connected mobile network or a missing
		// permission gives false.
		return "Wi-Fi".equals(getNetworkInfo(context)[0]);
	}


	public static String getAppLabel(Context context) {
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}
}
