package aero.panasonic.inflight.services.mediaplayer;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;

/**
 * Engine behind the MediaPlayerV1 fragment: owns the playback engine, the playlist, the player
 * states and the views, and broadcasts the player events. AOD controllers are kept by
 * IfeAodServiceConnection so that they outlive the fragment.
 */
class MediaController implements IMediaPlayBackEventListener, IMediaManagerEventListener, ISystemEventListener {

    private static final String TAG = MediaController.class.getSimpleName();

    /**
     * The MediaPlayerType number of this player, compared with MediaPlayerType.getMediaPlayerType().
     */
    protected int mPlayerTypeInt = 0;

    MediaController(Context appContext, String fragmentId) {
        // TODO(P6)
    }

    //*****************
    // Set-up and views
    //*****************

    void initialize(int playerType, Rect viewPort, View skin, View viewContainer) throws MediaPlayerV1Exception {
        // TODO(P6)
    }

    MediaPlayerType getMediaPlayerType() {
        // TODO(P6)
        return null;
    }

    void addMediaPlayerView(View parentView) {
        // TODO(P6)
    }

    void removeMediaPlayerView() {
        // TODO(P6)
    }

    void configureGUI(View skinView) {
        // TODO(P6)
    }

    void show() {
        // TODO(P6)
    }

    void hide() {
        // TODO(P6)
    }

    void setViewPort(Rect rect) {
        // TODO(P6)
    }

    void remove() throws MediaPlayerV1Exception {
        // TODO(P6)
    }

    //*****************
    // Loading and transport
    //*****************

    void loadMedia(ArrayList<String> mediaURIList) throws MediaPlayerV1Exception {
        // TODO(P6)
    }

    void loadMedia(ArrayList<String> mediaURIList, Boolean autoPlay, String PPVToken) throws MediaPlayerV1Exception {
        // TODO(P6)
    }

    void loadMedia(ArrayList<String> mediaURIList, String PPVToken) throws MediaPlayerV1Exception {
        // TODO(P6)
    }

    void loadMedia(ArrayList<String> mediaURIList, MediaPlayerV1CustomAttrib customAttrib) throws MediaPlayerV1Exception {
        // TODO(P6)
    }

    void play() throws MediaPlayerV1Exception {
        // TODO(P6)
    }

    void play(String PPVToken) throws MediaPlayerV1Exception {
        // TODO(P6)
    }

    void pause() throws MediaPlayerV1Exception {
        // TODO(P6)
    }

    void stop() throws MediaPlayerV1Exception {
        // TODO(P6)
    }

    void seek(int seekToPos) throws MediaPlayerV1Exception {
        // TODO(P6)
    }

    boolean isInPlaybackState() {
        // TODO(P6)
        return false;
    }

    int getMediaPlayerActiveState() {
        // TODO(P6)
        return 0;
    }

    boolean paused() {
        // TODO(P6)
        return false;
    }

    long getDuration() {
        // TODO(P6)
        return 0;
    }

    long getCurrentTime() {
        // TODO(P6)
        return 0;
    }

    long buffered() {
        // TODO(P6)
        return 0;
    }

    //*****************
    // Playlist
    //*****************

    void playlistAddItemByMediaURI(ArrayList<String> mediaURIList) {
        // TODO(P6)
    }

    void playlistAddItemByMediaURI(ArrayList<String> mediaURIList, int index, String ppvToken) {
        // TODO(P6)
    }

    void playlistAddItemByMediaURI(ArrayList<String> mediaURIList, String ppvToken) {
        // TODO(P6)
    }

    boolean playlistPlayItemByMediaURI(String mediaURI) throws MediaPlayerV1Exception {
        // TODO(P6)
        return false;
    }

    boolean playlistPlayItemByIndex(int index) throws MediaPlayerV1Exception {
        // TODO(P6)
        return false;
    }

    boolean playlistPlayItemByBookmark(MediaPlayerV1.Bookmark bookmark) throws MediaPlayerV1Exception {
        // TODO(P6)
        return false;
    }

    boolean playlistRemoveItemByIndex(int index) {
        // TODO(P6)
        return false;
    }

    boolean playlistRemoveItemByMediaURI(String mediaURI) {
        // TODO(P6)
        return false;
    }

    void playlistItemReorderByIndex(int startIndex, int length, int insertBefore) {
        // TODO(P6)
    }

    void playlistPlayNext() throws MediaPlayerV1Exception {
        // TODO(P6)
    }

    void playlistPlayPrevious() throws MediaPlayerV1Exception {
        // TODO(P6)
    }

    boolean playlistHasNext() {
        // TODO(P6)
        return false;
    }

    boolean playlistHasPrevious() {
        // TODO(P6)
        return false;
    }

    int playlistGetRepeatMode() {
        // TODO(P6)
        return 0;
    }

    void playlistSetRepeatMode(int repeatMode) {
        // TODO(P6)
    }

    boolean playlistGetShuffleMode() {
        // TODO(P6)
        return false;
    }

    void playlistSetShuffleMode(boolean shuffleMode) {
        // TODO(P6)
    }

    ArrayList<String> playlistGetInfo() {
        // TODO(P6)
        return null;
    }

    int playlistGetCurrentItemIndex() {
        // TODO(P6)
        return -1;
    }

    MediaItem getCurrentMediaItem() {
        // TODO(P6)
        return null;
    }

    //*****************
    // Full screen and tracks
    //*****************

    boolean cancelFullScreen() {
        // TODO(P6)
        return false;
    }

    boolean isFullScreen() {
        // TODO(P6)
        return false;
    }

    boolean requestFullScreen() {
        // TODO(P6)
        return false;
    }

    String getDisplayState() {
        // TODO(P6)
        return null;
    }

    void setSoundTrack(String code) {
        // TODO(P6)
    }

    String getSoundTrack() {
        // TODO(P6)
        return null;
    }

    void setSubtitle(String code) {
        // TODO(P6)
    }

    String getSubtitle() {
        // TODO(P6)
        return null;
    }

    //*****************
    // IMediaPlayBackEventListener
    //*****************

    @Override
    public void onPrepared(final MediaPlayerBase mediaPlayer) {
        // TODO(P6)
    }

    @Override
    public void onBufferingUpdate(final MediaPlayerBase mediaPlayer, int percentInt) {
        // TODO(P6)
    }

    @Override
    public void onCompletion(final MediaPlayerBase mediaPlayer) {
        // TODO(P6)
    }

    @Override
    public boolean onError(final MediaPlayerBase mediaPlayer, int arg1, String arg2) {
        // TODO(P6)
        return false;
    }

    @Override
    public boolean onSoundTrackChange(final MediaPlayerBase mediaPlayer) {
        // TODO(P6)
        return false;
    }

    @Override
    public boolean onSubtitleChange(final MediaPlayerBase mediaPlayer) {
        // TODO(P6)
        return false;
    }

    @Override
    public boolean onInfo(final MediaPlayerBase mediaPlayer, int arg1, int arg2) {
        // TODO(P6)
        return false;
    }

    @Override
    public boolean onTimeUpdate(final MediaPlayerBase mediaPlayer, int position) {
        // TODO(P6)
        return false;
    }

    @Override
    public void onSeekComplete(final MediaPlayerBase mediaPlayer) {
        // TODO(P6)
    }

    //*****************
    // IMediaManagerEventListener
    //*****************

    @Override
    public void OnMediaManagerError(int error, String type, ArrayList<String> details) {
        // TODO(P6)
    }

    @Override
    public void OnMediaManagerWarning(int warning, String type, ArrayList<String> details) {
        // TODO(P6)
    }

    @Override
    public void OnLoadComplete(ArrayList<MediaItem> mediaAttributes) {
        // TODO(P6)
    }

    @Override
    public void OnLookUpComplete(ArrayList<MediaItem> mediaAttributes) {
        // TODO(P6)
    }

    @Override
    public void OnDeallocationComplete() {
        // TODO(P6)
    }

    @Override
    public void OnReallocationComplete() {
        // TODO(P6)
    }

    //*****************
    // ISystemEventListener
    //*****************

    @Override
    public void onSystemEventUpdate(String evt, Parcelable eventDetail) {
        // TODO(P6)
    }
}
