/*
 * Shows a full-screen portal page through the in-flight shell app service and turns the service's
 * events into log lines or actions. onCreate starts the service setup and picks the URL, and
 * InFlightInitServiceComplete later receives the service and loads that URL into the fragment
 * container. Between onResume and onPause the activity takes two-finger swipes, which clear the
 * portal, and shell app event broadcasts, which can close the activity or open a link. The
 * fragment ID given to the service survives recreation through the saved state, and Back goes to
 * the service first.
 */
package com.obdaren.dummyairline;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.shellapp.ShellAppV1;
import aero.panasonic.inflight.services.shellapp.ShellAppV1Events;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class PlayerActivity extends Activity implements IInFlightCallback, SwipeHandlerView.SwipeListener {

    private static final String TAG = "ShellApp Test App " + PlayerActivity.class.getSimpleName();

    /**
     * Intent extra key whose string value replaces the default portal URL.
     */
    public static final String PORTAL_URL_TO_LOAD = "portalUrlToLoad";

    private ShellAppV1 mShellAppV1;
    private InFlight mInflight;
    /**
     * Fragment ID passed to initService; after recreation it holds the value saved under
     * "fragment_id".
     */
    private String mFragmentID = "shell_fragment";
    /**
     * URL handed to load once the service is ready; onCreate sets it to the default or to the
     * intent extra.
     */
    private String mUrl = null;
    private BroadcastReceiver mLocalBroadcastReceiver;
    private SwipeHandlerView mSwipeHandlerView;

    /**
     * Acts only when the name matches the shell app service, ignoring case: it keeps the service,
     * sets its loading, error and splash images, and loads mUrl into fl_fragment_container. For
     * any other name it only logs.
     */
    public void InFlightInitServiceComplete(Object myService, String serviceName) {
        if (serviceName.equalsIgnoreCase(InFlightServices.SHELL_APP_V1_SERVICE.getServiceName())) {
            mShellAppV1 = (ShellAppV1) myService;

            mShellAppV1.setLoadingScreen(R.drawable.loading);
            mShellAppV1.setErrorScreen(R.drawable.error);
            mShellAppV1.setSplashSpinnerResId(R.drawable.splash);
            mShellAppV1.load(mUrl, findViewById(R.id.fl_fragment_container));
            mShellAppV1.setWebViewShouldHandleBack(true); // ShellAppv1 will handle Back button click on android
        }

        Log.w(TAG, "InFlightInitServiceComplete, mShellAppV1 = "+ mShellAppV1);
    }

    @Override
    public void InFlightInitServiceFailed(String message, InFlight.Error error) {
        Log.e(TAG, "InFlightInitServiceFailed() " + message);
    }

    /**
     * Resets the portal on a two finger swipe to the right.
     */
    @Override
    public void onTwoFingerSwipeToRightComplete() {
        // A swipe that comes before the service is ready only logs.
        if (mShellAppV1 != null) {
            mShellAppV1.clear();
        }
        Log.w(TAG, "we have received a 2 finger swipe, reseting the portal");
    }

    public void onThreeFingerSwipeToRightComplete() {
        // Nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Create the view without a title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        // The no-title request above has to come before setContentView, because Android rejects
        // window feature requests once content is set.
        setContentView(R.layout.activity_player);
        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mInflight = new InFlight();

        // Restore the fragment ID passed to the shell app service
        if (savedInstanceState != null) {
            // Restores the saved ID so that the service setup below uses the same fragment as
            // before recreation.
            mFragmentID = savedInstanceState.getString("fragment_id");
        }

        Log.w(TAG, "onCreate, mShellAppV1 = "+ mShellAppV1  +", "+ mFragmentID);
        //Always initialize the service on the oncreate method.
        mInflight.initService(this, InFlightServices.SHELL_APP_V1_SERVICE.getServiceName(), mFragmentID, this);

        mSwipeHandlerView = (SwipeHandlerView) findViewById(R.id.shv_swipe);

        //if there is no argument with the intent, give it a default url
        mUrl = getResources().getString(R.string.default_url);

        // The default is replaced only when the key is present; if its value is null, getString
        // falls back to the default URL.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(PORTAL_URL_TO_LOAD)) {
            mUrl = getIntent().getExtras().getString(PORTAL_URL_TO_LOAD, getResources().getString(R.string.default_url));
        }

        // Created here but registered only in onResume, so events reach it only while the activity
        // is in the foreground.
        mLocalBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Each event name is compared in turn, and a name that matches none of the
                // branches is ignored.
                String eventName = intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName());

                if (eventName.equals(ShellAppV1Events.PORTAL_LOADING_STARTED.toString())) {
                    Log.d(TAG, "TestActivity recevied portal loading started");
                } else if (eventName.equals(ShellAppV1Events.PORTAL_LOADING_COMPLETE.toString())) {
                    Log.d(TAG, "TestActivity recevied portal load complete");
                } else if (eventName.equals(ShellAppV1Events.PORTAL_LOADING_ERROR.toString())) {
                    Log.w(TAG, "TestActivity recevied portal error");
                } else if (eventName.equals(ShellAppV1Events.PORTAL_VERSION.toString())) {
                    Bundle b = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
                    // When the event data has no version, "n/a" is logged.
                    String sVersion = b.getString(InFlightIntentExtras.VERSION.getKeyName(), "n/a");
                    Log.d(TAG, "Received portal version: " + sVersion);
                } else if(eventName.equals(ShellAppV1Events.PORTAL_EXIT.toString())) {
                    Log.d(TAG, "Received portal notification: exit");
                    // The portal asked to exit, so the activity closes.
                    finish();
                } else if (eventName.equals("app.open_browser")) {
                    Bundle b = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
                    String sValue = b.getString("value");
                    Log.d(TAG, "Received: " + eventName + ", value: " + sValue);
                    // Opens the browser only for a value that is non-null and is not the literal
                    // text "null" in any case. A link no app takes is only logged.
                    if (sValue != null && !sValue.equalsIgnoreCase("null"))   {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(sValue));
                        try {
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            Log.w(TAG, "No app opens " + sValue);
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume, mShellAppV1 = "+ mShellAppV1);
        // Listener and receiver are added here and removed in onPause; the two methods must stay
        // paired so that nothing is added twice or left after pause.
        mSwipeHandlerView.addListener(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalBroadcastReceiver,
                new IntentFilter(InFlightIntentActions.ACTION_SHELLAPP_EVENT.getIntentAction()));
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause, mShellAppV1 = "+ mShellAppV1);
        mSwipeHandlerView.removeListener(this);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalBroadcastReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written under the same key that onCreate and onRestoreInstanceState read.
        outState.putString("fragment_id", mFragmentID);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so initService has already used the value that onCreate restored.
        mFragmentID = savedInstanceState.getString("fragment_id");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The service gets the Back press first; the activity finishes only when the service is not
     * ready or returns false.
     */
    @Override
    public void onBackPressed() {
        // Let Shell App handle back consumption.
        if (null != mShellAppV1 && mShellAppV1.onBackPressed()) {
            return;
        }
        // Else, finish the activity
        finish();
    }
}
