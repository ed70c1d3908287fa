/*
 * Tracks a media player's playback state and a separate activation state, and decides whether a
 * client API call is allowed in the current playback state. Asynchronous events move the playback
 * state through setMPCurrentState. setStateLocked and setStateUnlocked bracket a period in which
 * incoming states are held in a one-slot cache rather than applied, then restored on unlock.
 * ifValidAPICall takes a snapshot of the current state and checks the requested function code
 * against a fixed table of allowed states for that function. All state fields are read and written
 * under one static lock, so every instance shares it.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

/**
 * Class: MediaPlayerStateManager
 *
 * Keeps track of the media player states and validates API calls against the current state.
 *
 */
class MediaPlayerStateManager {

        private static final String TAG = MediaPlayerStateManager.class.getSimpleName();
        /**
         * Starts at 0 here, but the constructor sets it to IDLE before any other method can run.
         */
        private int mCurrentState = 0;
        /**
         * The value -1 means nothing is cached. Only one value is held, so a later state arriving
         * while locked overwrites an earlier one.
         */
        private int mCacheState = -1;  // state received while locked, applied on unlock
        /**
         * Activation state, kept apart from the playback state; toggleMPActiveState flips it
         * between ACTIVATED and DEACTIVATED.
         */
        private int mActiveState = 0;
        /**
         * State held before the last change or lock. setStateUnlocked falls back to it and treats
         * IDLE here as nothing to restore.
         */
        private int mPrevState = 0;
        /**
         * Static, so every MediaPlayerStateManager instance synchronizes on the same object, and
         * calls on different players serialize against each other.
         */
        private  volatile static Object objLock = new Object();

        //constructor
        protected MediaPlayerStateManager(){
            // Only the current and active states get starting values here; mPrevState stays 0 and
            // mCacheState stays -1.
            synchronized(objLock) {
                mCurrentState = MediaPlayerState.IDLE;
                mActiveState = MediaPlayerState.DEACTIVATED;
            }
        }

        /**
         * Resets current and previous state to IDLE but leaves the active state and any cached
         * state unchanged.
         */
        protected void initialize(){
            synchronized(objLock) {
                mCurrentState = MediaPlayerState.IDLE;
                mPrevState = MediaPlayerState.IDLE;
            }
        }

        protected void remove(){

        }

    /**
     * Method: getMPActiveState
     *
     * @return Active state of the media player
     */


        protected int getMPActiveState(){
            synchronized (objLock) {

                Log.d(TAG, " returning: " + MediaPlayerState.getStateName(mActiveState));
                return mActiveState;
            }
        }

    protected void setMPActiveState(int activeState){
        synchronized (objLock) {

            Log.d(TAG, " Setting: " + MediaPlayerState.getStateName(activeState));

            mActiveState = activeState;

        }
    }

    protected void toggleMPActiveState(){
        synchronized (objLock) {

            Log.d(TAG, "Setting active state from: " + MediaPlayerState.getStateName(mActiveState));

            // Any state other than DEACTIVATED or ACTIVATING, for example ACTIVATED, flips to
            // DEACTIVATED; DEACTIVATED or ACTIVATING flips to ACTIVATED. The nested
            // setMPActiveState call re-enters objLock, which Java monitors allow.
            if (mActiveState != MediaPlayerState.DEACTIVATED && mActiveState != MediaPlayerState.ACTIVATING) {
                setMPActiveState(MediaPlayerState.DEACTIVATED);
            } else {
                setMPActiveState(MediaPlayerState.ACTIVATED);
            }

            Log.d(TAG, " to: " + MediaPlayerState.getStateName(mActiveState));
        }
   }


    /**
     * Method: getMPCurrentState
     *
     * @return Current state of the media player
     */

    protected int getMPCurrentState(){
        synchronized(objLock) {
            return mCurrentState;

        }
    }



    protected int getMPPreviousState() {
        synchronized(objLock) {
            return mPrevState;
        }
    }

    /**
     * Method: setMPCurrentState (Based on the asynch events this method will be called to set state)
     *
     * While locked (4011) the new state is cached instead of applied.
     */

    protected void setMPCurrentState(int currentState) {
        synchronized(objLock) {

            // A state equal to the current one is ignored, so mPrevState keeps pointing at the
            // last real change.
            if (currentState != mCurrentState) {
                // Example: current PLAYING and new PAUSED gives prev PLAYING and current PAUSED.
                if (mCurrentState != MediaPlayerState.LOCKED) {
                    mPrevState = mCurrentState;
                    mCurrentState = currentState;

                    Log.d(TAG, "1.Setting current state from: " + MediaPlayerState.getStateName(mPrevState) + " to: " + MediaPlayerState.getStateName(mCurrentState));
                } else if (currentState != MediaPlayerState.SEEKING) {
                    // While LOCKED the new state goes into the cache instead, and SEEKING is
                    // dropped entirely. Example: locked from PLAYING, then PAUSED arrives: current
                    // stays LOCKED and the cache becomes PAUSED.
                    Log.d(TAG, "2.Setting cache state to: " + MediaPlayerState.getStateName(currentState) + " to: " + MediaPlayerState.getStateName(mCacheState));
                    mCacheState = currentState;
                }
            }
        }
    }

    /**
     * Method: setStateLocked (Sets the state to locked and remembers the previous state)
     *
     */

    protected void setStateLocked() {
        synchronized(objLock) {

            // Locking twice keeps the first saved previous state instead of overwriting it with
            // LOCKED.
            if (mCurrentState != MediaPlayerState.LOCKED) {
                Log.d(TAG, "3.Setting state to locked and prev state to: " + MediaPlayerState.getStateName(mCurrentState));

                mPrevState = mCurrentState;
                mCurrentState = MediaPlayerState.LOCKED;
            }
        }
    }

    /**
     * Method: setStateUnlocked (Restores the cached state, or else the previous state)
     *
     */

    protected void setStateUnlocked() {
        synchronized(objLock) {

            // When the previous state is IDLE nothing happens: the manager stays LOCKED and any
            // cached state stays pending.
            if (mPrevState != MediaPlayerState.IDLE) {

                // A cached state wins over the previous one and is consumed. Continuing the
                // example, unlock sets current to PAUSED and the cache back to -1; with no event
                // while locked, current returns to PLAYING. mPrevState is not changed by
                // unlocking.
                if (mCacheState != -1) {
                    Log.d(TAG, "4.Setting current state from: " + MediaPlayerState.getStateName(mCurrentState) + " to: " + MediaPlayerState.getStateName(mCacheState));
                    mCurrentState = mCacheState;
                    mCacheState = -1;
                } else { // fallback to previous state

                    Log.d(TAG, "5.Setting current state from: " + MediaPlayerState.getStateName(mCurrentState) + " to: " + MediaPlayerState.getStateName(mPrevState));
                    // This branch does not check for LOCKED, so calling it while unlocked still
                    // replaces the current state with the previous one.
                    mCurrentState = mPrevState;
                }
            }
        }
    }


    /**
     * Method: ifValidAPICall
     *
     * @param - The API method Id
     *
     * This method validates if the call made by client for the respective API method is valid one or not.
     * Based on the current state of and API method code validates the call.
     *
     * @Return - Boolean returns true if its a valid API call else it returns false.
     *
     */

    protected boolean ifValidAPICall(int FunctionCode) {

        int currentState = 0;

        synchronized (objLock) {
            // Only the read is locked; the checks below run on this snapshot, so the state can
            // change before the caller acts on the result.
            currentState = mCurrentState;
        }

        Boolean isValidCall = false;

        Log.d(TAG,"Current function: " + APIFunctionCodes.getFunctionName(FunctionCode));

        Log.d(TAG,"Current state: " + MediaPlayerState.getStateName(mCurrentState));


        // Each function code has its own table of states. Any code without a case yields false,
        // and so does any state a table does not list when that table's default is false.
        switch (FunctionCode) {
            case APIFunctionCodes.INITIALIZE:
                switch (currentState) { // state assessment
                    // INITIALIZE is allowed only from IDLE.
                    case MediaPlayerState.IDLE:  isValidCall = true;
                        break;
                    default: isValidCall = false;
                }
                break;
            case APIFunctionCodes.LOAD_MEDIA:
                switch (currentState) {
                    // LOAD_MEDIA is refused in IDLE, LOCKED and REMOVED and allowed in every other
                    // state.
                    case MediaPlayerState.IDLE:  isValidCall = false;
                        break;
                    case MediaPlayerState.LOCKED:  isValidCall = false;
                        break;
                    case MediaPlayerState.REMOVED:  isValidCall = false;
                        break;
                    default: isValidCall = true;
                }
                break;
            case APIFunctionCodes.PLAY:
                switch (currentState) {
                    // PLAY is allowed from LOADED, PAUSED, BUFFERING, STOPPED, SEEKING and ENDED.
                    // PLAYING is not listed, so PLAY while playing returns false.
                    case MediaPlayerState.LOADED:  isValidCall = true;
                        break;
                    case MediaPlayerState.PAUSED:  isValidCall = true;
                        break;
                    case MediaPlayerState.BUFFERING:  isValidCall = true;
                        break;
                    case MediaPlayerState.STOPPED:  isValidCall = true;
                        break;
                    case MediaPlayerState.SEEKING:  isValidCall = true;
                        break;
                    case MediaPlayerState.ENDED:  isValidCall = true;
                        break;
                    default: isValidCall = false;
                }
                break;
            case APIFunctionCodes.SEEK:
                switch (currentState) {
                    // SEEK is allowed only in LOADED, PAUSED, PLAYING or BUFFERING; for example,
                    // SEEKING or ENDED returns false.
                    case MediaPlayerState.LOADED: isValidCall = true;
                        break;
                    case MediaPlayerState.PAUSED: isValidCall = true;
                        break;
                    case MediaPlayerState.PLAYING: isValidCall = true;
                        break;
                    case MediaPlayerState.BUFFERING: isValidCall = true;
                        break;
                    default: isValidCall = false;
                }
                break;
            case APIFunctionCodes.PAUSE:
                switch (currentState) {
                    // PAUSE while already PAUSED returns false.
                    case MediaPlayerState.PLAYING: isValidCall = true;
                        break;
                    case MediaPlayerState.BUFFERING: isValidCall = true;
                        break;
                    case MediaPlayerState.SEEKING: isValidCall = true;
                        break;
                    default: isValidCall = false;
                }
                break;
            case APIFunctionCodes.STOP:
                switch (currentState) {
                    // Unlike PLAY, SEEK and PAUSE, STOP is also allowed in LOADING, LOCKED, ERROR
                    // and STALLED.
                    case MediaPlayerState.LOADING: isValidCall = true;
                        break;
                    case MediaPlayerState.LOADED: isValidCall = true;
                        break;
                    case MediaPlayerState.PAUSED: isValidCall = true;
                        break;
                    case MediaPlayerState.PLAYING: isValidCall = true;
                        break;
                    case MediaPlayerState.BUFFERING: isValidCall = true;
                        break;
                    case MediaPlayerState.SEEKING: isValidCall = true;
                        break;
                    case MediaPlayerState.LOCKED: isValidCall = true;
                        break;
                    case MediaPlayerState.ERROR: isValidCall = true;
                        break;
                    case MediaPlayerState.STALLED: isValidCall = true;
                        break;
                    default: isValidCall = false;
                }
                break;
            case APIFunctionCodes.REMOVE:
                switch (currentState) {
                    // REMOVE is allowed in every state except IDLE, including LOCKED.
                    case MediaPlayerState.IDLE: isValidCall = false;
                        break;
                    default: isValidCall = true;
                }
                break;
            case APIFunctionCodes.PLAYLIST_PLAY_ITEM:
                switch (currentState) {
                    // PLAYLIST_PLAY_ITEM accepts the same states as PLAY plus PLAYING, so an item
                    // can be chosen during playback.
                    case MediaPlayerState.LOADED: isValidCall = true;
                        break;
                    case MediaPlayerState.PAUSED: isValidCall = true;
                        break;
                    case MediaPlayerState.PLAYING: isValidCall = true;
                        break;
                    case MediaPlayerState.BUFFERING: isValidCall = true;
                        break;
                    case MediaPlayerState.STOPPED: isValidCall = true;
                        break;
                    case MediaPlayerState.SEEKING: isValidCall = true;
                        break;
                    case MediaPlayerState.ENDED: isValidCall = true;
                        break;
                    default: isValidCall = false;
                }
                break;
            case APIFunctionCodes.PLAYLIST_UPDATE:
                switch (currentState) {
                    // PLAYLIST_UPDATE is refused only while LOCKED.
                    case MediaPlayerState.LOCKED: isValidCall = false;
                        break;
                    default: isValidCall = true;
                }
                break;
            // Unknown function codes are rejected.
            default: isValidCall = false;
                break;
        }

        return isValidCall;
    }


}
