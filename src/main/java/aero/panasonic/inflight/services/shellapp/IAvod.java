/*
 * Declares the media player operations the portal can invoke, each addressed by a player id string
 * so that one implementation can run several players at once. IfApiAvodBridge maps each portal
 * function of the same name onto these methods and turns the results into text. CustomSkinView
 * hands the interface to its skin so the controls can drive the player. The methods without a
 * player id act on the implementation as a whole, and several of them are called by the bridge
 * itself rather than by the portal.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1;

import android.os.Handler;

import java.util.Map;

/**
 * The AVOD Interface: the media player calls that the portal makes, each on the player with the
 * given id.
 */
interface IAvod {

    /**
     * The bridge calls this from both its reset() and its destroy(); it does not call reset()
     * here.
     */
    void destroy();

    void reset();

    /**
     * The viewport is null when the portal omits it, and the Handler is the bridge's main-thread
     * handler that the call itself runs on.
     */
    void load(String playerId, String[] mediaURIs, int[] viewport, String mediaPlayerType, boolean autoPlay,
              String ppvToken, String skinJson, String soundtrack, String subtitle, String bookmarkJson,
              Handler handler);

    void play(String playerId);

    void pause(String playerId);

    void remove(String playerId);

    void hide(String playerId);

    void show(String playerId);

    void stop(String playerId);

    boolean updateViewport(String playerId, int[] viewport);

    boolean configureGUI(String playerId, String skinJson);

    String[] playlistGetInfo(String playerId);

    int playlistGetCurrentItemIndex(String playerId);

    /**
     * The bridge passes -1 when the portal gives no index.
     */
    void playlistAddItemByMediaURI(String playerId, String[] mediaURIs, int index);

    void playlistRemoveItemByMediaURI(String playerId, String mediaURI);

    void playlistRemoveItemByIndex(String playerId, int index);

    void playlistPlayItemByIndex(String playerId, int index);

    void playlistPlayItemByMediaURI(String playerId, String mediaURI);

    void playlistPlayPrevious(String playerId);

    void playlistPlayNext(String playerId);

    double getVolume(String playerId);

    boolean setVolume(String playerId, double level);

    long getCurrentTime(String playerId);

    long getDuration(String playerId);

    void seek(String playerId, int seconds);

    String getDisplayState(String playerId);

    boolean requestFullScreen(String playerId);

    boolean cancelFullScreen(String playerId);

    String getSoundTrack(String playerId);

    void setSoundTrack(String playerId, String languageCode);

    String getSubtitle(String playerId);

    void setSubtitle(String playerId, String subtitleCode);

    /**
     * These two lists are not among the portal functions that IfApiAvodBridge serves.
     */
    Map<String, String> getSubtitleList(String playerId);

    Map<String, String> getSoundtrackList(String playerId);

    void playlistSetRepeatMode(String playerId, String repeatMode);

    int playlistGetRepeatMode(String playerId);

    void playlistSetShuffleMode(String playerId, boolean shuffleMode);

    boolean playlistGetShuffleMode(String playerId);

    MediaPlayerV1.Bookmark getBookmark(String playerId);

    void playlistPlayItemByBookmark(String playerId, MediaPlayerV1.Bookmark bookmark);

    /**
     * Called by the bridge on a screen rotation, not by the portal.
     */
    void orientationChange();

    double getMaxVolume();

    /**
     * Called by the bridge when the host scales the media view, not by the portal.
     */
    void scaleMediaView(float viewScale);

    void showNativeControls(String playerId);

    void hideNativeControls(String playerId);

    /**
     * The bridge calls this on every new implementation as well as when the mode changes.
     */
    void setVideoFullScreenMode(VideoFullScreenOrientationMode orientationMode);

    void pauseVODPlayer();
}
