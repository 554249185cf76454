/*
 * Holds one shared default instance with the context it was made with, the capture-permission
 * intent and the granted media projection; the setters store their argument as given.
 */
package com.altavo.screencast;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

/**
 * Keeps the screen-capture permission and the projection granted for the default display.
 */
public class DisplayManager {
	private static DisplayManager g_DefaultManager = null;
	private Context mContext;
	private Intent mPermission = null;
	private MediaProjection mMediaProjection = null;

	private DisplayManager(Context context) {
		mContext = context;
	}

	public static DisplayManager CreateDefaultDisplayManager(Context context) {
		// Each call builds a new instance and replaces the shared default, so the last one created
		// is the default.
		g_DefaultManager = new DisplayManager(context);
		return g_DefaultManager;
	}

	public void SetMediaProjectionPermission(Intent permission) {
		mPermission = permission;
	}

	public void SetMediaProjection(MediaProjection projection) {
		mMediaProjection = projection;
	}
}
