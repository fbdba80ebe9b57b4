/*
 * Fixed labels for the panel's download button, its three badges and its four download states. The
 * tests find views by these exact texts, so changing a value changes what they match.
 */
package com.milavel.eryga.ere.text;

/**
 * This holds the labels the download panel shows.
 */
public class Strings {
	public static final String DOWNLOAD_LABEL = "下载";
	public static final String BADGE_LEFT = "官方";
	public static final String BADGE_MIDDLE = "安全";
	public static final String BADGE_RIGHT = "无广告";
	public static final String STATUS_IDLE = "立即下载";
	public static final String STATUS_DOWNLOADING = "下载中";
	public static final String STATUS_READY = "打开";
	public static final String STATUS_FINISHED = "下载完成";
}
