/*
 * Native declarations with no Java body, implemented by the game's library.
 */
package com.dravalix.fanxian;

/**
 * JAVA调用C++接口：电量和游戏声音
 */
public class Java2C2 {
	public static native void updateBattery(int level, int isCharging);
	public static native void pauseAllGameSound();
	public static native void resumeAllGameSound();
}
