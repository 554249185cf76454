/*
 * Builds a login popup from the activity_loginip layout that asks for both a login code and an IP
 * address. The constructor inflates the view, sizes the content block to the screen width divided
 * by 1.3, schedules a one-time keyboard toggle and applies the default font when one can be
 * loaded. A caller sets the message and button listeners, optionally calls setLayoutParams and
 * setRunOnCreate before show, then reads getKey and getIP, usually from a button listener, and
 * closes it with dismiss. Settings for size and run-on-create are only read by show, so they must
 * come first.
 */
package com.altavo.activitycontrol;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import nss.model.AppSetting;

public class LoginIpActivity {
	private Context mContext;
	private PopupWindow mPopupWindow;
    private LinearLayout mRootLayout;
    private ViewGroup.LayoutParams mLayoutParams;
    private View mParent;
    private boolean bRunOnCreate;
    /**
     * Both fields are looked up once in the constructor and are null if their ids are missing from
     * the layout.
     */
    private EditText etLoginCode,etIP;
	public LoginIpActivity(Context context,View parent){
		mContext = context; 
		mParent = parent;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootLayout = (LinearLayout) mInflater.inflate (getResId("activity_loginip", "layout", mContext.getPackageName()), null);
		mLayoutParams = new ViewGroup.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		LinearLayout mContentLayout = (LinearLayout) mRootLayout.findViewById(getResId("loginLayout_content", "id", mContext.getPackageName()));
		ViewGroup.LayoutParams mContentLayoutParams = mContentLayout.getLayoutParams();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		int width;
		display.getSize(size);
		width = size.x;
		// A display 720 px wide gives 720 / 1.3 = 553.8, stored as 553 px.
		mContentLayoutParams.width = (int) (width/1.3);
		mContentLayout.setLayoutParams(mContentLayoutParams);
		etLoginCode = (EditText)mRootLayout.findViewById(getResId("etLoginCode", "id", mContext.getPackageName()));
		etIP = (EditText)mRootLayout.findViewById(getResId("etIP", "id", mContext.getPackageName()));
		
		// The task fires once on the Timer's background thread after 1000 ms, toggling the
		// keyboard, which hides it if it is already up. Cancelling inside run stops the Timer
		// thread afterwards.
		Timer timer = new Timer();
		timer.schedule(new TimerTask(){
		    @Override
		    public void run(){
		            InputMethodManager inputMethodManager = (InputMethodManager) mParent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		            timer.cancel();
		    }
		}, 1000);
		
		// A missing font name or a typeface that fails to load throws, and the empty catch keeps
		// the layout's default fonts.
		try {
			String fontFile = AppSetting.GetDefaultSetting().DefaultFontFile();
			if( fontFile == null )
				throw new RuntimeException("no font file");
			if( Typeface.createFromAsset(context.getAssets(), fontFile) == null )
				throw new RuntimeException("no type face");
			
			overrideFonts(context,mRootLayout, fontFile);
			
		} catch (Exception e) {}
	}
	
	/**
	 * Recurses through every ViewGroup and sets the typeface on each TextView subclass, including
	 * buttons and both EditText fields. Each view gets its own newly built Typeface; an exception
	 * ends the walk at that level.
	 */
	private void overrideFonts(final Context context, final View v, String fontFile) {
		try {
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					overrideFonts(context, child,fontFile);
				}
			} else if (v instanceof TextView ) {
				((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), fontFile));
			}
		} catch (Exception e) {
			
		}
	}
	 	
	/**
	 * Only show reads this flag, so set it before calling show.
	 */
	public void setRunOnCreate(boolean bOnCreate){
		bRunOnCreate = bOnCreate;
	}
	
	/**
	 * Returns 0 when the name is not found in the given package.
	 */
	public int getResId(String name, String defType, String defPackage) {
		int resourceID = mContext.getResources().getIdentifier(name, defType, defPackage);

		return resourceID;
	}
	
	public void setMessage(String message) {
		TextView mMessage = (TextView) mRootLayout.findViewById(getResId("tvLoginDescription", "id", mContext.getPackageName()));
		mMessage.setText(message);
	}
	
	public void setPositiveButton(final String text, final View.OnClickListener listener){
		Button buttonOK = (Button) mRootLayout.findViewById(getResId("btnLogin", "id", mContext.getPackageName()));
		buttonOK.setText(text);
		buttonOK.setOnClickListener(listener);
		buttonOK.setVisibility(View.VISIBLE);
	}
	
	public void setCloseButton(View.OnClickListener listener){
		ImageView buttonClose = (ImageView)mRootLayout.findViewById(getResId("Loginclose", "id", mContext.getPackageName()));
		buttonClose.setOnClickListener(listener);
	}
	
	public void setNegativeButton(final String text, final View.OnClickListener listener){
		Button buttonCancel = (Button) mRootLayout.findViewById(getResId("btnCancelLogin", "id", mContext.getPackageName()));
		buttonCancel.setText(text);
		buttonCancel.setOnClickListener(listener);
		// Text and listener are set, but visibility stays GONE, so the cancel button never
		// appears.
		buttonCancel.setVisibility(View.GONE);
	}
	
	/**
	 * Only affects the popup if called before the first show, since the window is created once
	 * with these values.
	 */
	public void setLayoutParams(int width, int height){
		mLayoutParams.width = width;
		mLayoutParams.height = height;
	}
	
	public void show(){
		if (mPopupWindow == null) {
			// Defaults are MATCH_PARENT for both sides. The focusable flag is what lets the two
			// EditText fields receive input.
			mPopupWindow = new PopupWindow (mRootLayout,
					mLayoutParams.width, mLayoutParams.height, true);
			mPopupWindow.setAnimationStyle(getResId("AnimZoom", "style", mContext.getPackageName()));
			mPopupWindow.setFocusable(true);
			mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
		
		// When bRunOnCreate is set, the caller is still in onCreate and the parent may lack a
		// window, so showAtLocation is posted to the parent, which runs it once attached.
		if (bRunOnCreate){
			mParent.post(new Runnable() {
				public void run() {
					// Centre gravity with x and y offsets of 17 px.
					mPopupWindow.showAtLocation(mParent, Gravity.CENTER, 17, 17);
				}
			});
		} else {
			mPopupWindow.showAtLocation(mParent, Gravity.CENTER, 17, 17);
		}
	}	
	
	public String getKey(){
		String sKey;
		// The text is returned as typed, possibly empty; no trimming or checking is done.
		sKey=(etLoginCode.getText().toString());
		return sKey;
	}
	
	public String getIP(){
		String sIP;
		// Returned untrimmed and unparsed, so any format checking is left to the caller.
		sIP=(etIP.getText().toString());
		return sIP;
	}
	
	public void dismiss(){
		// Safe to call before show; it then does nothing.
		if (mPopupWindow != null)
			mPopupWindow.dismiss();
	}
}
