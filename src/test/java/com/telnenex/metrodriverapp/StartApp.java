/*
 * Runs the app's start path as a test with no assertions. It prints the backend port and lets
 * SplashActivity route. It then builds the chosen screen from that very intent, so any extras the
 * splash put in reach it, and prints that screen's class and title.
 */
package com.telnenex.metrodriverapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.telnenex.metrodriverapp.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: starts the backend stand-in, launches the app from its launcher
 * intent under Robolectric and prints the screen that SplashActivity opens.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        System.out.println("backend stand-in on 127.0.0.1:" + backend.port());
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the splash started nothing, in which case classOf fails with a
        // NullPointerException.
        Intent next = shadowOf(splash).getNextStartedActivity();
        AppCompatActivity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        System.out.println("SplashActivity opened " + screen.getClass().getSimpleName()
                + ": \"" + screen.getSupportActionBar().getTitle() + "\"");
    }

    @SuppressWarnings("unchecked")
    private static Class<AppCompatActivity> classOf(Intent intent) {
        try {
            // The cast is unchecked because of erasure, and nothing here tests that the named
            // class extends AppCompatActivity.
            return (Class<AppCompatActivity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
