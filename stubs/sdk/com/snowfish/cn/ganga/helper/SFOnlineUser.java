/* Stand-in for the channel SDK's signed-in user (the SDK is not available here). */
package com.snowfish.cn.ganga.helper;

/**
 * Holds the four sign-in values exactly as passed to its constructor.
 */
public class SFOnlineUser {
	private final String mChannelUserId;
	private final String mToken;
	private final String mProductCode;
	private final String mChannelId;

	public SFOnlineUser(String channelUserId, String token, String productCode, String channelId) {
		mChannelUserId = channelUserId;
		mToken = token;
		mProductCode = productCode;
		mChannelId = channelId;
	}

	public String getChannelUserId() {
		return mChannelUserId;
	}

	public String getToken() {
		return mToken;
	}

	public String getProductCode() {
		return mProductCode;
	}

	public String getChannelId() {
		return mChannelId;
	}
}
