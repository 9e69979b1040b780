/*
 * Runs the start-up flow once under Robolectric and prints the splash's title, its button text and
 * the title of the screen reached. It asserts nothing, so it fails only if a step throws.
 */
package com.elmelin.daily;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, with Robolectric as its host: launches Splash as the launcher does, taps View
 * Quote, lets the clock run and shows the screen it lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Button button = splash.findViewById(R.id.viewQuoteBtn);
        System.out.println("Screen: Splash, title \"" + splash.getTitle() + "\", button \"" + button.getText() + "\"");
        button.performClick();
        // Six seconds covers the five-second wait that SplashTest measures after a tap.
        SplashTest.runUntil(SystemClock.uptimeMillis() + 6000);
        // Null if Splash started nothing, and then the next line throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class comes from the intent, so the printout names whatever screen Splash chose.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(screen, next).setup().get();
        System.out.println("Next screen: " + screen.getSimpleName() + ", title \"" + shown.getTitle() + "\"");
    }
}
