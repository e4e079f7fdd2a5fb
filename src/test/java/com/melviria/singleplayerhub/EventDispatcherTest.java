/*
 * Checks that EventDispatcher turns an event name plus a parameter into one JavaScript line. That
 * line dispatches a CustomEvent whose detail is the parameter's string form inside single quotes,
 * shown here for an object, an array and a number.
 */
package com.melviria.singleplayerhub;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

    @Test
    public void eventWithParamCarriesItAsDetail() throws Exception {
        // The test calls only the string generator, so the constructor argument is left null.
        EventDispatcher dispatcher = new EventDispatcher(null);
        String start = "window.dispatchEvent(new CustomEvent('onBackPressed', {detail: '";
        assertEquals(start + "{\"level\":3}'}))",
                dispatcher.dispatchEventWithParamGenerator(EventConstants.ON_BACKPRESSED, new JSONObject().put("level", 3)));
        assertEquals(start + "[1,\"two\"]'}))",
                dispatcher.dispatchEventWithParamGenerator(EventConstants.ON_BACKPRESSED, new JSONArray().put(1).put("two")));
        // A bare int gives just its digits, so 42 makes the script end in 42'})).
        assertEquals(start + "42'}))", dispatcher.dispatchEventWithParamGenerator(EventConstants.ON_BACKPRESSED, 42));
    }
}
