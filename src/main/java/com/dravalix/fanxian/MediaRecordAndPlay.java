/*
 * Records microphone clips as AMR-NB files and plays audio files back, pausing game sound through
 * Java2C2 while either runs and resuming it afterwards. One shared instance comes from
 * getInstance(). initRecorder() and initPlayer() require at least 5 MB free on external storage
 * and prepare the paths. startRecord() first ends any recording and playback, then reuses or
 * creates the recorder. stopRecord() also ends playback.
 */
package com.dravalix.fanxian;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;

public class MediaRecordAndPlay {
	MediaPlayer m_player;
	MediaRecorder m_recorder;
	Context m_Context;
	public String m_receiveDir;
	public String m_record_dir;
	boolean m_isForceStopPlay = false;
	/**
	 * Created on first getInstance(); the Context of that first call is kept, and later ones are
	 * ignored.
	 */
	static MediaRecordAndPlay g_instance;
	public LinkedList<String> m_receiveList;
	public String m_record_path;
	
	private MediaRecordAndPlay( Context c )
	{
		m_Context = c;
		m_receiveList = new LinkedList<String>();
	}
	
	/**
	 * Free space in whole megabytes: block size times free blocks, divided by 1024 twice; e.g.
	 * 4096-byte blocks × 2560 free gives 10. A missing path gives 0.
	 */
	public static long getAvailableMemoryByPath(String path) {
		if (new File(path).exists()) {
			StatFs statFs = new StatFs(path);
			long perBlock = statFs.getBlockSize( );
			long block = statFs.getAvailableBlocks( );
			
			return (perBlock*block / 1024 / 1024);
		}
		return 0;
	}
	
	public static MediaRecordAndPlay getInstance(Context c) {
		if ( g_instance == null )
		{
			g_instance = new MediaRecordAndPlay( c );
		}
		return g_instance;
	}
	
	public void initPlayer( String filePath ) throws MyException {
		m_receiveDir = "";
		if ( Environment.getExternalStorageState( ).equals( Environment.MEDIA_MOUNTED) )
		{
			m_receiveDir = Environment.getExternalStorageDirectory( ).getAbsolutePath( );
		}
		
		// Under 5 MB throws MyException, whose constructor also shows the message as a toast.
		if ( 5 > getAvailableMemoryByPath( m_receiveDir ) ) {
			throw new MyException( "sd卡空间不足，至少需要5M剩余内存！" );
		}
		
		// mkdir creates one level only, so the storage root above it must already exist.
		m_receiveDir += File.separator + "fanxianreceive";
		if (  !new File( m_receiveDir ).exists() )   {  
			new File( m_receiveDir ).mkdir( );
		}
	}
	
	public void initRecorder( String filePath ) throws MyException {
		String p = "";
		if ( Environment.getExternalStorageState( ).equals( Environment.MEDIA_MOUNTED) )
			p = Environment.getExternalStorageDirectory( ).toString( );
		
		if ( 5 > getAvailableMemoryByPath( p ) ) {
			throw new MyException( "sd卡空间不足，至少需要5M剩余内存！" );
		}	
		m_record_dir = filePath;
		// 删除上一次的录音文件。
        File f = new File( m_record_dir );   
        // A previous clip at the target path is deleted so the new recording starts fresh; missing
        // parent folders are then created with mkdirs.
        if( f.exists() )
        {
        	f.delete( );
        }
        
        if( !f.exists() && f.getParentFile() != null ) { 
        	f.getParentFile( ).mkdirs( ); // 递归建立目录  
        }

	}
	
	public void playRecord( final String filePath )
	{
		try { 
			// Any earlier player is released first; stopPlay() resumes game sound, which is paused
			// again once this clip starts.
			stopPlay( );
			
			m_isForceStopPlay = false;
			m_player = new MediaPlayer();   
			File tmp_file = new File( filePath );
			FileInputStream fin = new FileInputStream( tmp_file );
			m_player.setDataSource( fin.getFD() );   
			fin.close( );
			m_player.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Game sound is resumed on a natural end unless startRecord() marked this
					// playback as cut off.
					if ( !m_isForceStopPlay )
					{
						Java2C2.resumeAllGameSound( );
						m_isForceStopPlay = false;
					}
				}
			} );
            m_player.prepare(); 
            m_player.start(); 
            Java2C2.pauseAllGameSound( ); 
		} catch ( final Exception e ) { 
			 e.printStackTrace();
			((Activity)MediaRecordAndPlay.this.m_Context).runOnUiThread( new Runnable( )  {
	        	public void run( ) {
	        		Toast.makeText( 
	        			MediaRecordAndPlay.this.m_Context, 
	        			"Play error:" + e.getMessage(), 
	        			Toast.LENGTH_LONG
	        		).show();
	        	}
			} );

			Java2C2.resumeAllGameSound( );
		}   
	}
	
	public void startRecord( final String recordPath )
	{
		stopRecord( );
		
		// A recorder kept from earlier is reset so it can be configured again.
		if ( null == m_recorder ) {
			m_recorder = new MediaRecorder( );
		} else {
			m_recorder.reset( );
		}
		m_record_path = recordPath;
		m_isForceStopPlay = false;
		// A clip still playing is stopped and released, and the flag is set so its completion
		// handler will not resume game sound.
		if( null != m_player )
		{
			try {
				if ( m_player.isPlaying() )
				{
					m_player.stop();
					m_player.release( );
					m_isForceStopPlay = true;
				}
			} catch ( Exception e ) { 
				e.printStackTrace( );
			}
		}
		
		if ( m_recorder == null )
			{
				Java2C2.resumeAllGameSound( );
	        	((Activity)FanXian.context).runOnUiThread( new Runnable( ) {
		        	public void run() {
		        		Toast.makeText( 
		        			FanXian.context, 
		        			"请稍等，准备录音中。。。", 
		        			Toast.LENGTH_LONG
		        		).show();
		        	}
	        	});
			}
			else
			{
				// Source, format and encoder are set before the output file and prepare(), in the
				// order MediaRecorder requires.
				m_recorder.setAudioSource(MediaRecorder.AudioSource.MIC); 
				m_recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); 
				m_recorder.setAudioEncoder( MediaRecorder.AudioEncoder.AMR_NB ); 
				m_recorder.setOutputFile( recordPath ); 
				try {
					m_recorder.prepare( );
					m_recorder.start( );
					
					m_recorder.setOnInfoListener( new MediaRecorder.OnInfoListener( ) { 
						@Override 
						public void onInfo( MediaRecorder mr, int what, int extra ) { 
                      
						Log.e("", mr.toString( ) );
						} 
					} );
					// On success game sound is paused and C2Java2.g_errorCode is cleared to 0; if
					// prepare or start fails, sound is resumed and the error is only printed.
					Java2C2.pauseAllGameSound( );
					m_isForceStopPlay = false;
					C2Java2.g_errorCode = 0;
				} catch ( IllegalStateException e ) {
					e.printStackTrace( );
					Java2C2.resumeAllGameSound( );
					m_isForceStopPlay = false;
				} catch ( IOException e ) {
					e.printStackTrace( );
					Java2C2.resumeAllGameSound( );
					m_isForceStopPlay = false;
				};
				
			}
	}
	
	/**
	 * Releases and clears the player if there is one, and resumes game sound even when nothing was
	 * playing.
	 */
	public void stopPlay()
	{
		if( null != m_player )
		{
			try {
				if ( m_player.isPlaying() )
				{
					m_player.stop();
				}
				m_player.release( );
				m_player = null;
			} catch ( Exception e ) { 
				e.printStackTrace( );
			};
		}
		Java2C2.resumeAllGameSound( );
	}
	
	/**
	 * Always returns 0; if stop() throws, the release and stopPlay() calls after it are skipped
	 * and m_recorder stays set.
	 */
	public int stopRecord() 
	{
		if ( m_recorder != null )
		{
			try {
				m_recorder.stop( );
	            m_recorder.release( );
	            m_recorder = null;
	            stopPlay( );
			} catch ( Exception e ) { 
				e.printStackTrace( );
			} ;
		};
		return 0;
	}
	
	
}
