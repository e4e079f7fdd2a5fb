/*
 * Turns native events into JavaScript that fires DOM events on the page's window, then runs that
 * script in the wrapped WebView. Callers build a script string with one of the generators and pass
 * it to send.
 */
package com.melviria.singleplayerhub;

import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventDispatcher {
    private static final String TAG = "EventDispatcher";

    private WebView mWebView;

    public EventDispatcher(WebView webView){
        mWebView = webView;
    }

    /**
     * On API 19 and up the script runs through evaluateJavascript, and the null callback discards
     * its result; older versions run it as a javascript: URL.
     */
    public void send(String js){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(js, null);
        } else {
            mWebView.loadUrl("javascript:" + js);
        }
        Log.d(TAG, " Event send to client " + js);
    }

    public String dispatchEventGenerator(EventConstants eventName) {
        return "window.dispatchEvent(new Event('" + eventName.toString() + "'));";
    }

    public String dispatchEventWithParamGenerator(EventConstants eventName, JSONArray params) {
        // The parameter's text is placed inside single quotes, so the page receives detail as a
        // string, for example '[1,2]', not as a parsed array.
        return "window.dispatchEvent(new CustomEvent('" + eventName.toString() + "', " +
                "{detail: '" + params + "'}" +
                "))";
    }

    public String dispatchEventWithParamGenerator(EventConstants eventName, JSONObject params) {
        return "window.dispatchEvent(new CustomEvent('" + eventName.toString() + "', " +
                "{detail: '" + params + "'}" +
                "))";
    }

    public String dispatchEventWithParamGenerator(EventConstants eventName, int params) {
        return "window.dispatchEvent(new CustomEvent('" + eventName.toString() + "', " +
                "{detail: '" + params + "'}" +
                "))";
    }
}
