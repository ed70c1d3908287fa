package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.ifeservice.FlightDataDecompressionEventDetail;
import aero.panasonic.inflight.services.ifeservice.FlightDataPAEventDetail;
import aero.panasonic.inflight.services.ifeservice.IfeService;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.EventDetail;
import aero.panasonic.inflight.services.ifeservice.aidl.IMediaPlayerCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;
import aero.panasonic.inflight.services.utils.SortedMediaMetaData;
import aero.panasonic.inflight.services.utils.Utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Engine behind the MediaPlayerV1 fragment: owns the playback engine, the playlist, the player
 * states and the views, and broadcasts the player events. AOD controllers are kept by
 * IfeAodServiceConnection so that they outlive the fragment.
 *
 * A load resolves the media URIs (media IDs) through the media manager, which also allocates the
 * player's stream; each item is then played from the location DRMFactory's provider gives for
 * it. Every other item played asks the media manager to reallocate the stream first. Through
 * IfeService only one player is active at a time: a player that is asked to deactivate pauses.
 * All of it runs on the main thread; answers from other threads are posted there.
 */
class MediaController implements IMediaPlayBackEventListener, IMediaManagerEventListener, ISystemEventListener {

    private static final String TAG = MediaController.class.getSimpleName();

    /**
     * Repeat modes: none, the current item again, or the whole playlist over.
     */
    private static final int REPEAT_NONE = 0;
    private static final int REPEAT_ONE = 1;
    private static final int REPEAT_ALL = 2;

    /**
     * The MediaPlayerType number of this player, compared with MediaPlayerType.getMediaPlayerType().
     */
    protected int mPlayerTypeInt = 0;

    private final Context mContext;
    private final String mFragmentId;
    private final int mRefId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final MediaPlayerStateManager mStateManager = new MediaPlayerStateManager();
    private final MediaManagerController mMediaManager;
    private MediaPlayerBase mPlayer;
    private DRMProvider mDRMProvider;
    private String mPlayLocation;

    /**
     * The player's box in the client's container, at the view port; the engine's video goes into
     * mVideoView and the skin on top of it.
     */
    private FrameLayout mPlayerView;
    private FrameLayout mVideoView;
    private View mSkin;
    private Rect mViewPort;

    /**
     * The playlist in the client's order, and the order it plays in (shuffled in shuffle mode,
     * with the current item first).
     */
    private final ArrayList<MediaItem> mPlaylist = new ArrayList<MediaItem>();
    private ArrayList<MediaItem> mPlayOrder = new ArrayList<MediaItem>();
    private MediaItem mCurrentItem;
    private int mIndexSent = -1;
    private int mRepeatMode = REPEAT_NONE;
    private boolean mShuffleMode = false;
    /**
     * Insert positions of the playlist additions waiting for their look-up, in request order.
     */
    private final LinkedList<Integer> mPendingAddIndex = new LinkedList<Integer>();

    private boolean mAutoPlay = true;
    private String mPPVToken;
    private String mSoundTrackCode;
    private String mSubtitleCode;
    private MediaPlayerV1.Bookmark mBookmark;
    private long mStartAt = 0;
    private boolean mHandleSystemEvents = true;
    private boolean mPlayingWhenLocked = false;

    private long mDuration = 0;
    private int mBufferedPercent = 0;
    private boolean mPaused = true;
    private boolean mSeeking = false;

    private IIfeServiceApi mIfeService;
    private boolean mIfeServiceBound = false;
    private boolean mIfeServiceConnecting = false;
    private boolean mActivateOnConnect = false;

    MediaController(Context appContext, String fragmentId) {
        mContext = appContext;
        mFragmentId = fragmentId;
        mRefId = hashCode();
        mMediaManager = new MediaManagerController(this, fragmentId);
    }

    //*****************
    // Set-up and views
    //*****************

    void initialize(int playerType, Rect viewPort, View skin, View viewContainer) throws MediaPlayerV1Exception {
        checkCall(APIFunctionCodes.INITIALIZE);
        if (!(viewContainer instanceof ViewGroup)) {
            throw new MediaPlayerV1Exception("IllegalArgumentException: viewContainer must be a ViewGroup");
        }
        MediaPlayerBase player = new MediaPlayerXPWrapper(mContext);
        if (player.validSDKLicense() != 0) {
            player.release();
            throw new MediaPlayerV1Exception("MediaPlayer license is not valid");
        }
        mPlayer = player;
        mPlayer.setMediaPlayBackListener(this);
        mPlayerTypeInt = playerType;
        mDRMProvider = DRMFactory.getDRMProvider(new DRMFactory().getCapability());
        mViewPort = viewPort;
        mPlayerView = new FrameLayout(mContext);
        mVideoView = new FrameLayout(mContext);
        mPlayerView.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addMediaPlayerView(viewContainer);
        configureGUI(skin);
        if (playerType != MediaPlayerType.AOD.getMediaPlayerType()) {
            // The engine builds its surface in a post of its own, so the display is handed over
            // in a post queued after it.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlayer != null) {
                        mPlayer.setDisplay(mVideoView);
                    }
                }
            });
        }
        mIfeServiceBound = new ServiceUtil(mContext).bindLatestService(IfeService.REMOTE_SERVICE_ACTION,
                mIfeServiceConnection, Context.BIND_AUTO_CREATE);
        mIfeServiceConnecting = mIfeServiceBound;
        mStateManager.setMPCurrentState(MediaPlayerState.READY);
        broadcast(MediaPlayerV1Events.READY, null);
    }

    MediaPlayerType getMediaPlayerType() {
        for (MediaPlayerType type : MediaPlayerType.values()) {
            if (type.getMediaPlayerType() == mPlayerTypeInt) {
                return type;
            }
        }
        return null;
    }

    void addMediaPlayerView(View parentView) {
        if (mPlayerView != null && parentView instanceof ViewGroup) {
            removeMediaPlayerView();
            ((ViewGroup) parentView).addView(mPlayerView);
            layoutPlayerView(isFullScreen() ? null : mViewPort);
        }
    }

    void removeMediaPlayerView() {
        if (mPlayerView != null && mPlayerView.getParent() != null) {
            ((ViewGroup) mPlayerView.getParent()).removeView(mPlayerView);
        }
    }

    /**
     * Puts a skin on top of the video. The default controls place themselves; any other view
     * fills the player. A null view leaves the skin as it is.
     */
    void configureGUI(View skinView) {
        if (skinView == null || mPlayerView == null || skinView == mSkin) {
            return;
        }
        removeSkin();
        mSkin = skinView;
        if (skinView instanceof BaseMediaPlayerControlWidgets) {
            ((BaseMediaPlayerControlWidgets) skinView).setAnchorView(mPlayerView);
        } else {
            if (skinView.getParent() != null) {
                ((ViewGroup) skinView.getParent()).removeView(skinView);
            }
            mPlayerView.addView(skinView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void removeSkin() {
        if (mSkin instanceof BaseMediaPlayerControlWidgets) {
            ((BaseMediaPlayerControlWidgets) mSkin).removeMediaControlWidget();
        } else if (mSkin != null && mSkin.getParent() != null) {
            ((ViewGroup) mSkin.getParent()).removeView(mSkin);
        }
        mSkin = null;
    }

    void show() {
        if (mPlayerView != null) {
            mPlayerView.setVisibility(View.VISIBLE);
        }
    }

    void hide() {
        if (mPlayerView != null) {
            mPlayerView.setVisibility(View.GONE);
        }
    }

    void setViewPort(Rect rect) {
        mViewPort = rect;
        if (!isFullScreen()) {
            layoutPlayerView(rect);
        }
    }

    /**
     * Sizes the player's box to the rectangle in its container, or to the whole container for null.
     */
    private void layoutPlayerView(Rect rect) {
        if (mPlayerView == null || mPlayerView.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams params = mPlayerView.getLayoutParams();
        params.width = rect == null ? ViewGroup.LayoutParams.MATCH_PARENT : rect.width();
        params.height = rect == null ? ViewGroup.LayoutParams.MATCH_PARENT : rect.height();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = rect == null ? 0 : rect.left;
            ((ViewGroup.MarginLayoutParams) params).topMargin = rect == null ? 0 : rect.top;
        }
        mPlayerView.setLayoutParams(params);
    }

    /**
     * Releases the engine, the stream and the views, and leaves IfeService. Removing twice does
     * nothing more.
     */
    void remove() throws MediaPlayerV1Exception {
        checkCall(APIFunctionCodes.REMOVE);
        if (mStateManager.getMPCurrentState() == MediaPlayerState.REMOVED) {
            return;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mDRMProvider != null) {
            if (mPlayLocation != null) {
                mDRMProvider.destroyMediaLocation(mPlayLocation);
            }
            mDRMProvider.close();
        }
        mMediaManager.deallocate();
        mMediaManager.close();
        if (mIfeService != null) {
            try {
                mIfeService.unsubscribe(new ArrayList<Integer>(SYSTEM_EVENTS), mRefId, mSystemEventCallback);
                mIfeService.unregisterPlayer(mRefId);
            } catch (RemoteException e) {
                Log.exception(e);
            }
            mIfeService = null;
        }
        if (mIfeServiceBound) {
            mIfeServiceBound = false;
            mContext.unbindService(mIfeServiceConnection);
        }
        removeSkin();
        removeMediaPlayerView();
        mStateManager.setMPCurrentState(MediaPlayerState.REMOVED);
        mPaused = true;
        broadcast(MediaPlayerV1Events.REMOVE, null);
    }

    //*****************
    // Loading and transport
    //*****************

    void loadMedia(ArrayList<String> mediaURIList) throws MediaPlayerV1Exception {
        load(mediaURIList, true, null, null, null, null);
    }

    /**
     * A null autoPlay plays at once, as the engine does.
     */
    void loadMedia(ArrayList<String> mediaURIList, Boolean autoPlay, String PPVToken) throws MediaPlayerV1Exception {
        load(mediaURIList, autoPlay == null || autoPlay, PPVToken, null, null, null);
    }

    void loadMedia(ArrayList<String> mediaURIList, String PPVToken) throws MediaPlayerV1Exception {
        load(mediaURIList, true, PPVToken, null, null, null);
    }

    void loadMedia(ArrayList<String> mediaURIList, MediaPlayerV1CustomAttrib customAttrib) throws MediaPlayerV1Exception {
        mHandleSystemEvents = Boolean.TRUE.equals(customAttrib.handleSystemEvents);
        load(mediaURIList, customAttrib.mAutoPlay, customAttrib.param1, customAttrib.mSoundTrack,
                customAttrib.mSubtitle, customAttrib.mBookmark);
    }

    /**
     * Replaces the playlist: whatever plays stops, and the media manager resolves the new URIs.
     */
    private void load(ArrayList<String> mediaURIList, boolean autoPlay, String ppvToken, String soundTrack,
                      String subtitle, MediaPlayerV1.Bookmark bookmark) throws MediaPlayerV1Exception {
        checkCall(APIFunctionCodes.LOAD_MEDIA);
        enterLoading();
        mPlaylist.clear();
        mPlayOrder.clear();
        mCurrentItem = null;
        mIndexSent = -1;
        mAutoPlay = autoPlay;
        mPPVToken = ppvToken;
        mSoundTrackCode = soundTrack;
        mSubtitleCode = subtitle;
        mBookmark = bookmark;
        broadcast(MediaPlayerV1Events.LOAD_START, null);
        activate();
        mMediaManager.load(mediaURIList, ppvToken);
    }

    void play() throws MediaPlayerV1Exception {
        checkCall(APIFunctionCodes.PLAY);
        activate();
        int state = mStateManager.getMPCurrentState();
        if (state == MediaPlayerState.STOPPED || state == MediaPlayerState.ENDED) {
            // The engine has let the item go, so it is played again from the start.
            MediaItem item = mCurrentItem != null ? mCurrentItem : (mPlayOrder.isEmpty() ? null : mPlayOrder.get(0));
            if (item != null) {
                playItem(item, 0, 0);
            }
        } else {
            mPlayer.start();
        }
    }

    void play(String PPVToken) throws MediaPlayerV1Exception {
        mPPVToken = PPVToken;
        play();
    }

    void pause() throws MediaPlayerV1Exception {
        checkCall(APIFunctionCodes.PAUSE);
        mPlayer.pause();
    }

    /**
     * Stops playback and gives the stream back to the media manager.
     */
    void stop() throws MediaPlayerV1Exception {
        checkCall(APIFunctionCodes.STOP);
        if (isEngineActive(mStateManager.getMPCurrentState())) {
            mPlayer.stop();
        } else {
            setState(MediaPlayerState.STOPPED);
            broadcast(MediaPlayerV1Events.STOP, null);
        }
        mMediaManager.deallocate();
    }

    void seek(int seekToPos) throws MediaPlayerV1Exception {
        checkCall(APIFunctionCodes.SEEK);
        mSeeking = true;
        mStateManager.setMPCurrentState(MediaPlayerState.SEEKING);
        broadcast(MediaPlayerV1Events.SEEKING, null);
        mPlayer.seekTo(seekToPos);
    }

    boolean isInPlaybackState() {
        int state = mStateManager.getMPCurrentState();
        return state == MediaPlayerState.PLAYING || state == MediaPlayerState.BUFFERING || state == MediaPlayerState.SEEKING;
    }

    int getMediaPlayerActiveState() {
        return mStateManager.getMPActiveState();
    }

    boolean paused() {
        return mPaused;
    }

    long getDuration() {
        return mDuration;
    }

    long getCurrentTime() {
        return mPlayer != null ? Math.max(0, mPlayer.getCurrentPosition()) : 0;
    }

    /**
     * Seconds of the current item buffered, from the engine's last buffering percentage.
     */
    long buffered() {
        return mDuration * mBufferedPercent / 100;
    }

    private void checkCall(int functionCode) throws MediaPlayerV1Exception {
        if (!mStateManager.ifValidAPICall(functionCode)) {
            throw new MediaPlayerV1Exception(APIFunctionCodes.getFunctionName(functionCode) + " is not allowed in state "
                    + MediaPlayerState.getStateName(mStateManager.getMPCurrentState()));
        }
    }

    private void setState(int state) {
        mStateManager.setMPCurrentState(state);
        mPaused = state != MediaPlayerState.PLAYING && state != MediaPlayerState.BUFFERING;
    }

    /**
     * True while the engine holds a prepared item.
     */
    private boolean isEngineActive(int state) {
        return state == MediaPlayerState.LOADED || state == MediaPlayerState.PAUSED || state == MediaPlayerState.PLAYING
                || state == MediaPlayerState.BUFFERING || state == MediaPlayerState.SEEKING || state == MediaPlayerState.ENDED;
    }

    /**
     * Enters LOADING and stops the item the engine holds. Engine events are not reported while
     * loading, so the stop goes unannounced.
     */
    private void enterLoading() {
        int state = mStateManager.getMPCurrentState();
        mStateManager.setMPCurrentState(MediaPlayerState.LOADING);
        mPaused = true;
        mSeeking = false;
        if (isEngineActive(state)) {
            mPlayer.stop();
        }
    }

    /**
     * Plays another item (or the same one again): the media manager moves the stream to it first.
     */
    private void playItem(MediaItem item, long startAt, int subItemIndex) {
        enterLoading();
        item.setCurrentSubItemIndex(subItemIndex);
        mStartAt = startAt;
        mCurrentItem = item;
        broadcastIndex();
        activate();
        mMediaManager.reallocate(item.getMediaUri());
    }

    /**
     * Hands the current item's location to the engine, which prepares and starts it.
     */
    private void startItem() {
        if (mCurrentItem == null || mPlayer == null) {
            return;
        }
        mStateManager.setMPCurrentState(MediaPlayerState.LOADING);
        if (mPlayLocation != null) {
            mDRMProvider.destroyMediaLocation(mPlayLocation);
        }
        mPlayLocation = mDRMProvider.createMediLocation(mCurrentItem.getLocation());
        mDuration = 0;
        mBufferedPercent = 0;
        mPlayer.setDataSource(mPlayLocation);
        if (mStartAt > 0) {
            mPlayer.seekTo((int) mStartAt);
            mStartAt = 0;
        }
        mPlayer.prepare();
    }

    //*****************
    // IfeService: one active player at a time
    //*****************

    private final ServiceConnection mIfeServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIfeServiceConnecting = false;
            mIfeService = IIfeServiceApi.Stub.asInterface(service);
            Log.v(TAG, "IfeService connected: " + mIfeService);
            if (mIfeService != null) {
                try {
                    mIfeService.register(mPlayerCallback, mRefId, mPlayerTypeInt);
                    mIfeService.subscribe(new ArrayList<Integer>(SYSTEM_EVENTS), mRefId, mSystemEventCallback);
                } catch (RemoteException e) {
                    Log.exception(e);
                    mIfeService = null;
                }
            }
            if (mActivateOnConnect) {
                mActivateOnConnect = false;
                activate();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIfeService = null;
        }
    };

    /**
     * Asks IfeService to make this the active player. Without IfeService the player activates
     * itself; while it is still connecting, activation waits for the connection.
     */
    private void activate() {
        int activeState = mStateManager.getMPActiveState();
        if (activeState == MediaPlayerState.ACTIVATED || activeState == MediaPlayerState.ACTIVATING) {
            return;
        }
        if (mIfeService != null) {
            mStateManager.setMPActiveState(MediaPlayerState.ACTIVATING);
            try {
                mIfeService.activatePlayer(mRefId);
            } catch (RemoteException e) {
                Log.exception(e);
                mStateManager.setMPActiveState(MediaPlayerState.ACTIVATED);
            }
        } else if (mIfeServiceConnecting) {
            mActivateOnConnect = true;
        } else {
            mStateManager.setMPActiveState(MediaPlayerState.ACTIVATED);
        }
    }

    /**
     * The system events a player handles: a PA announcement and a decompression lock it.
     */
    private static final List<Integer> SYSTEM_EVENTS = Arrays.asList(SystemV1Events.PA.ordinal(),
            SystemV1Events.DECOMPRESSION.ordinal());

    /**
     * Hands the system events that IfeService sends on to onSystemEventUpdate.
     */
    private final ISystemEventCallback.Stub mSystemEventCallback = new ISystemEventCallback.Stub() {
        @Override
        public void onSystemEvent(List<EventDetail> eventDetailList) {
            for (EventDetail eventDetail : eventDetailList) {
                onSystemEventUpdate(SystemV1Events.getSystemV1EventName(eventDetail.myEventId), eventDetail);
            }
        }

        @Override
        public void onSubscribeDone() {
        }

        @Override
        public void onUnsubscribeDone() {
        }

        @Override
        public void onPaStatusChanged(int paStatus) {
        }

        @Override
        public void onDecompressionStatusChanged(boolean decompressionStatus) {
        }
    };

    /**
     * Called by IfeService on its own thread; the work is posted to the main thread.
     */
    private final IMediaPlayerCallback.Stub mPlayerCallback = new IMediaPlayerCallback.Stub() {
        @Override
        public void onDeactivate() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.v(TAG, "Deactivating player " + mFragmentId);
                    if (isInPlaybackState()) {
                        mPlayer.pause();
                    }
                    mStateManager.setMPActiveState(MediaPlayerState.DEACTIVATED);
                    try {
                        if (mIfeService != null) {
                            mIfeService.deactivatePlayerDone(mRefId);
                        }
                    } catch (RemoteException e) {
                        Log.exception(e);
                    }
                }
            });
        }

        @Override
        public void onActivateDone() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.v(TAG, "Player activated " + mFragmentId);
                    mStateManager.setMPActiveState(MediaPlayerState.ACTIVATED);
                }
            });
        }
    };

    //*****************
    // Playlist
    //*****************

    void playlistAddItemByMediaURI(ArrayList<String> mediaURIList) {
        playlistAddItemByMediaURI(mediaURIList, -1, null);
    }

    /**
     * Adds the items before index (or at the end for an index outside the list) once the media
     * manager has looked them up.
     */
    void playlistAddItemByMediaURI(ArrayList<String> mediaURIList, int index, String ppvToken) {
        if (mediaURIList == null || mediaURIList.isEmpty() || !mStateManager.ifValidAPICall(APIFunctionCodes.PLAYLIST_UPDATE)) {
            Log.w(TAG, "playlistAddItemByMediaURI ignored");
            return;
        }
        mPendingAddIndex.add(index);
        mMediaManager.lookup(mediaURIList, ppvToken != null ? ppvToken : mPPVToken);
    }

    void playlistAddItemByMediaURI(ArrayList<String> mediaURIList, String ppvToken) {
        playlistAddItemByMediaURI(mediaURIList, -1, ppvToken);
    }

    boolean playlistPlayItemByMediaURI(String mediaURI) throws MediaPlayerV1Exception {
        checkCall(APIFunctionCodes.PLAYLIST_PLAY_ITEM);
        MediaItem item = findItem(mediaURI);
        if (item != null) {
            playItem(item, 0, 0);
        }
        return item != null;
    }

    boolean playlistPlayItemByIndex(int index) throws MediaPlayerV1Exception {
        checkCall(APIFunctionCodes.PLAYLIST_PLAY_ITEM);
        if (index < 0 || index >= mPlaylist.size()) {
            return false;
        }
        playItem(mPlaylist.get(index), 0, 0);
        return true;
    }

    /**
     * Plays the bookmarked item of the playlist from the bookmarked sub-item and time.
     */
    boolean playlistPlayItemByBookmark(MediaPlayerV1.Bookmark bookmark) throws MediaPlayerV1Exception {
        checkCall(APIFunctionCodes.PLAYLIST_PLAY_ITEM);
        MediaItem item = (bookmark != null && bookmark.isAvailable()) ? findItem(bookmark.getMediaUri()) : null;
        if (item != null) {
            playItem(item, bookmark.getElapsedTime(), bookmark.getSubMediaItemIndex());
        }
        return item != null;
    }

    private MediaItem findItem(String mediaURI) {
        for (MediaItem item : mPlaylist) {
            if (item.getMediaUri().equals(mediaURI)) {
                return item;
            }
        }
        return null;
    }

    boolean playlistRemoveItemByIndex(int index) {
        return index >= 0 && index < mPlaylist.size() && removeItem(mPlaylist.get(index));
    }

    boolean playlistRemoveItemByMediaURI(String mediaURI) {
        return removeItem(findItem(mediaURI));
    }

    /**
     * Removing the current item stops it and gives its stream back; play() then starts the first
     * item of the play order.
     */
    private boolean removeItem(MediaItem item) {
        if (item == null || !mStateManager.ifValidAPICall(APIFunctionCodes.PLAYLIST_UPDATE)) {
            return false;
        }
        if (item == mCurrentItem) {
            if (isEngineActive(mStateManager.getMPCurrentState())) {
                mPlayer.stop();
            } else if (mStateManager.getMPCurrentState() == MediaPlayerState.LOADING) {
                setState(MediaPlayerState.STOPPED);
                broadcast(MediaPlayerV1Events.STOP, null);
            }
            mMediaManager.deallocate();
            mCurrentItem = null;
        }
        mPlaylist.remove(item);
        mPlayOrder.remove(item);
        broadcastPlaylist();
        return true;
    }

    /**
     * Moves length items from startIndex to before insertBefore (an index of the list as it was).
     */
    void playlistItemReorderByIndex(int startIndex, int length, int insertBefore) {
        if (startIndex < 0 || length <= 0 || startIndex + length > mPlaylist.size() || insertBefore < 0
                || insertBefore > mPlaylist.size() || !mStateManager.ifValidAPICall(APIFunctionCodes.PLAYLIST_UPDATE)) {
            Log.w(TAG, "playlistItemReorderByIndex ignored: " + startIndex + ", " + length + ", " + insertBefore);
            return;
        }
        ArrayList<MediaItem> moved = new ArrayList<MediaItem>(mPlaylist.subList(startIndex, startIndex + length));
        mPlaylist.subList(startIndex, startIndex + length).clear();
        int target = insertBefore >= startIndex + length ? insertBefore - length : Math.min(insertBefore, startIndex);
        mPlaylist.addAll(target, moved);
        if (!mShuffleMode) {
            mPlayOrder = new ArrayList<MediaItem>(mPlaylist);
        }
        broadcastPlaylist();
    }

    void playlistPlayNext() throws MediaPlayerV1Exception {
        checkCall(APIFunctionCodes.PLAYLIST_PLAY_ITEM);
        MediaItem item = nextItem();
        if (item != null) {
            playItem(item, 0, 0);
        }
    }

    void playlistPlayPrevious() throws MediaPlayerV1Exception {
        checkCall(APIFunctionCodes.PLAYLIST_PLAY_ITEM);
        MediaItem item = previousItem();
        if (item != null) {
            playItem(item, 0, 0);
        }
    }

    boolean playlistHasNext() {
        return nextItem() != null;
    }

    boolean playlistHasPrevious() {
        return previousItem() != null;
    }

    private MediaItem nextItem() {
        int position = mPlayOrder.indexOf(mCurrentItem) + 1;
        if (position < mPlayOrder.size()) {
            return mPlayOrder.get(position);
        }
        return (mRepeatMode == REPEAT_ALL && !mPlayOrder.isEmpty()) ? mPlayOrder.get(0) : null;
    }

    private MediaItem previousItem() {
        int position = mPlayOrder.indexOf(mCurrentItem) - 1;
        if (position >= 0) {
            return mPlayOrder.get(position);
        }
        return (mRepeatMode == REPEAT_ALL && !mPlayOrder.isEmpty()) ? mPlayOrder.get(mPlayOrder.size() - 1) : null;
    }

    int playlistGetRepeatMode() {
        return mRepeatMode;
    }

    void playlistSetRepeatMode(int repeatMode) {
        if (repeatMode != mRepeatMode) {
            mRepeatMode = repeatMode;
            Bundle data = new Bundle();
            data.putInt(InFlightIntentExtras.REPEAT_MODE.getKeyName(), repeatMode);
            broadcast(MediaPlayerV1Events.PLAYLIST_REPEAT_MODE_CHANGE, data);
        }
    }

    boolean playlistGetShuffleMode() {
        return mShuffleMode;
    }

    void playlistSetShuffleMode(boolean shuffleMode) {
        if (shuffleMode != mShuffleMode) {
            mShuffleMode = shuffleMode;
            updatePlayOrder();
            Bundle data = new Bundle();
            data.putBoolean(InFlightIntentExtras.SHUFFLE_MODE.getKeyName(), shuffleMode);
            broadcast(MediaPlayerV1Events.PLAYLIST_SHUFFLE_MODE_CHANGE, data);
        }
    }

    /**
     * The play order follows the playlist, or in shuffle mode is a new shuffle after the current
     * item.
     */
    private void updatePlayOrder() {
        mPlayOrder = new ArrayList<MediaItem>(mPlaylist);
        if (mShuffleMode) {
            mPlayOrder.remove(mCurrentItem);
            Collections.shuffle(mPlayOrder);
            if (mCurrentItem != null) {
                mPlayOrder.add(0, mCurrentItem);
            }
        }
    }

    ArrayList<String> playlistGetInfo() {
        ArrayList<String> mediaURIs = new ArrayList<String>();
        for (MediaItem item : mPlaylist) {
            mediaURIs.add(item.getMediaUri());
        }
        return mediaURIs;
    }

    int playlistGetCurrentItemIndex() {
        return mPlaylist.indexOf(mCurrentItem);
    }

    MediaItem getCurrentMediaItem() {
        return mCurrentItem;
    }

    private void broadcastPlaylist() {
        Bundle data = new Bundle();
        data.putStringArrayList(InFlightIntentExtras.PLAYLIST.getKeyName(), playlistGetInfo());
        broadcast(MediaPlayerV1Events.PLAYLIST_CHANGE, data);
        broadcastIndex();
    }

    /**
     * Reports the current index whenever it differs from the one last reported.
     */
    private void broadcastIndex() {
        int index = playlistGetCurrentItemIndex();
        if (index != mIndexSent) {
            mIndexSent = index;
            Bundle data = new Bundle();
            data.putInt(InFlightIntentExtras.CURRENT_INDEX.getKeyName(), index);
            broadcast(MediaPlayerV1Events.PLAYLIST_INDEX_CHANGE, data);
        }
    }

    //*****************
    // Full screen and tracks
    //*****************

    boolean cancelFullScreen() {
        if (mPlayer == null || !mPlayer.cancelFullScreen()) {
            return false;
        }
        layoutPlayerView(mViewPort);
        broadcastDisplayState();
        return true;
    }

    boolean isFullScreen() {
        return mPlayer != null && mPlayer.isFullScreen();
    }

    boolean requestFullScreen() {
        if (mPlayer == null || !mPlayer.requestFullScreen()) {
            return false;
        }
        layoutPlayerView(null);
        broadcastDisplayState();
        return true;
    }

    String getDisplayState() {
        return (isFullScreen() ? MediaPlayerFullScreenType.FULL_SCREEN : MediaPlayerFullScreenType.NORMAL).getScreenType();
    }

    private void broadcastDisplayState() {
        Bundle data = new Bundle();
        data.putString(InFlightIntentExtras.DISPLAY_STATE.getKeyName(), getDisplayState());
        broadcast(MediaPlayerV1Events.FULL_SCREEN_CHANGE, data);
    }

    /**
     * The engine keeps no track choice of its own, so the codes are kept here and handed to it.
     */
    void setSoundTrack(String code) {
        mSoundTrackCode = code;
        if (mPlayer != null) {
            mPlayer.setAudioStream(code);
        }
        Bundle data = new Bundle();
        data.putString(InFlightIntentExtras.EVENT_DATA_MEDIA_SOUNDTRACK.getKeyName(), code);
        broadcast(MediaPlayerV1Events.SOUNDTRACK_CHANGE, data);
    }

    String getSoundTrack() {
        return mSoundTrackCode;
    }

    void setSubtitle(String code) {
        mSubtitleCode = code;
        if (mPlayer != null) {
            mPlayer.setTextStream(code);
        }
        Bundle data = new Bundle();
        data.putString(InFlightIntentExtras.EVENT_DATA_MEDIA_SUBTITLE.getKeyName(), code);
        broadcast(MediaPlayerV1Events.SUBTITLE_CHANGE, data);
    }

    String getSubtitle() {
        return mSubtitleCode;
    }

    //*****************
    // Events
    //*****************

    /**
     * Sends one event as a local broadcast; EVENT_DATA is always a Bundle, empty when the event
     * carries nothing.
     */
    private void broadcast(MediaPlayerV1Events event, Bundle data) {
        Log.v(TAG, "Event " + event + " of " + mFragmentId);
        Intent intent = new Intent(InFlightIntentActions.ACTION_MEDIAPLAYER_EVENT.getIntentAction());
        intent.putExtra(InFlightIntentExtras.EVENT_NAME.getKeyName(), event.toString());
        intent.putExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName(), mFragmentId);
        intent.putExtra(InFlightIntentExtras.EVENT_DATA.getKeyName(), data != null ? data : new Bundle());
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void broadcastCode(MediaPlayerV1Events event, int code) {
        Bundle data = new Bundle();
        data.putInt(InFlightIntentExtras.ERROR_WARNING_CODE.getKeyName(), code);
        broadcast(event, data);
    }

    private void fail(int errorCode) {
        setState(MediaPlayerState.ERROR);
        broadcastCode(MediaPlayerV1Events.ERROR, errorCode);
    }

    //*****************
    // IMediaPlayBackEventListener
    //*****************

    /**
     * The engine has started the item already. The metadata events come first, then the item
     * plays on, or pauses when the load asked for no autoplay.
     */
    @Override
    public void onPrepared(final MediaPlayerBase mediaPlayer) {
        int state = mStateManager.getMPCurrentState();
        if (state != MediaPlayerState.LOADING || mCurrentItem == null) {
            // Stopped while it loaded: the engine lets the item go again, unannounced.
            mStateManager.setMPCurrentState(MediaPlayerState.LOADING);
            mediaPlayer.stop();
            mStateManager.setMPCurrentState(state);
            return;
        }
        mStateManager.setMPCurrentState(MediaPlayerState.LOADED);
        mDuration = Math.max(0, mediaPlayer.getDuration());
        if (mSoundTrackCode != null) {
            mediaPlayer.setAudioStream(mSoundTrackCode);
        }
        if (mSubtitleCode != null) {
            mediaPlayer.setTextStream(mSubtitleCode);
        }
        Bundle metadata = new Bundle();
        metadata.putParcelable(Utils.EVENT_DATA_MEDIA_INTERNAL1, new SortedMediaMetaData(
                new LinkedHashMap<String, String>(mCurrentItem.getSubtitles()),
                new LinkedHashMap<String, String>(mCurrentItem.getSoundTracks())));
        broadcast(MediaPlayerV1Events.LOADED_META_DATA, metadata);
        Bundle duration = new Bundle();
        duration.putLong(InFlightIntentExtras.DURATION.getKeyName(), mDuration);
        broadcast(MediaPlayerV1Events.DURATION_CHANGE, duration);
        broadcast(MediaPlayerV1Events.LOADED_DATA, null);
        broadcast(MediaPlayerV1Events.CAN_PLAY, null);
        if (mAutoPlay) {
            setState(MediaPlayerState.PLAYING);
            broadcast(MediaPlayerV1Events.PLAY, null);
            broadcast(MediaPlayerV1Events.PLAYING, null);
        } else {
            mediaPlayer.pause();
        }
        // Only the first item of a load may wait; every later one plays at once.
        mAutoPlay = true;
    }

    @Override
    public void onBufferingUpdate(final MediaPlayerBase mediaPlayer, int percentInt) {
        mBufferedPercent = percentInt;
    }

    /**
     * The next sub-item follows; after the last one the item has ended, and the playlist goes on
     * as the repeat mode says.
     */
    @Override
    public void onCompletion(final MediaPlayerBase mediaPlayer) {
        if (mCurrentItem != null && mCurrentItem.nextSubItem()) {
            startItem();
            return;
        }
        setState(MediaPlayerState.ENDED);
        broadcast(MediaPlayerV1Events.ENDED, null);
        MediaItem next = (mRepeatMode == REPEAT_ONE) ? mCurrentItem : nextItem();
        if (next != null) {
            playItem(next, 0, 0);
        } else {
            broadcast(MediaPlayerV1Events.PLAYLIST_END, null);
            mMediaManager.deallocate();
        }
    }

    @Override
    public boolean onError(final MediaPlayerBase mediaPlayer, int what, String extra) {
        Log.e(TAG, "Engine error " + what + ": " + extra);
        fail(MediaPlayerV1ErrorCodes.E_MEDIA_PLAYER_NOT_SUPPORTED);
        return true;
    }

    @Override
    public boolean onSoundTrackChange(final MediaPlayerBase mediaPlayer) {
        setSoundTrack(mediaPlayer.getSoundTrack());
        return true;
    }

    @Override
    public boolean onSubtitleChange(final MediaPlayerBase mediaPlayer) {
        setSubtitle(mediaPlayer.getSubtitle());
        return true;
    }

    /**
     * The engine's own codes: 20001 started, 20002 paused, 20000 stopped, 701/702 buffering start
     * and end, -1010 and 1 failures. Nothing is reported while an item loads.
     */
    @Override
    public boolean onInfo(final MediaPlayerBase mediaPlayer, int what, int extra) {
        if (mStateManager.getMPCurrentState() == MediaPlayerState.LOADING && what != -1010 && what != 1) {
            return true;
        }
        switch (what) {
            case 20001:
                setState(MediaPlayerState.PLAYING);
                broadcast(MediaPlayerV1Events.PLAY, null);
                broadcast(MediaPlayerV1Events.PLAYING, null);
                break;
            case 20002:
                setState(MediaPlayerState.PAUSED);
                broadcast(MediaPlayerV1Events.PAUSE, null);
                break;
            case 20000:
                setState(MediaPlayerState.STOPPED);
                broadcast(MediaPlayerV1Events.STOP, null);
                break;
            case 701:
                setState(MediaPlayerState.BUFFERING);
                broadcast(MediaPlayerV1Events.BUFFERING, null);
                break;
            case 702:
                // A pause asked for while buffering holds when buffering ends.
                if (!mPaused) {
                    setState(MediaPlayerState.PLAYING);
                    broadcast(MediaPlayerV1Events.PLAYING, null);
                }
                break;
            case -1010:
            case 1:
                fail(MediaPlayerV1ErrorCodes.E_MEDIA_PLAYER_NOT_SUPPORTED);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onTimeUpdate(final MediaPlayerBase mediaPlayer, int position) {
        if (mStateManager.getMPCurrentState() == MediaPlayerState.LOADING) {
            return false;
        }
        Bundle data = new Bundle();
        data.putLong(InFlightIntentExtras.CURRENT_TIME.getKeyName(), position);
        broadcast(MediaPlayerV1Events.TIME_UPDATE, data);
        return true;
    }

    @Override
    public void onSeekComplete(final MediaPlayerBase mediaPlayer) {
        if (mSeeking) {
            mSeeking = false;
            if (mStateManager.getMPCurrentState() == MediaPlayerState.SEEKING) {
                setState(mStateManager.getMPPreviousState());
            }
            broadcast(MediaPlayerV1Events.SEEKED, null);
        }
    }

    //*****************
    // IMediaManagerEventListener
    //*****************

    /**
     * A failed look-up for the playlist is only reported; a failed load or reallocation leaves
     * the player in ERROR.
     */
    @Override
    public void OnMediaManagerError(int error, String type, ArrayList<String> details) {
        Log.e(TAG, "Media manager " + type + " error " + error + " " + details);
        if ("lookup".equals(type)) {
            mPendingAddIndex.poll();
            broadcastCode(MediaPlayerV1Events.ERROR, error);
        } else {
            fail(error);
        }
    }

    @Override
    public void OnMediaManagerWarning(int warning, String type, ArrayList<String> details) {
        Log.w(TAG, "Media manager " + type + " warning " + warning + " " + details);
        broadcastCode(MediaPlayerV1Events.WARNING, warning);
        if (warning == MediaPlayerV1ErrorCodes.W_NETWORK_TIMEOUT) {
            if ("lookup".equals(type)) {
                mPendingAddIndex.poll();
            } else if (!"deallocate".equals(type)) {
                setState(MediaPlayerState.ERROR);
            }
        }
    }

    /**
     * The load has resolved the playlist and holds the stream: the first item (or the
     * bookmarked one) starts.
     */
    @Override
    public void OnLoadComplete(ArrayList<MediaItem> mediaAttributes) {
        mPlaylist.addAll(mediaAttributes);
        updatePlayOrder();
        MediaItem first = mPlayOrder.get(0);
        MediaItem bookmarked = (mBookmark != null && mBookmark.isAvailable()) ? findItem(mBookmark.getMediaUri()) : null;
        if (bookmarked != null) {
            first = bookmarked;
            first.setCurrentSubItemIndex(mBookmark.getSubMediaItemIndex());
            mStartAt = mBookmark.getElapsedTime();
        }
        mBookmark = null;
        mCurrentItem = first;
        broadcastPlaylist();
        reportStream();
        startItem();
    }

    @Override
    public void OnLookUpComplete(ArrayList<MediaItem> mediaAttributes) {
        Integer index = mPendingAddIndex.poll();
        if (index == null || index < 0 || index > mPlaylist.size()) {
            index = mPlaylist.size();
        }
        mPlaylist.addAll(index, mediaAttributes);
        if (mShuffleMode) {
            mPlayOrder.addAll(mediaAttributes);
        } else {
            mPlayOrder = new ArrayList<MediaItem>(mPlaylist);
        }
        broadcastPlaylist();
    }

    @Override
    public void OnDeallocationComplete() {
        Log.v(TAG, "Stream of " + mFragmentId + " deallocated");
    }

    @Override
    public void OnReallocationComplete() {
        reportStream();
        startItem();
    }

    /**
     * Tells IfeService that this player holds a stream.
     */
    private void reportStream() {
        try {
            if (mIfeService != null) {
                mIfeService.updatePlayerBWStatus(mRefId);
            }
        } catch (RemoteException e) {
            Log.exception(e);
        }
    }

    //*****************
    // ISystemEventListener
    //*****************

    /**
     * A PA announcement or a decompression locks the player (pausing it) until it is over, unless
     * the load asked not to handle system events.
     */
    @Override
    public void onSystemEventUpdate(final String evt, final Parcelable eventDetail) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean on;
                if (evt.equalsIgnoreCase(SystemV1Events.getSystemV1EventName(SystemV1Events.PA))
                        && eventDetail instanceof FlightDataPAEventDetail) {
                    on = ((FlightDataPAEventDetail) eventDetail).getState() != FlightDataPAEventDetail.STATE_OFF;
                } else if (evt.equalsIgnoreCase(SystemV1Events.getSystemV1EventName(SystemV1Events.DECOMPRESSION))
                        && eventDetail instanceof FlightDataDecompressionEventDetail) {
                    on = ((FlightDataDecompressionEventDetail) eventDetail).getState();
                } else {
                    return;
                }
                if (!mHandleSystemEvents || mPlayer == null) {
                    return;
                }
                if (on) {
                    mPlayingWhenLocked = mPlayingWhenLocked || isInPlaybackState();
                    if (isInPlaybackState()) {
                        mPlayer.pause();
                    }
                    mStateManager.setStateLocked();
                } else {
                    mStateManager.setStateUnlocked();
                    if (mPlayingWhenLocked) {
                        mPlayingWhenLocked = false;
                        mPlayer.start();
                    }
                }
            }
        });
    }
}
