/*
 * Stand-in for the channel interface of the game's platform SDK (not available here):
 * the calls a channel implementation answers.
 */
package com.haowan.funcell.common.sdk.api;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface IThirdPlatform {
	void doInit();

	void doLogin();

	void GameToPlatformLogout();

	int exitGame();

	void doPay(Bundle payValueInfo);

	void doSdkNotifyZone();

	void doIntoGameStaticstics();

	void doLevelChange();

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onConfigurationChanged(Configuration newConfig);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onBackPressed();

	void onSaveInstanceState(Bundle bundle);

	String getPlatFormName();

	String getDownloadUrl();

	int getPlatFormId();

	void showLogo();

	void doCenter(int type, String transData);

	void doActivateStaticstics();

	void doSdkStatistics();

	void doSdkOther(int type, String transData);

	void doFacebookShare(String title, String message, String linkurl, String picUrl, String dialogShareText);

	void onNewIntent(Intent intent);

	void doAntiAddictionQuery(String userName, String userId);

	void TotalUI(String name);

	void doFeedback();

	void doBBS();

	void doRegister();

	void startCopyFiles();
}
