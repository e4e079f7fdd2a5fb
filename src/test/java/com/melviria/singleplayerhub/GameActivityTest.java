/*
 * Exercises GameActivity and its page bridge under Robolectric, starting each game from the intent
 * a lobby click produces. The tests check each game's asset page, orientation and lobby-button
 * background. They also cover a bad game name ending the activity, the leave dialog, the back key
 * sent to the page, and link handling. Further tests cover the bridge's toast, notification and
 * orientation calls, and the resize on rotation. Robolectric shadows record the platform calls so
 * the tests can inspect them.
 */
package com.melviria.singleplayerhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Builds the game from the exact intent a lobby click starts, so it gets the same extras as in
     * real use, then runs it up to resumed.
     */
    private static ActivityController<GameActivity> start(int lobbyButtonId) {
        return Robolectric.buildActivity(GameActivity.class, FullscreenActivityTest.openFromLobby(lobbyButtonId)).setup();
    }

    private static ShadowWebView webView(GameActivity game) {
        return shadowOf((WebView) game.findViewById(R.id.wv_game));
    }

    private static WebAppInterface bridge(GameActivity game) {
        // Fetches the object the activity registered on the web view under the name the page
        // script uses; the cast fails if it has another type.
        return (WebAppInterface) webView(game).getJavascriptInterface("nativeInterface");
    }

    @Test
    public void gameLoadsItsPageWithItsOrientationAndLobbyButton() {
        GameActivity blackjack = start(R.id.btn_blackjack).get();
        assertEquals("file:///android_asset/www/blackjack/index.html", webView(blackjack).getLastLoadedUrl());
        // Blackjack is tied to portrait and the top button background, while Skill Slots below
        // gets landscape and the bottom one.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, blackjack.getRequestedOrientation());
        assertEquals(R.drawable.c_btn_top,
                shadowOf(blackjack.findViewById(R.id.btn_lobby).getBackground()).getCreatedFromResId());

        GameActivity skillslots = start(R.id.btn_skillslots).get();
        assertEquals("file:///android_asset/www/skillslots/index.html", webView(skillslots).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, skillslots.getRequestedOrientation());
        assertEquals(R.drawable.c_btn_bot,
                shadowOf(skillslots.findViewById(R.id.btn_lobby).getBackground()).getCreatedFromResId());
    }

    @Test
    public void gameNameThatLeavesTheAssetFolderFinishesAndLoadsNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
        // A name that climbs out of the game folder with ../ must end the activity before any page
        // loads, as the null last URL confirms.
        intent.putExtra("game", "../blackjack");
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        assertTrue(game.isFinishing());
        assertNull(webView(game).getLastLoadedUrl());
    }

    @Test
    public void lobbyButtonAsksBeforeLeaving() {
        GameActivity game = start(R.id.btn_blackjack).get();
        game.findViewById(R.id.btn_lobby).performClick();
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(game.getString(R.string.game_alert_title),
                ((TextView) alert.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        Button no = alert.findViewById(cn.pedant.SweetAlert.R.id.cancel_button);
        Button yes = alert.findViewById(cn.pedant.SweetAlert.R.id.confirm_button);
        assertEquals(game.getString(R.string.game_alert_no), no.getText().toString());
        assertEquals(game.getString(R.string.game_alert_yes), yes.getText().toString());

        no.performClick();
        // Runs queued main-thread work so the dialog's dismissal has taken effect before it is
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(alert.isShowing());
        assertFalse(game.isFinishing());

        game.findViewById(R.id.btn_lobby).performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(game.isFinishing());
        assertEquals(FullscreenActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backKeySendsTheEventToThePageAndStaysInTheGame() {
        GameActivity game = start(R.id.btn_blackjack).get();
        game.onBackPressed();
        assertFalse(game.isFinishing());
        // Unlike an event with a parameter, this is a plain Event with no detail, and the activity
        // stays open.
        assertEquals("window.dispatchEvent(new Event('onBackPressed'));", webView(game).getLastEvaluatedJavascript());
    }

    @Test
    public void linksOpenOutsideOrAreKeptInThePage() {
        GameActivity game = start(R.id.btn_skillslots).get();
        WebView view = game.findViewById(R.id.wv_game);
        WebViewClient client = webView(game).getWebViewClient();

        // An https link is given to another activity and reported as handled, so the web view does
        // not load it.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://example.org/rules"));
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals("com.melviria.bsv.offline.intent.action.VIEW", web.getAction());
        assertEquals("https://example.org/rules", web.getDataString());

        // A mailto link becomes a SENDTO intent carrying the same address as its data.
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:help@example.org"));
        Intent mail = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@example.org", mail.getDataString());

        // A route into a single game is claimed but starts nothing. The lobby route returns false,
        // so the web view loads it in place, and the null check below shows neither one started an
        // activity.
        assertTrue(client.shouldOverrideUrlLoading(view, "file:///android_asset/www/skillslots/#/game/patricks-riches"));
        assertFalse(client.shouldOverrideUrlLoading(view, "file:///android_asset/www/skillslots/#/lobby"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void pageShowsALongToast() {
        // Calls the bridge method directly, as page JavaScript would, without loading any script.
        bridge(start(R.id.btn_blackjack).get()).showToast("Welcome back");
        assertEquals("Welcome back", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void pageSchedulesANotificationThatOpensTheLobby() throws Exception {
        // The arguments are notification id 7, a title, a text and a delay of 60000 ms.
        bridge(start(R.id.btn_blackjack).get()).scheduleNotification(7, "Free chips", "Come and play", 60000);
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The trigger uses elapsed realtime, and the test clock has not moved since scheduling, so
        // it must equal now plus 60000.
        assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.getTriggerAtMs());

        // Firing the alarm's pending intent as the system would, then idling the looper, lets the
        // notification be posted under id 7.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        android.app.NotificationManager notifications =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(7);
        assertEquals("Free chips", notification.extras.getString(Notification.EXTRA_TITLE));

        PendingIntent tap = notification.contentIntent;
        // Tapping the notification must open the lobby activity, not a game.
        assertEquals(FullscreenActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(tap).isActivityIntent());
    }

    @Test
    public void pageChangesOrientationOnlyForKnownWords() {
        GameActivity game = start(R.id.btn_blackjack).get();
        WebAppInterface bridge = bridge(game);
        bridge.changeOrientation("landscape");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
        bridge.changeOrientation("both");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, game.getRequestedOrientation());
        bridge.changeOrientation("portrait");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, game.getRequestedOrientation());
        bridge.changeOrientation("sideways");
        // An unknown word such as sideways is ignored, so the earlier portrait request stays.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, game.getRequestedOrientation());
    }

    @Test
    public void rotatingResizesTheLobbyButton() {
        ActivityController<GameActivity> controller = start(R.id.btn_blackjack);
        GameActivity game = controller.get();
        View button = game.findViewById(R.id.btn_lobby);
        // Zeroing the size and clearing the UI flags means the values checked below can only come
        // from the rotation handling.
        button.getLayoutParams().height = 0;
        button.getLayoutParams().width = 0;
        game.getWindow().getDecorView().setSystemUiVisibility(0);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        ShadowLooper.idleMainLooper();

        DisplayMetrics metrics = game.getResources().getDisplayMetrics();
        assertTrue(metrics.widthPixels > metrics.heightPixels);
        // The height is widthPixels/24 and the width is heightPixels/7, using integer division; an
        // 800x480 landscape screen gives 33 and 68.
        assertEquals(metrics.widthPixels / 24, button.getLayoutParams().height);
        assertEquals(metrics.heightPixels / 7, button.getLayoutParams().width);
        // Only the fullscreen bit is compared, so other UI flags may be set too.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN,
                game.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
