/*
 * Builds a login popup from the activity_login layout and hands it to a caller that configures and
 * shows it. The constructor inflates the view, sets the content width to the screen width divided
 * by 1.3, schedules a keyboard toggle and applies the default font when one is available. Callers
 * set text and listeners through the setters, optionally call setLayoutParams and setRunOnCreate,
 * then call show; getKey reads the typed code and dismiss closes the popup. Size and run-on-create
 * settings only matter if made before show, because show reads them.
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

public class LoginActivity {
	private Context mContext;
	private PopupWindow mPopupWindow;
    private LinearLayout mRootLayout;
    private ViewGroup.LayoutParams mLayoutParams;
    private View mParent;
    private boolean bRunOnCreate;
    private EditText etLoginCode;
	public LoginActivity(Context context,View parent){
		mContext = context; 
		mParent = parent;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootLayout = (LinearLayout) mInflater.inflate (getResId("activity_login", "layout", mContext.getPackageName()), null);
		mLayoutParams = new ViewGroup.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		LinearLayout mContentLayout = (LinearLayout) mRootLayout.findViewById(getResId("loginLayout_content", "id", mContext.getPackageName()));
		ViewGroup.LayoutParams mContentLayoutParams = mContentLayout.getLayoutParams();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		int width;
		display.getSize(size);
		width = size.x;
		// For a 1080 px wide display this gives 1080 / 1.3 = 830.7, truncated to 830 px.
		mContentLayoutParams.width = (int) (width/1.3);
		mContentLayout.setLayoutParams(mContentLayoutParams);
		etLoginCode = (EditText)mRootLayout.findViewById(getResId("etLoginCode", "id", mContext.getPackageName()));

		// The task runs on the Timer's own thread after 1000 ms. toggleSoftInput flips the
		// keyboard's current state, so it hides the keyboard if it is already showing. Cancelling
		// inside run ends the Timer after this single run.
		Timer timer = new Timer();
		timer.schedule(new TimerTask(){
		    @Override
		    public void run(){
		            InputMethodManager inputMethodManager = (InputMethodManager) mParent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		            timer.cancel();
		    }
		}, 1000);
		// A null font name or a typeface that cannot be built throws, and the empty catch leaves
		// the layout's own fonts in place.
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
	 * Walks the view tree depth first and sets the typeface on every TextView, which includes
	 * Button and EditText. A new Typeface is built for each view, and an exception stops the walk
	 * at the level where it was thrown.
	 */
	private void overrideFonts(final Context context, final View v, String fontFile) {
		try {
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					overrideFonts(context, child, fontFile);
				}
			} else if (v instanceof TextView ) {
				((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), fontFile));
			}
		} catch (Exception e) {
			
		}
	}
	 	
	/**
	 * Read only inside show, so it must be set before show is called.
	 */
	public void setRunOnCreate(boolean bOnCreate){
		bRunOnCreate = bOnCreate;
	}
	
	/**
	 * Returns 0 when no resource matches, which makes the findViewById calls below return null.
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
		// The text and listener are applied, but the button is left GONE, so it never shows.
		buttonCancel.setVisibility(View.GONE);
	}
	
	/**
	 * Changes the shared params object, which show reads only when it first creates the popup, so
	 * later calls have no effect on the size.
	 */
	public void setLayoutParams(int width, int height){
		mLayoutParams.width = width;
		mLayoutParams.height = height;
	}
	
	public void show(){
		if (mPopupWindow == null) {
			// Width and height default to MATCH_PARENT. The focusable flag lets the EditText
			// inside take keyboard input.
			mPopupWindow = new PopupWindow (mRootLayout,
					mLayoutParams.width, mLayoutParams.height, true);
			mPopupWindow.setAnimationStyle(getResId("AnimZoom", "style", mContext.getPackageName()));
			mPopupWindow.setFocusable(true);
			mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		    
		}
		
		// For callers still in onCreate, the parent may not have a window yet. So the show is
		// posted to the parent, which runs it once it is attached.
		if (bRunOnCreate){
			mParent.post(new Runnable() {
				public void run() {
					// 17 and 17 are x and y pixel offsets applied with centre gravity.
					mPopupWindow.showAtLocation(mParent, Gravity.CENTER, 17, 17);
				}
			});
		} else {
			mPopupWindow.showAtLocation(mParent, Gravity.CENTER, 17, 17);
		}
	}	
	
	public String getKey(){
		String sKey;
		// Returns the current text as it stands, which may be empty.
		sKey=(etLoginCode.getText().toString());
		return sKey;
	}
	
	public void dismiss(){
		// Does nothing if show was never called.
		if (mPopupWindow != null)
			mPopupWindow.dismiss();
	}
}
