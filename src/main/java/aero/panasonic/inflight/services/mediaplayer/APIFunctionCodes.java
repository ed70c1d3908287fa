package aero.panasonic.inflight.services.mediaplayer;

/**
 * Class: APIFunctionCodes
 *
 * Codes of the controller calls that MediaPlayerStateManager.ifValidAPICall checks against the
 * current state. Codes 6 to 9 have no rule there, so they are never checked. PLAYLIST_PLAY_ITEM
 * guards playing another playlist item (by index, URI or bookmark, next and previous), which needs
 * loaded media; PLAYLIST_UPDATE guards adding, removing and reordering items.
 */
class APIFunctionCodes {

    protected static final int INITIALIZE = 0;
    protected static final int LOAD_MEDIA = 1;
    protected static final int PLAY = 2;
    protected static final int SEEK = 3;
    protected static final int PAUSE = 4;
    protected static final int STOP = 5;
    protected static final int SHOW = 6;
    protected static final int HIDE = 7;
    protected static final int SET_VIEW_PORT = 8;
    protected static final int FULL_SCREEN = 9;
    protected static final int REMOVE = 10;
    protected static final int PLAYLIST_PLAY_ITEM = 11;
    protected static final int PLAYLIST_UPDATE = 12;

    /**
     * @return the name of the call, or "UNKNOWN(code)" for a code that is not listed
     */
    protected static String getFunctionName(int functionCode) {
        switch (functionCode) {
            case INITIALIZE: return "INITIALIZE";
            case LOAD_MEDIA: return "LOAD_MEDIA";
            case PLAY: return "PLAY";
            case SEEK: return "SEEK";
            case PAUSE: return "PAUSE";
            case STOP: return "STOP";
            case SHOW: return "SHOW";
            case HIDE: return "HIDE";
            case SET_VIEW_PORT: return "SET_VIEW_PORT";
            case FULL_SCREEN: return "FULL_SCREEN";
            case REMOVE: return "REMOVE";
            case PLAYLIST_PLAY_ITEM: return "PLAYLIST_PLAY_ITEM";
            case PLAYLIST_UPDATE: return "PLAYLIST_UPDATE";
            default: return "UNKNOWN(" + functionCode + ")";
        }
    }
}
