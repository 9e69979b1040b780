/*
 * Checks Splash under Robolectric: the first start's counter, the delayed jump to DailyActivity
 * after a tap, the shorter subscribed path, and cancellation when the user leaves or the screen is
 * recreated. It also covers the ad paths, driven by an InterstitialAd that reports loaded 2000 ms
 * after loadAd. Preferences are written with commit before launch so Splash reads them on start.
 * Waits are measured from the tap with runUntil, and each jump is checked by assertOpensDaily.
 */
package com.elmelin.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.dailypedia.DailyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Set by launch() so tests can send lifecycle events such as userLeaving and recreate to the
     * same Splash.
     */
    private ActivityController<Splash> controller;

    /**
     * Lets the clock run on the main looper up to the given uptime, then runs what fell due on
     * Splash's "UIHandler" thread. Times count from an event: showing a dialog moves the clock too.
     */
    static void runUntil(long uptime) {
        // idleFor takes a length, so the target becomes the time left: at uptime 10000 a target of
        // 15000 idles 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptime - SystemClock.uptimeMillis()));
        // Then each looper whose thread is named "UIHandler" is idled, so its tasks that fell due
        // run before the test checks results.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("UIHandler")) {
                shadowOf(looper).idle();
            }
        }
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private Splash launch() {
        controller = Robolectric.buildActivity(Splash.class).setup();
        return controller.get();
    }

    /** Taps View Quote and returns the time of the tap. */
    private static long tap(Splash splash) {
        // Read before the click, so waits count from the tap and not from after the dialog
        // appears.
        long at = SystemClock.uptimeMillis();
        button(splash).performClick();
        return at;
    }

    private static Button button(Splash splash) {
        return splash.findViewById(R.id.viewQuoteBtn);
    }

    private static void assertOpensDaily(Splash splash) {
        // This removes the intent, so a later check in the same test sees only jumps made
        // afterwards.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DailyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstStartShowsTheButtonAndRaisesTheAdCounter() {
        Splash splash = launch();
        assertTrue(button(splash).isShown());
        assertEquals("View Quote", button(splash).getText().toString());
        assertEquals(2, prefs().getInt("isShowFulScreenAd", 0));
    }

    @Test
    public void viewQuoteWaitsFiveSecondsThenOpensDailyWithTheTopTitle() {
        Splash splash = launch();
        long tap = tap(splash);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // 4999 and 5000 bracket the jump, pinning the wait to exactly five seconds.
        runUntil(tap + 4999);
        assertNull(shadowOf(splash).getNextStartedActivity());
        runUntil(tap + 5000);
        // Peeked first because assertOpensDaily removes it, and it is needed below to start
        // DailyActivity.
        Intent next = shadowOf(splash).peekNextStartedActivity();
        assertOpensDaily(splash);
        assertEquals("Load Next Screen: false", ShadowToast.getTextOfLatestToast());
        DailyActivity daily = Robolectric.buildActivity(DailyActivity.class, next).setup().get();
        // DailyActivity takes its title from MyApplication, so this checks that Splash stored the
        // top title there before jumping.
        assertEquals("Superfood Honey", daily.getTitle().toString());
    }

    @Test
    public void subscribedJumpsAfterOneSecondWithoutAnAd() {
        prefs().edit().putBoolean("IsSubscriptionDone", true).putInt("isShowFulScreenAd", 2).commit();
        Splash splash = launch();
        long tap = tap(splash);
        runUntil(tap + 999);
        assertNull(shadowOf(splash).getNextStartedActivity());
        runUntil(tap + 1000);
        assertOpensDaily(splash);
        assertEquals(View.VISIBLE, button(splash).getVisibility());
    }

    @Test
    public void leavingDuringTheWaitDropsTheDialogAndTheJump() {
        Splash splash = launch();
        long tap = tap(splash);
        Dialog dialog = ShadowDialog.getLatestDialog();
        controller.userLeaving();
        assertFalse(dialog.isShowing());
        // A full 6000 ms, so a jump still pending would show up.
        runUntil(tap + 6000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void rotatingDuringTheWaitDropsTheOldDialogAndJump() {
        Splash splash = launch();
        long tap = tap(splash);
        Dialog dialog = ShadowDialog.getLatestDialog();
        controller.recreate();
        assertFalse(dialog.isShowing());
        runUntil(tap + 6000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void backLeavesTheSplashOpen() {
        Splash splash = launch();
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
    }

    /** The stand-in's ad loads 2 s after Splash starts; Splash starts it just before the tap. */
    @Test
    public void adLoadedAfterTheTapShowsAndDailyOpensAfterItCloses() {
        prefs().edit().putInt("isShowFulScreenAd", 2).commit();
        Splash splash = launch();
        long tap = tap(splash);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The ad loaded at about 2000 ms and showed. Because show() opens and closes it at once,
        // the dialog is gone and the button hidden, but the jump still waits.
        runUntil(tap + 2500);
        assertEquals(View.INVISIBLE, button(splash).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        runUntil(tap + 3000);
        assertOpensDaily(splash);
        runUntil(tap + 6000);
        // Nothing more starts by 6000 ms, so DailyActivity opens only once on this path.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void adLoadedBeforeTheTapShowsAtOnce() {
        prefs().edit().putInt("isShowFulScreenAd", 2).commit();
        Splash splash = launch();
        // The 2000 ms load finishes before the tap, so the ad is ready when the button is pressed.
        runUntil(SystemClock.uptimeMillis() + 2000);
        assertEquals(View.VISIBLE, button(splash).getVisibility());
        tap(splash);
        // The ad shows and closes inside the click, so this is the close time; 799 and 800 bracket
        // the jump.
        long closed = SystemClock.uptimeMillis();
        assertEquals(View.INVISIBLE, button(splash).getVisibility());
        runUntil(closed + 799);
        assertNull(shadowOf(splash).getNextStartedActivity());
        runUntil(closed + 800);
        assertOpensDaily(splash);
    }
}
