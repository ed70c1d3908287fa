/*
 * Abstract FrameLayout that sets the contract for every media player control widget: showing and
 * hiding (optionally with a timeout), anchoring to a view, binding to a MediaPlayerV1 and wiring
 * previous/next listeners. It re-declares several View callbacks as abstract, so each subclass
 * must supply its own key, touch, trackball, accessibility, inflation and enabled-state handling.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

/* Base class for all media player widgets of different flavors */
abstract class BaseMediaPlayerControlWidgets extends FrameLayout {

    public BaseMediaPlayerControlWidgets(Context context) {
        super(context);
    }

    public BaseMediaPlayerControlWidgets(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The boolean is not used here; this constructor only passes the context to FrameLayout.
     */
    public BaseMediaPlayerControlWidgets(Context context, boolean attachFastForward) {
        super(context);
    }

    public abstract boolean isShowing();

    public abstract  void hide();

    public abstract void show();

    public abstract void show(int timeout);

    protected abstract void setAnchorView(View view);

    public abstract void removeMediaControlWidget();

    /**
     * Because these overrides are abstract, a subclass cannot reach FrameLayout's version through
     * super.
     */
    @Override
    public abstract void onInitializeAccessibilityEvent(AccessibilityEvent event);

    @Override
    public abstract void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info);

    protected abstract void setMediaPlayer(MediaPlayerV1 player);

    public abstract void setPrevNextListeners(View.OnClickListener next, View.OnClickListener prev);

    @Override
    public abstract boolean dispatchKeyEvent(KeyEvent event);

    @Override
    public abstract boolean onTouchEvent(MotionEvent ev);

    @Override
    public abstract boolean onTrackballEvent(MotionEvent ev);

    @Override
    public abstract void onFinishInflate();

    @Override
    public abstract void setEnabled(boolean enabled);

}
