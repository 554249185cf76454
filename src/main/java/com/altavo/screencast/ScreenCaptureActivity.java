/*
 * Runs the sender-side screen-casting screen: it logs into a LAN domain, lists the receivers that
 * discovery reports, logs into the one the user picks or types in, and then hands streaming over
 * to ServiceMain once screen-capture permission is granted. Discovery notifications arrive through
 * OnNotified and are appended to mServers and mPmpListData in step, so a list row position also
 * indexes its record. A login configures encoder, audio and resolution by posted notifications,
 * opens a playback controller with PlayMedia, then blocks in a nested message loop until the
 * CheckAdminExist reply arrives through OnCommand. Flow status values pushed through FSCListener
 * drive the rest in onStatusChanged: 0 to 1 stops scanning and requests projection permission, and
 * a return to 0 stops media and rescans. Feature and controller callbacks turn playback state into
 * three flags that sendDataToService forwards to ServiceMain.
 */
package com.altavo.screencast;

import Peer.Common.MainLooperAssistant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.Range;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.SimpleAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.altavo.activitycontrol.ApplicationMain;
import com.altavo.activitycontrol.LoginActivity;
import com.altavo.activitycontrol.LoginIpActivity;
import com.altavo.core.BelongingsRecord;
import com.altavo.core.CommandListener;
import com.altavo.core.CommandManagerAndroid;
import com.altavo.core.NotificationListener;
import com.altavo.core.NotificationManagerAndroid;
import com.altavo.core.Operation;
import com.altavo.core.OperationExecutor;
import com.altavo.core.OperationManager;
import com.altavo.core.PMPlayerAndroid;
import com.altavo.core.PMSyncEvent;
import com.altavo.core.PbcGuiListener;
import com.altavo.core.PlaybackController;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import nss.model.AppSetting;

public class ScreenCaptureActivity extends Activity
    implements NotificationListener, OperationExecutor, CommandListener, PbcGuiListener, FlowStatusChangeListener.listener {
    /**
     * Static so that the static setResolution and transformateResolution can read the screen size
     * from it; it is assigned in onCreate before setResolution is first called.
     */
    private static ApplicationMain mApp;
    private RemoteViews rvView;
    /**
     * The list row view that was tapped; cleared when the flow status returns to 0.
     */
    private View vSelectedItem;
    private Dialog dialog_warning;
    /**
     * Receiver being logged into, set by onClickLogin or makerecord and read by processLogin,
     * CheckAdminExist, onActivityResult and addNotification_test, all of which assume it is
     * non-null.
     */
    private BelongingsRecord selectedRecord;
    /**
     * Request code for screen mMeidaProjection permission.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 1;
    /**
     * Assigned only in launchScreenService; onActivityResult uses it to turn the permission result
     * into a MediaProjection.
     */
    MediaProjectionManager mProjectionManager;
    private static String TAG = "ScreenCaptureActivity";
    private Button btSettings;
    private View loginView;
    /**
     * Request code for SettingsActivity; onActivityResult takes no action when it comes back.
     */
    private int requestCodeforSettings = 103;
    /**
     * Loaded from AppSetting in onCreate; its encoder type is forced to 0 when hardware encoding
     * is unsupported and saved from the settings dialog and onDestroy.
     */
    private AppSetting m_Setting = null;
    /**
     * Toggled directly by the audio switch in the settings dialog and read by switchAudio at login
     * time.
     */
    private boolean audioOn = false;
    private Context mContext;
    private ImageView titleGoto;
    private ImageView titleSetting;
    final String ID_LANDomainUsername = "lan-domain-user@mail.example";
    final String ID_LANDomainPassword = "YOUR_LAN_DOMAIN_PASSWORD";
    private ListView mDeviceListView;
    private ListAdapter mPmpListAdapter;
    /**
     * The timer task and the changing flag are used by MyTimerTask, which flips changing on each
     * run.
     */
    MyTimerTask myTask = null;
    Timer myTimer = null;
    private boolean changing = false;
    /**
     * Kept in the same order as mPmpListData: every add and clear touches both, so a row position
     * from the ListView is also the index of its record here.
     */
    ArrayList<BelongingsRecord> mServers = new ArrayList<BelongingsRecord>();
    /**
     * sIP and sKey hold the last address and login code typed into the login dialogs; sKey is
     * reset to empty when the flow returns to status 0.
     */
    private String sIP = "";
    private String sKey = "";

    private boolean m_bLoginSuccess = false;
    /**
     * Set by OnCommand replies and polled by waitfortrigger; the nested message loop ends only
     * when it becomes true.
     */
    private boolean mQuitModal = false;
    /**
     * True when the receiver reported an administrator; processLogin and processLoginIP then set
     * m_bConfCtrl and m_bBasicMode together.
     */
    private boolean m_bAdminExist = false;
    private boolean m_bConfCtrl = false;
    private boolean m_bBasicMode = false;

    /**
     * Bit offsets inside m_FeatureOptions: the display mode value starts at bit 16 and the display
     * view value at bit 20, as used by PlayMedia.
     */
    final int PMPFEATURE_CONFIG_SHIFT_DisplayMode = 16;
    final int PMPFEATURE_CONFIG_SHIFT_DisplayView = 20;
    final String PM_PLAYBACKCONTROL_CONFERENCESERVICE = "PBC_ConferenceService";

    /**
     * Bit flags compared with supportFeatures and written into m_WantedFeature; a supportFeatures
     * value of 7 has bits 0 to 2 set, so it includes both the desktop and the camera flag.
     */
    private static final int kFeatureTypeCamFlag = 0x00000002;
    private static final int kFeatureTypeDesktopFlag = 0x00000001;
    private static final int kFeatureTypeConferenceInfoFlag = 0x00000080;

    /**
     * Read from the launching intent; when false, hardware encoding is disabled in the settings
     * dialog and the stored encoder type is forced to 0.
     */
    private boolean supportHardwareEncoder = false;
    /**
     * Resource IDs of the four signal animation frames, looked up by name once in onCreate.
     */
    private int[] dra = null;
    /**
     * Scaled copies of the four frames; its length of 4 sets the animation cycle and the modulus
     * in signalAnimationRunnable.
     */
    private Drawable[] draResize = new Drawable[4];
    /**
     * Frame counter for the signal animation; it only grows and is taken modulo 4 to pick a frame.
     */
    private int count = 0;
    /**
     * While false, signalAnimationRunnable keeps rescheduling itself every second;
     * onActivityResult and onDestroy set it true to stop the cycle after the next frame.
     */
    private boolean animationStopFlag = true;
    private ImageSwitcher signalAnimation;
    private FlowStatusChangeListener FSCListener;
    private String version = "1.0.0.1";
    private TextView versionTextView;
    /**
     * Target size in pixels that ReSizeDrawable scales every animation frame to.
     */
    int image_width = 600, image_height = 600;
    /**
     * These three flags describe the notification's start/stop button (enabled, visible, showing
     * stop); OnCommand and OnFeatureStatusChanged set them and sendDataToService sends them with
     * TaskType 1.
     */
    private boolean isEnable = true;
    private boolean isVisible = true;
    private boolean isStreaming = false;
    /**
     * Initial flow status handed to FlowStatusChangeListener; 0 is the idle state in which
     * scanning runs.
     */
    private int m_Status = 0;
    /**
     * Cleared in onPause and set in onResume so the no-device toast only appears while the
     * activity is in the foreground.
     */
    private boolean showNoDevceMessage = true;
    /**
     * Receiver name shown as the title of a login failure dialog; set when the password dialog
     * opens.
     */
    private String connectRxName = null;
    /**
     * Capture size computed by transformateResolution and passed to the player and ScreenData
     * before PlayMedia.
     */
    public static int mWidthPixels_Modified;
	public static int mHeightPixels_Modified;
	/**
	 * Playback controller opened by the latest successful PlayMedia and its handle; a handle of -1
	 * means none is open, and OnPBCStatusChanged resets both when that controller stops.
	 */
	static PlaybackController mPbc = null;
	static int mPbcHandle = -1;

	/**
	 * In conference-control mode, picks whether the running state shows the stop button (true) or
	 * hides it.
	 */
	public static boolean showStop = true;
    /**
     * Domain handle from the status-changed notification; stays -1 until the domain reports state
     * 1 with a DOMAINHANDLE entry, and makerecord copies it into manual records.
     */
    public static long DomainHandle = -1;
	/**
	 * Written only by setDisplayResolution.
	 */
	private int m_Width;
	private int m_Height;
    DisplayManager m_DisplayManager = null;

	/**
	 * Builds the UI, starts the LAN domain login and discovery, and starts the signal animation.
	 * Several steps depend on order: the window feature before setContentView, the list adapter
	 * before the login, mApp before setResolution, and the frame IDs before setupImageSwitcher.
	 */
	@SuppressLint("InlinedApi") @Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
        // Frame IDs are resolved by name at run time; Resources.getIdentifier yields 0 for a name
        // that does not exist.
        if (dra == null){
            dra = new int[4];
            dra[0] = getResId("device_tx_animation_1", "drawable", getPackageName());
            dra[1] = getResId("device_tx_animation_2", "drawable", getPackageName());
            dra[2] = getResId("device_tx_animation_3", "drawable", getPackageName());
            dra[3] = getResId("device_tx_animation_4", "drawable", getPackageName());
        }
        if(m_Setting==null)
        m_Setting = AppSetting.GetDefaultSetting();
        // setStatusBarColor only takes effect with system bar backgrounds drawn and translucent
        // status cleared, so both flags are set first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(getResources().getColor(getResId("colorPrimaryDark", "color", getPackageName())));
		// A window feature must be requested before content is added, so this precedes
		// setContentView; the custom title layout can only be installed after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(getResId("activity_screencapture", "layout", getPackageName()));
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, getResId("window_title", "layout", getPackageName()));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The launching intent must carry extras holding supportHardwareEncoder and version; both
        // are read without a fallback.
        Bundle bundle = this.getIntent().getExtras();
        supportHardwareEncoder = bundle.getBoolean("supportHardwareEncoder");
        version = bundle.getString("version");
        // Turns the version read just above into the "V"-prefixed label.
        setVersionNumber();
        mContext = this.getApplicationContext();

        setupAppBarButtonListener();
		// Must run after supportHardwareEncoder is read, because it forces encoder type 0 when the
		// flag is false.
		setupButtonListener();
        // The adapter must exist before loginLanDomain logs into the domain, because the scan that
        // follows adds rows through it.
        setupDeviceListView();
        // Registers the notification listeners, initialises the player, logs into the LAN domain
        // and registers this activity as the GUI thread operation executor.
        loginLanDomain();
        setLanDomainAdvProtocol();
        addCommandHandlers();
        // mApp must be set here before setResolution, which is static and reads the window manager
        // and screen fields through it.
        mApp = (ApplicationMain)getApplication();
        m_DisplayManager = DisplayManager.CreateDefaultDisplayManager(mApp.getApplicationContext());
        // Fills mApp's width, height, density and metrics from the real display size;
        // ScreenShotCapturer and transformateResolution both read these values.
        setResolution();
        ScreenShotCapturer.setWidth(mApp.mWidthPixels);
        ScreenShotCapturer.setHeight(mApp.mHeightPixels);
        ScreenShotCapturer.mapp = mApp;
        // Needs the frame IDs from the top of onCreate; it also shows frame 0 and leaves count at
        // 1.
        setupImageSwitcher();
        startSignalAnimation();
        // The listener starts at status 0 and reports status transitions back to onStatusChanged
        // of this activity.
        FSCListener = new FlowStatusChangeListener(m_Status);
        FSCListener.setChangeListener(this);
        // Applies the configured font to the whole content view; a missing font file or any other
        // failure is swallowed and the default fonts remain.
        try {
            String fontfile = AppSetting.GetDefaultSetting().DefaultFontFile();
            if(fontfile == null)
                throw new RuntimeException("no font file");
            Typeface tf = Typeface.createFromAsset(getAssets(), fontfile);
            if(tf == null)
                throw new RuntimeException("no type face");
            ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
            ViewGroup vg = (ViewGroup) root.getChildAt(0);
            overrideFonts(this, vg, fontfile); // root view
        }
        catch (Exception e) {
        }
        // Wires the manual-address button, which opens the IP login dialog.
        setupIP();
	}

    // applies the font file to every TextView below v
    private void overrideFonts(final Context context, final View v, String file) {
        // Walks the view tree depth-first and sets the font on every TextView, creating a Typeface
        // from the asset for each one; errors anywhere in the walk are swallowed, leaving later
        // views unchanged.
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child, file);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), file));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resolves a resource by name and type in the given package, used throughout in place of
     * generated R constants; Resources.getIdentifier returns 0 when no such resource exists.
     */
    public int getResId(String variableName, String resourceName, String packageName)
    {
        int resourceID ;
        Resources resources = getResources();
        resourceID = resources.getIdentifier(variableName, resourceName, packageName);
        return resourceID ;
    }

    /**
     * Back ends the whole process with System.exit(0) instead of finishing only this activity.
     */
    @Override
    public void onBackPressed() {
        System.exit(0);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added leaves the options menu empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
    {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Handles the screen-capture permission result: a refusal shows a toast and returns the flow
	 * to status 0, while a grant starts ServiceMain, waits for it, stores the MediaProjection
	 * everywhere it is needed and finishes the activity.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == requestCodeforSettings && resultCode == RESULT_OK) {
        }

		// Only a projection result continues here; the settings result above leads to no action.
		if(requestCode == REQUEST_MEDIA_PROJECTION)
        {
			// A refusal shows a font-styled toast and sets status 0, whose handler stops media,
			// clears the login state and restarts scanning.
			if (resultCode != RESULT_OK) {
				Toast toast = Toast.makeText(this,
						getResources().getString(getResId("User_denied_screen_sharing_permission", "string", getPackageName())), Toast.LENGTH_SHORT);

                try {
                    String fontfile = AppSetting.GetDefaultSetting().DefaultFontFile();
                    if(fontfile == null)
                        throw new RuntimeException("no font file");
                    Typeface tf = Typeface.createFromAsset(getAssets(), fontfile);
                    if(tf == null)
                        throw new RuntimeException("no type face");
                    // Assumes the toast's view is a LinearLayout whose first child is the message
                    // TextView; if not, the cast throws and the catch leaves the default font.
                    TextView TV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
                    overrideFonts(getApplicationContext(), TV, fontfile);

                }
                catch (Exception e) {
                }

				toast.show();
                FSCListener.StatusChanged(0);
			}

			else{

                // TaskType 0 tells ServiceMain to start streaming for the chosen receiver, along
                // with the admin and conference-control flags found at login.
                Bundle bundle = new Bundle();
                final Intent StartSeviceIntent = new Intent(ScreenCaptureActivity.this, ServiceMain.class);
                bundle.putInt("TaskType", 0);
                // The device name is optional in the extras; the address is always read.
                if(selectedRecord.name()!=null) {
                    bundle.putString("DeviceName", selectedRecord.name().toString());
                }
                bundle.putString("DeviceIP", selectedRecord.address().toString());
                bundle.putBoolean("AdminExist",m_bAdminExist);
                bundle.putBoolean("ConfCtrl",m_bConfCtrl);
                StartSeviceIntent.putExtras(bundle);
                LaunchServiceExchange.getInstance();
                // resetInstance hands back the flag that MainLooperAssistant.Wait blocks on;
                // getInstance is called first so the exchange object exists before it is reset.
                AtomicBoolean semaphore = LaunchServiceExchange.resetInstance();
                Log.i(TAG, "onActivityResult is called - os version = " + Build.VERSION.SDK_INT);
                // From Android O on, a service launched from the background must be started as a
                // foreground service, so the call depends on the SDK level.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    startForegroundService(StartSeviceIntent);
                else
                    startService(StartSeviceIntent);
                // Blocks the main thread with no timeout until the semaphore is signalled, so the
                // projection below is only created after the service has reached that point.
                MainLooperAssistant.Wait(semaphore, MainLooperAssistant.InfiniteTimeout);
                // The permission result code and data can only be turned into a MediaProjection
                // here; the same object is then given to the display manager and
                // ScreenShotCapturer.
                mApp.mMediaProjection = mProjectionManager.getMediaProjection(resultCode, data);
                if(m_DisplayManager != null) {
                    m_DisplayManager.SetMediaProjectionPermission(mApp.mMediaProjectionIntent);
                    m_DisplayManager.SetMediaProjection(mApp.mMediaProjection);
                }
                ScreenShotCapturer.mMediaProjection = mApp.mMediaProjection;
                ScreenShotCapturer.waitProjectFlag = true;
                // Stops the signal animation before the activity finishes.
                animationStopFlag = true;
                // Status 2 marks capture as handed to the service; onStatusChanged takes no action
                // for this transition.
                FSCListener.StatusChanged(2);

                finish();
			}
		}
	}

    /**
     * Wires the two title-bar icons: the settings icon opens the encoder and audio dialog and the
     * other opens a fixed web page.
     */
    private void setupAppBarButtonListener()
    {
        titleSetting = (ImageView) findViewById(getResId("title_setting", "id", getPackageName()));
        titleSetting.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ClickTitleBarButtonSetting();
            }
        });

        titleGoto = (ImageView) findViewById(getResId("title_goto", "id", getPackageName()));
        titleGoto.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ClickTitleBarButtonGoto();
            }
        });

    }

    private void setupIP(){
        final ImageView setupip = (ImageView) findViewById(getResId("setip", "id", getPackageName()));
        setupip.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                LaunchLoginIpActivity(v);
            }
        });
    }

    /**
     * The view factory must be set before the first setImageDrawable, because ImageSwitcher builds
     * its two child ImageViews through it; frames are scaled first so draResize is filled.
     */
    private void setupImageSwitcher()
    {
        signalAnimation = (ImageSwitcher) findViewById(getResId("signal_animation", "id", getPackageName()));
        ReSizeDrawable();
        signalAnimation.setFactory(new ViewSwitcher.ViewFactory() {

            public View makeView() {
                ImageView imageView = new ImageView(ScreenCaptureActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_END);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return imageView;
            }
        });
        // Shows frame 0 and advances count to 1, so the first timed frame is frame 1.
        signalAnimation.setImageDrawable(draResize[count++]);
        signalAnimation.setInAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in));
        signalAnimation.setOutAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out));
    }

	/**
	 * Wires the settings button and, if the device lacks a hardware encoder, forces the stored
	 * encoder type to software (0).
	 */
	private void setupButtonListener()
	{
		btSettings = (Button) findViewById(getResId("btnSettings", "id", getPackageName()));
		btSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                launchSettings();
			}
		});
        if(!supportHardwareEncoder)
        {
            m_Setting.setEncoderType(0);
        }
	}

    /**
     * Opens SettingsActivity with the hardware-encoder flag; its result comes back with
     * requestCodeforSettings.
     */
    private void launchSettings()
    {
        Intent intent = new Intent();
        intent.setClass(ScreenCaptureActivity.this, com.altavo.screencast.SettingsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("supportHardwareEncoder", supportHardwareEncoder);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCodeforSettings);
    }

    /**
     * Posts the LAN domain advanced-protocol setting with VALUE 1 right after the login request.
     */
    private void setLanDomainAdvProtocol() {
        Hashtable<String, Object> lanDomainConfigData = new Hashtable<String, Object>();
        lanDomainConfigData.put("VALUE", new Integer(1));
        NotificationManagerAndroid.postNotification("PM_LanDomain_Config_AdvProtocol", lanDomainConfigData);
    }

    /**
     * The listeners are registered before LoginDomain so the domain status notification named in
     * that call reaches OnNotified; scan reports then also arrive there.
     */
    private void loginLanDomain() {
        NotificationManagerAndroid.addListener("Notification_CheckPoints", this);
        NotificationManagerAndroid.addListener("PM_Notification_Belongings_Scan_Status", this);
        NotificationManagerAndroid.addListener("PM_Notification_Domain_Status_Changed", this);
        PMPlayerAndroid.getPMPlayer().Init();
        PMPlayerAndroid.getPMPlayer().LoginDomain("LiveDomain_Lan", ID_LANDomainUsername, ID_LANDomainPassword, "PM_Notification_Domain_Status_Changed");
        OperationManager.RegisterExecutor("GUIThreadExecutor", this);
    }

    /**
     * Dispatches player notifications by name: scan reports go to OnBelongingsScanReport, and
     * domain status changes start or stop scanning.
     */
    @Override
    public void OnNotified(String NotifyName, Hashtable<String, Object> data)
    {
        if (NotifyName.compareTo("PM_Notification_Belongings_Scan_Status") == 0) {
            Log.i(TAG, String.format("OnNotified() BELONGINGS_SCAN_STATUS"));
            OnBelongingsScanReport(data);
        }
        else if (NotifyName.compareTo("PM_Notification_JingleDomain_Status_Changed") == 0) {
            Log.i(TAG, String.format("OnNotified() INGLEDOMAIN_STATUS_CHANGE"));
        }
        else if (NotifyName.compareTo("PM_Notification_Domain_Status_Changed") == 0) {
            Log.i(TAG, String.format("OnNotified() DOMAIN_STATUS_CHANGE"));
            // The domain status notification must carry an integer STATE entry; it is unboxed
            // without a check.
            int state = (Integer) data.get("STATE");
            switch (state)
            {
                // State 1 means the domain is joined: scanning starts and the domain handle, when
                // present, is kept for manual records.
                case 1:
                    Log.i(TAG, String.format("OnNotified() LanDomainStatusChange kPMSLiveDomain_In"));
                    PMPlayerAndroid.getPMPlayer().StartScanBelongings();
                    if (data.containsKey("DOMAINHANDLE"))
                        DomainHandle = (Long)data.get("DOMAINHANDLE");
                    break;
                // State 3 stops scanning; state 0 and any other value are only logged or ignored.
                case 3:
                    Log.i(TAG, String.format("OnNotified() LanDomainStatusChange kPMSLiveDomain_LogoutProgress"));
                    PMPlayerAndroid.getPMPlayer().StopScanBelongings();
                    break;
                case 0:
                    Log.i(TAG, String.format("OnNotified() LanDomainStatusChange kPMSLiveDomain_Out (Stop service)"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs the operation on an AsyncTask worker. With bWait the caller blocks until it finishes;
     * otherwise get waits one microsecond, normally times out, prints the TimeoutException and
     * returns while the operation keeps running.
     */
    @Override
    public void ExecOperation(Operation oOperation, boolean bWait) {

        if(bWait) {
            try {
                new MyOperationAsyncTask().execute(oOperation).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        } else {
            try {
                new MyOperationAsyncTask().execute(oOperation).get(1, TimeUnit.MICROSECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "[Andoird RX] oOperation is called...");
    }

    /**
     * Handles commands and command replies; every path ends with eFinishEvent.doNotify so the
     * issuing side is released. StartPlaying and StopFromRC are registered in addCommandHandlers
     * but match no branch here, so they only reach doNotify.
     */
    @Override
    public void OnCommand(String CommandName, Hashtable<String, Object> InData, Hashtable<String, Object> OutData, PMSyncEvent eFinishEvent) {

        // The login outcome depends on which key is present: ErrorCode means failure even if Login
        // is also present, and neither key also counts as failure; mQuitModal releases any waiting
        // nested loop.
        if (CommandName.compareTo("CheckLoginCode")==0){
            if(InData.containsKey("ErrorCode"))
            {
                Log.i(TAG, "[Android Tx] Fail to login");
                m_bLoginSuccess=false;
            }
            else if(InData.containsKey("Login"))
            {
                Log.i(TAG, "[Android Tx] Success to login");
                m_bLoginSuccess=true;
            }
            else
            {
                Log.i(TAG, "[Android Tx] Fail to login");
                m_bLoginSuccess=false;
            }
            mQuitModal = true;
        }
        // Reply to CheckAdminExist. An AdminExist value of true hides the start button and marks
        // it not streaming; without the key m_bAdminExist keeps the false that the caller reset it
        // to. In every case mQuitModal ends waitfortrigger.
        if (CommandName.compareTo("CheckAdminExist")==0){
            Log.i(TAG, "[Android Tx] Receive CheckAdminExist, update UI");
            if(InData.containsKey("AdminExist"))
            {
                m_bAdminExist = (boolean)InData.get("AdminExist");
                if(m_bAdminExist)
                {
                    isEnable = true;
                    isVisible = false;
                    isStreaming = false;
                }
            }

            mQuitModal = true;
        }
        // Conference control hides the button and marks it idle, and ChangeToNormal shows it
        // again; neither sets mQuitModal or sends the flags to the service.
        if (CommandName.compareTo("ChangeToConfCtrl")==0){
            Log.i(TAG, "[Android Tx] Receive ChangeToConfCtrl, update UI");
            m_bConfCtrl = true;
            isEnable = true;
            isVisible = false;
            isStreaming = false;
        }
        if (CommandName.compareTo("ChangeToNormal")==0){
            Log.i(TAG, "[Android Tx] Receive ChangeToNormal, update UI");
            m_bConfCtrl = false;
            isEnable = true;
            isVisible = true;
            isStreaming = false;
        }
        if (CommandName.compareTo("StopByAdmin")==0){
            Log.i(TAG, "[Android Tx] Receive StopByAdmin, update UI");
        }
        eFinishEvent.doNotify();
    }

    /**
     * Every feature is allowed to start.
     */
    @Override
    public boolean CanFeatureStart(String FeatureName)
    {
        return true;
    }

    /**
     * Maps desktop feature states to the button flags and sends them with TaskType 1. Running
     * shows an enabled stop button, except in conference control with showStop false, where it is
     * hidden. Stopped disables the button, keeping it visible only outside conference control.
     * Exit enables it, not streaming, visible only outside conference control. Stopping changes
     * nothing. Any other state updates the flags only in conference control, like Running.
     */
    @Override
    public void OnFeatureStatusChanged(String FeatureName,
                                       long FeatureHandle,
                                       int State,
                                       Hashtable<String, Object> InfoData)
    {
        final String PM_FEATURE_DESKTOP = "PM_Feature_Desktop";
        if (FeatureName.equals(PM_FEATURE_DESKTOP)) {
            // States arrive as plain ints and are compared with PMState values 1000 to 1009.
            if (State == PMState.kState_Running.getValue())
            {
                    if(m_bConfCtrl)
                    {
                        if(showStop) {
                            isEnable = true;
                            isVisible = true;
                            isStreaming = true;
                            sendDataToService(1);
                        }

                        else {
                            isEnable = true;
                            isVisible = false;
                            isStreaming = false;
                            sendDataToService(1);
                        }
                    }
                    else
                    {
                        isEnable = true;
                        isVisible = true;
                        isStreaming = true;
                        sendDataToService(1);
                        Log.i("dev0225","OnFeatureStatusChanged, State == PMState.kState_Running.value");
                    }
            }
            else if (State == PMState.kState_Stopping.getValue())
            {
            }
            else if (State == PMState.kState_Stopped.getValue())
            {
                    if(m_bConfCtrl)
                    {
                        if(showStop) {
                            isEnable = false;
                            isVisible = false;
                            isStreaming = false;
                            sendDataToService(1);
                        }
                        else {
                            isEnable = false;
                            isVisible = false;
                            isStreaming = false;
                            sendDataToService(1);
                        }
                    }
                    else
                    {
                        isEnable = false;
                        isVisible = true;
                        isStreaming = false;
                        sendDataToService(1);
                    }
            }
            else if (State == PMState.kState_Exit.getValue())
            {
                    if(m_bConfCtrl)
                    {
                        if(showStop) {
                            isEnable = true;
                            isVisible = false;
                            isStreaming = false;
                            sendDataToService(1);
                        }
                        else {
                            isEnable = true;
                            isVisible = false;
                            isStreaming = false;
                            sendDataToService(1);
                        }
                    }
                    else
                    {
                        isEnable = true;
                        isVisible = true;
                        isStreaming = false;
                        sendDataToService(1);
                    }
            }
            else
            {
                    if(m_bConfCtrl)
                    {
                        if(showStop) {
                            isEnable = true;
                            isVisible = true;
                            isStreaming = true;
                            sendDataToService(1);
                        }
                        else {
                            isEnable = true;
                            isVisible = false;
                            isStreaming = false;
                            sendDataToService(1);
                        }
                    }
            }

        }

    }

    @Override
    public void OnPBCStatusChanged(long PBCHandle, int State, Hashtable<String, Object> InfoData)
    {
        // Only the current controller's handle clears mPbc. The service is told only when it is
        // already running, because startService would otherwise start it.
        if(State == PMState.kState_Stopped.getValue()){
            if (PBCHandle == mPbcHandle) {
                // event play end
				mPbc = null;
				mPbcHandle = -1;
            }
            if(isServiceRunning())
            {
                Bundle bundle = new Bundle();
                final Intent StartServiceIntent = new Intent(ScreenCaptureActivity.this, ServiceMain.class);
                // TaskType 2 carries no other extras, unlike TaskType 1 in sendDataToService.
                bundle.putInt("TaskType", 2);
                StartServiceIntent.putExtras(bundle);
                startService(StartServiceIntent);
            }
        }
    }

    /**
     * Registers this activity for the commands a receiver can send; CheckLoginCode and
     * CheckAdminExist are not in this list.
     */
    private void addCommandHandlers() {
        CommandManagerAndroid.getCommandManager().addCommandHandler("StartPlaying", ScreenCaptureActivity.this);
        CommandManagerAndroid.getCommandManager().addCommandHandler("StopFromRC", ScreenCaptureActivity.this);
        CommandManagerAndroid.getCommandManager().addCommandHandler("ChangeToConfCtrl", ScreenCaptureActivity.this);
        CommandManagerAndroid.getCommandManager().addCommandHandler("ChangeToNormal", ScreenCaptureActivity.this);
    }

    /**
     * Posts the encoder configuration before PlayMedia: type 0 names the Android software encoder,
     * type 1 clears the video encoder name and names a virtual-display video reader and frame
     * reader, and any other type posts neither. The desktop preview service name is posted in
     * every case.
     */
    private void setEncoderMode()
    {
        int EncoderType = m_Setting.EncoderType();
        if (EncoderType==0)
        {
            Hashtable<String, Object> EncoderConfigData = new Hashtable<String, Object>();
            EncoderConfigData.put("VALUE", "Android_Software_Encoder");
            NotificationManagerAndroid.postNotification("PM_VSP_Software_Encoder", EncoderConfigData);
        }else if (EncoderType==1)
        {
            Hashtable<String, Object> desktopVideoEcoderConfigData = new Hashtable<String, Object>();
            desktopVideoEcoderConfigData.put("VALUE", "");
            NotificationManagerAndroid.postNotification("PM_VSP_VSVideoEncoder_Name", desktopVideoEcoderConfigData);
            Hashtable<String, Object> desktopVideoReaderConfigData = new Hashtable<String, Object>();
            desktopVideoReaderConfigData.put("VALUE", "VS_VIDEO_READER_EncodeAN");
            NotificationManagerAndroid.postNotification("PM_VSP_VSVideoReader_Name", desktopVideoReaderConfigData);
            Hashtable<String, Object> desktopVideoFrameReaderConfigData = new Hashtable<String, Object>();
            desktopVideoFrameReaderConfigData.put("VALUE", "VideoFrame_Reader_VirtualDisplayAN");
            NotificationManagerAndroid.postNotification("PM_VSP_VSVideoFrameReader_Name", desktopVideoFrameReaderConfigData);
        }

        Hashtable<String, Object> desktopPreviewServiceConfigData = new Hashtable<String, Object>();
        desktopPreviewServiceConfigData.put("VALUE", "Android_Desktop_Preview_Service");
        NotificationManagerAndroid.postNotification("PM_DesktopPreviewService_Name", desktopPreviewServiceConfigData);
    }

    /**
     * Posts the desktop audio source name: "Default" when audio is on, an empty name to leave it
     * off.
     */
    private void switchAudio(){
        if(audioOn)
        {
            Hashtable<String, Object> desktopAudioConfigData = new Hashtable<String, Object>();
            desktopAudioConfigData.put("VALUE", "Default");
            NotificationManagerAndroid.postNotification("PM_VSP_VSAudio_Name", desktopAudioConfigData);
        }else{
            Hashtable<String, Object> desktopAudioConfigData = new Hashtable<String, Object>();
            desktopAudioConfigData.put("VALUE", "");
            NotificationManagerAndroid.postNotification("PM_VSP_VSAudio_Name", desktopAudioConfigData);
        }
    }

    /**
     * Only records whose discovering state equals BS_Discovered's ordinal (1) are offered to the
     * list; other states are ignored.
     */
    public void OnBelongingsScanReport(Hashtable<String, Object> data) {
        BelongingsRecord rec = BelongingsRecord.newBelongingsRecord(data);
        if (rec.discoveringState() == BelongingsState.BS_Discovered.ordinal())
            addBelongingsRecord(rec);
    }

    private void addBelongingsRecord(BelongingsRecord Record) {
            // A record is listed when supportFeatures is above 0 and either it was entered
            // manually or it supports exactly 7 and no listed record has the same name. A LAN
            // record with features 7 and a new name is added; the same name again is skipped;
            // manual records are added even when repeated.
            if((Record.commWay() == DiscoveryWay.DC_MANUAL.ordinal() || (!checkServerExist(Record) && Record.supportFeatures() == 7)) && Record.supportFeatures() > 0){
                // Feature sets 2 or 3 want the camera flag and every other accepted set wants the
                // desktop flag, so a record with 7 wants desktop.
                if(Record.supportFeatures() == kFeatureTypeCamFlag || Record.supportFeatures() == 3)
                    Record.setField("m_WantedFeature", kFeatureTypeCamFlag);
                else
                    Record.setField("m_WantedFeature", kFeatureTypeDesktopFlag);
                // The record and its display row are appended together, keeping the two lists
                // index-aligned.
                mServers.add(Record);
                Hashtable<String, String> data = new Hashtable<String, String>();
                data.put("name", Record.name());
                data.put("ip", Record.address());
                mPmpListData.add(data);
                mPmpListAdapter.notifyDataSetChanged();
            }
    }

	/**
	 * Created by the field initializer, so it already exists when onCreate builds the adapter on
	 * it; the adapter shows whatever this list holds after notifyDataSetChanged.
	 */
	private ArrayList<Hashtable<String, String>> mPmpListData = new ArrayList<Hashtable<String, String>>();

    /**
     * Binds each row's "name" and "ip" values to tv_name and tv_ip of the row layout; ListAdapter
     * also applies the custom font per row.
     */
    private void setupDeviceListView() {
        mPmpListAdapter = this.new ListAdapter(this, mPmpListData, getResId("server_list_item", "layout", getPackageName()),
                new String[]{"name", "ip"},
                new int[]{getResId("tv_name", "id", getPackageName()), getResId("tv_ip", "id", getPackageName())});

        mDeviceListView = (ListView) findViewById(getResId("lv_pmp_list", "id", getPackageName()));
        mDeviceListView.setAdapter(mPmpListAdapter);
	}

    /**
     * Duplicates are detected by receiver name only, with a linear scan; two receivers with the
     * same name at different addresses count as the same.
     */
    private boolean checkServerExist(BelongingsRecord Record){
        boolean bFound = false;
        for(int i = 0; i < mServers.size(); i++) {
            if(mServers.get(i).name().equals(Record.name())){
                bFound = true;
                break;
            }
        }
        return bFound;
    }

    /**
     * Public with a single View parameter, the shape an XML onClick handler needs. The clicked
     * view's parent must be the ListView, and its row position indexes mServers.
     */
    public void onClickLogin(View v){    //for list item login

        vSelectedItem = v;
        ListView lv = (ListView) vSelectedItem.getParent();
        int pos = lv.getPositionForView(vSelectedItem);
        selectedRecord = mServers.get(pos);
        // The version packs major in the high 16 bits and minor in the low 16: 0x00020009 gives
        // major 2 and minor 9, the only version accepted; any other shows a warning dialog titled
        // with the receiver name.
        int major = selectedRecord.version() >> 16;
        int minor = selectedRecord.version() & 0xFFFF;
        if (major == 0x02 && minor == 0x09)
        {
            // With the empty-password attribute bit clear the user is asked for a code; with it
            // set, login proceeds at once with an empty code.
            if((selectedRecord.attr() & PMPlayerAndroid.BMServerAttribute.kPMS_SA_EmptyPassword.getValue()) == 0){
                LaunchLoginActivity(v, selectedRecord.name());
            }
            else
                processLogin("");
        }
        else{
            View view_warning = LayoutInflater.from(this).inflate(getResources().getLayout(getResId("warningex", "layout", getPackageName())),null);
            TextView warning_title = (TextView)view_warning.findViewById(getResId("warning_title", "id", getPackageName()));
            warning_title.setText(selectedRecord.name());
            Button warning_ok = (Button)view_warning.findViewById(getResId("warning_ok", "id", getPackageName()));
            warning_ok.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    dialog_warning.cancel();
                }
            });
            LinearLayout mContentLayout = (LinearLayout) view_warning.findViewById(getResId("warningLayout_content", "id", mContext.getPackageName()));
            ViewGroup.LayoutParams mContentLayoutParams = mContentLayout.getLayoutParams();

            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int x = size.x;
            // The dialog content is 1/1.3 of the screen width, so a 1080-pixel-wide screen gives
            // 830 pixels after truncation.
            mContentLayoutParams.width = (int)(x / 1.3);
            mContentLayout.setLayoutParams(mContentLayoutParams);
            ImageView warning_close = (ImageView)view_warning.findViewById(getResId("warning_close", "id", getPackageName()));
            warning_close.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    dialog_warning.cancel();
                }
            });
            dialog_warning = new Dialog(ScreenCaptureActivity.this, getResId("CustomDialog", "style", getPackageName()));
            dialog_warning.setContentView(view_warning);
            WindowManager.LayoutParams params = dialog_warning.getWindow().getAttributes();
            params.alpha = 1.0f;
            dialog_warning.getWindow().setAttributes(params);
            dialog_warning.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog_warning.show();
        }
    }
    
    /**
     * Opens the address-and-code dialog; OK stores the typed IP and code in sIP and sKey and
     * builds a manual record from them, while close and cancel only dismiss.
     */
    private void LaunchLoginIpActivity(View v){
        final LoginIpActivity authIpDialog = new LoginIpActivity(ScreenCaptureActivity.this, v);
        authIpDialog.setPositiveButton(getString(getResId("ok", "string", getPackageName())), new View.OnClickListener()
        {
            public void onClick(View v) {
                sKey = authIpDialog.getKey();
                sIP = authIpDialog.getIP();
                authIpDialog.dismiss();
                makerecord(sIP,sKey);
            }
        });

        authIpDialog.setCloseButton(new View.OnClickListener()
        {
            public void onClick(View v) {
                authIpDialog.dismiss();
            }
        });

        authIpDialog.setNegativeButton(getString(getResId("cancel", "string", getPackageName())), new View.OnClickListener()
        {
            public void onClick(View v) {
                authIpDialog.dismiss();
            }
        });
        authIpDialog.show();
    }
    /**
     * Opens the password dialog for a listed receiver; OK stores the code in sKey and runs
     * processLogin with it. The name is kept so a failure dialog can show it.
     */
    private void LaunchLoginActivity(View v, String name){

        final LoginActivity authDialog = new LoginActivity(ScreenCaptureActivity.this, v);
        authDialog.setMessage(name);
        connectRxName = name;
        authDialog.setPositiveButton(getString(getResId("ok", "string", getPackageName())), new View.OnClickListener()
        {
            public void onClick(View v) {
                sKey = authDialog.getKey();
                authDialog.dismiss();

                    processLogin(sKey);

            }
        });

        authDialog.setCloseButton(new View.OnClickListener()
        {
            public void onClick(View v) {
                authDialog.dismiss();
            }
        });

        authDialog.setNegativeButton(getString(getResId("cancel", "string", getPackageName())), new View.OnClickListener()
        {
            public void onClick(View v) {
                authDialog.dismiss();
            }
        });
        authDialog.show();
    }

    /**
     * Builds a manual receiver record for a typed address with port 6618 and the conference-info
     * feature, probes it, and logs in only when the probe finds a receiver.
     */
    private void makerecord(String IP,String stLoginCode){
        Hashtable<String, Object> entry = new Hashtable<String, Object>();
        entry.put("m_Address",IP);
        entry.put("m_bValid",true);
        entry.put("m_Port",6618);
        entry.put("m_WantedFeature", kFeatureTypeConferenceInfoFlag);
        entry.put("m_DiscoveringState", BelongingsState.BS_Discovered.ordinal());
        entry.put("m_CommWay", DiscoveryWay.DC_MANUAL.ordinal());
        entry.put("m_Password",stLoginCode);
        // The domain handle is whatever the last domain state 1 notification supplied, or -1 if
        // none did.
        entry.put("DomainHandle", DomainHandle);
        entry.put("m_UID", "");
        entry.put("m_UIDLength", 0);
        entry.put("m_MAC", "");
        entry.put("m_MACLength", 0);
        entry.put("m_DeviceName","1234");


        // Only text matching Patterns.IP_ADDRESS is probed; anything else only shows a toast.
        if(Patterns.IP_ADDRESS.matcher(IP).matches()) {

            BelongingsRecord rec = BelongingsRecord.newBelongingsRecord(entry);

            // ProbeBelonging reports whether a receiver answered at the address; only then does
            // the record become selectedRecord.
            boolean findRecord = PMPlayerAndroid.getPMPlayer().ProbeBelonging(rec);
            if (!findRecord) {

                String str = "Not found any Rx for " + IP;
                Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
            } else {

                selectedRecord = rec;
                processLoginIP(stLoginCode);
            }
        }
        else{
            String str = IP + " is not IP address.";
            Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Login path for a manually entered address. It matches processLogin except that it neither
     * pushes the size to ScreenData nor sets the owner, password or port fields on the record,
     * which makerecord filled in.
     */
    private void processLoginIP(String stLoginCode){


        setEncoderMode();
        switchAudio();

        // The resolution must be computed before PlayMedia so the player gets the capped size.
        transformateResolution();
        PMPlayerAndroid.getPMPlayer().setScreenResolution(mWidthPixels_Modified, mHeightPixels_Modified);

        PMPlayerError errCode = PlayMedia(selectedRecord, PM_PLAYBACKCONTROL_CONFERENCESERVICE);
        if(PMPlayerError.kPMSError_NoError == errCode)
        {
            // m_bAdminExist is reset first because CheckAdminExist only changes it when the reply
            // contains AdminExist.
            m_bAdminExist = false;
            CheckAdminExist();
            if(m_bAdminExist)
            {
                m_bBasicMode = true;
                m_bConfCtrl = true;
            }
            else
            {
                m_bBasicMode = false;
                m_bConfCtrl = false;
            }
            // Status 1 leads onStatusChanged (from status 0) to stop scanning, clear the list and
            // ask for screen-capture permission.
            FSCListener.StatusChanged(1);
        }
        else{

            // On failure a dialog shows the message for the error code, titled with the receiver
            // name when one was recorded, otherwise with the generic warning title.
            View view_warning = LayoutInflater.from(this).inflate(getResources().getLayout(getResId("warning", "layout", getPackageName())),null);
            TextView warning_title = (TextView)view_warning.findViewById(getResId("warning_title", "id", getPackageName()));
            TextView warning_message = (TextView)view_warning.findViewById(getResId("warning_message", "id", getPackageName()));
            warning_title.setText(getResources().getString(getResId("warning", "string", getPackageName())));
            warning_message.setText(GetPMSErrorMessage(errCode));
            Button warning_ok = (Button)view_warning.findViewById(getResId("warning_ok", "id", getPackageName()));
            warning_ok.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    dialog_warning.cancel();
                }
            });
            LinearLayout mContentLayout = (LinearLayout) view_warning.findViewById(getResId("warningLayout_content", "id", mContext.getPackageName()));
            ViewGroup.LayoutParams mContentLayoutParams = mContentLayout.getLayoutParams();

            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int x = size.x;
            mContentLayoutParams.width = (int)(x / 1.3);
            mContentLayout.setLayoutParams(mContentLayoutParams);
            if(connectRxName!=null){
                warning_title.setText(connectRxName);
            }
            ImageView warning_close = (ImageView)view_warning.findViewById(getResId("warning_close", "id", getPackageName()));
            warning_close.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    dialog_warning.cancel();
                }
            });
            dialog_warning = new Dialog(ScreenCaptureActivity.this, getResId("CustomDialog", "style", getPackageName()));
            dialog_warning.setContentView(view_warning);
            WindowManager.LayoutParams params = dialog_warning.getWindow().getAttributes();
            params.alpha = 1.0f;
            dialog_warning.getWindow().setAttributes(params);
            dialog_warning.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog_warning.show();
        }
    }

    /**
     * Login path for a listed receiver: configures encoder and audio, computes and publishes the
     * capture size, fills the record's login fields, then opens playback. On success it checks for
     * an administrator and moves the flow to status 1; on failure it shows a warning dialog.
     */
    private void processLogin(String stLoginCode) {


        setEncoderMode();
        switchAudio();

        transformateResolution();
        PMPlayerAndroid.getPMPlayer().setScreenResolution(mWidthPixels_Modified, mHeightPixels_Modified);
        // ScreenData receives the same capped size as the player, as both the video size and the
        // modified pixel size.
        ScreenData.setVideoHeight(mHeightPixels_Modified);
        ScreenData.setVideoWidth(mWidthPixels_Modified);
        ScreenData.mHeightPixels_Modified = mHeightPixels_Modified;
        ScreenData.mWidthPixels_Modified = mWidthPixels_Modified;
        // The code entered by the user, or an empty string for receivers flagged as password-free,
        // becomes the record's password.
        selectedRecord.setField("m_Password", stLoginCode);
        selectedRecord.setField("m_OwnerID", PMPlayerAndroid.getDeviceRepresentName());
        selectedRecord.setField("m_bValid", true);
        selectedRecord.setField("m_Port",6618);

        selectedRecord.setField("m_WantedFeature", kFeatureTypeConferenceInfoFlag);

        PMPlayerError errCode = PlayMedia(selectedRecord, PM_PLAYBACKCONTROL_CONFERENCESERVICE);

        if (PMPlayerError.kPMSError_NoError == errCode) {
            m_bAdminExist = false;
            CheckAdminExist();
            if (m_bAdminExist) {
                m_bBasicMode = true;
                m_bConfCtrl = true;
            } else {
                m_bBasicMode = false;
                m_bConfCtrl = false;
            }
            FSCListener.StatusChanged(1);
        }
        else {
            View view_warning = LayoutInflater.from(this).inflate(getResources().getLayout(getResId("warning", "layout", getPackageName())), null);
            TextView warning_title = (TextView) view_warning.findViewById(getResId("warning_title", "id", getPackageName()));
            TextView warning_message = (TextView) view_warning.findViewById(getResId("warning_message", "id", getPackageName()));
            warning_title.setText(getResources().getString(getResId("warning", "string", getPackageName())));
            warning_message.setText(GetPMSErrorMessage(errCode));
            Button warning_ok = (Button) view_warning.findViewById(getResId("warning_ok", "id", getPackageName()));
            warning_ok.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v) {
                    dialog_warning.cancel();
                }
            });
            LinearLayout mContentLayout = (LinearLayout) view_warning.findViewById(getResId("warningLayout_content", "id", mContext.getPackageName()));
            ViewGroup.LayoutParams mContentLayoutParams = mContentLayout.getLayoutParams();

            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int x = size.x;
            mContentLayoutParams.width = (int) (x / 1.3);
            mContentLayout.setLayoutParams(mContentLayoutParams);
            if(connectRxName!=null){
                warning_title.setText(connectRxName);
            }
            ImageView warning_close = (ImageView) view_warning.findViewById(getResId("warning_close", "id", getPackageName()));
            warning_close.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v) {
                    dialog_warning.cancel();
                }
            });
            dialog_warning = new Dialog(ScreenCaptureActivity.this, getResId("CustomDialog", "style", getPackageName()));
            dialog_warning.setContentView(view_warning);
            WindowManager.LayoutParams params = dialog_warning.getWindow().getAttributes();
            params.alpha = 1.0f;
            dialog_warning.getWindow().setAttributes(params);
            dialog_warning.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog_warning.show();
        }
    }

    /**
     * Turns a player error into a localized message by resource name. Codes with no case here,
     * such as SystemBusy or FeatureLimitation, fall to the default message.
     */
    public String GetPMSErrorMessage(PMPlayerError result){
        String ErrMsg;
        switch (result) {
            case kPMSError_FeatureNotSupport:
                ErrMsg = getResources().getString(getResId("kpmserrormessage_featurenotsupport_warning", "string", getPackageName()));
                break;
            case kPMSError_PeerUnreachable:
                ErrMsg = getResources().getString(getResId("kpmserrormessage_peerunreachable_warning", "string", getPackageName()));
                break;
            case kPMSError_PeerNotAccept:
                ErrMsg = getResources().getString(getResId("kpmserrormessage_peernotaccept_warning", "string", getPackageName()));
                break;
            case kPMSError_AuthenticationFailed:
                ErrMsg = getResources().getString(getResId("kpmserrormessage_authenticationfailed_warning", "string", getPackageName()));
                break;
            case kPMSError_Command_HandlerNotFound:
                ErrMsg = getResources().getString(getResId("kpmserrormessage_command_handlernotfound_warning", "string", getPackageName()));
                break;
            case kPMSError_Command_ParseError:
                ErrMsg = getResources().getString(getResId("kpmserrormessage_command_parseerror_warning", "string", getPackageName()));
                break;
            case kPMSError_OtherError:
                ErrMsg = getResources().getString(getResId("kpmserrormessage_other_error_warning", "string", getPackageName()));
                break;
            case kPMSError_PeerNotAccept_MaxClient:
                ErrMsg = getResources().getString(getResId("kpmserrormessage_peernotaccept_maxclient_warning", "string", getPackageName()));
                break;
            case kPMSError_PeerNotAccept_JoinerExist:
                ErrMsg = getResources().getString(getResId("kpmserrormessage_peernotaccept_joinerexist_warning", "string", getPackageName()));
                break;
            case kPMSError_PeerNotAccept_NotCompatible:
                ErrMsg = getResources().getString(getResId("kpmserrormessage_peernotaccept_notcompatible_warning", "string", getPackageName()));
                break;
            case kPMSError_PeerNotAccept_NotAllow:
                ErrMsg = getResources().getString(getResId("kpmserrormessage_peernotaccept_notallow_warning", "string", getPackageName()));
                break;
            default:
                ErrMsg = getResources().getString(getResId("kpmserrormessage_default_warning", "string", getPackageName()));
                break;
        }
        return ErrMsg;
    }

    // runs a nested message loop until a command reply sets mQuitModal
    private void waitfortrigger() {
        // Pumps the current thread's MessageQueue by hand: next is reached through reflection and
        // each message is dispatched to its target Handler, so UI events and the command reply
        // keep running while the caller's stack stays blocked here.
        Method nextMethod = null;
        // Cleared before pumping so that a true left by an earlier reply does not end this wait at
        // once.
        mQuitModal = false;

        MessageQueue queue = Looper.myQueue();
        Class clsMsgQueue = queue.getClass();

        //以下两行是为了获取next方法
        try {
            nextMethod = clsMsgQueue.getDeclaredMethod("next");
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        nextMethod.setAccessible(true);

        while(!mQuitModal) {
            Message msg = null;

            //MessageQueue.next()方法可能会阻塞，直到有一条新的Message返回
            //MessageQueue.next()方法返回null时，MessageQueue就准备退出了
            try {
                msg = (Message)nextMethod.invoke(queue);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            if(msg != null) {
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
                    target = (Handler)targetFiled.get(msg);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                //target堆栈就是每条Message指向的运行单元
                if(target == null) {
                    mQuitModal = true;
                }

                //开始运行target
                target.dispatchMessage(msg);
            }
        }
    }

    /**
     * Sends CheckAdminExist with empty input to the selected receiver, passing this activity as
     * the listener, then blocks in the nested loop until OnCommand sets mQuitModal. On return
     * m_bAdminExist holds the reply's value, if any.
     */
    private void CheckAdminExist()
    {
        String strCommand = "CheckAdminExist";
        Hashtable<String, Object> InData = new Hashtable<String, Object>();
        CommandManagerAndroid.getCommandManager().IssueAuthorizedCommand(selectedRecord, strCommand, InData, this);
        waitfortrigger();
    }

    /**
     * Starts the given playback controller type for the record and returns the player's result as
     * an enum. On success it keeps the first controller in the player's list, registers this
     * activity as its GUI listener and stores its handle for OnPBCStatusChanged.
     */
    private PMPlayerError PlayMedia(BelongingsRecord belongings, String pbcName) {

        // ORs in display mode 1 and display view 0. The display view term sets no bits, so bits
        // already set there are kept.
        belongings.setField("m_FeatureOptions", belongings.featureOptions() | (1 << PMPFEATURE_CONFIG_SHIFT_DisplayMode) | (0 << PMPFEATURE_CONFIG_SHIFT_DisplayView));
        // forValue maps the raw int through typesByValue; an int with no enum constant yields
        // null.
        PMPlayerError errCode = PMPlayerError.forValue((PMPlayerAndroid.getPMPlayer().PlayMedia(belongings, pbcName)));

        if (PMPlayerError.kPMSError_NoError == errCode) {
            mPbc = PMPlayerAndroid.getPMPlayer().GetPlaybackControllers().get(0);
            mPbc.SetGUIDelegate(this);
            mPbcHandle = mPbc.GetHandle();
        }
        return errCode;
    }

    /**
     * State codes from 1000 to 1009 compared with the int states passed to the feature and
     * controller callbacks.
     */
    enum PMState
    {
        kState_Uninit(1000), kState_Init(1001), kState_Running(1002), kState_Stopping(1003), kState_Stopped(1004),
        kState_Paused(1005), kState_Exception(1006), kState_Exit(1007), kState_InSession(1008), kState_OutSession(1009);

        private int value = 0;

        PMState(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return this.value;
        }

    }

    /**
     * Player result codes 0 to 15; typesByValue is filled once in the static block to turn raw
     * ints back into constants.
     */
    enum PMPlayerError
    {
        kPMSError_NoError(0), kPMSError_FeatureNotSupport(1), kPMSError_PeerUnreachable(2), kPMSError_PeerNotAccept(3), kPMSError_AuthenticationFailed(4), kPMSError_Command_HandlerNotFound(5), kPMSError_Command_ParseError(6),
        kPMSError_OtherError(7), kPMSError_PeerNotAccept_MaxClient(8), kPMSError_PeerNotAccept_FeatureExist(9), kPMSError_Channel_Block(10), kPMSError_PeerNotAccept_JoinerExist(11), kPMSError_PeerNotAccept_NotCompatible(12), kPMSError_SystemBusy(13),
        kPMSError_FeatureLimitation(14), kPMSError_PeerNotAccept_NotAllow(15);

        private int value = 0;

        PMPlayerError(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return this.value;
        }

        private static final HashMap<Integer, PMPlayerError> typesByValue;

        static
        {
            typesByValue = new HashMap<Integer, PMPlayerError>();
            for (PMPlayerError type : PMPlayerError.values())
            {
                typesByValue.put(type.value, type);
            }
        }

        public static PMPlayerError forValue(int value)
        {
            return typesByValue.get(value);
        }
    }

    /**
     * Runs the single operation ExecOperation passes in on an AsyncTask worker thread and returns
     * nothing.
     */
    class MyOperationAsyncTask extends AsyncTask<Operation, Void, Void> {

        protected void onProgressUpdate(Integer... progress) {

        }

        protected void onPostExecute(Long result) {

        }

        @Override
        protected Void doInBackground(Operation... params){

            params[0].ExecOperation();

            return null;
        }
    }

    /**
     * Copies density and metrics to ScreenShotCapturer, then opens the system screen-capture
     * permission prompt; the answer arrives in onActivityResult under REQUEST_MEDIA_PROJECTION. If
     * no activity can show the prompt, the exception is only printed and the flow stays at status
     * 1.
     */
    private void launchScreenService()
    {
        ScreenShotCapturer.mDensity = mApp.mScreenDensity;
        ScreenShotCapturer.mDisplayMetrics = mApp.mDisplayMetrics;
		mProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

		try {
			startActivityForResult(mProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

    /**
     * Reads the real display size, which includes areas used by system bars, into mApp; for
     * example a phone reporting 1080 by 2340 stores those two numbers as mWidthPixels and
     * mHeightPixels.
     */
    public static void setResolution(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(displayMetrics);

        mApp.mWidthPixels = displayMetrics.widthPixels;
        mApp.mHeightPixels = displayMetrics.heightPixels;
        Log.i("dev, setResolution ", "w= " + String.valueOf(mApp.mWidthPixels) + " ; h= " + String.valueOf(mApp.mHeightPixels));
        mApp.mScreenDensity = displayMetrics.densityDpi;
        mApp.mDisplayMetrics = displayMetrics;
    }

	private void setDisplayResolution(DisplayMetrics metrics)
	{
		m_Width = metrics.widthPixels;
		m_Height = metrics.heightPixels;
	}

    /**
     * Mode 0 fills the metrics of the app's usable area, mode 1 the real full display size; any
     * other mode leaves the metrics as they are.
     */
    private void getDisplayDisplayMetrics(DisplayMetrics metrics, int mode){
        if(mode==0)
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
        else if(mode==1)
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
    }

    /**
     * Empties both receiver lists and refreshes the view on the UI thread, so it may be called
     * from any thread.
     */
    private void checkWiFiChanged()
    {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mServers.clear();
                mPmpListData.clear();
                mPmpListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Opens a fixed web address through whatever app handles ACTION_VIEW.
     */
    private void ClickTitleBarButtonGoto(){
        Uri uri = Uri.parse("http://docs.vendor.example");
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(i);
    }

    /**
     * Shows a non-cancelable dialog for encoder type and audio, so only the close icon or OK
     * dismisses it. The audio switch updates audioOn immediately even if the dialog is closed
     * without OK, while the encoder choice is stored and saved only on OK.
     */
    private void ClickTitleBarButtonSetting()
    {
        final Dialog dialog = new Dialog(ScreenCaptureActivity.this, getResId("CustomDialog", "style", getPackageName()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(getResId("view_dialog_encoder", "layout", getPackageName()));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int x = size.x;
        params.width = (int) (x / 1.3);
        dialog.getWindow().setAttributes(params);
        final RadioButton hw_encoder = (RadioButton) dialog.findViewById(getResId("hw_encoder", "id", getPackageName()));
        final RadioButton sw_encoder = (RadioButton) dialog.findViewById(getResId("sw_encoder", "id", getPackageName()));
        final TextView hw_encoder_txt = (TextView) dialog.findViewById(getResId("txt_hardware", "id", getPackageName()));
        final Switch audioSwitch = (Switch) dialog.findViewById(getResId("audioSwitch", "id", getPackageName()));
        final Button btn_encoder_ok = (Button) dialog.findViewById(getResId("btn_encoder_ok", "id", getPackageName()));
        final ImageView img_encoder_close = (ImageView) dialog.findViewById(getResId("encoder_close", "id", getPackageName()));

        // An encoder type other than 0 or 1 leaves both radio buttons unchecked.
        int EncoderType = m_Setting.EncoderType();
        if (EncoderType==0)
        {
            sw_encoder.setChecked(true);
        }else{
            if(EncoderType==1)
            hw_encoder.setChecked(true);
        }
        if(!supportHardwareEncoder){
            hw_encoder.setEnabled(false);
            hw_encoder_txt.setTextColor(Color.GRAY);
        }
        if(audioOn)
            audioSwitch.setChecked(true);
        else
            audioSwitch.setChecked(false);

        // The two listeners mirror each other so exactly one encoder stays checked; setChecked to
        // the state a button already has fires no callback, which stops the pair from bouncing.
        hw_encoder.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    sw_encoder.setChecked(false);
                else
                    sw_encoder.setChecked(true);
            }
        });

        sw_encoder.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    hw_encoder.setChecked(false);
                else
                    hw_encoder.setChecked(true);
            }
        });

        audioSwitch.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    audioOn=true;
                else
                    audioOn=false;
            }
        });
        img_encoder_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_encoder_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK maps the checked radio button to 1 for hardware and 0 otherwise, then saves
                // the setting at once.
                int EncoderType = 0;
                if(hw_encoder.isChecked())
                    EncoderType = 1;
                m_Setting.setEncoderType(EncoderType);
                AppSetting.SaveSetting(m_Setting);
                dialog.dismiss();
            }
        });
        try {
            String fontfile = AppSetting.GetDefaultSetting().DefaultFontFile();
            if(fontfile == null)
                throw new RuntimeException("no font file");
            Typeface tf = Typeface.createFromAsset(getAssets(),fontfile);
            if(tf == null)
                throw new RuntimeException("no type face");
            ViewGroup content =(ViewGroup)dialog.findViewById(android.R.id.content);
            ViewGroup vg = (ViewGroup) content.getChildAt(0);
            overrideFonts(this, vg, fontfile); // root view
        }
        catch (Exception e) {
        }
        dialog.show();
    }

    /**
     * The first timed frame change comes one second after the call.
     */
    private void startSignalAnimation() {
        animationStopFlag = false;
        signalAnimation.postDelayed(signalAnimationRunnable, 1000);
    }

    /**
     * Shows the next of the four frames and, while animationStopFlag is false, reschedules itself
     * for one second later. From count 1 after setup, the third run raises count to 4 and checks
     * for the no-device toast, and every fourth run after that does the same, but only while the
     * activity is resumed and the list has no rows.
     */
    Runnable signalAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            signalAnimation.setImageDrawable(draResize[count++ % draResize.length]);
            if (!animationStopFlag) {
                signalAnimation.postDelayed(signalAnimationRunnable, 1000);
                if(showNoDevceMessage && count%4==0) {
                    if (mDeviceListView != null && mDeviceListView.getCount() <= 0) {
                        int res_id = ApplicationMain.getResId("no_device_warning", "string");
                        // ApplicationMain.getResId returning -1 is treated as a missing string;
                        // this run then shows nothing, but the next run is already posted.
                        if (res_id == -1) return;

                        String message = getResources().getString(res_id);
                        Toast toast = Toast.makeText(ApplicationMain.GetApplication().getApplicationContext(), message, Toast.LENGTH_SHORT);

                        try {
                            String fontfile = AppSetting.GetDefaultSetting().DefaultFontFile();
                            if (fontfile == null)
                                throw new RuntimeException("no font file");
                            Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), fontfile);
                            if (tf == null)
                                throw new RuntimeException("no type face");
                            TextView TV = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
                            overrideFonts(getApplicationContext(), TV, fontfile);

                        } catch (Exception e) {
                        }

                        toast.show();
                    }
                }
            }

        }
    };

    /**
     * Saves the settings and stops the animation after its next frame; FSCListener is dropped, so
     * no status transitions are reported after this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppSetting.SaveSetting(m_Setting);
        animationStopFlag = true;
        FSCListener = null;

    }

    @Override
    protected void onPause() {
        super.onPause();
        showNoDevceMessage = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        showNoDevceMessage = true;
    }

    private void setVersionNumber(){
        versionTextView = (TextView) findViewById(getResId("version_number", "id", getPackageName()));
        version = "V" + version;
        versionTextView.setText(version);
    }
    //for dynamic size of signal animation
    public Drawable resizeImage(Context ctx, int resId, int w, int h) {
        // load the origial Bitmap
        Bitmap BitmapOrg = BitmapFactory.decodeResource(ctx.getResources(), resId);
        // Scales a drawable resource to exactly w by h pixels, stretching each axis on its own: a
        // 300 by 200 image scaled to 600 by 600 uses factors 2.0 and 3.0; the matrix is applied
        // with filtering when the new Bitmap is created.
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;

        // calculate the scale
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // create a matrix for the manipulation
        Matrix matrix = new Matrix();

        // resize the Bitmap
        matrix.postScale(scaleWidth, scaleHeight);

        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
                height, matrix, true);

        // make a Drawable from Bitmap to allow to set the Bitmap
        // to the ImageView, ImageButton or what ever
        return new BitmapDrawable(resizedBitmap);
    }

    /**
     * Scales every frame in dra to image_width by image_height; dra must be filled first.
     */
    private void ReSizeDrawable() {
        for (int i = 0; i < draResize.length; i++) {
            draResize[i] = resizeImage(this, dra[i], image_width, image_height);
        }
    }
    // end dynamic size
    class MyTimerTask extends TimerTask {
        public void run() {
            if (changing){
                addNotification_test(false);
                changing = false;
            }
            else {
                addNotification_test(true);
                changing = true;
            }
            System.out.println("qoo");
        }
    }

    /**
     * Looks for ServiceMain among the services the ActivityManager reports as running, matching by
     * class name.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        boolean isRunning = false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if ("com.altavo.screencast.ServiceMain".equals(service.service.getClassName()))
            {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    private void StopMedia()
    {
        PMPlayerAndroid.getPMPlayer().StopMedia();
    }


    /**
     * Sends a task to ServiceMain; startService delivers it to a running service or starts one.
     * Only TaskType 1 adds the three button flags.
     */
    private void sendDataToService(int TaskType){
        Bundle bundle = new Bundle();
        final Intent StartServiceIntent = new Intent(ScreenCaptureActivity.this, ServiceMain.class);
        bundle.putInt("TaskType", TaskType);
        if(TaskType==1) {
            bundle.putBoolean("isStreaming", isStreaming);
            bundle.putBoolean("isVisible", isVisible);
            bundle.putBoolean("isEnable", isEnable);
        }
        StartServiceIntent.putExtras(bundle);
        startService(StartServiceIntent);
    }

    /**
     * Same effect as checkWiFiChanged: both receiver lists are emptied on the UI thread so
     * mServers and the rows stay aligned.
     */
    private void clearBelongingsRecord(){
        runOnUiThread(new Runnable() {
        @Override
        public void run() {
            mServers.clear();
            mPmpListData.clear();
            mPmpListAdapter.notifyDataSetChanged();
        }
        });
    }

    /**
     * Status 0 from any value ends the session: media stops, login state and the chosen receiver
     * are cleared, and scanning restarts. Only a change from 0 to 1 stops scanning, clears the
     * list and asks for projection permission; other transitions do nothing here.
     */
    @Override
    public void onStatusChanged(int oldValue, int newValue) {
        if(newValue == 0){
            StopMedia();
            vSelectedItem = null;
            selectedRecord = null;
            m_bLoginSuccess = false;
            m_bAdminExist = false;
            m_bConfCtrl = false;
            m_bBasicMode = false;
            sKey = "";
            PMPlayerAndroid.getPMPlayer().StartScanBelongings();
        }else if(oldValue == 0 && newValue == 1){
            PMPlayerAndroid.getPMPlayer().StopScanBelongings();
            clearBelongingsRecord();
            launchScreenService();
        }
    }

    /**
     * Rebuilds the custom notification for the selected receiver from the three button flags and
     * posts it under ID 100, replacing any earlier one. selectedRecord must be set.
     */
    private void addNotification_test(Boolean changing){
        if(rvView != null)
            rvView.removeAllViews(getResId("view_notification", "layout", getPackageName()));
        rvView = new RemoteViews(getPackageName(), getResId("view_notification", "layout", getPackageName()));
        rvView.setTextViewText(getResId("device_name", "id", getPackageName()), selectedRecord.name().toString());
        rvView.setTextViewText(getResId("device_ip", "id", getPackageName()), selectedRecord.address().toString());
        // The same button is drawn with a stop icon while streaming and a play icon otherwise, and
        // is enabled from isEnable in both cases.
        if(isStreaming){
            rvView.setBoolean(getResId("button_start_record", "id", getPackageName()),"setEnabled", isEnable);
            rvView.setImageViewResource(getResId("button_start_record", "id", getPackageName()), getResId("ic_stop", "drawable", getPackageName()));
        }else{
            rvView.setBoolean(getResId("button_start_record", "id", getPackageName()),"setEnabled", isEnable);
            rvView.setImageViewResource(getResId("button_start_record", "id", getPackageName()), getResId("ic_play", "drawable", getPackageName()));
        }

        // INVISIBLE keeps the button's space.
        if(isVisible)
            rvView.setInt(getResId("button_start_record", "id", getPackageName()),"setVisibility", View.VISIBLE);
        else{
            rvView.setInt(getResId("button_start_record", "id", getPackageName()),"setVisibility", View.INVISIBLE);
        }

        Intent intentStart = new Intent();
        intentStart.setAction("altavo_start_record");
        //for the screenservice
        PendingIntent intentStartRecording = PendingIntent.getBroadcast(this, 0, intentStart, PendingIntent.FLAG_UPDATE_CURRENT);
        rvView.setOnClickPendingIntent(getResId( "button_start_record", "id", getPackageName()), intentStartRecording);

        Intent intentExit = new Intent();
        intentExit.setAction("altavo_exit");
        //for the screenservice
        PendingIntent intentExitService = PendingIntent.getBroadcast(this, 0, intentExit, PendingIntent.FLAG_UPDATE_CURRENT);
        rvView.setOnClickPendingIntent(getResId( "button_exit", "id", getPackageName()), intentExitService);

        Intent intent2 = new Intent();    // broadcast when the notification is deleted
        intent2.setAction("Altavo_Notification_Delete");
        // Broadcast sent when the user swipes the notification away.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100, intent2, 0);

        Notification notification = new Notification.Builder(this).setSmallIcon(getResId( "ic_launcher", "drawable", getPackageName()))
                .setContent(rvView).setDeleteIntent(pendingIntent).build();

        NotificationManager notificationmanager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // ID 100 makes each call replace the previous notification instead of adding another.
        notificationmanager.notify(100, notification);
    }

    /**
     * Caps the capture size for the encoder type stored in the default AppSetting. Software (0)
     * clamps each side on its own to 1920 by 1080, so 2400 by 1080 becomes 1920 by 1080 with the
     * aspect changed. Hardware (1) scales with the aspect kept and rounds to multiples of 16.
     * Other types leave the previous values.
     */
    public static void transformateResolution() {

        int width_upper = 1920;
        int height_upper = 1080;

        int width_origin = mApp.mWidthPixels;
        int height_origin = mApp.mHeightPixels;

        int EncoderType = AppSetting.GetDefaultSetting().EncoderType();

        if (EncoderType==0) {
            if (width_origin > width_upper && height_origin > height_upper){
                mWidthPixels_Modified = width_upper;
                mHeightPixels_Modified = height_upper;
            }else if(width_origin > width_upper){
                mWidthPixels_Modified = width_upper;
                mHeightPixels_Modified = height_origin;
            }else if(height_origin > height_upper){
                mWidthPixels_Modified = width_origin;
                mHeightPixels_Modified = height_upper;
            }else{
                mWidthPixels_Modified = width_origin;
                mHeightPixels_Modified = height_origin;
            }
        } else if (EncoderType==1) {
            String minmeType = "video/avc";
            // The first encoder that handles AVC sets the width and height limits, each capped at
            // 1920 and 1080.
            MediaCodecInfo mci = selectCodec(minmeType);
            Range<Integer> supportWidthRange = mci.getCapabilitiesForType(minmeType).getVideoCapabilities().getSupportedWidths();
            Range<Integer> supportHeightRange = mci.getCapabilitiesForType(minmeType).getVideoCapabilities().getSupportedHeights();

            int width_upper_MediaCodec = supportWidthRange.getUpper();
            int height_upper_MediaCodec = supportHeightRange.getUpper();
            if(width_upper_MediaCodec >= width_upper){
                width_upper_MediaCodec =  width_upper;
            }
            if(height_upper_MediaCodec >= height_upper){
                height_upper_MediaCodec = height_upper;
            }

             //step 1
            double rartio = 1;

            // One ratio scales both sides, chosen from the side that overflows. With limits 1920
            // by 1080 and a 2560 by 1600 screen, both sides overflow; 1.6 is below 1.78, so the
            // ratio is 1080/1600 = 0.675, giving 1728 by 1080, which rounding makes 1728 by 1072.
            if(width_origin > width_upper_MediaCodec && height_origin <= height_upper_MediaCodec){
                  rartio = (double) width_upper_MediaCodec / width_origin;
            }else if(width_origin <= width_upper_MediaCodec && height_origin > height_upper_MediaCodec){
                  rartio = (double) height_upper_MediaCodec / height_origin;
            }else if(width_origin > width_upper_MediaCodec && height_origin > height_upper_MediaCodec){
                    if((double) width_origin / height_origin == (double) width_upper_MediaCodec / height_upper_MediaCodec){  // same aspect: either side gives the ratio
                        rartio = (double) width_upper_MediaCodec / width_origin;
                    }else if( (double) width_origin / height_origin < (double) width_upper_MediaCodec / height_upper_MediaCodec){
                        rartio = (double) height_upper_MediaCodec / height_origin;
                    }else if( (double) width_origin / height_origin > (float) width_upper_MediaCodec / height_upper_MediaCodec){
                        rartio = (double) width_upper_MediaCodec / width_origin;
                    }
            }else{
                // A screen that already fits is used unchanged and is not rounded to multiples of
                // 16.
                mWidthPixels_Modified =width_origin;
                mHeightPixels_Modified =height_origin;
                Log.d(TAG, "step-3");
                Log.d(TAG, "modified width, height");
                Log.d(TAG, "modified width = " + mWidthPixels_Modified);
                Log.d(TAG, "modified height = " + mHeightPixels_Modified);
                return;
            }

            // end step 1

            width_origin = (int) (width_origin * rartio);
            height_origin = (int) (height_origin * rartio);

            // start step 2: round down to multiples of 16

            width_origin = calculate(width_origin);
            height_origin = calculate(height_origin);

            // end step 2
            mWidthPixels_Modified = width_origin;
            mHeightPixels_Modified = height_origin;
            Log.d(TAG, "step-3");
            Log.d(TAG, "modified width, height");
            Log.d(TAG, "modified width = " + mWidthPixels_Modified);
            Log.d(TAG, "modified height = " + mHeightPixels_Modified);
        }
    }

    /**
     * Returns the largest multiple of 16 not above n: 1080 stops the loop at steps 68 (1088 >
     * 1080) and gives 67 * 16 = 1072; any n from 1 to 15 gives 0, and n of 0 or less gives -1.
     */
    private static int calculate(int n){
        if( n <= 0)
            return -1;
        int Contant = 16;
        int result = Contant;
        int steps = 0;

        do{
            steps++;
        } while(steps * Contant <= n );

        result *= (steps - 1);
        return result;
    }

    /**
     * Returns the first encoder in MediaCodecList order whose supported types include the MIME
     * type, compared without regard to case, or null when none does.
     */
    private static MediaCodecInfo selectCodec(String mimeType) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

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
     * SimpleAdapter that also applies the configured font to every row view it returns; if the
     * font cannot be loaded the row keeps its default font.
     */
    private class ListAdapter extends SimpleAdapter {

        private Context m_Context;

        public ListAdapter(Context context, List<? extends Map<String, ?>> data, @LayoutRes int resource, String[] from, @IdRes int[] to) {
            super(context, data, resource, from, to);
            m_Context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = super.getView(position, convertView, parent);
            try {
                String fontfile = AppSetting.GetDefaultSetting().DefaultFontFile();
                if(fontfile == null)
                    throw new RuntimeException("no font file");
                Typeface tf = Typeface.createFromAsset(m_Context.getAssets(), fontfile);
                if(tf == null)
                    throw new RuntimeException("no type face");
                overrideFonts(m_Context, view, fontfile);

            }
            catch (Exception e) {
            }
            return view;
        }
    }

    /**
     * Only the ordinals are used, compared with commWay and written into manual records, so
     * DC_MANUAL must stay first (0).
     */
    enum DiscoveryWay
    {
        DC_MANUAL, DC_Lan, DC_Jingle
    }

    /**
     * Ordinals match the discovering state in scan reports; BS_Discovered must stay at 1.
     */
    enum BelongingsState
    {
        BS_NotExist, BS_Discovered, BS_Self
    }
}
