/*
 * Plain holder with public, mutable fields. The list and its filter read name, the install check
 * reads packageName and the icon cache reads iconUrl.
 */
package com.milavel.eryga.ere.model;

/**
 * This is one app offered for download.
 */
public class DownloadItem {
	public String name;
	public String packageName;
	public String iconUrl;
}
