/* Stand-in for the channel SDK's init listener (the SDK is not available here). */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineInitListener {
	void onResponse(String status, String description);
}
