/*
 * Device helpers with no shared state. phoneBoost kills background processes of non-system apps
 * other than this one and reports how much memory became available. The others check whether a
 * package is installed, tell whether the maker is one of a fixed list, check whether the app may
 * write system settings, and open the screen where that permission is granted.
 */
package com.lornerex.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.List;
import java.util.Locale;

public class AppUtils {

    /**
     * Reads availMem before and after the kills. Example: 800 MB available before and 950 MB after
     * gives 150. The long division drops fractions before widening to float, and a drop in free
     * memory gives a negative result.
     */
    public static float phoneBoost(Context mContext, boolean isClearSystem) {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        PackageManager packageManager = mContext.getPackageManager();
        activityManager.getMemoryInfo(memoryInfo);
        long availMemStart = memoryInfo.availMem;

        // Up to Lollipop, running process names are used as package names; on newer releases, the
        // package of each running service is used instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> runningAppList = activityManager.getRunningAppProcesses();
            for (int i = 0; i < runningAppList.size(); i++) {
                String appName = runningAppList.get(i).processName;
                try {
                    // A process whose name is not a package name throws here; the error is only
                    // logged, and the process is still killed by that name.
                    ApplicationInfo ai = packageManager.getApplicationInfo(appName, 0);
                    if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The app's own package is skipped so it does not kill itself.
                if (!mContext.getPackageName().equalsIgnoreCase(appName)) {
                    activityManager.killBackgroundProcesses(appName);
                }
            }
        } else {
            // Integer.MAX_VALUE asks for every running service. A package with several services is
            // handled once per service.
            List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo service : runningServices) {
                String pkgName;
                try {
                    pkgName = service.service.getPackageName();
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    pkgName = null;
                }
                if (!mContext.getPackageName().equalsIgnoreCase(pkgName)) {
                    activityManager.killBackgroundProcesses(pkgName);
                }
            }
        }

        // The same MemoryInfo object is refilled, so availMem now holds the figure after the
        // kills.
        activityManager.getMemoryInfo(memoryInfo);
        long availMemEnd = memoryInfo.availMem;
        // freed memory in whole megabytes
        return (availMemEnd - availMemStart) / (1024L * 1024L);
    }

    /**
     * uri is treated as a package name. The method returns true exactly when the lookup succeeds;
     * the GET_ACTIVITIES flag has no effect on the answer.
     */
    public static boolean appInstalledOrNot(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Opens the system screen where the user lets this package modify system settings; NEW_TASK is
     * needed when the context is not an activity.
     */
    public static void openAndroidPermissionsMenu(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True for phones whose maker stops background services of apps that are not on screen.
     */
    public static boolean isChinaPhone() {
        // Lowercasing with Locale.US keeps matching independent of the device language. A
        // substring match means, for example, a maker string "HUAWEI" matches "huawei".
        String maker = Build.MANUFACTURER.toLowerCase(Locale.US);
        for (String chinaMaker : new String[]{"xiaomi", "huawei", "honor", "oppo", "vivo", "oneplus", "realme", "meizu", "letv"}) {
            if (maker.contains(chinaMaker)) return true;
        }
        return false;
    }

    /**
     * Below Marshmallow this permission needs no runtime grant, so the answer is true; from
     * Marshmallow on, Settings.System.canWrite decides, and openAndroidPermissionsMenu opens the
     * screen that changes it.
     */
    public static boolean checkIsCanWriteSetting(Context context){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return true;
        }else {
            if (Settings.System.canWrite(context)){
                return true;
            }
        }
        return false;
    }
}
