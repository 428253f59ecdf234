/*
 * A one-constant enum; code switching over it has one case.
 */
package com.dravalix.fanxian;

/**
 * 接入的平台
 */
public enum Platform {
	Platform91
}
