/*
 * Bridge object the page calls as nativeInterface; each annotated method passes its arguments
 * straight to the IExposedMethods given at construction. Only methods marked @JavascriptInterface
 * can be called from JavaScript, and the WebView calls them on its own background thread, not the
 * UI thread.
 */
package com.melviria.singleplayerhub;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

public class WebAppInterface {
	private Activity mActivity;
	private Context mContext;
	private IExposedMethods mIExposedMethods;
	
	public WebAppInterface(Activity activity, Context c, IExposedMethods iExposedMethods){
		this.mActivity = activity;
		this.mContext = c;
		this.mIExposedMethods = iExposedMethods;
	}
	
	@JavascriptInterface 
    public void showToast(String toast) {
        mIExposedMethods.showToast(toast);
    }

	@JavascriptInterface
	public void scheduleNotification(int notificationId, String title, String contentText, int timeMs) {
		mIExposedMethods.scheduleNotification(notificationId, title, contentText, timeMs);
	}
	
	@JavascriptInterface
	public void changeOrientation(String orientation) {
		mIExposedMethods.changeOrientation(orientation);
	}
	
	@JavascriptInterface
	public void exitApp() {
		mIExposedMethods.exitApp();
	}

    @JavascriptInterface
    public void logFirebaseEvent() {
        mIExposedMethods.logFirebaseEvent();
    }
}
