/*
 * Stand-in for a sharing SDK platform (not available here): a text share succeeds, an empty
 * one fails, and the listener is told either way.
 */
package cn.sharesdk.framework;

import android.text.TextUtils;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		private String mText;

		public void setText(String text) {
			mText = text;
		}
	}

	private final String mName;
	private PlatformActionListener mListener;

	Platform(String name) {
		mName = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void share(ShareParams params) {
		if (TextUtils.isEmpty(params.mText)) {
			mListener.onError(this, ACTION_SHARE, new IllegalArgumentException("nothing to share to " + mName));
		} else {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("text", params.mText);
			mListener.onComplete(this, ACTION_SHARE, res);
		}
	}
}
