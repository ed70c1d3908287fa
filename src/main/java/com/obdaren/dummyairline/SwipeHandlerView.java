package com.obdaren.dummyairline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * View over the portal that tells its listeners of a two or three finger swipe to the right.
 */
public class SwipeHandlerView extends FrameLayout {

    public SwipeHandlerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addListener(SwipeListener listener) {
        // TODO(P8)
    }

    public void removeListener(SwipeListener listener) {
        // TODO(P8)
    }

    public interface SwipeListener {
        void onTwoFingerSwipeToRightComplete();

        void onThreeFingerSwipeToRightComplete();
    }
}
