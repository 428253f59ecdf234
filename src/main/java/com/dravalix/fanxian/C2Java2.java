/*
 * Bridges static calls to Android services. Recording and playback go through the
 * MediaRecordAndPlay singleton, music uses one shared MediaPlayer, and a singleton instance
 * registers a battery receiver that passes level and charging state to Java2C2.updateBattery.
 * Crash dumps live in the dump folder under FanXian.sdcardPath plus FanXian.sdRoot: createdumpFile
 * makes the folder, and dumpFileExit walks it. For each plain file, dumpFileExit stores the name
 * in static fields and calls httppostDump, which posts that file as multipart form data and then
 * deletes it. The two methods share fullname, so httppostDump must run after fullname is set.
 */
package com.dravalix.fanxian;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.util.Log;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class C2Java2 {
	static C2Java2 g_instance;
	static int g_errorCode;
	static MediaPlayer s_mediaPlayer;
	
	public static boolean bExit = false;
	public static String dumPlatform;
	public static String dumpPatch;
	public static String dumpname;
	public static String fullname;
	// dump上传地址
	public static String uploadUrl = "http://upload.example/upload.php";
	
	public static void startRecord(final String outputPath){
		// Status read back by getRecordStatus; it is set before the recorder starts, so it reads 1
		// even if init or start throws MyException, which is only printed.
		g_errorCode = 1;
		MediaRecordAndPlay mediaR = MediaRecordAndPlay.getInstance(FanXian.context);
		try {
			mediaR.initRecorder(outputPath);
			mediaR.startRecord(outputPath);
		} catch (MyException e) {
			e.printStackTrace();
		}

	}
	
	public static void playRecord(final String inputPath){
		// Uses the same singleton as recording; setup or playback failures are printed and not
		// reported to the caller.
		MediaRecordAndPlay mediaR = MediaRecordAndPlay.getInstance(FanXian.context);
		try {
			mediaR.initPlayer(inputPath);
			mediaR.playRecord(inputPath);
		} catch (MyException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * function description：根据输入路劲播放音乐
	 * @param path 音乐输入路径
	 */
    public static void playMusic(final String path)
    {
    	// Any previous player is stopped and released first, so only one MediaPlayer holds native
    	// resources before a new source is set.
    	if(s_mediaPlayer != null){
    		s_mediaPlayer.stop();
            s_mediaPlayer.release();
            s_mediaPlayer = null;
    	}
    	
    	if(s_mediaPlayer == null){
    		s_mediaPlayer = new MediaPlayer();
    	}
    	
        // prepare() is synchronous and blocks the calling thread until the source is ready; after
        // any of the three exceptions the new player stays in s_mediaPlayer unstarted.
        try {
        	s_mediaPlayer.setDataSource(path);
        	s_mediaPlayer.prepare();
        	s_mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e)	{
            e.printStackTrace();
        }
    }
    
    /**
     * function description：停止播放音乐
     */
    public static void stopPlayMusic(){
    	if(s_mediaPlayer != null){
    		// stop() is only called while playing; release and null happen either way, so the next
    		// playMusic starts from a fresh player.
    		if(s_mediaPlayer.isPlaying())
    			s_mediaPlayer.stop();
            s_mediaPlayer.release();
            s_mediaPlayer = null;
    	}
    }
	
	private C2Java2(Context context)
	{
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state
		// right after registration as well as on each change.
		context.registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
	
	public static int endRecord()
	{
		// Returns whatever stopRecord returns; cancelAudio makes the same call but drops the
		// value.
		return MediaRecordAndPlay.getInstance(FanXian.context).stopRecord();
	}
	
	public static void cancelAudio()
	{
		MediaRecordAndPlay.getInstance(FanXian.context).stopRecord();
		((Activity)FanXian.context).runOnUiThread(new Runnable() {
            public void run()
            {
                Toast.makeText(FanXian.context,
                    "User canceled!",
                    Toast.LENGTH_LONG).show();
            }});
	}
	
	public static int getRecordStatus()
	{
		return g_errorCode;
	}
	
	public static C2Java2 getInstance(Context context)
	{
		// Created on the first call only; the receiver stays registered on that call's context,
		// and contexts from later calls are ignored.
		if (null == g_instance)
		{
			g_instance = new C2Java2(context);
		}
		return g_instance;
	}
	
	private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver()
	{
        public void onReceive(Context context, Intent intent)
        {
            // Level defaults to 0 when the extra is missing; an absent status falls back to
            // unknown, which maps to 0 below.
            int level = intent.getIntExtra("level", 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // 1 表示正在充电，0 表示未充电
            int isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ? 1 : 0;
            Java2C2.updateBattery(level, isCharging);
        }
    };
    
    
    public static void createdumpFile(){
		//dump文件夹路径
		String sdcardFan = FanXian.sdcardPath + FanXian.sdRoot + "dump";
		File fileDump = new File(sdcardFan);
		// mkdirs also creates missing parent folders; its result is not checked.
		if(!fileDump.exists()){
			fileDump.mkdirs();
		}
    }
    
    public static void dumpFileExit(){
    	// Reset first so that a folder with no plain files, or one that cannot be listed, leaves
    	// bExit false.
    	bExit = false;
    	//dump文件夹路径
		String sdcardFan = FanXian.sdcardPath + FanXian.sdRoot + "dump";
		File fileDump = new File(sdcardFan);
		
		// listFiles gives null when the folder is missing or is not a directory, which leads to
		// the else branch.
		File flist[] = fileDump.listFiles();
		if(flist != null ){
			for(File f : flist){
				if(!f.isDirectory()){
					bExit = true;
					dumpname = f.getName();
					// Each plain file overwrites dumpname and fullname before its upload, so after
					// the loop they name the last file seen; subdirectories are skipped.
					fullname = FanXian.sdcardPath + FanXian.sdRoot+"dump"+"/"+f.getName();
					httppostDump();
				}
			}
		}else{
			bExit = false;
		}
    	
    }
    
    public static String dumpfullName(){
    	return fullname;
    }
    
    public static void httppostDump(){
    	String pathname = fullname;
    	try {
    		// Separates multipart parts; the Content-Type header and the opening and closing
    		// markers below must all use this same value.
    		String BOUNDARY = "*****"; //数据分隔线   
             
            URL url=new URL(uploadUrl);         
            FileInputStream fileInputStream = new FileInputStream(new File(pathname));  
            HttpURLConnection conn=(HttpURLConnection)url.openConnection();
           
          
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false); 
            //设定请求参数为POST
            conn.setRequestMethod("POST");
            //Connection  头信息表 示是否可以持续 HTTP 连接的标志
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;"
                    + "boundary=" + BOUNDARY);
          
            DataOutputStream DOS=new DataOutputStream(conn.getOutputStream());
            //写流的时候，注意编码的统一，否则传到服务器的数据会是乱码
            DOS.writeBytes("--"+BOUNDARY+"\r\n");
            //Content-Disposition    描述消息内容中元信息（meta-information）的头信息表
            DOS.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\""+pathname+"\"" + "\r\n");
            DOS.writeBytes("\r\n");
            //此函数返回可以不发生I/0堵塞而继续读取的byte 数量
            int bufferSize = Math.min(fileInputStream.available(),  1024 * 1024 );
            byte[] buffer = new byte[bufferSize];    
            int length = fileInputStream.read(buffer, 0, bufferSize);
            while (length > 0) {
            	System.out.println("dddd");
                    DOS.write(buffer, 0, length);
                    bufferSize = Math.min(fileInputStream.available(), 1024 * 1024);
                    length = fileInputStream.read(buffer, 0, bufferSize);
           }
             DOS.writeBytes("\r\n");
           
             //POST 数据以表单提交的boundary 结束
             DOS.writeBytes("--" + BOUNDARY + "--" + "\r\n");
          
             // Reading the response code makes the connection send the request and wait for the
             // reply; the code and message are discarded.
             conn.getResponseCode();
             conn.getResponseMessage();
             fileInputStream.close();
             DOS.flush();                                 
             DOS.close();
             // Reached only when nothing above threw, since any exception jumps to the empty
             // catch; in that case the file stays for a later scan.
             deleteFile(pathname);
          
        } catch (Exception e) {    
        }
        
    }
    
    public static String getDumpPath(){
    	String patch = FanXian.sdcardPath + FanXian.sdRoot;
		// Cuts at the last slash: "/sdcard/game/" gives "/sdcard/game", and "/sdcard/game" gives
		// "/sdcard".
		int index = patch.lastIndexOf('/');
		if(index<patch.length()){
			String path = patch.substring(0, index);
			return path;
		}	
    	return patch;
    }
    
    public static String getDumpPatch(){
    	 dumpPatch = FanXian.sdcardPath + FanXian.sdRoot+"dump";
        Log.e("dump11",dumpPatch);
        return  dumpPatch;
    }
    
    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        // Directories and missing paths are left alone and give false.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }
	
    public static String getPlatDump()
	{
    	// Concatenating with "" turns the platform ID into its decimal string, which is also kept
    	// in dumPlatform.
    	dumPlatform = ""+FanXian.s_platformID;
    	return dumPlatform;
	}
    
}
