package com.altavo.screencast;

import android.media.projection.MediaProjection;
import android.util.DisplayMetrics;

import com.altavo.activitycontrol.ApplicationMain;

/**
 * The capture settings that ScreenCaptureActivity and ServiceMain hand over: screen size and
 * density, the granted projection, and whether the projection is ready.
 */
public class ScreenShotCapturer {
	public static int mDensity;
	public static MediaProjection mMediaProjection;
	public static DisplayMetrics mDisplayMetrics;
	public static int screenActualWidth;
	public static int screenActualHeight;
	public static ApplicationMain mapp;
	public static boolean waitProjectFlag = false;
	private static int mWidth;
	private static int mHeight;

	public static void setWidth(int width) {
		mWidth = width;
	}

	public static void setHeight(int height) {
		mHeight = height;
	}
}
