/*
 * Native actions the page can request; WebAppInterface forwards each call here, and GameActivity
 * implements them.
 */
package com.melviria.singleplayerhub;

public interface IExposedMethods {
	void showToast(String toast);
	void scheduleNotification(int notificationId, String title, String contentText, int timeMs);
	void changeOrientation(String orientation);
	void exitApp();
	void logFirebaseEvent();
}
