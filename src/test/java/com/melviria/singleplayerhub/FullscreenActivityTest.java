/*
 * Drives the lobby under Robolectric, checking each game button's label and that a click starts
 * GameActivity with the right game key. Its helper is reused by GameActivityTest, so games there
 * are built from the same intent a real click makes.
 */
package com.melviria.singleplayerhub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {

    /** Starts the lobby, clicks the button of the given id and returns the intent that it started. */
    static Intent openFromLobby(int buttonId) {
        FullscreenActivity lobby = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        lobby.findViewById(buttonId).performClick();
        // The shadow records started activities instead of launching them, so the click's intent
        // can be read back here.
        return shadowOf(lobby).getNextStartedActivity();
    }

    @Test
    public void lobbyShowsOneButtonPerGameAndEachOpensItsGame() {
        FullscreenActivity lobby = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        assertEquals("Blackjack", ((Button) lobby.findViewById(R.id.btn_blackjack)).getText().toString());
        assertEquals("Skill Slots", ((Button) lobby.findViewById(R.id.btn_skillslots)).getText().toString());

        Intent blackjack = openFromLobby(R.id.btn_blackjack);
        assertEquals(GameActivity.class.getName(), blackjack.getComponent().getClassName());
        assertEquals("blackjack", blackjack.getStringExtra("game"));
        // Each call sets up a fresh lobby, so this intent cannot be confused with the one from the
        // first click.
        assertEquals("skillslots", openFromLobby(R.id.btn_skillslots).getStringExtra("game"));
    }
}
