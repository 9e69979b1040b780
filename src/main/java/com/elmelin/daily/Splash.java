/*
 * Copies this app's fixed settings (titles, messages, drawable ids, ad unit ids, billing key,
 * database path) into the shared MyApplication singleton, then waits for a tap before opening
 * DailyActivity. Work runs as numbered messages on a Handler tied to a private "UIHandler"
 * background thread: message 0 copies the settings, message 2 is the timed jump after a tap, and
 * message 3 is the jump after an interstitial closes. onStart loads an interstitial only for
 * non-subscribers whose stored launch counter is past 1. Whether the ad or the timed jump moves on
 * is decided by whether mProgressDialog is still non-null, checked under a lock on the activity.
 */
package com.elmelin.daily;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dailypedia.DailyActivity;
import com.dailypedia.MyApplication;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;

/**
 * Splash screen whose values below are read only by message 0 and passed to MyApplication, so
 * changing the app's branding means editing these fields.
 */
public class Splash extends Activity {

    //Master name handed to the application.
    private final String MasterName = "Benefit of Honey";
    //Database name handed to the application.
    private String dataBaseName = "honeydaily";
    //Top title handed to the application.
    private String top_title = "Superfood Honey";
    //About text handed to the application.
    private final String about_master = "Set your alarm & wake up with Honey Daily!.";
    //Rate on Google Play message.
    private String rate_googlePLay_msg = "Rate Honey Daily now on Google Play Store.";
    //Share message.
    private String share_msg = "Share Honey Daily Application with your friends and family!";
    //Below is master images declaration
    private int[] masterImageAray = {R.drawable.daily1,
            R.drawable.daily2,
            R.drawable.daily3,
            R.drawable.daily4,
            R.drawable.daily5};

    private int app_icon = R.drawable.launch_icon;

    /*
     * Banner ad unit id of admob.
     */
    private final String adUnitId = "YOUR_BANNER_AD_UNIT_ID";

    /*
     *  Full screen ad unit id of admob.
     */
    private final String adUnitFscreen = "YOUR_INTERSTITIAL_AD_UNIT_ID";


    /*
     *  base64EncodedPublicKey key and product id of the in-app product.
     */
    private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    private String inApp_productId="make_ad_free_honey";

    private MyApplication myApplication;
    /**
     * Set true in onDestroy, onAdClosed and message 2, but only ever read inside toast text.
     */
    private boolean isNextActvityCalled;
    /**
     * Non-null only between a tap and whichever of ad load, ad open, leave hint, destroy or
     * message 2 dismisses it first.
     */
    private ProgressDialog mProgressDialog = null;
    private HandlerClass mHandler;
    private InterstitialAd interstitial;
    /**
     * Relative database path handed to MyApplication as is.
     */
    private String dbFilePath = "HoneyFood/dailypedia.db";
    /**
     * Read once in onCreate; when true no interstitial is loaded and the tap wait drops from 5000
     * to 1000 ms.
     */
    private boolean IsSubscriptionDone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        myApplication = MyApplication.getInstance();
        IsSubscriptionDone = myApplication.getSharedPreferences().getBoolean("IsSubscriptionDone", false);

        // A new instance always has a null handler, so each onCreate starts its own thread, which
        // onDestroy quits.
        if (mHandler == null) {
            HandlerThread mHandlerThread = new HandlerThread("UIHandler");
            mHandlerThread.start();
            mHandler = new HandlerClass(mHandlerThread.getLooper(), this);
        }
        // Message 0 runs on the background thread 100 ms later and pushes the settings before the
        // user can reach DailyActivity.
        mHandler.sendEmptyMessageDelayed(0, 100);

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back to this screen builds and loads a fresh
        // interstitial.
        disFullScreenAd();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        displayToast("onUserLeaveHint");
        // Also removes a pending message 2, so tapping and then leaving the app does not open the
        // next screen; the user must tap again on return.
        cancelProgressBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onViewQuote(View v) {
        // A non-subscriber tapping at time t jumps at t+5000 ms, a subscriber at t+1000 ms, unless
        // the ad takes the dialog first.
        mHandler.sendEmptyMessageDelayed(2, IsSubscriptionDone == false ? 5000 : 1000);
        progressBar();
        // An ad loaded before the tap is shown at once; onAdOpened then drops the dialog and
        // message 2.
        if (interstitial != null && interstitial.isLoaded() && IsSubscriptionDone == false) {
            interstitial.show();
        }
    }

    private void progressBar() {
        try {
            // Indeterminate dialog with empty title and text that neither back nor an outside
            // touch can dismiss; any failure to show it is only logged.
            mProgressDialog = ProgressDialog.show(Splash.this, "", "", true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            Log.e("", "exception :" + e);
            e.printStackTrace();
        }
    }

    private void cancelProgressBar() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // Removed even when no dialog exists, so calling this always cancels a queued timed
            // jump.
            mHandler.removeMessages(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.isNextActvityCalled = true;
        // A destroyed instance, e.g. after a rotation, drops its dialog and timed jump, so it
        // neither leaks the window nor opens the next screen, and ends its "UIHandler" thread.
        cancelProgressBar();
        mHandler.getLooper().quitSafely();
    }

    private void disFullScreenAd() {
        try {
            // The counter defaults to 1. First launch reads 1 and stores 2 with no ad; every later
            // launch reads 2 and, for a non-subscriber, loads an ad. The counter is never raised
            // past 2.
            int countTime = myApplication.getSharedPreferences().getInt("isShowFulScreenAd", 1);
            if (IsSubscriptionDone == false && countTime > 1) {
                interstitial = new InterstitialAd(Splash.this);
                interstitial.setAdUnitId(adUnitFscreen);
                Bundle extras = new Bundle();
                // Network extra asking AdMob for ads rated no higher than PG.
                extras.putString("max_ad_content_rating", "PG");
                AdRequest adr = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                interstitial.loadAd(adr);

                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        displayToast("onAdLoaded");
                        // The ad is shown on load only if the user already tapped and the wait
                        // dialog is up. Cancelling first also drops the pending message 2, so the
                        // timed jump cannot fire under the ad. The lock keeps a message 2 that is
                        // already running from taking the dialog too.
                        synchronized (Splash.this) {
                            if (IsSubscriptionDone == false && mProgressDialog != null) {
                                cancelProgressBar();
                                interstitial.show();
                            }
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Message 3 opens DailyActivity after 800 ms with no dialog check, because
                        // the ad path has already cleared the dialog.
                        isNextActvityCalled = true;
                        mHandler.sendEmptyMessageDelayed(3, 800);
                        displayToast("onAdClosed " + isNextActvityCalled);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        displayToast("onAdLeftApplication");
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        displayToast("onAdOpened");
                        // Hides the tap button so it cannot start a second wait behind the ad.
                        Button btn = findViewById(R.id.viewQuoteBtn);
                        btn.setVisibility(View.INVISIBLE);
                        cancelProgressBar();
                        super.onAdOpened();
                    }
                });
            } else if (countTime < 2) {
                myApplication.getEditor().putInt("isShowFulScreenAd", countTime + 1);
                myApplication.getEditor().commit();
            }
        } catch (Exception e) {
            Log.e("", "exception :" + e);
            e.printStackTrace();
        }
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep a finished activity
     * alive; messages arriving after it is collected are dropped.
     */
    private static class HandlerClass extends Handler {
        private final WeakReference<Splash> mSplash;

        public HandlerClass(Looper looper, Splash activity) {
            super(looper);
            mSplash = new WeakReference<Splash>(activity);
        }

        @Override
        public void handleMessage(Message mMsg) {
            Splash mActivty = mSplash.get();
            if (mActivty != null) {
                switch (mMsg.what) {
                    case 0:
                        try {
                            // Joins the drawable ids with a trailing comma, so ids 10 and 11 give
                            // "10,11,".
                            StringBuilder masterImgNames = new StringBuilder();
                            for (int img : mActivty.masterImageAray) {
                                masterImgNames.append(img);
                                masterImgNames.append(",");
                            }
                            MyApplication myApplication = MyApplication.getInstance();
                            myApplication.setDBFilePath(mActivty.dbFilePath);
                            myApplication.setDataBaseName_db(mActivty.dataBaseName);
                            myApplication.setAdUnitId(mActivty.adUnitId);
                            myApplication.setInterstitalAdsId(mActivty.adUnitFscreen);
                            myApplication.setMastername(mActivty.MasterName);
                            myApplication.setAbout_master(mActivty.about_master);
                            myApplication.setApp_icon(mActivty.app_icon);
                            myApplication.setTop_title(mActivty.top_title);
                            myApplication.setMasterImgNames(masterImgNames.toString());
                            myApplication.setRateGooglePlay_msg(mActivty.rate_googlePLay_msg);
                            myApplication.setShare_msg(mActivty.share_msg);
                            myApplication.setArrow_left_image(R.drawable.arrow_left);
                            myApplication.setArrow_right_image(R.drawable.arrow_right);
                            myApplication.setIn_app_billPublicKey(mActivty.base64EncodedPublicKey);
                            myApplication.setIn_app_productsId(mActivty.inApp_productId);

                        } catch (Exception e) {
                            Log.e("", "exception :" + e);
                            e.printStackTrace();
                        }
                        break;
                    // Message 1 is never sent here and does nothing.
                    case 1:
                        break;
                    // Checking and dropping the dialog under the same lock as onAdLoaded means
                    // only one of them can claim the next step.
                    case 2:
                        synchronized (mActivty) {
                            // The ad or a leave took the dialog first and now owns the next step.
                            if (mActivty.mProgressDialog == null) {
                                break;
                            }
                            mActivty.cancelProgressBar();
                        }
                        mActivty.displayToast("Load Next Screen: " + mActivty.isNextActvityCalled);
                        mActivty.isNextActvityCalled = true;
                        Intent intent = new Intent(mActivty, DailyActivity.class);
                        // CLEAR_TOP plus finish leaves no splash screen on the back stack beneath
                        // DailyActivity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mActivty.startActivity(intent);
                        mActivty.finish();
                        break;
                    // Sent only from onAdClosed; it skips the ownership check that message 2 uses.
                    case 3:
                        Intent intent1 = new Intent(mActivty, DailyActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mActivty.startActivity(intent1);
                        mActivty.finish();
                        break;
                }
            }
        }
    }

    /**
     * Left empty so the back key cannot leave the splash screen, even while the wait dialog is up.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Short toasts that trace lifecycle and ad events on screen.
     */
    private void displayToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
