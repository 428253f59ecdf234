/*
 * Stand-in for the platform SDK's HTTP helper (not available here): one GET request on a
 * worker thread, whose answer comes back on the main thread.
 */
package com.haowan.funcell.common.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	public interface ResponseCallback {
		void onResponse(String body);

		void onErrorResponse(String url);
	}

	public static void get(final String url, final ResponseCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(10000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) != -1;) {
							out.write(buf, 0, n);
						}
						in.close();
						body = out.toString("UTF-8");
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String answer = body;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (answer != null) {
							callback.onResponse(answer);
						} else {
							callback.onErrorResponse(url);
						}
					}
				});
			}
		}, "HttpUtils").start();
	}
}
