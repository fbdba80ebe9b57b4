/*
 * Gives callers the connected network's type name and whether actions should be hidden. Both
 * answers rest on one lookup that treats an active but unconnected network as no network.
 */
package com.milavel.eryga.ere.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * This reads the active network each time it is asked.
 */
public class NetworkState {
	private final ConnectivityManager connectivityManager;

	private NetworkState(Context context) {
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Each call builds a new wrapper around the context's connectivity service.
	 */
	public static NetworkState getInstance(Context context) {
		return new NetworkState(context);
	}

	private NetworkInfo connectedNetwork() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}

	/**
	 * This returns the active network's type name, such as "WIFI" or "MOBILE", or "none" when
	 * there is no connection.
	 */
	public String getNetworkType() {
		NetworkInfo info = connectedNetwork();
		if (info == null) {
			return "none";
		}
		// A connected network whose type name is null gives "unknown" instead of null.
		return info.getTypeName() == null ? "unknown" : info.getTypeName();
	}

	/**
	 * True exactly when connectedNetwork finds nothing, the same case in which getNetworkType
	 * answers "none".
	 */
	public boolean shouldHideActions() {
		return connectedNetwork() == null;
	}
}
