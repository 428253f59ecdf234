/* Stand-in for the sharing SDK's QZone platform name (the SDK is not available here). */
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
