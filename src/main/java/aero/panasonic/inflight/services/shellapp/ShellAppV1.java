package aero.panasonic.inflight.services.shellapp;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

/**
 * ShellApp Version 1 service: a headless Fragment, made by InFlight, that shows the portal in a
 * ShellAppWebView inside a container of the host activity.
 */
public class ShellAppV1 extends Fragment {

    public ShellAppV1() {
    }

    /**
     * The activity this service is attached to, or null when it is not attached.
     */
    public static Activity getParentActivity() {
        return null; // TODO(P7)
    }

    /**
     * Drawable shown while the portal loads.
     */
    public void setLoadingScreen(int drawableResId) {
        // TODO(P7)
    }

    /**
     * Drawable shown when the portal fails to load.
     */
    public void setErrorScreen(int drawableResId) {
        // TODO(P7)
    }

    /**
     * Drawable of the spinner shown on the splash screen.
     */
    public void setSplashSpinnerResId(int drawableResId) {
        // TODO(P7)
    }

    /**
     * Loads the portal url in a web view placed in the given container.
     */
    public void load(String url, View container) {
        // TODO(P7)
    }

    /**
     * Whether onBackPressed goes back in the portal history.
     */
    public void setWebViewShouldHandleBack(boolean shouldWebViewHandleBack) {
        // TODO(P7)
    }

    /**
     * Resets the portal.
     */
    public void clear() {
        // TODO(P7)
    }

    /**
     * @return true when the back press was consumed by the portal
     */
    public boolean onBackPressed() {
        return false; // TODO(P7)
    }
}
