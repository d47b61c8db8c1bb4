/*
 * Static helpers that query Android system services for clipboard, processes and tasks, installed
 * packages, connectivity, GPS, screen lock, SIM, storage and build version. Each method makes its
 * own service lookup and keeps no state between calls. isNetworkConnected and isGpsEnabled take
 * their Context from BaseApplication.context, so they depend on that being set, and the other
 * methods use the Context passed in.
 */
package com.common.log;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.github.obsessive.library.base.BaseApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SystemUtils 
{
    private static final String TAG = "SystemUtils";

    /**
     * Results of getNetworkType. NETWORK_NONE also covers active network types other than WiFi and
     * mobile.
     */
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_MOBILE_CMNET = 3;

    /**
     * API levels. SDK_HONEYCOMB gates copyImageToClipboard and isHoneycombOrLater.
     */
    public static final int SDK_FROYO = 8;
    public static final int SDK_GINGERBREAD = 9;
    public static final int SDK_HONEYCOMB = 11;
    public static final int SDK_ICE_CREAM_SANDWICH = 14;

    /**
     * 复制文本到剪贴板
     * 
     * @param context
     * @param text
     */
    @SuppressWarnings("deprecation")
    public static void copyToClipboard(Context context, String text)
    {
        // Uses the older text ClipboardManager, which the content ClipboardManager extends from
        // API 11, so the cast works on every level.
        android.text.ClipboardManager cm = (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
    }

    /**
     * 复制图片到剪贴板
     * 
     * @param context
     * @param path
     */
    @SuppressLint("NewApi")
    public static void copyImageToClipboard(Context context, final String path)
    {
        // ClipData and the content ClipboardManager do not exist below API 11, so older devices
        // return with nothing copied.
        if(Build.VERSION.SDK_INT < SDK_HONEYCOMB)
        {
            return;
        }
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Inserts a MediaStore row for the file, always labelled image/png, and clips the returned
        // content URI rather than the raw path. A failed insert leaves the clipboard unchanged.
        ContentValues values = new ContentValues(2);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATA, path);
        ContentResolver contentResolver = context.getContentResolver();
        Uri url = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if(url == null)
        {
            return;
        }
        ClipData cd = ClipData.newUri(contentResolver, "Image", url);
        clipboard.setPrimaryClip(cd);
    }

    /**
     * 获取当前进程名
     * 
     * @param context
     * @return
     */
    public static String getCurrentProcessName(Context context)
    {
        // Matches this process's pid against the running process list. It returns null when no
        // entry matches.
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        Iterator<RunningAppProcessInfo> it = am.getRunningAppProcesses().iterator();
        while(it.hasNext())
        {
            RunningAppProcessInfo appInfo = it.next();
            if(appInfo.pid == pid)
            {
                processName = appInfo.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * 检测是否应用到了前台
     */
    public static boolean isAppOnTop(Context contex)
    {
        // Looks at up to 30 tasks and returns true if any task's top activity is from this
        // package, so a task left in the background also counts.
        ActivityManager am = (ActivityManager)contex.getSystemService(Context.ACTIVITY_SERVICE);
        int maxTasknum = 30;
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(maxTasknum);
        for(ActivityManager.RunningTaskInfo task : runningTaskInfo)
        {
            if(contex.getPackageName().equals(task.topActivity.getPackageName()))
            {
                Log.d(TAG, "接收闹钟   存在后台进程");
                return true;
            }
        }
        Log.d(TAG, "接收闹钟   不存在运行activity, 不唤醒服务.");
        return false;
    }

    /**
     * 判断指定的应用包是否已安装
     * 
     * @param packageName
     * @return
     */
    public static boolean isPackageInstalled(Context context, String packageName)
    {
        // Null or empty names return false without asking PackageManager. GET_UNINSTALLED_PACKAGES
        // also finds apps that were removed but kept their data.
        if(packageName == null || "".equals(packageName))
        {
            return false;
        }
        try
        {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * 判断当前调用线程是否为主线程
     * 
     * @return
     */
    public static boolean isMainThread()
    {
        // Compares thread ids with the thread that owns the main Looper.
        long id = Thread.currentThread().getId();
        long mainId = Looper.getMainLooper().getThread().getId();
        return id == mainId;
    }

    /**
     * 判断APP是否运行在前台
     * 
     * @param context
     * @return
     */
    public static boolean isAppInForeground(Context context)
    {
        if(context == null)
        {
            return false;
        }
        try
        {
            // Checks only the single most recent task, unlike isAppOnTop. Any exception is logged
            // and gives false.
            String pgName = context.getPackageName();
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> appProcesses = am.getRunningTasks(1);
            if(appProcesses.size() > 0)
            {
                if(pgName.equals(appProcesses.get(0).topActivity.getPackageName()))
                {
                    return true;
                }
            }
        }
        catch(Exception e)
        {
            Log.w(TAG, e + "");
        }
        return false;
    }

    /**
     * 判断wifi是否连接.
     * 
     * @param c
     * @return
     */
    public static boolean isWifiAvailable(Context c)
    {
        ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null)
        {
            // True only if the active network exists, is available and is WiFi. A connected WiFi
            // that is not the active network gives false.
            if(cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测当前网络是否连接
     * 
     * @return
     */
    public static boolean isNetworkConnected()
    {
        // Returns true as soon as any network, of any type, is in the CONNECTED state. A missing
        // context or manager, or a failed lookup, gives false.
        Context context = BaseApplication.context;
        if(context == null)
        {
            return false;
        }
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connMgr == null)
        {
            return false;
        }
        NetworkInfo networks[] = null;
        try
        {
            networks = connMgr.getAllNetworkInfo();
        }
        catch(Exception e)
        {
            Log.w(TAG, e);
        }
        if(networks != null)
        {
            for(int i = 0; i < networks.length; i++)
            {
                NetworkInfo ni = networks[i];
                if(ni.getState() == NetworkInfo.State.CONNECTED)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gps是否打开
     * 
     * @return true 表示开启
     */
    public static boolean isGpsEnabled()
    {
        boolean result = false;

        // Reports only whether the GPS provider is switched on, not whether a fix is available,
        // and logs the result.
        Context context = BaseApplication.context;
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启
        boolean isEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        result = isEnable;

        Log.d(TAG, "result:" + result);
        return result;
    }

    /**
     * 检查屏幕是否已锁屏
     * 
     * @return true or false
     */
    public static boolean isScreenLocked(Context c)
    {
        boolean locked = false;
        android.app.KeyguardManager km = (android.app.KeyguardManager)c.getSystemService(Context.KEYGUARD_SERVICE);
        android.os.PowerManager pm = (android.os.PowerManager)c.getSystemService(Context.POWER_SERVICE);
        // A screen that is off counts as locked. With the screen on, the keyguard state decides.
        if(!pm.isScreenOn())
        {
            locked = true;
        }
        else
        {
            locked = km.inKeyguardRestrictedInputMode();
        }
        return locked;
    }

    /**
     * 判断底部是否有smartbar
     * 
     * @return
     */
    public static boolean hasSmartBar()
    {
        // If Build has a static hasSmartBar method, its answer is used. Any reflection failure
        // falls back to the device name, where only "mx2" gives true.
        try
        {
            // 反射调用Build.hasSmartBar()
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            return ((Boolean)method.invoke(null)).booleanValue();
        }
        catch(Exception e)
        {
        }
        // 反射不到Build.hasSmartBar()，则用Build.DEVICE判断
        if(Build.DEVICE.equals("mx2"))
        {
            return true;
        }
        else if(Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9"))
        {
            return false;
        }
        return false;
    }

    /**
     * 判断sim卡是否就绪
     * 
     * @param context
     * @return
     */
    public static boolean isSimReady(Context context)
    {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any SIM state other than READY, such as absent or PIN-locked, gives false.
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 检测 Sdcard 是否存在
     * 
     * @return
     */
    public static boolean isExternalStorageMounted()
    {
        // Only a read-write mount counts. A read-only mount gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 判断Android的版本 是否是大于等于HONEYCOMB
     * 
     * @return
     */
    public static boolean isHoneycombOrLater()
    {
        return Build.VERSION.SDK_INT >= SDK_HONEYCOMB;
    }

    /**
     * 获取Build.VERSION.SDK_INT
     * 
     * @return
     */
    public static int getSdkVersion()
    {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取系统RELEASE 版本
     * 
     * @return
     */
    public static String getOsVersion()
    {
        return Build.VERSION.RELEASE;
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, final String className)
    {
        // Scans up to 100 running services and compares each one's fully qualified class name, so
        // className must include the package.
        ArrayList<ActivityManager.RunningServiceInfo> myList = (ArrayList<ActivityManager.RunningServiceInfo>)((ActivityManager)context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(100);

        for(int i = 0; i < myList.size(); i++)
        {
            if(myList.get(i).service.getClassName().equals(className))
            {
                return true;
            }

        }
        return false;
    }

    public static int getNetworkType(Context c)
    {
        // No active network gives NETWORK_NONE, WiFi gives NETWORK_WIFI, and mobile gives
        // NETWORK_MOBILE_CMNET when its extra info equals "cmnet" in any case, otherwise
        // NETWORK_MOBILE.
        int result = NETWORK_NONE;

        ConnectivityManager connectMgr = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if(info == null)
        {
            return result;
        }
        int type = info.getType();
        switch(type)
        {
            case ConnectivityManager.TYPE_WIFI:
                result = NETWORK_WIFI;
                break;
            case ConnectivityManager.TYPE_MOBILE:
                String extra = info.getExtraInfo();
                if(extra != null && extra.toLowerCase().equals("cmnet"))
                {
                    result = NETWORK_MOBILE_CMNET;
                }
                else
                {
                    result = NETWORK_MOBILE;
                }
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * 是否连接WiFi
     * 
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context)
    {
        // Checks the WiFi network itself, whether or not it is the active one, unlike
        // isWifiAvailable.
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(mWifi != null && mWifi.isConnected())
        {
            return true;
        }
        return false;
    }
}
