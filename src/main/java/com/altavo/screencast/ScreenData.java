package com.altavo.screencast;

import android.graphics.Bitmap;
import android.media.projection.MediaProjection;

import java.nio.ByteBuffer;

/**
 * Holds the capture sizes and the latest captured frame. ServiceMain's image listener hands each
 * frame in with setData, then setByteData copies its pixels, so the bitmap may be recycled right
 * after. The engine streams these bytes at the video size.
 */
public class ScreenData {
	public static int mWidthPixels_Origin;
	public static int mHeightPixels_Origin;
	public static int mDensity_Origin;
	public static MediaProjection mMediaProjection;
	public static int mWidthPixels_Modified;
	public static int mHeightPixels_Modified;

	private static int mVideoWidth;
	private static int mVideoHeight;
	private static Bitmap mBitmap = null;
	private static byte[] mByteData = null;

	public static void setVideoWidth(int width) {
		mVideoWidth = width;
	}

	public static void setVideoHeight(int height) {
		mVideoHeight = height;
	}

	public static int getVideoWidth() {
		return mVideoWidth;
	}

	public static int getVideoHeight() {
		return mVideoHeight;
	}

	public static synchronized void setData(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	/**
	 * Copies the pixels of the frame given to setData into a new array, so a reader holding the
	 * previous array is not disturbed.
	 */
	public static synchronized void setByteData() {
		ByteBuffer buffer = ByteBuffer.allocate(mBitmap.getByteCount());
		mBitmap.copyPixelsToBuffer(buffer);
		mByteData = buffer.array();
	}

	/**
	 * Returns the pixels of the latest frame, or null before the first one.
	 */
	public static synchronized byte[] getByteData() {
		return mByteData;
	}
}
