package com.altavo.host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.compat.Compatibility;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.altavo.core.CommandManagerAndroid;
import com.altavo.core.NotificationManagerAndroid;
import com.altavo.core.OperationManager;
import com.altavo.core.PMPlayerAndroid;
import com.altavo.screencast.ScreenCaptureActivity;
import com.altavo.screencast.ScreenData;
import com.altavo.screencast.ServiceMain;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.security.Permission;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import nss.model.AppSetting;

/**
 * The host's part that Android plays on a device and Robolectric leaves to the test.
 */
public final class Host {
	/** A loopback address where no receiver listens; the scan asks it unless a test's receiver runs. */
	public static final String NOBODY = "127.0.0.250";

	static {
		System.setProperty("altavo.receivers", NOBODY);
	}

	/** Runs the main looper as real time passes, until the condition holds. */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			pass(20);
		}
	}

	public static void pass(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The receiver list, opened as the splash opens it. */
	public static ScreenCaptureActivity openList(boolean supportHardwareEncoder) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenCaptureActivity.class);
		intent.putExtra("supportHardwareEncoder", supportHardwareEncoder);
		intent.putExtra("version", "1.0.0.1");
		return Robolectric.buildActivity(ScreenCaptureActivity.class, intent).setup().get();
	}

	public static int id(String name, String type) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, type, RuntimeEnvironment.getApplication().getPackageName());
	}

	public static View view(Activity activity, String id) {
		return activity.findViewById(id(id, "id"));
	}

	public static View view(Dialog dialog, String id) {
		return dialog.findViewById(id(id, "id"));
	}

	public static View view(View root, String id) {
		return root.findViewById(id(id, "id"));
	}

	public static ListView list(ScreenCaptureActivity activity) {
		return (ListView) view(activity, "lv_pmp_list");
	}

	/** Taps the list's row at the position, as the user does. */
	public static void tapRow(ScreenCaptureActivity activity, int position) {
		ListView list = list(activity);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		list.getChildAt(position).performClick();
	}

	/** The list, once it shows the receiver, and a tap on its row: a receiver without code logs in at once. */
	public static ScreenCaptureActivity tapListed() {
		ScreenCaptureActivity activity = openList(false);
		until(() -> list(activity).getCount() == 1);
		tapRow(activity, 0);
		return activity;
	}

	/** The service's notification, as the notification shade shows it. */
	public static View notification() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(100);
		return notification == null ? null : notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
	}

	/** The drawable that the notification's play/stop button shows, or null while it is hidden. */
	public static String playButton() {
		ImageView button = (ImageView) view(notification(), "button_start_record");
		if (button.getVisibility() != View.VISIBLE)
			return null;
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	/** The next intent that the app started a service with. */
	public static Intent nextServiceStart() {
		Intent[] started = new Intent[1];
		until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
		return started[0];
	}

	/**
	 * Answers the capture consent that the activity asked for, as the system does. Granted, the
	 * result carries a projection, and the service that the activity starts is created while the
	 * activity waits for it, then given its start command.
	 */
	public static ServiceController<ServiceMain> consent(final ScreenCaptureActivity activity, boolean granted) {
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		if (!granted) {
			shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
			return null;
		}
		final ServiceController<ServiceMain>[] service = new ServiceController[1];
		new Handler(getMainLooper()).post(() -> service[0] = Robolectric.buildService(ServiceMain.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create());
		Binder token = new Binder();
		IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(Host.class.getClassLoader(),
				new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
					Class<?> type = method.getReturnType();
					return method.getName().equals("asBinder") ? token : type == boolean.class ? true : type == int.class ? 0 : null;
				});
		token.attachInterface((IInterface) projection, IMediaProjection.class.getName());
		Intent data = new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
		// A device with target SDK 33 does not ask for a MediaProjection callback (change 269849258).
		Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
			public boolean isChangeEnabled(long changeId) {
				return changeId != 269849258L;
			}
		});
		try {
			return service[0].startCommand(0, 1);
		} finally {
			Compatibility.clearBehaviorChangeDelegate();
		}
	}

	/** Thrown where the app calls System.exit, so that the test run goes on. */
	public static class Exit extends SecurityException {
		public final int status;

		Exit(int status) {
			this.status = status;
		}
	}

	public static void trapExit() {
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkPermission(Permission permission, Object context) {
			}

			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
	}

	/** Ends what a test left running in the engine, and forgets the app's and engine's state. */
	public static void reset() {
		PMPlayerAndroid.getPMPlayer().StopScanBelongings();
		PMPlayerAndroid.getPMPlayer().StopMedia();
		ReflectionHelpers.setStaticField(PMPlayerAndroid.class, "g_Player", null);
		ReflectionHelpers.setStaticField(CommandManagerAndroid.class, "g_Manager", null);
		ReflectionHelpers.<Map<?, ?>>getStaticField(NotificationManagerAndroid.class, "g_Listeners").clear();
		ReflectionHelpers.<Map<?, ?>>getStaticField(OperationManager.class, "g_Executors").clear();
		ReflectionHelpers.setStaticField(ScreenData.class, "mByteData", null);
		AppSetting.ReleaseDefaultSetting();
		System.setProperty("altavo.receivers", NOBODY);
		System.setSecurityManager(null);
	}
}
