/*
 * Uses plain int constants rather than an enum, split into two numeric ranges so a playback state
 * and an activation state can't share a code. getStateName turns any int into readable text and
 * never fails.
 */
package aero.panasonic.inflight.services.mediaplayer;

/**
 * Class: MediaPlayerState
 *
 * Int codes of the player states kept by MediaPlayerStateManager. 4001 to 4015 are playback
 * states (current state), 4016 to 4019 are the activation states given by the IFE service
 * (active state).
 */
class MediaPlayerState {

    protected static final int IDLE = 4001;          // nothing initialized yet
    protected static final int READY = 4002;         // initialized, no media loaded
    protected static final int LOADING = 4003;
    protected static final int LOADED = 4004;
    protected static final int PAUSED = 4005;
    protected static final int PLAYING = 4006;
    protected static final int BUFFERING = 4007;
    protected static final int STOPPED = 4008;
    protected static final int SEEKING = 4009;       // transient, not cached while locked
    protected static final int ENDED = 4010;
    protected static final int LOCKED = 4011;        // later states are cached until unlocked
    protected static final int ERROR = 4012;
    protected static final int STALLED = 4013;
    protected static final int EMPTIED = 4014;
    protected static final int REMOVED = 4015;

    protected static final int ACTIVATED = 4016;
    protected static final int DEACTIVATED = 4017;
    protected static final int DEACTIVATING = 4018;
    /**
     * ACTIVATING is 4019, after DEACTIVATING, so the numbers in this group don't follow the order
     * of activation; compare these codes only for equality.
     */
    protected static final int ACTIVATING = 4019;

    /**
     * @return the name of the state, or "UNKNOWN(code)" for a code that is not a state
     */
    protected static String getStateName(int state) {
        switch (state) {
            case IDLE: return "IDLE";
            case READY: return "READY";
            case LOADING: return "LOADING";
            case LOADED: return "LOADED";
            case PAUSED: return "PAUSED";
            case PLAYING: return "PLAYING";
            case BUFFERING: return "BUFFERING";
            case STOPPED: return "STOPPED";
            case SEEKING: return "SEEKING";
            case ENDED: return "ENDED";
            case LOCKED: return "LOCKED";
            case ERROR: return "ERROR";
            case STALLED: return "STALLED";
            case EMPTIED: return "EMPTIED";
            case REMOVED: return "REMOVED";
            case ACTIVATED: return "ACTIVATED";
            case DEACTIVATED: return "DEACTIVATED";
            case DEACTIVATING: return "DEACTIVATING";
            case ACTIVATING: return "ACTIVATING";
            // Any code outside both ranges falls through to here, so 4020 gives "UNKNOWN(4020)"
            // and the method never throws or returns null.
            default: return "UNKNOWN(" + state + ")";
        }
    }
}
