/*
 * Stand-in for the platform SDK's channel settings (not available here): the values the
 * game starts the channel with, and what the login and the pay fill in.
 */
package com.haowan.funcell.common.sdk.api;

public class ChannelConfig {
	public final int func_app_id;
	public final int func_channel_id;
	public final String func_version;
	public final String func_platform_name;
	public final String func_game_code;

	public String chan_ext_data;
	public String func_pay_callback;
	public String func_platform_uid;
	public String func_access_token;

	public ChannelConfig(int appId, int channelId, String version, String platformName, String gameCode) {
		func_app_id = appId;
		func_channel_id = channelId;
		func_version = version;
		func_platform_name = platformName;
		func_game_code = gameCode;
	}
}
