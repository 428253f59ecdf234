/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not part of this project).
 * It only makes the game's content view: a FrameLayout, kept in the static framelayout,
 * holding the engine's GL view.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	protected static FrameLayout framelayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		framelayout = new FrameLayout(this);
		framelayout.addView(new Cocos2dxGLSurfaceView(this));
		setContentView(framelayout);
	}
}
