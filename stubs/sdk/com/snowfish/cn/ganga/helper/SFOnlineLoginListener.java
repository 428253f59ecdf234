/* Stand-in for the channel SDK's login listener (the SDK is not available here). */
package com.snowfish.cn.ganga.helper;

public interface SFOnlineLoginListener {
	void onLoginFailed(String errorCode, Object response);

	void onLoginSuccess(SFOnlineUser user, Object response);

	void onLogout(Object response);
}
