/*
 * Native declarations only; each call needs the game's native library loaded.
 */
package com.dravalix.fanxian;

/**
 * JAVA调用C++接口：崩溃报告、修复模式和低配置提示
 */
public class Java2C {
	public static native void InitCrashReport();
	public static native void setRepair(int repair);
	public static native String lowRam();
	public static native String lowGreem();
}
