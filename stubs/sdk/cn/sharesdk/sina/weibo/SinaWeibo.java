/* Stand-in for the sharing SDK's Sina Weibo platform name (the SDK is not available here). */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
