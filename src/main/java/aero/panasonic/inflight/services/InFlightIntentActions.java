package aero.panasonic.inflight.services;

/**
 * Contains Intent Actions for Player Status change Events
 * Use these actions to filter Intents delivered to your BroadCast reveivers
 */
public enum InFlightIntentActions {

    /**
     * InflightIntentActions enum to filter the in flight intent string to application BroadCastReceiver
     */
    ACTION_MEDIAPLAYER_EVENT("aero.panasonic.inflight.services.mediaplayer.MEDIA_PLAYER_EVENT"),
    /**
     * Receivers must register these exact strings. Each action differs from the others by its
     * package segment.
     */
    ACTION_SYSTEM_EVENT("aero.panasonic.inflight.services.systemV1.SYSTEM_EVENT"),
    /**
     * Ends in MEDIA_PLAYER_EVENT, but the shellapp segment keeps it distinct from
     * ACTION_MEDIAPLAYER_EVENT.
     */
    ACTION_SHELLAPP_EVENT("aero.panasonic.inflight.services.shellapp.MEDIA_PLAYER_EVENT");

    private String mIntentAction;

    InFlightIntentActions(String intentAction) {
        mIntentAction = intentAction;
    }

    public String getIntentAction() {
        return mIntentAction;

    }

}
