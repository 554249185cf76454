/*
 * Runs a foreground service that mirrors the screen through the application's media projection and
 * keeps a custom notification whose buttons start, stop and end streaming. onStartCommand reads a
 * TaskType extra: 0 copies device info and screen sizes and, for encoder type 0, builds a virtual
 * display whose frames reach ScreenData through an ImageReader; 1 only re-renders the
 * notification; 2 reuses the exit broadcast. Button taps come back as package-scoped broadcasts to
 * ActionBroadcastReceiver, which issues transfer or stop-feature jobs through
 * CommandManagerAndroid. Job results in OnJobEvent and remote commands in OnCommand then set the
 * shared flags isStreaming, isEnable, isVisible and m_bConfCtrl, and updateNotification draws the
 * button from them.
 */
package com.altavo.screencast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.altavo.activitycontrol.ApplicationMain;
import com.altavo.core.CommandListener;
import com.altavo.core.CommandManagerAndroid;
import com.altavo.core.JobEventListener;
import com.altavo.core.PMPlayerAndroid;
import com.altavo.core.PMSyncEvent;
import com.altavo.core.PbcCommandListener;
import com.altavo.core.PbcGuiListener;
import com.altavo.core.PlaybackController;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import nss.model.AppSetting;

public class ServiceMain extends Service implements JobEventListener, PbcCommandListener, CommandListener, PbcGuiListener{
	/**
	 * Starting and stopping both travel as ACTION_START_RECORDING, because the receiver decides
	 * which to do from isStreaming; every intent built with these actions is limited to this
	 * package through setPackage.
	 */
	public final static String ACTION_START_RECORDING = "altavo_start_record";
	public final static String ACTION_STOP_RECORDING = "altavo_stop_record";
	public final static String ACTION_NOTIFICATION_DELETE = "Altavo_Notification_Delete";
	/**
	 * Used by forceForeground, initChannels and the notification builder; on Android 8+ a
	 * notification only posts if its channel ID matches the one created in initChannels.
	 */
	public final static String NOTIFICATION_ChannelID = "Control";
	public final static String ACTION_EXIT="altavo_exit";

	private NotificationCompat.Builder notificationBuilder;
	private Notification notification;
	private RemoteViews rvView;
	private ApplicationMain mApp;
	private HandlerThread mdataHandleThread;
	/**
	 * Holds a Configuration orientation constant, so onConfigurationChanged can skip changes that
	 * do not flip the orientation.
	 */
	int m_CurrentOrientation = 0;
	private ScreenData screenData;

	MyTimerTask myTask = null;
	Timer myTimer = null;
	/**
	 * Flips on each MyTimerTask run so that successive runs alternate between two notification
	 * builds.
	 */
	private boolean changing = false;
	private String TAG = "ServiceMain";
	private ActionBroadcastReceiver mActionReceiver = null;
	private VirtualDisplay mVirtualDisplay = null;
	private Surface mSurface = null;
	private ImageReader mImageReader;
	private MediaCodec mMediaCodec = null;
	private String DeviceName;
	private String DeviceIP;
	/**
	 * True while a stream is believed active; it picks the play or stop icon and decides whether a
	 * tap starts or stops.
	 */
	private boolean isStreaming = false;
	/**
	 * Frames are handed to ScreenData only while this is false.
	 */
	private boolean stopflag = false;
	private boolean m_bAdminExist = false;
	/**
	 * Conference-control mode: here updateNotification hides the button whenever isStreaming is
	 * false and ignores isVisible.
	 */
	private boolean m_bConfCtrl = false;
	private boolean isVisible = true;
	private boolean notificationFlag = false;
	/**
	 * Set false right after a tap and back to true when a command or job result arrives, so the
	 * button stays disabled while a request is pending.
	 */
	private boolean isEnable;
	public int mWidthPixels_Origin;
	public int mHeightPixels_Origin;

	/**
	 * Ends the loop in waitfortrigger; the loop clears it on entry and OnPbcCommand sets it.
	 */
	boolean mQuitModal = false;

	private Handler mDataHandler;
	private Thread HardwareEcoderThread;

	/**
	 * Sent as FeatureID with every transfer, stop-feature and stream-mode request.
	 */
	private static final int kFeatureTypeDesktopFlag = 0x01;
	private ScreenShotCapturer screenShotCapturer;


	@Override
	public void onCreate() {
		super.onCreate();
		// Goes foreground before the rest of setup, under notification id 100, the same id that
		// updateNotification later reposts, so the custom notification replaces this blank one.
		forceForeground();
		mApp = (ApplicationMain) getApplication();
		mActionReceiver = new ActionBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_START_RECORDING);
		filter.addAction(ACTION_EXIT);
		filter.addAction(ACTION_NOTIFICATION_DELETE);
		// On Android 13+ the receiver must be registered with an export flag, and
		// RECEIVER_NOT_EXPORTED lets only this app's own broadcasts in. The notification's pending
		// intents still arrive because they come from this package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mActionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mActionReceiver, filter);
		}
		// OnCommand dispatches on these five names, so a new command needs both a registration
		// here and a branch there.
		CommandManagerAndroid.getCommandManager().addCommandHandler("StartPlaying", this);
		CommandManagerAndroid.getCommandManager().addCommandHandler("StopFromRC", this);
		CommandManagerAndroid.getCommandManager().addCommandHandler("ChangeToConfCtrl", this);
		CommandManagerAndroid.getCommandManager().addCommandHandler("ChangeToNormal", this);
		CommandManagerAndroid.getCommandManager().addCommandHandler("StopByAdmin", this);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
		int ScreenHeight = mDisplayMetrics.heightPixels;
		int ScreenWidth = mDisplayMetrics.widthPixels;
		// A square screen counts as landscape.
		if (ScreenWidth >= ScreenHeight) {
			m_CurrentOrientation = Configuration.ORIENTATION_LANDSCAPE;
		} else {
			m_CurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
		}
		// Signals the shared LaunchServiceExchange instance only after the receiver and the
		// command handlers are registered.
		LaunchServiceExchange exchange = LaunchServiceExchange.getInstance();
		exchange.notifyExchange();
	}

	public void forceForeground() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// If it is Android 8.0 or higher, you need to set up a NotificationChannel.
			initChannels(getApplicationContext());
			// An empty notification is built only so that startForeground can be called; below
			// Android 8 nothing is posted here and the service is not made foreground.
			Notification notification = new Notification.Builder(getApplicationContext(), NOTIFICATION_ChannelID)
					.build();
			startForeground(100, notification);
		}
	}

	/**
	 * Resources are looked up by name at run time; getIdentifier returns 0 when nothing matches,
	 * so a renamed layout, id or drawable fails only when the code runs.
	 */
	public int getResId(String variableName, String resourcename, String packagename) {
		int resourceID = getResources().getIdentifier(variableName, resourcename, packagename);
		return resourceID;
	}


	/**
	 * Builds a fresh RemoteViews on each call, wires the start, exit and delete pending intents,
	 * and leaves the button's look to updateNotification. Both methods are synchronized on the
	 * service, so they never interleave on rvView or notificationBuilder.
	 */
	private synchronized void addNotification() {
		if (rvView != null) {
			rvView.removeAllViews(getResId("view_notification", "layout", getPackageName()));
		}
		rvView = new RemoteViews(getPackageName(), getResId("view_notification", "layout", getPackageName()));
		rvView.setTextViewText(getResId("device_name", "id", getPackageName()), DeviceName);
		rvView.setTextViewText(getResId("device_ip", "id", getPackageName()), DeviceIP);

		Intent intentStart = new Intent();
		intentStart.setAction(ACTION_START_RECORDING);
		intentStart.setPackage(getPackageName());
		PendingIntent intentStartRecording =
				PendingIntent.getBroadcast(this, 0, intentStart, PendingIntent.FLAG_UPDATE_CURRENT);
		rvView.setOnClickPendingIntent(getResId("button_start_record", "id", getPackageName()),
				intentStartRecording);  //按钮點擊動作

		Intent intentExit = new Intent();
		intentExit.setAction(ACTION_EXIT);
		intentExit.setPackage(getPackageName());
		PendingIntent intentExitService =
				PendingIntent.getBroadcast(this, 0, intentExit, PendingIntent.FLAG_UPDATE_CURRENT);
		rvView.setOnClickPendingIntent(getResId("button_exit", "id", getPackageName()),
				intentExitService);   //退出鈕點擊動作

		//通知被清除時將service stop
		Intent intent2 = new Intent();
		intent2.setAction(ACTION_NOTIFICATION_DELETE);
		intent2.setPackage(getPackageName());
		// Fires when the user swipes the notification away; the receiver treats that the same as
		// the exit button.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100, intent2, 0);

		notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_ChannelID);
		notificationBuilder.setSmallIcon(getResId("ic_launcher", "drawable", getPackageName()))
				.setDeleteIntent(pendingIntent);

		updateNotification();
	}

	public void initChannels(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationChannel channel =
				new NotificationChannel(NOTIFICATION_ChannelID, "Mirror Control", NotificationManager.IMPORTANCE_DEFAULT);
		channel.setDescription("Mirror Control");
		notificationManager.createNotificationChannel(channel);
	}

	/**
	 * Does nothing until addNotification has created rvView. In conf-control mode the button shows
	 * only while streaming, and then only when enabled. In normal mode it shows play or stop, each
	 * with a disabled variant, and isVisible sets its visibility. Example: in normal mode right
	 * after a start tap, isStreaming is true and isEnable is false, so the disabled stop icon is
	 * drawn.
	 */
	private synchronized void updateNotification() {
		if (rvView != null) {
			if (m_bConfCtrl == true) {
				if (isStreaming == true) {
					rvView.setBoolean(getResId("button_start_record", "id", getPackageName()), "setEnabled", isEnable);
					if (isEnable == true) {
						rvView.setImageViewResource(getResId("button_start_record", "id", getPackageName())
								, getResId("ic_stop", "drawable", getPackageName()));
						rvView.setInt(getResId("button_start_record", "id", getPackageName()), "setVisibility", View.VISIBLE);
					}
					// Static flag shared with ScreenCaptureActivity, written only in conf-control
					// mode: cleared while streaming and set otherwise.
					ScreenCaptureActivity.showStop = false;
				} else {
					rvView.setInt(getResId("button_start_record", "id", getPackageName()), "setVisibility", View.INVISIBLE);
					ScreenCaptureActivity.showStop = true;
				}
			} else {
				if (isStreaming == true) {
					rvView.setBoolean(getResId("button_start_record", "id", getPackageName()), "setEnabled", isEnable);
					if (isEnable == true) {
						rvView.setImageViewResource(getResId("button_start_record", "id", getPackageName())
								, getResId("ic_stop", "drawable", getPackageName()));
					} else {
						rvView.setImageViewResource(getResId("button_start_record", "id", getPackageName())
								, getResId("ic_stop_disable", "drawable", getPackageName()));
					}
				} else {
					rvView.setBoolean(getResId("button_start_record", "id", getPackageName()), "setEnabled", isEnable);
					if (isEnable == true) {
						rvView.setImageViewResource(getResId("button_start_record", "id", getPackageName())
								, getResId("play_btn", "drawable", getPackageName()));
					} else {
						rvView.setImageViewResource(getResId("button_start_record", "id", getPackageName())
								, getResId("ic_play_disable", "drawable", getPackageName()));
					}
				}

				if (isVisible == true) {
					rvView.setInt(getResId("button_start_record", "id", getPackageName()), "setVisibility", View.VISIBLE);
				} else {
					rvView.setInt(getResId("button_start_record", "id", getPackageName()), "setVisibility", View.INVISIBLE);
				}
			}
			notificationBuilder.setContent(rvView);
			NotificationManager nmManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting under id 100 replaces the foreground notification from forceForeground
			// instead of adding a second one.
			nmManager.notify(100, notificationBuilder.build());
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent comes when the system restarts the service after its process was killed;
		// the else branch then ends the process instead of running without the setup extras.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// A missing TaskType reads as 0, which selects the full setup path.
			int TaskType = bundle.getInt("TaskType");
			if (TaskType == 0) {
				DeviceName = bundle.getString("DeviceName");
				DeviceIP = bundle.getString("DeviceIP");
				m_bAdminExist = bundle.getBoolean("AdminExist");
				m_bConfCtrl = bundle.getBoolean("ConfCtrl");
				// The application object owns the projection and screen metrics; they are copied
				// into ScreenData's static fields so the frame consumer can read them.
				screenData = new ScreenData();
				mWidthPixels_Origin = mApp.mWidthPixels;
				mHeightPixels_Origin = mApp.mHeightPixels;
				ScreenData.mHeightPixels_Origin = mApp.mHeightPixels;
				ScreenData.mWidthPixels_Origin = mApp.mWidthPixels;
				ScreenData.mDensity_Origin = mApp.mScreenDensity;
				ScreenData.mMediaProjection = mApp.mMediaProjection;
				int EncoderType = AppSetting.GetDefaultSetting().EncoderType();
				// Encoder type 0 is the ImageReader path; the modified resolution must be computed
				// before createVirtualDisplay, which sizes both the reader and the display from
				// it.
				if (EncoderType == 0) {
					ScreenCaptureActivity.transformateResolution();
					ScreenData.setVideoHeight(ScreenCaptureActivity.mHeightPixels_Modified);
					ScreenData.setVideoWidth(ScreenCaptureActivity.mWidthPixels_Modified);
					createVirtualDisplay();
				}
				ScreenShotCapturer.mDensity = mApp.mScreenDensity;
				ScreenShotCapturer.mMediaProjection = mApp.mMediaProjection;
				ScreenShotCapturer.mDisplayMetrics = mApp.mDisplayMetrics;
				// The capturer gets the modified size, not the raw display size, so its output
				// matches the mirrored frames.
				ScreenShotCapturer.screenActualWidth = ScreenCaptureActivity.mWidthPixels_Modified;
				ScreenShotCapturer.screenActualHeight = ScreenCaptureActivity.mHeightPixels_Modified;
			} else if (TaskType == 1) {
				isStreaming = bundle.getBoolean("isStreaming");
				isVisible = bundle.getBoolean("isVisible");
				updateNotification();
				// Returns early so the notification is only re-rendered, not rebuilt, and isEnable
				// keeps its current value.
				return super.onStartCommand(intent, flags, startId);
			} else if (TaskType == 2) {
				// Reuses the receiver's exit path instead of repeating its teardown here.
				Intent exitIntent = new Intent(ACTION_EXIT);
				exitIntent.setPackage(getPackageName());
				ServiceMain.this.sendBroadcast(exitIntent);
			}
			// Every TaskType except 1 reaches here and rebuilds the notification with the button
			// enabled.
			isEnable = true;
			addNotification();
			if (TaskType == 0) {
				// Auto-play sends the same broadcast as a tap on start, and only after the
				// notification exists, so the receiver's updateNotification has rvView to draw on.
				boolean auto_play = AppSetting.GetDefaultSetting().AutoPlay();
				if (auto_play) {
					Intent autoPlayIntent = new Intent(ACTION_START_RECORDING);
					autoPlayIntent.setPackage(getPackageName());
					ServiceMain.this.sendBroadcast(autoPlayIntent);
				}
			}

		} else {
			stopSelf();
			System.exit(0);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public void createVirtualDisplay() {
		int EncoderType = AppSetting.GetDefaultSetting().EncoderType();
		if (EncoderType == 0) {
			// Up to five images can be held at once in RGBA_8888 at the modified size; the virtual
			// display uses the same size so each image fits the bitmap built in the listener.
			mImageReader = ImageReader.newInstance(ScreenCaptureActivity.mWidthPixels_Modified, ScreenCaptureActivity.mHeightPixels_Modified, PixelFormat.RGBA_8888, 5);
			mSurface = mImageReader.getSurface();
			// A dedicated looper thread runs both the virtual display callbacks and the image
			// callbacks, so bitmap conversion stays off the main thread.
			mdataHandleThread = new HandlerThread("dataHandleThread");
			mdataHandleThread.start();
			mDataHandler = new Handler(mdataHandleThread.getLooper());

			// AUTO_MIRROR makes the virtual display show the contents of the default display,
			// which are drawn into the reader's surface.
			mVirtualDisplay = mApp.mMediaProjection.createVirtualDisplay("ScreenCapture",
					ScreenCaptureActivity.mWidthPixels_Modified, ScreenCaptureActivity.mHeightPixels_Modified, mApp.mScreenDensity,
					DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mSurface, null, mDataHandler);

			mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
				@Override
				public void onImageAvailable(ImageReader reader) {
					Image img = null;
					try {
						// acquireLatestImage drops older queued images, so a slow consumer skips
						// frames instead of filling all five slots.
						img = reader.acquireLatestImage();
						if (img != null) {
							Image.Plane[] planes = img.getPlanes();
							if (planes[0].getBuffer() == null) {
								return;
							}
							// The ARGB_8888 bitmap takes 4 bytes per pixel from plane 0; for
							// example, 720x1280 needs 720*1280*4 = 3,686,400 bytes in the buffer.
							Bitmap bitmap = Bitmap.createBitmap(mApp.mDisplayMetrics,
									ScreenCaptureActivity.mWidthPixels_Modified, ScreenCaptureActivity.mHeightPixels_Modified, Bitmap.Config.ARGB_8888);
							ByteBuffer buffer = planes[0].getBuffer();
							bitmap.copyPixelsFromBuffer(buffer);
							// The bitmap is recycled right after setByteData returns, so
							// ScreenData must be finished with the bitmap object by then.
							if (stopflag == false) {
								ScreenData.setData(bitmap);
								ScreenData.setByteData();
								bitmap.recycle();
							}
							if (img != null) {
								img.close();
							}
						}
					} catch (Exception e) {
						Log.e(TAG, "onImageAvailable", e);
					} finally {
						// The finally block also closes the image after an exception; an image
						// left open keeps one of the five reader slots busy.
						if (img != null) {
							img.close();
						}
					}
				}
			}, mDataHandler);

		}
	}

	@Override
	public void onDestroy() {
		// The projection is stopped first, so no new frames arrive while the display, the thread
		// and the reader are released.
		if (mApp.mMediaProjection != null) {
			mApp.mMediaProjection.stop();
			mApp.mMediaProjection = null;
		}
		if (mVirtualDisplay != null) {
			mVirtualDisplay.release();
			mVirtualDisplay = null;
		}
		if (mMediaCodec != null) {
			mMediaCodec = null;
		}
		if (mdataHandleThread != null) {
			mdataHandleThread.quit();
			mdataHandleThread = null;
		}
		if (mDataHandler != null) {
			mDataHandler = null;
		}
		if (mImageReader != null) {
			mImageReader.close();
			mImageReader = null;
		}
		// The exit path in the receiver unregisters and nulls mActionReceiver itself, and this
		// check keeps the receiver from being unregistered a second time.
		if (mActionReceiver != null) {
			unregisterReceiver(mActionReceiver);
		}
		if (screenShotCapturer != null) {
			screenShotCapturer = null;
		}
		super.onDestroy();
	}

	/**
	 * Runs a nested message loop on the calling thread: it calls the hidden MessageQueue.next()
	 * through reflection and hands each message to the Handler read from Message's private target
	 * field, until mQuitModal becomes true. The caller stays blocked, but other messages on the
	 * same looper still run. The thread must have a Looper.
	 */
	private void waitfortrigger() {
		Method nextMethod = null;

		mQuitModal = false;

		MessageQueue queue = Looper.myQueue();
		Class clsMsgQueue = queue.getClass();

		try {
			nextMethod = clsMsgQueue.getDeclaredMethod("next");
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		nextMethod.setAccessible(true);
		while (!mQuitModal) {
			Message msg = null;
			try {
				msg = (Message) nextMethod.invoke(queue);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			if (msg != null) {
				Class clsMsg = msg.getClass();
				Field targetFiled = null;
				try {
					targetFiled = clsMsg.getDeclaredField("target");
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
				targetFiled.setAccessible(true);

				Handler target = null;
				try {
					target = (Handler) targetFiled.get(msg);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				if (target == null) {
					mQuitModal = true;
				}
				target.dispatchMessage(msg);
			}
		}

	}

	/**
	 * Sends stream mode 3 with the new size through PlaybackController, then blocks in
	 * waitfortrigger until OnPbcCommand answers. It is skipped when ScreenCaptureActivity has no
	 * mPbc and returns 0 in every case.
	 */
	int ChangeVideoDimension(int width, int height) {
		if (ScreenCaptureActivity.mPbc != null) {
			Hashtable<String, Object> theData = new Hashtable<String, Object>();
			theData.put("Mode", 3);
			theData.put("Width", width);
			theData.put("Height", height);
			theData.put("FeatureID", kFeatureTypeDesktopFlag);
			PlaybackController.command("PM_PBC_CMD_Set_StreamMode", theData, this);
			// Runs the message loop by hand until mQuitModal is set.
			waitfortrigger();
		}
		return 0;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The service receives configuration changes directly; changes that keep the same
		// orientation, such as locale or font scale, are ignored.
		if (m_CurrentOrientation != newConfig.orientation) {
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
			int ScreenHeight = mDisplayMetrics.heightPixels;       //This is the height of the screen
			int ScreenWidth = mDisplayMetrics.widthPixels;         //This is the width of the screen
			m_CurrentOrientation = newConfig.orientation;
			// The modified resolution is recomputed for the new orientation before PMPlayer is
			// told, while ChangeVideoDimension gets the raw display pixels.
			ScreenCaptureActivity.setResolution();
			ScreenCaptureActivity.transformateResolution();
			PMPlayerAndroid.getPMPlayer().setScreenResolution(ScreenCaptureActivity.mWidthPixels_Modified,
					ScreenCaptureActivity.mHeightPixels_Modified);
			if (isStreaming) {
				ChangeVideoDimension(ScreenWidth, ScreenHeight);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;

	}

	/**
	 * Configures an H.264 encoder for surface input at the application's pixel size: 4*1024*1024 =
	 * 4,194,304 bits per second, 30 frames per second and a key frame every 5 seconds. On any
	 * exception it releases the codec and returns null.
	 */
	private MediaCodec createH264Encoder() {
		ScreenCaptureActivity.transformateResolution();
		MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc",
				mApp.mWidthPixels, mApp.mHeightPixels);

		mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 4 * 1024 * 1024);
		mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
		mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
		MediaCodec encoder = null;
		try {
			encoder = MediaCodec.createEncoderByType("video/avc");
			if (encoder != null) {
				encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			}
		} catch (Exception e) {
			Log.i(TAG, "createH264Encoder-Exception: " + e.toString());
			e.printStackTrace();
			if (encoder != null) {
				encoder.release();
				encoder = null;
			}
		}
		return encoder;
	}

	/**
	 * Reads the low four bits of byte 4 and returns false only for 1 or 7. For example, byte 0x65
	 * gives 5 and returns true, and 0x41 gives 1 and returns false.
	 */
	static boolean isKeyFrame(byte[] frameData) {
		// MediaCodec encoder
		int currentType = frameData[4] & 0x0f;
		if (currentType != 1 && currentType != 7)
			return true;
		else
			return false;
	}

	/**
	 * Each command name is checked in turn, and eFinishEvent is signalled after whichever branch
	 * ran, unknown names included.
	 */
	@Override
	public void OnCommand(String CommandName, Hashtable<String, Object> InData, Hashtable<String, Object> OutData, PMSyncEvent eFinishEvent) {
		if (CommandName.compareTo("StartPlaying") == 0) {
			Log.i(TAG, "[Android Tx] Receive startplaying, update UI");
			// StartPlaying and StopByAdmin change the notification only in conf-control mode.
			if (m_bConfCtrl == true) {
				isEnable = true;
				isVisible = true;
				isStreaming = true;
				updateNotification();
			}
		}

		if (CommandName.compareTo("StopByAdmin") == 0) {
			Log.i(TAG, "[Android Tx] Receive stopbyadmin, update UI");
			if (m_bConfCtrl == true) {
				isEnable = true;
				isVisible = true;
				isStreaming = false;
				updateNotification();
			}
		}

		if (CommandName.compareTo("ChangeToConfCtrl") == 0) {
			Log.i(TAG, "[Android Tx] Receive ChangeToConfCtrl, update UI");
			// In conf-control mode updateNotification ignores isVisible, and the button is hidden
			// because isStreaming is false.
			m_bConfCtrl = true;
			isEnable = true;
			isVisible = false;
			isStreaming = false;
			updateNotification();
		}

		if (CommandName.compareTo("ChangeToNormal") == 0) {
			Log.i(TAG, "[Android Tx] Receive ChangeToNormal, update UI");
			m_bConfCtrl = false;
			isEnable = true;
			isVisible = true;
			isStreaming = false;
			updateNotification();
		}

		if (CommandName.compareTo("StopFromRC") == 0) {
			Log.i(TAG, "[Android Tx] Receive StopFromRC, update UI");
			int EncoderType = AppSetting.GetDefaultSetting().EncoderType();
			// Both encoder types stop through the same stop-feature job; the notification then
			// shows play in normal mode and hides the button in conf-control mode.
			if (EncoderType == 0) {
				stopPlay();
			} else if (EncoderType == 1) {
				stopPlay();
			}
			if (m_bConfCtrl == false) {
				isEnable = true;
				isVisible = true;
				isStreaming = false;
				updateNotification();
			} else {
				isEnable = true;
				isVisible = false;
				isStreaming = false;
				updateNotification();
			}
		}
		eFinishEvent.doNotify();
	}

	@Override
	public void OnPBCStatusChanged(long PBCHandle, int EventType, Hashtable<String, Object> InfoData) {

	}

	@Override
	public void OnFeatureStatusChanged(String FeatureName, long FeatureHandle, int eStatus, Hashtable<String, Object> InfoData) {

	}

	@Override
	public boolean CanFeatureStart(String FeatureName) {
		return true;
	}

	@Override
	public void OnPbcCommand(String CommandName, Hashtable<String, Object> InData, Hashtable<String, Object> OutData) {
		// The answer to the stream-mode command ends the wait in ChangeVideoDimension.
		mQuitModal = true;
	}

	/**
	 * InData must carry an Integer ErrorCode. Negative codes -1 to -8 map to toast texts and any
	 * other negative code shows "Error". Successful transfer and stop-feature results re-render
	 * the notification after 2000 ms through new Handler(), which binds to the calling thread's
	 * Looper, so this path needs a Looper thread.
	 */
	@Override
	public void OnJobEvent(String JobName, Hashtable<String, Object> InData, Hashtable<String, Object> OutData) {
		Log.i(TAG, "[Android Tx] OnJobEvent");
		int errorCode = (Integer) InData.get("ErrorCode");
		if (errorCode < 0) {

			String sErrorMsg = "Error";
			switch (errorCode) {
				case -8:
					sErrorMsg = "Already has a presenter";
					break;
				case -7:
					sErrorMsg = "Other task is in progress";
					break;
				case -6:
					sErrorMsg = "Feature exist";
					break;
				case -5:
					sErrorMsg = "Feature is not supported";
					break;
				case -4:
					sErrorMsg = "Presenter is not exist";
					break;
				case -3:
					sErrorMsg = "Joiner is not exist";
					break;
				case -2:
					sErrorMsg = "Arg error";
					break;
				case -1:
					sErrorMsg = "Generic Error";
					break;
			}
			// The custom font is optional. A null font file, a missing asset, or a toast view that
			// is not a LinearLayout with a TextView first all end in the ignored catch;
			// toast.getView() is null for text toasts on Android 11+. In each case the toast shows
			// in the default font.
			Toast toast = Toast.makeText(this, sErrorMsg, Toast.LENGTH_SHORT);
			try {
				String fontFile = AppSetting.GetDefaultSetting().DefaultFontFile();
				if (fontFile == null)
					throw new RuntimeException("no font file");

				Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), fontFile);
				if (tf == null)
					throw new RuntimeException("no type face");
				TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);

				overrideFonts(getApplicationContext(), toastTV, fontFile);

			} catch (Exception ignored) {
			}
			toast.show();
			// A refused transfer leaves the stream off, so the button is given back as play.
			if (JobName.equals("NS_CMD_Transfer")) {
				isEnable = true;
				isStreaming = false;
				updateNotification();
			}
		} else {
			// The button is enabled again only after the job succeeds; the 2-second delay comes
			// before the icon switches to stop.
			if (JobName.equals("NS_CMD_Transfer")) {
				isEnable = true;
				isVisible = true;
				isStreaming = true;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						updateNotification();
					}
				}, 2000);
			}
			if (JobName.equals("NSS_CMD_StopFeature")) {
				AppSetting.GetDefaultSetting().EncoderType();
				// Mirrors the StopFromRC handling: in normal mode the play button shows, and in
				// conf-control mode the button is hidden.
				if (m_bConfCtrl == false) {
					isEnable = true;
					isVisible = true;
					isStreaming = false;
					new Handler().postDelayed(new Runnable() {
						public void run() {
							updateNotification();
						}
					}, 2000);
				} else {
					isEnable = true;
					isVisible = false;
					isStreaming = false;
					new Handler().postDelayed(new Runnable() {
						public void run() {
							updateNotification();
						}
					}, 2000);
				}
			}
		}
	}

	/**
	 * Registered in onCreate on the main thread, so onReceive shares that thread with OnCommand
	 * and the delayed notification updates.
	 */
	public class ActionBroadcastReceiver extends BroadcastReceiver {
		public ActionBroadcastReceiver() {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Every tap sets isEnable false before the job is issued, so the button stays disabled
			// until OnJobEvent or OnCommand enables it again.
			if (action.equals(ACTION_START_RECORDING)) {
				if (!isStreaming) {
					isEnable = false;
					isVisible = true;
					isStreaming = true;
					updateNotification();
					startPlay();
				} else {                 //isStreaming=true
					if (m_bConfCtrl == true) {
						isEnable = false;
						isVisible = false;
						isStreaming = false;
						updateNotification();
					} else {
						isEnable = false;
						isVisible = true;
						isStreaming = false;
						updateNotification();
					}
					stopPlay();
				}
			}
			//按退出鈕
			else if (action.equals(ACTION_EXIT) || action.equals(ACTION_NOTIFICATION_DELETE)) {
				// Teardown order: stop the stream if one is running, stop media, unregister and
				// null the receiver, cancel notification 100, then leave the foreground.
				// System.exit ends the process without onDestroy running, so all cleanup has to
				// happen here.
				notificationFlag = true;
				if (isStreaming)
					stopPlay();
				StopMedia();
				unregisterReceiver(mActionReceiver);
				mActionReceiver = null;
				NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				nManager.cancel(100);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					stopForeground(true);
				} else {
					stopSelf();
				}
				System.exit(0);
			}
		}
	}

	/**
	 * Issues NS_CMD_Transfer naming this device with Force set; the outcome arrives in OnJobEvent.
	 * The toast appears at once, before the result is known.
	 */
	private void startPlay() {
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.clear();
        data.put("JobName", "NS_CMD_Transfer");
        data.put("NextName", PMPlayerAndroid.getDeviceRepresentName());
        data.put("FeatureID", kFeatureTypeDesktopFlag);
        data.put("Force",true);
        CommandManagerAndroid.getCommandManager().IssueJob("NS_CMD_Transfer", data, this);


        Toast toast = Toast.makeText(this, "Start streaming", Toast.LENGTH_SHORT);
        try {
            String fontFile = AppSetting.GetDefaultSetting().DefaultFontFile();
            if (fontFile == null)
                throw new RuntimeException("no font file");

            Typeface tf = Typeface.createFromAsset(getAssets(), fontFile);
            if (tf == null)
                throw new RuntimeException("no type face");
            TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);

            overrideFonts(getApplicationContext(), toastTV, fontFile);

        } catch (Exception ignored){}
        toast.show();

    }

    /**
     * Issues NSS_CMD_StopFeature with this device as both requester and joiner; OnJobEvent handles
     * the result and schedules the notification update.
     */
    private void stopPlay() {
        Hashtable<String, Object> data = new Hashtable<>();
        data.clear();
        data.put("JobName", "NSS_CMD_StopFeature");
        data.put("Requester", PMPlayerAndroid.getDeviceRepresentName());
        data.put("JoinerID", PMPlayerAndroid.getDeviceRepresentName());
        data.put("FeatureID", kFeatureTypeDesktopFlag);
        CommandManagerAndroid.getCommandManager().IssueJob("NSS_CMD_StopFeature", data, this);

        Toast toast = Toast.makeText(this, "Stop streaming", Toast.LENGTH_SHORT);
        try {
            String fontFile = AppSetting.GetDefaultSetting().DefaultFontFile();
            if (fontFile == null)
                throw new RuntimeException("no font file");

            Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), fontFile);
            if (tf == null)
                throw new RuntimeException("no type face");
            TextView toastTV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);

            overrideFonts(getApplicationContext(), toastTV, fontFile);

        } catch (Exception ignored){}
        toast.show();


    }

	private void StopMedia() {
		PMPlayerAndroid.getPMPlayer().StopMedia();
	}


	/**
	 * Walks the codec list in order and returns the first encoder that lists mimeType, compared
	 * without case, or null when no encoder matches.
	 */
	private static android.media.MediaCodecInfo selectCodec(String mimeType) {
		int numCodecs = MediaCodecList.getCodecCount();
		for (int i = 0; i < numCodecs; i++) {
			android.media.MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			if (codecInfo.isEncoder()) {
				String[] types = codecInfo.getSupportedTypes();
				for (int j = 0; j < types.length; j++) {
					if (types[j].equalsIgnoreCase(mimeType)) {
						return codecInfo;
					}
				}
			}
		}
		return null;
	}


	/**
	 * Rounds a positive n to a nearby multiple of 16, falling back to limit when the candidate
	 * exceeds it, and returns -1 for n <= 0. Example: n=1000, limit=1080 ends the loop at i=63
	 * (1008); -8 > 24 is false, so it returns 1008. With n=1080 the loop ends at i=68 (1088),
	 * which exceeds limit, so it returns 1080.
	 */
	private int calculate(int n, int limit) {
		if (n <= 0) {
			return -1;
		}//16,32,48,
		int i = 0;
		int expect = limit;
		do {
			i++;
		}//iterate to get proper interval
		while (i * 16 <= n);

		if (n - i * 16 > (i + 1) * 16 - n) {
			if ((i + 1) * 16 <= limit) {
				expect = (i + 1) * 16;
			}
		} else {//n-16*i <= 16*(i+1)-n
			if (i * 16 <= limit) {
				expect = i * 16;
			}
		}

		return expect;
	}

	/**
	 * Needs both HardwareEcoderThread and mMediaCodec to be set; it interrupts the thread before
	 * resetting the codec.
	 */
	private void stopMediaCodec() {
		HardwareEcoderThread.interrupt();
		HardwareEcoderThread = null;
		mMediaCodec.reset();
		mSurface = null;
		mVirtualDisplay = null;
	}

	/**
	 * Builds the notification in one pass, like addNotification combined with the normal-mode
	 * rendering, but ignores m_bConfCtrl and uses the plain ic_play icon. It posts under the same
	 * id 100.
	 */
	private void addNotification_test(Boolean changing) {
		if (rvView != null) {
			rvView.removeAllViews(getResId("view_notification", "layout", getPackageName()));
		}
		rvView = new RemoteViews(getPackageName(), getResId("view_notification", "layout", getPackageName()));
		rvView.setTextViewText(getResId("device_name", "id", getPackageName()), DeviceName);
		rvView.setTextViewText(getResId("device_ip", "id", getPackageName()), DeviceIP);
		if (isStreaming == true) {
			rvView.setBoolean(getResId("button_start_record", "id", getPackageName()), "setEnabled", isEnable);
			rvView.setImageViewResource(getResId("button_start_record", "id", getPackageName())
					, getResId("ic_stop", "drawable", getPackageName()));
		} else {
			rvView.setBoolean(getResId("button_start_record", "id", getPackageName()), "setEnabled", isEnable);
			rvView.setImageViewResource(getResId("button_start_record", "id", getPackageName())
					, getResId("ic_play", "drawable", getPackageName()));
		}

		if (isVisible == true) {
			rvView.setInt(getResId("button_start_record", "id", getPackageName()), "setVisibility", View.VISIBLE);
		} else {
			rvView.setInt(getResId("button_start_record", "id", getPackageName()), "setVisibility", View.INVISIBLE);
		}


		Intent intentStart = new Intent();
		intentStart.setAction(ACTION_START_RECORDING);
		intentStart.setPackage(getPackageName());
		PendingIntent intentStartRecording =
				PendingIntent.getBroadcast(this, 0, intentStart, PendingIntent.FLAG_UPDATE_CURRENT);
		rvView.setOnClickPendingIntent(getResId("button_start_record", "id", getPackageName()),
				intentStartRecording);  //按钮點擊動作

		Intent intentExit = new Intent();
		intentExit.setAction(ACTION_EXIT);
		intentExit.setPackage(getPackageName());
		PendingIntent intentExitService =
				PendingIntent.getBroadcast(this, 0, intentExit, PendingIntent.FLAG_UPDATE_CURRENT);
		rvView.setOnClickPendingIntent(getResId("button_exit", "id", getPackageName()),
				intentExitService);   //退出鈕點擊動作

		//通知被清除時將service stop
		Intent intent2 = new Intent();
		intent2.setAction(ACTION_NOTIFICATION_DELETE);
		intent2.setPackage(getPackageName());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100, intent2, 0);

		Notification notification = new Notification.Builder(this)
				.setSmallIcon(getResId("ic_launcher", "drawable", getPackageName()))
				.setContent(rvView)
				.setDeleteIntent(pendingIntent)
				.build();


		NotificationManager nmManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nmManager.notify(100, notification);
	}

	/**
	 * Each run rebuilds the notification and flips changing, so repeated runs alternate between
	 * two builds.
	 */
	class MyTimerTask extends TimerTask {

		public void run() {
			if (changing == true) {
				addNotification_test(false);
				changing = false;
			} else {
				addNotification_test(true);
				changing = true;
			}
			System.out.println("qoo");
		}
	}

	/**
	 * Walks the view tree depth-first and applies the asset font to every TextView. Any failure is
	 * swallowed, so views not yet reached keep their old font.
	 */
	private void overrideFonts(final Context context, final View v, String fontFile) {
		try {
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					overrideFonts(context, child, fontFile);
				}
			} else if (v instanceof TextView) {
				((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), fontFile));
			}
		} catch (Exception e) {
		}
	}

}
