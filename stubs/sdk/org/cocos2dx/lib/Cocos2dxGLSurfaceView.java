/*
 * Stand-in for the Cocos2d-x engine's GL view (no renderer runs here). It keeps the
 * engine's text field, which the text input dialog edits.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private final StringBuilder mText = new StringBuilder();

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void inputFinish(String text) {
		mText.append(text);
	}

	public void deleteBackward() {
		if (mText.length() > 0) {
			mText.deleteCharAt(mText.length() - 1);
		}
	}

	public String getText() {
		return mText.toString();
	}
}
