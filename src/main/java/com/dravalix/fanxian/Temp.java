/*
 * Copies one asset file to the matching path under FanXian.sdcardPath plus FanXian.sdRoot,
 * tracking progress in FanXian's static counters. The constructor builds the target path and
 * creates its folders. run() copies in 2 KB chunks unless FanXian.s_isFail is already set, and
 * calls FanXian.CheckFailReason() on any error.
 */
package com.dravalix.fanxian;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 解包线程类
 */
public class Temp implements Runnable {

	/**
	 *  读取目标
	 */
	String m_from;
	
	/**
	 * 写入目标
	 */
	String m_to;
	
	String m_sdcard_root = FanXian.sdRoot;
		
	public Temp( String from ) {
		// from must start with a separator: "/a/b.png" yields the target root + "/a/b.png" and,
		// after substring(1), the asset name "a/b.png".
		String to = FanXian.sdcardPath + m_sdcard_root + from;
		File file = new File( to );
		File parent = file.getParentFile( );
		
		if ( !parent.exists() ) {
			parent.mkdirs( );
		}
		
		m_to = to;
		m_from = from.substring( 1 );
	}
	
	/**
	 * 把assets中的文件复制到sd卡
	 */
	public void run( ) {
		if ( false == FanXian.s_isFail ) {

			int LEN = 1024 * 2; 

			try {
				FanXian.s_count++;
				// The count is raised before the copy, so failed files count too; e.g. 10 of 100
				// gives 10*100*5/100 = 50. s_total must not be zero.
				FanXian.s_percent = ( FanXian.s_count * 100 * 5 ) / FanXian.s_total;
				
				InputStream ins = FanXian.context.getAssets( ).open( m_from );
				FileOutputStream fos = new FileOutputStream( m_to );

				byte[] buf = new byte[ LEN ];

				int size = ins.read( buf );

				while ( size != -1 ) {
					fos.write( buf, 0, size );

					size = ins.read( buf );
				}

				fos.close();
				fos = null;

				ins.close();
				ins = null;
				
				Log.e("FanXian" , "Success:  " + m_from);
			} catch ( Exception e ) {
				e.printStackTrace( );
				
				System.out.println("ERROR!!!!!" + m_from + ", " + FanXian.s_count + "/" + FanXian.s_total + " " + FanXian.s_percent + "%");
				
				FanXian.CheckFailReason( );
			}
		}
	}

}
