/*
 * Formats byte counts as text, reads RAM and data-partition figures, counts running apps that are
 * neither system apps nor whitelisted, applies charging settings, and loads Roboto fonts from
 * assets. The size formatters choose the unit in the same way: digitGroups is the whole part of
 * log base 1024 of the size, and it indexes the unit array. The font loaders fall back to the
 * default typeface on failure.
 */
package com.lornerex.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.lornerex.database.SharedPreferenceUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class Utils {

    /**
     * Example: 1536 gives digitGroups 1 and 1536/1024 = 1.5, so "1.5 KB". Values of zero or less
     * return "0 B" before the logarithm is taken.
     */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0 B";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        String strSize = new DecimalFormat("###0.0").format(size / Math.pow(1024, digitGroups));
        // When the whole part has three or more digits, the decimal is dropped to keep the text
        // short. Example: 500000 bytes is 488.28 KB, formatted "488.3" and trimmed to "488 KB".
        if (strSize.lastIndexOf(".") >= 3) {
            try {
                strSize = strSize.substring(0, strSize.lastIndexOf("."));
            } catch (Exception e) {
            }
        }
        return strSize + " " + units[digitGroups];

    }

    public static String readableFileSize(long size, int dec) {
        if (size <= 0) return "0 B";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // The grouping pattern keeps up to two decimals and drops trailing zeros. Example: 1100
        // gives 1.0742 KB, shown as "1.07 KB".
        return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Total size of the data partition, block count times block size; it does not measure free
     * space.
     */
    public static long getEnvironmentSize() {
        long size = 0;
        File root = Environment.getDataDirectory();
        String internalPath = root.getPath();
        StatFs statFs = new StatFs(internalPath);
        long blockSize = statFs.getBlockSize();
        size = statFs.getBlockCount() * blockSize;
        return size;
    }

    /**
     * Gives the same number as readableFileSize but without the unit, and "0.00" for zero or less.
     * With readableTypeSize, 1536 gives "1.5" and "KB".
     */
    public static String stripNonDigits(long size) {
        String strSize = "";
        if (size <= 0) return "0.00";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        strSize = new DecimalFormat("###0.0").format(size / Math.pow(1024, digitGroups));
        if (strSize.lastIndexOf(".") >= 3) {
            try {
                strSize = strSize.substring(0, strSize.lastIndexOf("."));
            } catch (Exception e) {
            }
        }
        return strSize;
    }

    public static String readableTypeSize(long size) {
        // Non-positive sizes give "B", matching the "0 B" of readableFileSize.
        if (size <= 0) return "B";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return units[digitGroups];
    }

    // used RAM / total RAM as readable text
    public static String PercentMemoryRAM(Context ctx) {
        ActivityManager actManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        long totalMemory = memInfo.totalMem;
        long avaiMemory = memInfo.availMem;
        // Used memory is total minus available. Example: 4 GiB total and 1.5 GiB available give
        // "2.5 GB / 4.0 GB".
        long Busy = (totalMemory) - avaiMemory;
        return readableFileSize(Busy) + " / " + readableFileSize(totalMemory);
    }

    public static int percentMemoryRAMNumber(Context ct) {
        ActivityManager actManager = (ActivityManager) ct.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        long totalMemory = memInfo.totalMem;
        long avaiMemory = memInfo.availMem;
        // Float arithmetic followed by a truncating cast. Example: total 4000 and available 1500
        // give 2500*100/4000 = 62.5, returned as 62.
        float Busy = (totalMemory) - avaiMemory;
        int percent = (int) ((100 * Busy) / totalMemory);
        return percent;
    }

    public static boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Goes through the same candidates that phoneBoost would kill, but also skips whitelisted
     * packages, and counts instead of killing. The whitelist is one string, and contains is a
     * substring test, so any name found inside it is excluded. After Lollipop, a package with
     * several services is counted once per service.
     */
    public static int getNumberRunningApps(Context mContext) {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        int result = 0;
        String strWhitelist = SharedPreferenceUtils.getInstance(mContext).getString(SharedPreferenceUtils.WHITELIST, "");
        PackageManager packageManager = mContext.getPackageManager();

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> runningAppList = activityManager.getRunningAppProcesses();
            for (int i = 0; i < runningAppList.size(); i++) {
                String appName = runningAppList.get(i).processName;
                try {
                    ApplicationInfo ai = packageManager.getApplicationInfo(appName, 0);
                    if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (!mContext.getPackageName().equalsIgnoreCase(appName) && !strWhitelist.contains(appName)) {
                    result++;
                }
            }
        } else {
            List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo service : runningServices) {
                String pkgName = service.service.getPackageName();
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // An unknown package keeps its name and counts.
                }
                if (!mContext.getPackageName().equalsIgnoreCase(pkgName) && !strWhitelist.contains(pkgName)) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Calls the SettingUtils helpers for brightness and screen timeout while charging, then turns
     * Bluetooth and auto-sync off, in that order.
     */
    public static void chargeOptimize(Context context){
        SettingUtils.setBrightnessForCharge(context);
        SettingUtils.setScreenTimeoutForCharge(context);
        SettingUtils.setBluetooth(context, false);
        SettingUtils.setAutoSync(context, false);
    }


    /**
     * Reads the asset on every call; a missing or unreadable file gives Typeface.DEFAULT instead
     * of an exception. The three loaders below behave the same way with other files.
     */
    public static Typeface getTypefaceRobotoThin(Context context) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
            if (tf == null){
                tf = Typeface.DEFAULT;
            }
        } catch (Exception e) {
            tf = Typeface.DEFAULT;
        }
        return tf;
    }

    public static Typeface getTypefaceRobotoRegular(Context context) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
            if (tf == null){
                tf = Typeface.DEFAULT;
            }
        } catch (Exception e) {
            tf = Typeface.DEFAULT;
        }
        return tf;
    }

    public static Typeface getTypefaceRobotoLight(Context context) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
            if (tf == null){
                tf = Typeface.DEFAULT;
            }
        } catch (Exception e) {
            tf = Typeface.DEFAULT;
        }
        return tf;
    }

    public static Typeface getTypefaceRobotoCond(Context context) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Light.ttf");
            if (tf == null){
                tf = Typeface.DEFAULT;
            }
        } catch (Exception e) {
            tf = Typeface.DEFAULT;
        }
        return tf;
    }
}
