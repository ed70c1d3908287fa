/*
 * Handles the portal's popup and hyperlink functions by posting each one to the main thread and
 * answering the JavaScript call at once with null. Popups are ShellAppWebViews added as children
 * of the view group given to setPopupViewGroup. Each popup is told the callback id and the web
 * view that opened it, which is how close() later reaches the opener. reset() and destroy() take
 * every popup still in the group out of it and destroy it, without replying.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

/**
 * The IfApi V1 bridge: popups and hyperlinks of the portal.
 * <ul>
 * <li>openPopup(url): shows url in a new ShellAppWebView in the popup view group, above the portal.
 * When the popup closes, the opener gets InFlight.SDK.V1.AppBridge.callback(uId, "") with the
 * callback id of this call.</li>
 * <li>closePopup(): called by the page of a popup, closes that popup.</li>
 * <li>loadHyperlinkUrl(url): loads url in the calling web view.</li>
 * </ul>
 * One instance serves the portal and its popups; destroy() releases it.
 */
class IfApiBridge extends BaseBridgeImplementor {

    private static final String TAG = IfApiBridge.class.getSimpleName();

    private static IfApiBridge INSTANCE = null;

    private Activity mActivity;
    private ViewGroup mPopupViewGroup;

    private IfApiBridge(Activity activity) {
        mActivity = activity;
        mMethods = new String[]{"openPopup", "closePopup", "loadHyperlinkUrl"};
    }

    public static synchronized IfApiBridge getInstance(Activity activity) {
        if (INSTANCE == null) {
            INSTANCE = new IfApiBridge(activity);
        }
        return INSTANCE;
    }

    /**
     * The work runs on the handler's (main) thread, as it touches views; nothing is returned at
     * once.
     */
    @Override
    protected String call(final MethodCall methodCall, Handler handler) {
        // Argument 0 is read for every function; closePopup has no arguments, so url goes unused
        // there.
        final String url = methodCall.getString(0);
        Log.i(TAG, "call(): " + methodCall.getMethod() + " " + url);
        // The name is checked again inside the runnable; names other than these three do nothing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("openPopup".equals(methodCall.getMethod())) {
                    openPopup(url, methodCall.getUId(), methodCall.getWebView());
                } else if ("closePopup".equals(methodCall.getMethod())) {
                    closePopup(methodCall.getWebView());
                } else if ("loadHyperlinkUrl".equals(methodCall.getMethod())) {
                    methodCall.getWebView().loadHyperlinkUrl(url);
                }
            }
        });
        return null;
    }

    private void openPopup(String url, String uId, ShellAppWebView parent) {
        // With no activity, no popup view group or no url argument, the call is dropped and the
        // opener never gets its reply.
        if (null == mActivity || null == mPopupViewGroup || null == url) {
            Log.e(TAG, "Popup " + url + " can't be opened: no activity or popup view group");
            return;
        }
        ShellAppWebView popup = new ShellAppWebView(mActivity);
        // The opener and callback id are recorded before the page loads, so close() knows where to
        // reply.
        popup.setUIdandParent(uId, parent);
        mPopupViewGroup.addView(popup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        popup.loadUrl(url);
    }

    private void closePopup(ShellAppWebView popup) {
        // Only web views made by openPopup have a parent, so the portal page cannot close itself
        // this way.
        if (null == popup.getWebViewParent()) {
            Log.w(TAG, "closePopup() called by a web view that is not a popup");
            return;
        }
        // close() posts the reply to the opener; it must be posted while the popup is attached.
        popup.close();
        removePopup(popup);
    }

    private void removePopup(ShellAppWebView popup) {
        if (null != mPopupViewGroup) {
            // Detached from the group first; with no group set, the popup is still destroyed.
            mPopupViewGroup.removeView(popup);
        }
        popup.destroy();
    }

    public void setPopupViewGroup(ViewGroup popupViewGroup) {
        mPopupViewGroup = popupViewGroup;
    }

    /**
     * Closes every popup, without replies to their openers.
     */
    public void reset() {
        if (null != mPopupViewGroup) {
            // Walks backwards because removePopup removes children: going upward over popups at 0
            // and 1, removing 0 shifts the other one to 0, and it is then skipped.
            for (int i = mPopupViewGroup.getChildCount() - 1; i >= 0; i--) {
                View child = mPopupViewGroup.getChildAt(i);
                // Other kinds of children in the group are left in place.
                if (child instanceof ShellAppWebView) {
                    removePopup((ShellAppWebView) child);
                }
            }
        }
    }

    public void destroy() {
        // Popups are removed while the group is still known; clearing mPopupViewGroup first would
        // leave them attached.
        reset();
        mPopupViewGroup = null;
        mActivity = null;
        // INSTANCE is cleared only if it is still this bridge, so the next getInstance builds a
        // fresh one with the new activity.
        synchronized (IfApiBridge.class) {
            if (INSTANCE == this) {
                INSTANCE = null;
            }
        }
    }
}
