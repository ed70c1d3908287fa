/*
 * Sits over the portal and turns touches into swipe callbacks. dispatchTouchEvent notes the swipe
 * state, lets track update the per-gesture fields (down positions, finger count, distance, swiping
 * flag), then compares the two states. It passes the event through, sends a single cancel, or
 * swallows the event. track reaches onSwipeComplete on the last finger's lift, and onSwipeComplete
 * calls the listeners by finger count. onFinishInflate has to have run before the first touch,
 * because track shows and hides mOverlay.
 */
package com.obdaren.dummyairline;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * View over the portal that tells its listeners of a two or three finger swipe to the right.
 * <p>
 * It holds the portal's container, so it sees every touch on its way to the portal: a single
 * finger's touches go on to the web view underneath. Once two or more fingers have all moved to
 * the right it takes the gesture over (the portal gets a cancel) and shows its translucent overlay;
 * the swipe is complete when the last finger lifts far enough to the right.
 */
public class SwipeHandlerView extends FrameLayout {

    private static final String TAG = "ShellApp Test App " + SwipeHandlerView.class.getSimpleName();

    /**
     * How far every finger has to move to the right for a swipe, in dp.
     */
    private static final int SWIPE_DISTANCE_DP = 100;

    /**
     * addListener skips duplicates, so a listener added twice is called once.
     */
    private final ArrayList<SwipeListener> mListeners = new ArrayList<SwipeListener>();
    /**
     * Smallest movement in pixels that counts as a drag; the slowest finger must pass it before
     * the swipe takes the gesture.
     */
    private final int mTouchSlop;
    /**
     * In pixels: at a density of 2.0 the 100 dp come to 200 px.
     */
    private final float mSwipeDistance;
    private View mOverlay;

    /**
     * Where each finger of the gesture went down, by pointer id.
     */
    private final SparseArray<Float> mDownX = new SparseArray<Float>();
    /**
     * Largest number of fingers down at once in this gesture; lifting one of three still leaves 3.
     */
    private int mFingers;
    /**
     * Distance of the slowest finger on the last move made with two or more fingers down; the lift
     * checks it against mSwipeDistance.
     */
    private float mDistance;
    private boolean mSwiping;

    public SwipeHandlerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSwipeDistance = SWIPE_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the portal's container, so the overlay lies over it.
        inflate(getContext(), R.layout.view_swipehandler, this);
        mOverlay = findViewById(R.id.iv_traslucent_overlay);
    }

    public void addListener(SwipeListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(SwipeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Sees every touch before the portal does. The portal gets the touches until two or more
     * fingers have all moved to the right; then it gets a cancel, and the rest of the gesture is
     * the swipe's.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The state is noted before track changes it. If neither state is swiping, the event goes
        // through. If swiping has just started, the portal gets one cancel in place of the event.
        // If swiping was already on, the event is swallowed, including the final lift.
        boolean swiping = mSwiping;
        track(event);
        if (!swiping && !mSwiping) {
            super.dispatchTouchEvent(event);
        } else if (!swiping) {
            // A copy is made so the cancel does not change the event this view is handling.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        // Keeps the gesture even where nothing underneath takes it, so that a swipe is seen there too.
        return true;
    }

    /**
     * Follows the fingers of one gesture.
     */
    private void track(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture clears whatever the previous one left, even if it ended without an up
            // or cancel.
            mDownX.clear();
            mFingers = 0;
            mDistance = 0;
            mSwiping = false;
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            int index = event.getActionIndex();
            mDownX.put(event.getPointerId(index), event.getX(index));
            // Counts the pointers down now, not the downs seen, so a finger that lifted and went
            // down again is not counted twice.
            mFingers = Math.max(mFingers, event.getPointerCount());
        } else if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() >= 2) {
            // The swipe has gone as far as its slowest finger.
            float distance = Float.MAX_VALUE;
            for (int i = 0; i < event.getPointerCount(); i++) {
                // An unknown pointer id falls back to its own x, which gives 0 and holds the swipe
                // back. Example: fingers 150 px and 40 px to the right give 40, and a finger
                // moving left gives a negative distance.
                distance = Math.min(distance, event.getX(i) - mDownX.get(event.getPointerId(i), event.getX(i)));
            }
            mDistance = distance;
            // With a slop of 16 px, the slowest finger has to pass 16 px before the overlay shows
            // and the portal is cancelled.
            if (!mSwiping && distance > mTouchSlop) {
                mSwiping = true;
                mOverlay.setVisibility(View.VISIBLE);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A cancel never completes a swipe; only an up after swiping started, with the slowest
            // finger at or past mSwipeDistance, does.
            boolean complete = mSwiping && action == MotionEvent.ACTION_UP && mDistance >= mSwipeDistance;
            mSwiping = false;
            // Hidden on every up or cancel, whether or not the swipe completes.
            mOverlay.setVisibility(View.GONE);
            if (complete) {
                onSwipeComplete(mFingers);
            }
        }
    }

    private void onSwipeComplete(int fingers) {
        Log.d(TAG, fingers + " finger swipe to the right");
        // Iterating a copy lets a listener remove itself during its callback without breaking the
        // loop.
        for (SwipeListener listener : new ArrayList<SwipeListener>(mListeners)) {
            // A gesture with four or more fingers matches neither branch and calls no listener.
            if (fingers == 2) {
                listener.onTwoFingerSwipeToRightComplete();
            } else if (fingers == 3) {
                listener.onThreeFingerSwipeToRightComplete();
            }
        }
    }

    public interface SwipeListener {
        void onTwoFingerSwipeToRightComplete();

        void onThreeFingerSwipeToRightComplete();
    }
}
