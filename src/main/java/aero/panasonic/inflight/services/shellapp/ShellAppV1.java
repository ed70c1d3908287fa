/*
 * Retained fragment that owns the portal's web view and the layered views around it, and drives
 * the loading overlay from broadcast events. load() or clear() build the view stack when needed
 * and show the splash overlay before loading. The web view client and portal bridge then broadcast
 * loading, error and exit events, which onShellAppEvent turns into overlay changes and flags.
 * mPortalExited and mClearHistoryOnLoad carry state from those events to the next load or clear.
 * The fragment must be attached before load(), because the views are built from getActivity().
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.utils.Log;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * ShellApp Version 1 service: a headless Fragment, made by InFlight, that shows the portal in a
 * ShellAppWebView inside a container of the host activity.
 * <p>
 * The container gets the web view, a view group for the media players, a view group for popups
 * and an overlay. The overlay follows the portal's loading events: the splash screen (loading
 * screen with the spinner) from load() and while a page loads, nothing once it is complete, the
 * error screen on a loading error.
 */
public class ShellAppV1 extends Fragment {

    private static final String TAG = ShellAppV1.class.getSimpleName();

    /**
     * The activity this fragment is attached to; set in onAttach, cleared in onDetach.
     */
    private static Activity sParentActivity;

    /**
     * Drawable ids stay 0 until set; a spinner id of 0 keeps the spinner hidden in showOverlay.
     */
    private int mLoadingScreenResId;
    private int mErrorScreenResId;
    private int mSplashSpinnerResId;
    /**
     * Kept here as well, so that each rebuilt web view gets the current setting in buildWebView.
     */
    private boolean mShouldWebViewHandleBack;

    private String mStartUrl;
    private ViewGroup mContainer;
    private ShellAppWebView mWebView;
    /**
     * The views this fragment added to the container: web view, media and popup groups, overlay.
     */
    private View[] mViews = new View[0];
    private FrameLayout mOverlay;
    private ImageView mScreenView;
    private ImageView mSpinnerView;
    /**
     * Set by the portal's exit, which releases the web view's bridges: the next load or clear
     * builds a new web view.
     */
    private boolean mPortalExited;
    /**
     * Set by clear(): the history is cleared once the start page has loaded.
     */
    private boolean mClearHistoryOnLoad;
    private ShellAppV1EventManager mEventManager;
    private BroadcastReceiver mShellAppEventReceiver;

    public ShellAppV1() {
    }

    /**
     * The activity this service is attached to, or null when it is not attached.
     */
    public static Activity getParentActivity() {
        return sParentActivity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        sParentActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment survives activity recreation, so the web view and flags outlive the
        // old activity. onCreate, with its receiver registration, runs once per instance, and
        // load() then sees a new container and rebuilds.
        setRetainInstance(true);
        // Subscribes to the system events that Avod passes on to the portal.
        mEventManager = ShellAppV1EventManager.getInstance(getActivity().getApplicationContext());
        // Listens to every ShellApp event, including those this fragment's own web view client and
        // portal bridge send; this is how the overlay learns about page loading.
        mShellAppEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onShellAppEvent(intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName()));
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mShellAppEventReceiver,
                new IntentFilter(InFlightIntentActions.ACTION_SHELLAPP_EVENT.getIntentAction()));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mWebView) {
            mWebView.onAppWakeUp();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != mWebView) {
            mWebView.checkOrientation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: stop receiving events, release the web view and its views, then destroy
        // the event manager.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mShellAppEventReceiver);
        releaseWebView();
        if (null != mEventManager) {
            mEventManager.onDestroy();
            mEventManager = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only clears the static when it still points at this fragment's activity, so detaching
        // one instance leaves another instance's activity in place.
        if (sParentActivity == getActivity()) {
            sParentActivity = null;
        }
    }

    /**
     * Drawable shown while the portal loads.
     */
    public void setLoadingScreen(int drawableResId) {
        mLoadingScreenResId = drawableResId;
    }

    /**
     * Drawable shown when the portal fails to load.
     */
    public void setErrorScreen(int drawableResId) {
        mErrorScreenResId = drawableResId;
    }

    /**
     * Drawable of the spinner shown on the splash screen.
     */
    public void setSplashSpinnerResId(int drawableResId) {
        mSplashSpinnerResId = drawableResId;
    }

    /**
     * Loads the portal url in a web view placed in the given container. The web view is built
     * on the first call, and again for another container (a recreated activity) or after the
     * portal's exit.
     */
    public void load(String url, View container) {
        Log.i(TAG, "load(): " + url);
        mStartUrl = url;
        // For example, after the activity is recreated, the retained fragment receives a new
        // container that differs from mContainer. The old views are then removed from the old
        // container and a fresh stack is built in the new one.
        if (null == mWebView || mPortalExited || container != mContainer) {
            buildWebView((ViewGroup) container);
        }
        // The splash goes up before loadUrl, so it covers the page until PORTAL_LOADING_COMPLETE
        // hides it.
        showOverlay(mLoadingScreenResId, true);
        mWebView.loadUrl(url);
    }

    private void buildWebView(ViewGroup container) {
        // Must run before mContainer is replaced, because releaseWebView removes the old views
        // from the container stored there.
        releaseWebView();
        mContainer = container;
        Activity activity = getActivity();
        mWebView = new ShellAppWebView(activity);
        mWebView.setWebViewShouldHandleBack(mShouldWebViewHandleBack);
        FrameLayout mediaViewGroup = new FrameLayout(activity);
        // MediaPlayerV1 finds its container again by id.
        mediaViewGroup.setId(View.generateViewId());
        FrameLayout popupViewGroup = new FrameLayout(activity);
        mOverlay = new FrameLayout(activity);
        // A clickable overlay consumes touches, so the web view underneath receives none while the
        // splash or error screen is up.
        mOverlay.setClickable(true);
        mScreenView = new ImageView(activity);
        mScreenView.setScaleType(ImageView.ScaleType.FIT_XY);
        mSpinnerView = new ImageView(activity);
        mOverlay.addView(mScreenView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mOverlay.addView(mSpinnerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Views added later draw on top, so this order stacks the overlay over the popups, the
        // popups over the media and the media over the web view; releaseWebView removes exactly
        // these views.
        mViews = new View[]{mWebView, mediaViewGroup, popupViewGroup, mOverlay};
        for (View view : mViews) {
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mWebView.setMediaViewGroup(mediaViewGroup);
        mWebView.setPopupViewGroup(popupViewGroup);
        // A fresh web view has working bridges again, so the exit flag no longer forces a rebuild.
        mPortalExited = false;
    }

    private void releaseWebView() {
        if (null != mWebView) {
            mWebView.clearBridge();
            for (View view : mViews) {
                mContainer.removeView(view);
            }
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Shows the overlay with the given screen, and the spinner when asked.
     */
    private void showOverlay(int screenResId, boolean withSpinner) {
        // Before the first build there is no overlay, so events that arrive early change nothing.
        if (null == mOverlay) {
            return;
        }
        mScreenView.setImageResource(screenResId);
        // Stops any running spin first, so switching to the error screen leaves a still, hidden
        // spinner.
        mSpinnerView.clearAnimation();
        if (withSpinner && 0 != mSplashSpinnerResId) {
            mSpinnerView.setImageResource(mSplashSpinnerResId);
            mSpinnerView.setVisibility(View.VISIBLE);
            // Rotates about the view's centre (0.5 of its own width and height), one full turn per
            // 1000 ms, repeating forever; the linear interpolator keeps the speed constant.
            RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(1000);
            rotation.setRepeatCount(Animation.INFINITE);
            rotation.setInterpolator(new LinearInterpolator());
            mSpinnerView.startAnimation(rotation);
        } else {
            mSpinnerView.setVisibility(View.GONE);
        }
        mOverlay.setVisibility(View.VISIBLE);
    }

    private void onShellAppEvent(String eventName) {
        Log.v(TAG, "onShellAppEvent(): " + eventName);
        if (ShellAppV1Events.PORTAL_LOADING_STARTED.toString().equals(eventName)) {
            showOverlay(mLoadingScreenResId, true);
        } else if (ShellAppV1Events.PORTAL_LOADING_COMPLETE.toString().equals(eventName)) {
            if (null != mOverlay) {
                mSpinnerView.clearAnimation();
                mOverlay.setVisibility(View.GONE);
            }
            // History is cleared only on the first completed load after clear(), when the start
            // page is the current entry; the flag is reset so that later pages build history
            // normally.
            if (mClearHistoryOnLoad && null != mWebView) {
                mClearHistoryOnLoad = false;
                mWebView.clearHistory();
            }
        } else if (ShellAppV1Events.PORTAL_LOADING_ERROR.toString().equals(eventName)) {
            showOverlay(mErrorScreenResId, false);
        } else if (ShellAppV1Events.PORTAL_EXIT.toString().equals(eventName)) {
            // Only flags the exit here; the rebuild waits for the next load() or clear().
            mPortalExited = true;
        }
    }

    /**
     * Whether onBackPressed goes back in the portal history.
     */
    public void setWebViewShouldHandleBack(boolean shouldWebViewHandleBack) {
        mShouldWebViewHandleBack = shouldWebViewHandleBack;
        if (null != mWebView) {
            mWebView.setWebViewShouldHandleBack(shouldWebViewHandleBack);
        }
    }

    /**
     * Resets the portal: closes its players and popups, clears its history and cache and loads
     * the start url again.
     */
    public void clear() {
        Log.i(TAG, "clear(): " + mStartUrl);
        // clear() before any load() does nothing, since there is neither a container nor a start
        // url to reload.
        if (null == mContainer || null == mStartUrl) {
            return;
        }
        // A web view whose bridges were released by the portal exit is replaced rather than reset;
        // otherwise the existing one is reset in place.
        if (null == mWebView || mPortalExited) {
            buildWebView(mContainer);
        } else {
            mWebView.reset();
        }
        // Set before loadUrl, so the PORTAL_LOADING_COMPLETE of this very load clears the history.
        mClearHistoryOnLoad = true;
        showOverlay(mLoadingScreenResId, true);
        mWebView.loadUrl(mStartUrl);
    }

    /**
     * @return true when the back press was consumed by the portal
     */
    public boolean onBackPressed() {
        // Short-circuits to false when there is no web view or back handling is off; otherwise the
        // result of webviewGoBack decides whether the press was consumed.
        return null != mWebView && mWebView.getWebViewShouldHandleBack() && mWebView.webviewGoBack();
    }
}
