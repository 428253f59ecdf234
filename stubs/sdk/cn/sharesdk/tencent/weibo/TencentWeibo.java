/* Stand-in for the sharing SDK's Tencent Weibo platform name (the SDK is not available here). */
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
	public static final String NAME = "TencentWeibo";
}
