/*
 * Splash entry screen that names MainActivity as the next screen, asks for no runtime permissions
 * and does not skip ads. When it moves on, it copies the launching intent's extras and data URI
 * onto the intent for MainActivity and opens it without a transition animation.
 */
package com.fenvaro.camera;

import android.content.Intent;
import android.os.Bundle;

import app.splash.SplashActivity;

public class WelcomeActivity extends SplashActivity {

    @Override
    public Class getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onPreCreate() {
        lightStatusBar = true;
    }

    @Override
    public void startNextActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        Intent data = getIntent();
        if (data != null) {
            intent.putExtras(data);
            intent.setData(data.getData());
            data.getAction();
        }
        startActivity(intent);
        // Passing 0 for both enter and exit turns off the window animations.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String[] getRequiredPermissions() {
        return new String[0];
    }

    @Override
    public boolean isSkipAds() {
        return false;
    }
}
