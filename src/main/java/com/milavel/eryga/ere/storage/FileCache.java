/*
 * Maps a download item to the file that caches its icon, in an icons folder under external storage
 * that each call creates if it is missing.
 */
package com.milavel.eryga.ere.storage;

import android.os.Environment;

import com.milavel.eryga.ere.model.DownloadItem;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileCache {

	/**
	 * This names the icon's file after the MD5 of its URL, so that one URL maps to one file.
	 */
	public static File getIconFile(DownloadItem item) {
		File folder = new File(Environment.getExternalStorageDirectory(), "ere/icons");
		folder.mkdirs();
		try {
			// iconUrl must not be null.
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					item.iconUrl.getBytes(StandardCharsets.UTF_8));
			// BigInteger drops leading zero bytes and %032x puts them back, so every name has 32
			// hex digits; a digest starting with byte 0x0a prints "0a…", not "a…".
			return new File(folder, String.format("%032x", new BigInteger(1, digest)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
