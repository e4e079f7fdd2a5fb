/*
 * Builds the lobby screen and wires each game button to start GameActivity with that game's key in
 * the "game" extra. It borrows GameActivity's shared helper to make its own window fullscreen.
 */
package com.melviria.singleplayerhub;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The lobby and the app's start: one button per game, each opens it in GameActivity.
 */
public class FullscreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        findViewById(R.id.btn_blackjack).setOnClickListener(v -> openGame("blackjack"));
        findViewById(R.id.btn_skillslots).setOnClickListener(v -> openGame("skillslots"));
    }

    private void openGame(String game) {
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("game", game);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every return to the front, not only at creation, so fullscreen is applied
        // again each time the lobby reappears, for example after leaving a game.
        GameActivity.fullScreen(getWindow());
    }
}
