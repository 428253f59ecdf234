/*
 * Splash screen on a white background; when the splash ends it starts FanXian and finishes itself,
 * so back does not return here.
 */
package com.dravalix.fanxian;

import android.content.Intent;
import android.graphics.Color;

import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;

public class MySplashActivity extends
		SFOnlineSplashActivity {

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}

	@Override
	public void onSplashStop() {
		this.startActivity( new Intent( this, FanXian.class ) );
		MySplashActivity.this.finish();
	}

}
