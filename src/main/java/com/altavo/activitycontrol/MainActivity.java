/*
 * Acts as the launcher screen before screen capture starts. onCreate picks a layout by
 * orientation, checks for an AVC codec and reads the installed version name. If a service with the
 * class name ServiceMain is already running it shows a warning dialog whose buttons finish the
 * activity; otherwise it starts a timer thread that, after timeInterval seconds, opens
 * ScreenCaptureActivity with the codec flag and version as extras and then finishes this activity.
 * onDestroy interrupts the timer so a destroyed activity does not launch capture.
 */
package com.altavo.activitycontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavo.screencast.ScreenCaptureActivity;

import nss.model.AppSetting;

public class MainActivity extends Activity {
	/**
	 * Passed to startActivityForResult and matched again in onActivityResult.
	 */
	private int requestCodeforScreenCapture = 101;
	private boolean supportHardwareEncoder  = false;
	private long timeInterval = 2; // seconds to wait before launching screen capture
	private long startTime = 0;
	private Thread timerThread;  
	private String TAG = "MainActivity";
	private boolean launchScreenCast = false;
	/**
	 * Fallback shown if the package lookup in setVersionNumber fails.
	 */
	private String version = "0.0.0.12";
	private int orientation;

	/**
	 * Spins on the clock without sleeping until timeInterval seconds have passed, then launches
	 * capture once. launchScreenCast is set first so the loop exits; onDestroy's interrupt ends it
	 * without a launch.
	 */
	Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			while (true) {
				long millis = System.currentTimeMillis() - startTime;

				if (launchScreenCast || Thread.currentThread().isInterrupted()) {
					break;
				}
				
				// With startTime 10000 and now 12100, millis is 2100 and seconds is 2, which meets
				// timeInterval of 2 and launches.
				int seconds = (int) (millis / 1000);

				if (seconds >= timeInterval) {
					launchScreenCast = true;
					// Runs on the timer thread, not the UI thread.
					launchScreenCapture();
					break;
				}
				
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset so a newly created instance starts with the timer loop able to run.
		launchScreenCast = false;
		
		orientation = getResources().getConfiguration().orientation;

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(getResId("activity_main_landscape", "layout", getPackageName()));
		} else {
			setContentView(getResId("activity_main", "layout", getPackageName()));
		}
		
		supportHardwareEncoder = SupportAvcCodec();
		setVersionNumber();
		
		// Only one of the two paths runs: the warning dialog, or the timer that leads to capture.
		if( isServiceRunning() ) { 
		  showRestartMessage();	
		} else {
		  setTimerThread();
		}
			
		try {
			String fontFile = AppSetting.GetDefaultSetting().DefaultFontFile();
			
			if (fontFile == null)
				throw new RuntimeException("no font file");
			if (Typeface.createFromAsset(getAssets(), fontFile) == null)
				throw new RuntimeException("no type face");
			// The first child of the content frame is the root of the layout set by setContentView
			// above.
			ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
			overrideFonts(this, viewGroup, fontFile);
		} catch (Exception e) {
			
		}
	}
	
	private void overrideFonts(final Context context, final View v,
			String fontFile) {
		try {
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					overrideFonts(context, child, fontFile);
				}
			} else if (v instanceof TextView) {
				((TextView) v).setTypeface(Typeface.createFromAsset(
						context.getAssets(), fontFile));
			}
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private void launchScreenCapture() {
		Intent intent = new Intent();
		intent.setClass(this, ScreenCaptureActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putBoolean("supportHardwareEncoder", supportHardwareEncoder);
		bundle.putString("version", version);
		intent.putExtras(bundle);

		startActivityForResult(intent,requestCodeforScreenCapture);
		// Finishes right after starting capture, so this screen does not stay in the back stack.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == requestCodeforScreenCapture) {
			if (resultCode == RESULT_OK) {
				// nothing to handle
			}
		}
	}
	
    @Override
    public void onBackPressed()
    {       
    	// Ends the whole process instead of only closing this activity.
    	System.exit(0); 
   }
    
	@SuppressLint("NewApi")
	private boolean SupportAvcCodec() {

		// Scans codecs from last to first and returns true on the first one listing video/avc.
		// Encoders and decoders are both in the list, and either one counts. Below API 18 the
		// result is always false.
		if (Build.VERSION.SDK_INT >= 18) {
			for (int j = MediaCodecList.getCodecCount() - 1; j >= 0; j--) {
				MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(j);

				String[] types = codecInfo.getSupportedTypes();
				for (int i = 0; i < types.length; i++) {
					if (types[i].equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	private void setTimerThread() {
		// Set before the thread starts, so elapsed time is counted from this call.
		startTime = System.currentTimeMillis();
		timerThread = new Thread(timerRunnable);
		timerThread.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Together with the interrupt below, this makes the loop exit at its next check without
		// launching capture.
		launchScreenCast = false;
		
		  if( timerThread != null ) {
		      timerThread.interrupt();
			  timerThread = null;
		  }
	}
	
	private void setVersionNumber() {
		PackageManager manager = this.getPackageManager();
		
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            // Replaces the default version string; if the lookup throws, the default is kept.
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {}

	}
	
	private boolean isServiceRunning() {
	    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    // Compared by fully qualified class name against every running service the system reports.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if ("com.altavo.screencast.ServiceMain".equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    
	    return false;
	}
	
	public int getResId(String name, String defType, String defPackage) {
		int resourceID = this.getResources().getIdentifier(name, defType, defPackage);

		return resourceID;
	}
	
	private void showRestartMessage() {
		View view_warning = LayoutInflater.from(this).inflate(
				this.getResources().getLayout(getResId("warning", "layout", getPackageName())),
				null);

		TextView warning_title = (TextView) view_warning.findViewById(getResId("warning_title", "id", getPackageName()));
		TextView warning_message = (TextView) view_warning.findViewById(getResId("warning_message", "id", getPackageName()));
		
		warning_title.setText(getResources().getString(getResId("warning", "string", getPackageName())));
		warning_message.setText(getResources().getString(getResId("app_is_running", "string", getPackageName())));

		// ok button in Dialog
		Button warning_ok = (Button) view_warning.findViewById(getResId("warning_ok", "id", getPackageName()));
		
		// alert dialog of warning
		final Dialog dialog_warning = new Dialog(this,getResId("CustomDialog", "style", getPackageName()));
		// Not cancelable, so back and outside touches do nothing; only the OK and close buttons
		// dismiss it.
		dialog_warning.setCancelable(false);
		dialog_warning.setContentView(view_warning);
		android.view.WindowManager.LayoutParams params = dialog_warning.getWindow().getAttributes();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		int width;
		
		display.getSize(size);
		width = size.x;
		
		// On a 1080 px wide display the dialog is 1080 / 1.15 = 939.1, truncated to 939 px wide.
		params.width = (int) (width / 1.15);
		params.alpha = 1.0f;
		dialog_warning.getWindow().setAttributes(params);
		// click ok or close button, then dismiss dialog and finish
		warning_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_warning.cancel();
				finish();
			}
		});
		
	    ImageView warning_close = (ImageView) view_warning.findViewById(getResId("warning_close", "id", getPackageName()));
		warning_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_warning.cancel();
				finish();
			}
		});

		// A transparent window background lets the layout's own background and shape show.
		dialog_warning.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog_warning.show();
	}
	
}
