/*
 * Hosts one bundled HTML game, named by the launching intent's "game" extra, in a full-screen
 * WebView. onCreate configures the WebView, picks the lobby button's look and the screen
 * orientation for that game, routes link clicks, and exposes native calls to the page as
 * nativeInterface through WebAppInterface and IExposedMethods. The game URL is checked before
 * loading, and the activity finishes instead of loading if the check fails. Back presses reach the
 * page as an event through EventDispatcher, while gotoLobby asks for confirmation before returning
 * to FullscreenActivity.
 */
package com.melviria.singleplayerhub;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class GameActivity extends AppCompatActivity {
    private WebView webview;
    /**
     * Schedules the delayed notifications the page requests through nativeInterface.
     */
    private NotificationManager mNotificationManager;
    private EventDispatcher mEventDispatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        UserPreferences.init(getApplicationContext());

        setContentView(R.layout.activity_webview);
        mNotificationManager = new NotificationManager(this);
        webview = findViewById(R.id.wv_game);
        mEventDispatcher = new EventDispatcher(webview);

        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAllowFileAccessFromFileURLs(true);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);
        // Remote debugging of WebView content is enabled only in debug builds.
        webview.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
        webview.setBackgroundColor(Color.TRANSPARENT);

        // The extra is required: a switch on a null String throws NullPointerException.
        String game = getIntent().getStringExtra("game");
        Button lobbyButton = findViewById(R.id.btn_lobby);
        // Only blackjack and skillslots get their own button background; any other game keeps the
        // layout's default.
        switch (game) {
            case "blackjack":
                lobbyButton.setBackground(getDrawable(R.drawable.c_btn_top));
                break;
            case "skillslots":
                lobbyButton.setBackground(getDrawable(R.drawable.c_btn_bot));
                break;
            default:
                break;
        }

        // blackjack is held in portrait and skillslots in landscape, each following the sensor
        // between its two directions; other games keep the current requested orientation.
        if (game.equals("blackjack")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (game.equals("skillslots")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.d("game", "shouldOverrideUrlLoading: " + url);
                // Web links go to an activity registered for the custom view action, and mail
                // links go to the mail handler; returning true stops the WebView from loading them
                // itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Intent intent = new Intent("com.melviria.bsv.offline.intent.action.VIEW", Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true;
                } else if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true;
                } else {
                    // Any other URL, such as a game's index.html, returns false and loads
                    // normally. Only exact matches of these skillslots routes return true, which
                    // stops the WebView from loading them; a trailing slash or a query string
                    // makes the URL load.
                    return (url.equals("file:///android_asset/www/skillslots/#/game/bandidos") ||
                            (url.equals("file:///android_asset/www/skillslots/#/game/candy-rush")) ||
                            (url.equals("file:///android_asset/www/skillslots/#/game/fortune-genie")) ||
                            (url.equals("file:///android_asset/www/skillslots/#/game/fruity-reels-40")) ||
                            (url.equals("file:///android_asset/www/skillslots/#/game/rune-wars")) ||
                            (url.equals("file:///android_asset/www/skillslots/#/game/underwater-adventures")) ||
                            (url.equals("file:///android_asset/www/skillslots/#/game/adventure-saga")) ||
                            (url.equals("file:///android_asset/www/skillslots/#/game/age-of-cleopatra")) ||
                            (url.equals("file:///android_asset/www/skillslots/#/game/hot-fortune-wheel-80")) ||
                            (url.equals("file:///android_asset/www/skillslots/#/game/patricks-riches")));
                }

            }
        });

        webview.addJavascriptInterface(
                new WebAppInterface(this, getApplicationContext(), new IExposedMethods() {
                    @Override
                    public void showToast(String message) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void scheduleNotification(int notificationId, String title, String contentText, int timeMs) {
                            Log.d("NotificationManager", "Title " + title + " contextText " + contentText + " MS " + timeMs);
                            mNotificationManager.scheduleNotification(title, contentText, timeMs, notificationId);
                    }

                    @Override
                    public void changeOrientation(String orientation) {
                        // Unrecognized strings leave the orientation unchanged; "both" lets the
                        // sensor choose freely.
                        if (orientation.equals("landscape")) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        } else if (orientation.equals("portrait")) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        } else if (orientation.equals("both")) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    }

                    @Override
                    public void exitApp() {
                        // finishAffinity closes this task's activities, then System.exit ends the
                        // process.
                        finishAffinity();
                        System.exit(0);
                    }

                    @Override
                    public void logFirebaseEvent() {

                    }
                }), "nativeInterface");
        String gameUrl = "file:///android_asset/www/" + game + "/index.html";
        // A game value such as "../x" fails the check, and the activity closes without loading
        // anything.
        if (!isInsideAssetFolder(gameUrl)) {
            finish();
            return;
        }
        load(gameUrl);
        fullScreen();
        scaleButton();
    }

    /**
     * Returns false if any decoded path segment is ".." or contains a slash. Backslashes are
     * turned into slashes before parsing, so "..\x" splits into ".." and "x" and is rejected;
     * getPathSegments decodes escapes, so a %2F in the name yields a segment that contains "/".
     */
    private static boolean isInsideAssetFolder(String url) {
        for (String segment : Uri.parse(url.replace('\\', '/')).getPathSegments()) {
            if (segment.replace('\\', '/').equals("..") || segment.contains("/")) {
                return false;
            }
        }
        return true;
    }

    public void load(String url) {
        webview.loadUrl(url);
    }

    /**
     * Leaving needs confirmation, and the game stays open if the dialog is cancelled.
     */
    public void gotoLobby(View view) {
        showAlert();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the game (the lobby button leaves it); the page gets the event.
        mEventDispatcher.send(mEventDispatcher.dispatchEventGenerator(EventConstants.ON_BACKPRESSED));
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Re-applies the immersive flags and recomputes the button size for the new screen
        // dimensions.
        super.onConfigurationChanged(config);
        fullScreen();
        scaleButton();
    }


    private void scaleButton() {

        final View v = findViewById(R.id.btn_lobby);
        // Posted to the button's queue, so the resize runs after the work already pending on the
        // UI thread.
        v.post(() -> {
            // The cast assumes btn_lobby sits in a RelativeLayout; any other parent makes it throw
            // ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.btn_lobby).getLayoutParams();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            // Sizes come from the display's current pixels and are swapped in landscape, so the
            // button keeps its portrait size. On a 1080x1920 screen, portrait gives height
            // 1920/24=80 and width 1080/7=154; landscape reports 1920x1080 and gives the same 80
            // and 154.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.height = height / 24;
                layoutParams.width = width / 7;

            } else {
                layoutParams.height = width / 24;
                layoutParams.width = height / 7;
            }

            findViewById(R.id.btn_lobby).setLayoutParams(layoutParams);
        });

    }

    private SweetAlertDialog getAlert() {
        return new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.game_alert_title))
                .setCancelText(getString(R.string.game_alert_no))
                .setConfirmText(getString(R.string.game_alert_yes))
                .showCancelButton(true)
                .setCancelClickListener(sDialog -> sDialog.cancel())
                .setConfirmClickListener(sDialog -> {
                    // The activity finishes before starting FullscreenActivity, so the game is not
                    // left on the back stack.
                    Intent intent = new Intent(this, FullscreenActivity.class);
                    this.finish();
                    startActivity(intent);
                });
    }

    private void showAlert() {
        final SweetAlertDialog alert = getAlert();
        // The dialog is shown non-focusable so its window does not reset the immersive state, and
        // it receives the activity's system UI flags. Focus is then allowed again so the dialog
        // can take key input.
        alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alert.show();
        alert.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources; nothing in this activity uses webview afterward.
        webview.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the WebView's pause state in step with the activity, and immersive mode is
        // reapplied on each resume.
        webview.onResume();
        fullScreen();
    }

    @Override
    public void onPause() {
        super.onPause();
        webview.onPause();
    }

    private void fullScreen() {
        fullScreen(getWindow());
    }

    static void fullScreen(Window window) {
        // The LAYOUT flags let content draw under the system bars, FULLSCREEN and HIDE_NAVIGATION
        // hide those bars, and IMMERSIVE_STICKY hides them again by itself after a swipe reveals
        // them.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    }

}
