/*
 * An Activity that, once created, writes a crash log and closes itself. onCreate stores the
 * Activity in sContext, fetches the ActivityManager and, when external storage is mounted, sets
 * sSDCardPath; every static helper reads this state, so onCreate must run first. Three seconds
 * later a background thread runs onNativeCrashed. It writes recent logcat output to a
 * log-<id>-<timestamp> file under sdRoot's dump folder. Then printInfos appends network, memory
 * and version details, and the Activity finishes. That folder name matches the one
 * C2Java2.dumpFileExit scans for uploads.
 */
package com.dravalix.fanxian;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CrashHandler extends Activity
{
    public static Context sContext = null;
    private static ActivityManager mActivityManager = null;
    public static String sSDCardPath = "";
    public static int getConnectedType()
    {
        // Stays -1 when there is no context or no available network; otherwise it holds the
        // ConnectivityManager type constant of the active network.
        int netType = -1;
        
        if (sContext != null) {
            ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isAvailable())
            {
                netType = ni.getType();
            }
        }
        
        return netType;
    }
    
    public static String getIMEI()
    {
        // Needs sContext from onCreate. A null device ID falls back to the MAC address, which in
        // turn falls back to the current time in milliseconds, so the result is never null.
        TelephonyManager manager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = manager.getDeviceId();
        if (imei == null) {
            imei = getMacAddress();
        }
        return imei;
    }
    
    public static String getMacAddress()
    {
        WifiManager wifiManager = (WifiManager)sContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String mac = wifiInfo.getMacAddress();
        if (mac == null) {
            mac = String.valueOf(System.currentTimeMillis());
        }
        return mac;
    }
    
    /**
     * 获取系统可用内存
     */
    public static int getSystemFreeMemory()
    {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(info);
        // availMem is in bytes, so dividing by 1024 gives kilobytes: 2147483648 bytes becomes
        // 2097152.
        return (int)(info.availMem/1024);
    }
    /**
     * 获取自己使用的内存
     */
    public static int getUseMemoryBySelf()
    {
        int myPid = android.os.Process.myPid();
        int[] pids = {myPid};
        // Only one pid is passed, so the array has a single entry; getTotalPss reports
        // proportional set size in kilobytes.
        android.os.Debug.MemoryInfo[] mem = mActivityManager.getProcessMemoryInfo(pids);
        
        return mem[0].getTotalPss();
    }
    
    public static void printInfos(String crashPath)
    {
        // Without a storage path set by onCreate, nothing is written.
        if (sSDCardPath != null && !sSDCardPath.equals("")) {
            try {
                File logFile = new File(crashPath);
                // Append mode places these lines after the logcat text that onNativeCrashed
                // already wrote to the same file.
                FileOutputStream logStream = new FileOutputStream(logFile, true);        
                String macInfo = "MAC:  " + getMacAddress() + "\n";
                String netType = "Net work type : " + getConnectedType() + "\n";
                String memStatus = "Avaliable Memory: " + getSystemFreeMemory() + "\n";
                String usedMem = "Used Memory:  " + getUseMemoryBySelf() + "\n";
                
                logStream.write(macInfo.getBytes());
                logStream.write(netType.getBytes());
                logStream.write(memStatus.getBytes());
                logStream.write(usedMem.getBytes());
                
                // Looks in the parent of sSDCardPath plus sdRoot: with "/mnt/sd" and "/game/res"
                // the file is "/mnt/sd/game/localVersion.xml".
                File localVersion = new File(new File(sSDCardPath+FanXian.sdRoot).getParent()+"/localVersion.xml");
                if (localVersion.exists()) {
                    BufferedReader fReader = new BufferedReader(new FileReader(localVersion));
                    String localVersionInfo;
                    //把log配置文件写入日志
                    while (true) {
                        // Copied line by line, restoring the newline that readLine strips.
                        localVersionInfo = fReader.readLine();
                        if (localVersionInfo == null) {
                            break;
                        }
                        localVersionInfo = localVersionInfo+"\n";
                        logStream.write(localVersionInfo.getBytes());
                    }
                    
                    fReader.close();
                }
                
                // Scans the folder holding localVersion.xml; the marker is written for the first
                // name containing RecourceVersion, and the break keeps it from repeating.
                File root = localVersion.getParentFile();
                File rootFiles[] = root.listFiles();
                for (File f : rootFiles)
                {
                    if (f.getName().contains("RecourceVersion"))
                    {
                        String info = "RecourceVersion file exist, that means download or parse this file failed";
                        logStream.write(info.getBytes());
                        break;
                    }
                }
                
                logStream.close();
            } 
            catch (FileNotFoundException e) {
                e.printStackTrace();
            } 
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    public static void onNativeCrashed() {
        System.out.println("CrashHandler>>>onNativeCrashed!!!!!!!!!!!!!!!");
        // Returns early when onCreate found no mounted storage.
        if (sSDCardPath == null || sSDCardPath.equals("")) 
        {
            return;
        }
        // 创建dump目录
        File DumpFileDir = new File(FanXian.sdcardPath + FanXian.sdRoot + "dump");
        if (!DumpFileDir.exists()) 
        {
            DumpFileDir.mkdirs();
        }

        Calendar calendar = Calendar.getInstance();
        // Fourteen digits, from year down to seconds, so logs from one device sort by time.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String logName = sSDCardPath + FanXian.sdRoot+"dump/log-"+ CrashHandler.getIMEI() + "-" 
                + format.format(calendar.getTime());

        System.out.println("CrashHandler>>>onNativeCrashed!!!!!!!!!!!!!!!  ===" + sSDCardPath + FanXian.sdRoot+"dump/log-"+CrashHandler.getIMEI()+"-"+format.format(calendar.getTime()));
        File traceFile = new File(logName);
        // logName is built from sSDCardPath rather than FanXian.sdcardPath, so its parent is
        // created here too in case the two paths differ.
        traceFile.getParentFile().mkdirs();
        // Printed before logcat is read, so this Java stack trace is among the captured lines.
        new RuntimeException("crashed here (native trace should follow after the Java trace)").printStackTrace();
        
        try {
            // -d dumps the buffer and exits instead of following it, -t 500 keeps the last 500
            // lines, and threadtime adds time, pid and tid to each line.
            Process pro = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "500", "-v", "threadtime"});
            InputStreamReader ir = new InputStreamReader(pro.getInputStream());
            BufferedReader buffReader = new BufferedReader(ir);
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = buffReader.readLine()) != null) 
            {
                sb.append(line).append("\n");
            }
            buffReader.close();
            pro.destroy();
            try {
                // Overwrites any file with this name; printInfos then appends device details after
                // the log text.
                FileOutputStream FOutStream = new FileOutputStream(traceFile);
                FOutStream.write(sb.toString().getBytes());
                FOutStream.flush();
                FOutStream.close();
                printInfos(traceFile.getPath());
            } 
            catch (FileNotFoundException e) {
                e.printStackTrace();
            } 
            catch (IOException e) {
                e.printStackTrace();
            }
            Log.e("", sb.toString());
        } 
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The static helpers read sContext and mActivityManager, so both are set before any
        // delayed work runs.
        sContext = this;
        
        mActivityManager = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE));
        
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
        {
            sSDCardPath = Environment.getExternalStorageDirectory().toString();
        }
        // The Handler posts on the main thread, and the work moves to a new thread so exec and
        // file I/O do not block the UI; the Activity finishes once logging returns.
        new Handler().postDelayed(new Runnable()
        {
            public void run() 
            {
               new Thread(new Runnable()
               {
                    public void run() 
                    {
                        onNativeCrashed();
                        ((Activity)sContext).finish();
                    }
               }).start();
            }
        }, 3000);        
    }
}
