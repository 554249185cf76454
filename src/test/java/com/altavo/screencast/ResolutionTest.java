/*
 * Checks how transformateResolution turns the display size into the streamed size for each encoder
 * type. streamed sets the activity's static mApp to the application, stores the encoder in the
 * default setting and the pixel size on the app, then reads the two static results back as "WxH".
 */
package com.altavo.screencast;

import static org.junit.Assert.assertEquals;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.altavo.activitycontrol.ApplicationMain;
import com.altavo.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import nss.model.AppSetting;

@RunWith(RobolectricTestRunner.class)
public class ResolutionTest {

	@After
	public void tearDown() {
		Host.reset();
	}

	private static String streamed(int encoder, int width, int height) {
		ApplicationMain app = ApplicationMain.GetApplication();
		// transformateResolution is static and is tested through this static field, so the field
		// is set again on every call.
		ReflectionHelpers.setStaticField(ScreenCaptureActivity.class, "mApp", app);
		AppSetting.GetDefaultSetting().setEncoderType(encoder);
		app.mWidthPixels = width;
		app.mHeightPixels = height;
		ScreenCaptureActivity.transformateResolution();
		return ScreenCaptureActivity.mWidthPixels_Modified + "x" + ScreenCaptureActivity.mHeightPixels_Modified;
	}

	@Test
	public void softwareEncoderClampsEachSide() {
		// With the software encoder each side is clamped on its own, width to 1920 and height to
		// 1080, so 2400x1000 keeps its height of 1000 and the aspect ratio is lost.
		assertEquals("1920x1080", streamed(0, 2560, 1440));
		assertEquals("1920x1000", streamed(0, 2400, 1000));
		assertEquals("1000x1080", streamed(0, 1000, 1500));
		assertEquals("800x600", streamed(0, 800, 600));
	}

	@Test
	public void hardwareEncoderScalesAndRoundsDownTo16() {
		// The hardware cases run with an AVC encoder in the codec list that takes surface input
		// and sizes up to 4096x2160.
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
						.setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
						.setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 4096, 2160)).build())
				.build());
		// With the hardware encoder the size is scaled by one factor to fit 1920x1080, then each
		// side is rounded down to a multiple of 16. For example, 2560x1600 scales by 0.675 to
		// 1728x1080 and ends as 1728x1072. 1080x2400 scales by 0.45 to 486x1080 and ends as
		// 480x1072.
		assertEquals("1920x864", streamed(1, 2400, 1080));
		assertEquals("480x1072", streamed(1, 1080, 2400));
		assertEquals("1728x1072", streamed(1, 2560, 1600));
		assertEquals("1920x1072", streamed(1, 2560, 1440));
		assertEquals("1920x640", streamed(1, 3000, 1000));
		// A size that already fits is left as it is, not even rounded, so 1000 stays 1000.
		assertEquals("1000x600", streamed(1, 1000, 600));
	}
}
