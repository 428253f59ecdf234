/* Stand-in for the channel SDK's pay listener (the SDK is not available here). */
package com.snowfish.cn.ganga.helper;

public interface SFOnlinePayResultListener {
	void onFailed(String errorCode);

	void onOderNo(String orderNo);

	void onSuccess(String orderNo);
}
