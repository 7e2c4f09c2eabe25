/*
 * Reads device state from Android system services: a label for the active network, the name of the
 * process running this code, and whether the SDK level is below Lollipop. Each call queries the
 * services afresh and keeps nothing.
 */
package com.beltara.mdp.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class SystemInfoUtil {

    /**
     * Only Wi-Fi and mobile are classified; no active network, and any other type such as
     * Ethernet, returns "没有网络".
     */
    public static String getNetworkType(Context context) {
        String netType = "没有网络";
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = "WIFI";
        }else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            boolean isInRoaming = telephonyManager.isNetworkRoaming();
            // Roaming LTE is not reported as 4G and, matching no later branch, ends as "未知".
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE && !isInRoaming) {
                netType = "4G";
            }
            else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !isInRoaming) {
                // Since && binds tighter than ||, the roaming test applies only to EVDO_0 here and
                // to CDMA below: UMTS while roaming still gives "3G", EVDO_0 while roaming gives
                // "未知".
                netType = "3G";
            }
            else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA && !isInRoaming) {
                netType = "2G";
            }
            else {
                netType = "未知";
            }
        }
        return netType;
    }

    /**
     * Matches this process's pid against the running app processes; a null context, a null or
     * empty list, or no match gives "".
     */
    public static String getProcessName(Context context) {
        String result = "";
        if (null == context) {
            return result;
        }
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager.getRunningAppProcesses() != null && activityManager.getRunningAppProcesses().size() > 0) {
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    result = processInfo.processName;
                }
            }
        }

        return result;
    }

    /**
     * LOLLIPOP is API level 21, so this is true for levels below 21.
     */
    public static boolean isBelowLollipop() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        } else {
            return false;
        }
    }
}
