/*
 * Wraps an android.media.MediaPlayer behind the MediaPlayerBase operations. It draws video into a
 * SurfaceView that it places inside an anchor view given by the caller, and it reports playback
 * events to one IMediaPlayBackEventListener. Callers store a source with setDataSource, attach the
 * anchor with setDisplay and then call prepare; onPrepared starts playback unless a pause was
 * asked for, and stop and release reset and tear down. mPlayerState records what the device player
 * is doing and mTargetState records what callers asked for, and the player callbacks reconcile the
 * two. A static lock keeps the player from being released while the background time thread reads
 * it, and all view work goes through a Handler on the main looper.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.DeviceInfo;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Media player implementation backed by android.media.MediaPlayer.
 * */
class MediaPlayerXPWrapper extends MediaPlayerBase implements MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, View.OnLayoutChangeListener {
    //region private_attributes
    private final static String TAG = MediaPlayerXPWrapper.class.getSimpleName();
    /**
     * Delay in milliseconds passed to postDelayed when stop finds the player in ERROR or STALLED.
     */
    private final static int STALLED_RETRY_TIME = 5000;
    /**
     * The field is static, so every instance of this class shares one lock, and a time update in
     * one instance can hold up a stop in another. It guards mMediaPlayer across the time thread,
     * prepare, stop, pause, setDataSource and release.
     */
    private static volatile Object objLock = new Object();
    //region -- surface holder related variables --
    /**
     * SurfaceHolder to draw canvas on defined surface view.
     * The player engine uses this SurfaceHolder object to render the content playback on the field.
     */
    private SurfaceHolder mSurfaceHolder;
    //endregion surface holder related variables
    private boolean mIsBuffering;
    /**
     * When true, setPlayerOutputPosition fits the video to the display metrics instead of the
     * cached anchor size.
     */
    private Boolean mFullscreen = false;
    private MediaPlayer mMediaPlayer;
    private String mMediaUri; // Uri resource for media playback
    /**
     * On the first accepted setDataSource call this field takes the same value as mMediaUri; after
     * that it holds the URI set by the call before.
     */
    private String mMediaUriPrev;
    private IMediaPlayBackEventListener mMediaPlayBackEventListener;
    /**
     * Handler bound to the main looper.
     */
    private Handler mHandler;
    private final TimeUpdater mTimeUpdater = new TimeUpdater();
    //region media information
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Milliseconds. The time thread writes it while the player is playing, the listener receives
     * it divided by 1000, and resetPlayer sets it back to 0.
     */
    private int mElapsedDuration;
    private boolean mIsLooping = false;
    //endregion media information
    private long mSeekWhenPrepared = 0;// deferred seek
    private boolean mUrlChanged = false;
    /**
     * Only mPlayerState decides whether the device player may be queried (see isInPlaybackState).
     * mTargetState carries requests made while that is not yet possible, such as a pause during
     * preparation or a prepare made before the surface exists.
     */
    private PLAYER_FLOW_STATE mPlayerState = PLAYER_FLOW_STATE.IDLE;
    private PLAYER_FLOW_STATE mTargetState = PLAYER_FLOW_STATE.IDLE;

    /**
     * isInPlaybackState treats each state other than ERROR, IDLE and PREPARING as one in which the
     * device player can be queried and commanded.
     */
    private enum PLAYER_FLOW_STATE {
        IDLE,
        ERROR,
        STALLED,
        PAUSED,
        RESUME,
        PLAYING,
        PREPARING,
        PREPARED,
        STOPPING,
        PLAYBACK_COMPLETED,
        STOPPED
    }

    //region reference to display Objects
    private DisplayMetrics mDisplayMetrics; // device screen specifications
    private Context mContext; // context used to create the surface view
    /**
     * View layout representing anchor element in which this surface view is getting rendered.
     * This surface view will be added to this anchor view as child item.
     */
    private View mAnchorView; // This will be the actual anchor view, keep it separate
    private SurfaceView mSurfaceView; // SurfaceView for grabbing the actual screen canvas for rendering playBack
    /**
     * Anchor size in pixels, cached so that onLayoutChange can tell a real resize apart and the
     * non-fullscreen fit can read it.
     */
    private int mAnchorHeight;
    private int mAnchorWidth;
    //endregion reference to display Objects
    String mStrVersion;

    //region content seekbar time update
    private class TimeUpdateThread extends Thread {

        /**
         * Milliseconds between updates, so the listener gets about one time update per second.
         */
        private final int SLEEP_INTERVAL = ( 1000 );
        /**
         * Volatile so that a stopSelf call made on another thread is seen by the loop in run.
         */
        public volatile boolean running = true;
        /**
         * Posted to the main-looper handler, so the listener's onTimeUpdate runs on the main
         * thread. It reports whole seconds: 12345 ms becomes 12.
         */
        private final Runnable TIME_UPDATER_RUNNABLE = new Runnable() {
            @Override
            public void run() {
                if ( mMediaPlayBackEventListener != null ) {
                    mMediaPlayBackEventListener.onTimeUpdate( MediaPlayerXPWrapper.this, ( mElapsedDuration / 1000 ) );
                }
            }
        };

        public TimeUpdateThread() {
            Log.v( TAG, TimeUpdateThread.class.getSimpleName() + " created." );
        }

        @Override
        public void run() {
            Log.v( TAG, TimeUpdateThread.class.getSimpleName() + " started." );
            // running is checked only between updates, so after stopSelf the thread can finish its
            // current one-second sleep before it ends. An interrupt is printed and the loop
            // carries on.
            while ( running ) {
                sendTimeUpdateToClientHandler();
                try {
                    sleep( ( SLEEP_INTERVAL ) );
                } catch ( InterruptedException e ) {
                    e.printStackTrace();
                }
            }
            Log.v( TAG, TimeUpdateThread.class.getSimpleName() + " stopped." );
        }

        public void stopSelf() {
            running = false;
        }

        /**
         * This method will send elapsed duration information to MediaPlayer client.
         */
        private void sendTimeUpdateToClientHandler() {
            Log.v( TAG, "sendTimeUpdateToClientHandler()" );
            // The thread ends by itself once the player has been released. The lock is release()'s,
            // so the player is not released between the check and its use.
            synchronized ( objLock ) {
                if ( mMediaPlayer == null ) {
                    stopSelf();
                }
                else {
                    // Updates are sent only while the device player reports playing, so a paused
                    // or buffering item sends none. mHandler is checked because release sets it to
                    // null.
                    if ( ( mHandler != null ) && ( mMediaPlayer.isPlaying() ) ) {
                        mElapsedDuration = mMediaPlayer.getCurrentPosition();
                        mHandler.post( TIME_UPDATER_RUNNABLE );
                    }
                }
            }
        }
    }

    /**
     * This class provides API to handle thread and its flow in background.
     */
    private class TimeUpdater {
        /**
         * Each TimeUpdater keeps at most one thread; start does nothing while a thread is
         * referenced here.
         */
        private TimeUpdateThread mTimeUpdateThread;

        public void start() {
            Log.v( TAG, "start time update" );
            if ( mTimeUpdateThread == null ) {
                mTimeUpdateThread = new TimeUpdateThread();
                mTimeUpdateThread.start();
            }
        }

        public void stop() {
            Log.v( TAG, "stop time update" );
            // Returns without waiting for the thread to end; the thread stops after its current
            // sleep.
            if ( mTimeUpdateThread != null ) {
                mTimeUpdateThread.stopSelf();
                mTimeUpdateThread = null;
            }
        }
    }
    //endregion content seekbar time update
    /**
     * this will hold val state whether it is surface destroyed or created in order to prevent intermediate calls to onSurfaceCreation.
     */
    private boolean mSurfaceCreated;



    /**
     * Posted with a delay by stop, and removed again by prepare, stop, release and releasePlayer.
     */
    private final Runnable retryHandler = new Runnable() {
        @Override
        public void run() {
            doRetryPlayBack();
        }
    };

     MediaPlayerXPWrapper( Context context) {
        mStrVersion = Build.VERSION.RELEASE;
        mContext = context;
         // All view changes and listener time updates run through this main-looper handler.
         mHandler = new Handler( Looper.getMainLooper() );
        //region media descriptor initialization
        mDisplayMetrics = DeviceInfo.getDisplayMetrics( mContext );
        //endregion media descriptor initialization
        synchronized (objLock) {
            Log.v( TAG, "XPlayer surface view instantiated" );
             // The SurfaceView is built on the main looper, so mSurfaceView and mSurfaceHolder
             // stay null until this post runs. When the constructor itself runs on the main
             // thread, that happens only after it returns; a display set before then gets the
             // surface here.
             mHandler.post( new Runnable() {
                 @Override
                 public void run() {
                     mSurfaceView = new SurfaceView( mContext );
                     mSurfaceHolder = mSurfaceView.getHolder();
                     mSurfaceHolder.addCallback( MediaPlayerXPWrapper.this );
                     mSurfaceHolder.setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
                     // The view is attached here only if setDisplay has already stored an anchor.
                     // Otherwise setDisplay attaches it later through addRendererView, which does
                     // nothing while mSurfaceView is still null.
                     if ( ( mAnchorView != null ) && ( mMediaPlayer != null ) ) {
                         __addRendererView();
                     }
                 }
             } );
         }
        initializePlayer();
    }

    /**
     * Registers this object for every device player callback, so each new MediaPlayer made by
     * initializePlayer must pass through here before it is prepared.
     */
    private void setPlayerProperty() {
        if ( mMediaPlayer != null ) {
            mMediaPlayer.setOnCompletionListener( this );
            mMediaPlayer.setOnBufferingUpdateListener( this );
            mMediaPlayer.setOnErrorListener( this );
            mMediaPlayer.setOnInfoListener( this );
            mMediaPlayer.setOnPreparedListener( this );
            mMediaPlayer.setOnSeekCompleteListener( this );
            mMediaPlayer.setOnVideoSizeChangedListener( this );
            mMediaPlayer.setScreenOnWhilePlaying( true );
            mMediaPlayer.setAudioStreamType( AudioManager.STREAM_MUSIC );
        }
    }

    /**
     * Replaces mMediaPlayer without releasing any earlier one. In the calls shown, it runs from
     * the constructor and from prepare when mMediaPlayer is null.
     */
    private boolean initializePlayer() {
        boolean bIsInitialized = false;
        synchronized (objLock) {
            Log.v( TAG, "XPlayer instantiated" );
                mMediaPlayer = new MediaPlayer();
            if ( mMediaPlayer == null ) {
                bIsInitialized = false;
            }
            else {
                setPlayerProperty();
                Log.v( TAG, "Initialize : MediaPlayer successfully initialized" );
                bIsInitialized = true;
            }
            return bIsInitialized;
        }
    }

    @Override
     void prepareAsync() {

    }

    @Override
    protected void prepare() {
        // With an anchor but no surface yet, the prepare is only recorded in mTargetState;
        // surfaceCreated sees PREPARING and calls prepare again.
        if ( (mAnchorView != null ) && ( !mSurfaceCreated ) ) {
            mTargetState = PLAYER_FLOW_STATE.PREPARING;
            Log.v( TAG, "prepare called before surface creation" );
        } else {
            synchronized ( objLock ) {
                if (mPlayerState == PLAYER_FLOW_STATE.STALLED) {
                     mHandler.removeCallbacks( retryHandler, null );
                }
                // Returns early while a preparation is in flight, so prepareAsync is not issued
                // twice on the same player.
                if (mPlayerState == PLAYER_FLOW_STATE.PREPARING) {
                    Log.d(TAG, "Prepare : Open in progress ..");
                    return;
                }
                if (mHandler != null) {
                     mHandler.removeCallbacks(retryHandler, null);
                }
                if (mUrlChanged) {
                     mUrlChanged = false;
                }
            }
            // setDataSource must have stored a URI before this point; mMediaUri is null otherwise.
            String mediaUrl = mMediaUri;
            int nIdx = mediaUrl.indexOf( "://" );
            if ( nIdx >= 0 ) {
                String protocol = null;
                // Setting PREPARING before prepareAsync makes isInPlaybackState false, so a seekTo
                // made now is deferred until onPrepared.
                mPlayerState = PLAYER_FLOW_STATE.PREPARING;
                try {
                    protocol = new String( mediaUrl.getBytes( "UTF-8" ), 0, nIdx, "UTF-8" );
                } catch ( UnsupportedEncodingException e ) {
                    e.printStackTrace();
                }
                if ( mMediaPlayer == null ) {
                    Log.v( TAG, "prepare : Initializing Player" );
                    // If a new player cannot be set up, the failure reaches the listener through
                    // onInfo and mTargetState is kept, because releasePlayer is called with false.
                    if ( !initializePlayer() ) {
                        Log.v( TAG, "prepare : Releasing Player" );
                        releasePlayer(false);
                        if ( mMediaPlayBackEventListener != null ) {
                            mMediaPlayBackEventListener.onInfo(this, -1010, 0);
                        }
                        return; // do nothing
                    }
                }
                try {
                    Log.v( TAG, "XPlayer prepareAsync() " + mediaUrl );
                    // mSurfaceHolder can be null here when no surface exists, and the player is
                    // then prepared without a video surface.
                    mMediaPlayer.setDisplay( mSurfaceHolder );
                    mMediaPlayer.prepareAsync();
                } catch ( IllegalArgumentException e ) {
                    // Only IllegalArgumentException is handled here: the item is marked as failed
                    // in both states and the listener is told through onInfo.
                    mPlayerState = PLAYER_FLOW_STATE.ERROR;
                    mTargetState = PLAYER_FLOW_STATE.ERROR;
                    if ( mMediaPlayBackEventListener != null ) {
                        mMediaPlayBackEventListener.onInfo( this, 1, 0 );
                    }
                }
            }
        }
    }

    @Override
     void stop() {
        Log.v( TAG, "Stop : Media Play Back stopped" );
        if ( mMediaPlayer != null ) {
             mTimeUpdater.stop();
            synchronized (objLock) {
                // Any state other than STALLED or ERROR becomes STOPPING. Those two are kept so
                // that the check below can schedule the delayed retry for them.
                if (mPlayerState == PLAYER_FLOW_STATE.PREPARING) {
                     mPlayerState = PLAYER_FLOW_STATE.PREPARED;
                }
                if ( ( mPlayerState != PLAYER_FLOW_STATE.STALLED ) && ( mPlayerState != PLAYER_FLOW_STATE.ERROR ) ) {
                     mPlayerState = PLAYER_FLOW_STATE.STOPPING;
                }
                if ( mMediaPlayer != null ) {
                    Log.v( TAG, "XPlayer stopped" );
                    mMediaPlayer.stop();
                }
                 mHandler.removeCallbacks( retryHandler, null );
                if ( ( mPlayerState == PLAYER_FLOW_STATE.ERROR ) || ( mPlayerState == PLAYER_FLOW_STATE.STALLED ) ) {
                     mHandler.postDelayed( retryHandler, STALLED_RETRY_TIME );
                }
                // resetPlayer sets IDLE before the lock is released, so other threads never see
                // STOPPED. Only the listener's onInfo call below runs while the state is STOPPED.
                mPlayerState = PLAYER_FLOW_STATE.STOPPED;
                if ( mMediaPlayBackEventListener != null ) {
                    // The elapsed time is reported before resetPlayer clears it; 65000 ms is
                    // reported as 65.
                    mMediaPlayBackEventListener.onInfo(this, 20000, mElapsedDuration / 1000);
                }
                resetPlayer();
            }
        }
    }

    @Override
     void reset() {
    }

    @Override
     int getDuration() {
        int nDuration = -1;
        Log.v( TAG, "XPlayer getDuration()" );
        if ( isInPlaybackState() ) {
            nDuration = mMediaPlayer.getDuration();
            nDuration = ( nDuration / 1000 );
        }
        return nDuration;
    }

    @Override
     int getCurrentPosition() {
        int nPosition = 0;
        // Asks the device player, so the position is current while paused and after a seek.
        if ( isInPlaybackState() ) {
            nPosition = mMediaPlayer.getCurrentPosition();
            nPosition = ( nPosition / 1000 );
        }
        return nPosition;
    }

    @Override
     boolean isLooping() {
        return mIsLooping;
    }

    @Override
     boolean isPlaying() {
        return ( isInPlaybackState() && ( mMediaPlayer.isPlaying() ) );
    }

    /**
     * The device player is paused only if it is playing. mTargetState becomes PAUSED in every
     * case, so a pause made during preparation stops onPrepared from starting playback and stops
     * the end of buffering from resuming it. The listener is told on every call.
     */
    @Override
     void pause() {
        Log.v( TAG, "pause()" );
        synchronized (objLock) {
            if ( isInPlaybackState() ) {
                if ( mMediaPlayer.isPlaying() ) {
                    Log.v( TAG, "XPlayer paused" );
                    mMediaPlayer.pause();
                    mPlayerState = PLAYER_FLOW_STATE.PAUSED;
                }
            }
            mTargetState = PLAYER_FLOW_STATE.PAUSED;
            if ( mMediaPlayBackEventListener != null ) {
                mMediaPlayBackEventListener.onInfo(this, 20002, 0);
            }
        }
    }

    @Override
     void start() {
        if ( mMediaPlayer != null ) {
             mTimeUpdater.start();
            if ( isInPlaybackState() ) {
                mMediaPlayer.start();
                mPlayerState = PLAYER_FLOW_STATE.PLAYING;
            }
            mTargetState = PLAYER_FLOW_STATE.PLAYING;
            if ( mMediaPlayBackEventListener != null ) {
                mMediaPlayBackEventListener.onInfo(this, 20001, 0);
            }
        }
    }

    @Override
     void seekTo( int msec) {
        msec *= 1000;
        if ( isInPlaybackState() ) {
            mMediaPlayer.seekTo( msec );
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    @Override
     void setAudioStreamType( int streamtype) {
        // Only a positive value hides the surface; zero or a negative value leaves it as it is.
        if ( ( mSurfaceView != null ) && ( streamtype > 0 ) ) {
            mSurfaceView.setVisibility( View.GONE );
        }
    }

    @Override
     void setAudioStream( String audiocode) {
        // audiocode is compared with TrackInfo.getLanguage, so it must use that method's language
        // code form.
        selectTrack( MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, audiocode );
    }

    /**
     * Selects the device player's first track of this type in the code's language. A code that no
     * track of the type has selects nothing.
     */
    private void selectTrack( int trackType, String code ) {
        // Outside a playback state the request is dropped, not stored. The loop index i is the
        // track index that selectTrack expects.
        if ( isInPlaybackState() ) {
            MediaPlayer.TrackInfo[] tracks = mMediaPlayer.getTrackInfo();
            for ( int i = 0; i < tracks.length; i++ ) {
                if ( ( tracks[i].getTrackType() == trackType ) && tracks[i].getLanguage().equals( code ) ) {
                    mMediaPlayer.selectTrack( i );
                    return;
                }
            }
        }
    }

    private boolean isInPlaybackState() {
        return ( mMediaPlayer != null ) && ( ( mPlayerState != PLAYER_FLOW_STATE.ERROR ) && ( mPlayerState != PLAYER_FLOW_STATE.IDLE ) && ( mPlayerState != PLAYER_FLOW_STATE.PREPARING ) );
    }

    @Override
     void setDataSource( String uri ) {
        if ( ( uri != null ) && ( !uri.isEmpty() ) ) {
            synchronized (objLock) {
                if (mMediaUriPrev == null) {
                    mMediaUriPrev = uri;
                    mMediaUri = uri;
                } else {
                    mMediaUriPrev = mMediaUri;
                    mMediaUri = uri;
                }
                // The comparison only adds a log line; mUrlChanged is set to true below in either
                // case.
                if (!mMediaUriPrev.equals(mMediaUri)) {
                    Log.v(TAG, "SetDataSource : Current Uri " + mMediaUri + " differs from Previous Uri " + mMediaUriPrev);
                    mUrlChanged = true;
                }
                mUrlChanged = true;
                if (mMediaPlayer != null) {
                    try {
                        Log.v(TAG, "XPlayer setDataSource");
                        // Failures here are logged and swallowed, so the caller is not told that
                        // the source was rejected. A used player takes a new source only after reset.
                        mMediaPlayer.reset();
                        // IDLE is recorded straight after reset, so if setDataSource then throws,
                        // the state stays IDLE and isInPlaybackState stays false.
                        mPlayerState = PLAYER_FLOW_STATE.IDLE;
                        mMediaPlayer.setDataSource(mMediaUri);
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "Error in setDataSource " + e.getMessage());
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
     void setDisplay( View content) {
        if ( content != null ) {
            // View layout representing anchor element in which this SurfaceView will be rendered
            mAnchorView = content;
            mAnchorView.addOnLayoutChangeListener( this );
            if ( mMediaPlayer != null ) {
                // After release mMediaPlayer is null, so a later setDisplay stores the anchor but
                // attaches nothing.
                addRendererView();
            }
            // Read at call time. Before layout these are 0; onLayoutChange reads them again each
            // time the anchor is laid out at another size.
            mAnchorHeight = content.getHeight();
            mAnchorWidth = content.getWidth();
        }
    }

    /**
     * Does nothing until the constructor's posted runnable has built the view; that runnable
     * attaches the view itself in that case. View changes run on the main thread, either at once
     * or posted.
     */
    private void addRendererView() {
        if ( mSurfaceView != null ) {
            boolean isUI = ( Thread.currentThread() == mHandler.getLooper().getThread() );
            if ( isUI ) {
                __addRendererView();
            } else {
                 mHandler.post( new Runnable() {
                     @Override
                     public void run() {
                         __addRendererView();
                     }
                 } );
            }
        }
    }

    /**
     * Runs on the main thread only. The view is detached from any earlier parent first, because a
     * view that has a parent cannot be added to another one. The anchor must be a ViewGroup. The
     * FrameLayout params are the MarginLayoutParams that setPlayerOutputPosition later reads and
     * changes.
     */
    private void __addRendererView() {

       final FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT );
        if ( mSurfaceView.getParent() != null ) {
            ( (ViewGroup) mSurfaceView.getParent() ).removeView( mSurfaceView );
        }
         Log.v( TAG, "XPlayer adding surfaceView to parentView" );
        ( ( ViewGroup ) mAnchorView ).addView( mSurfaceView, frameParams );
        addCaptionRendererView();
        mSurfaceView.setVisibility( View.VISIBLE );
    }

    private void addCaptionRendererView() {
    }

    /**
     * Scales the video by the smaller of the two ratios, so it fits while keeping its aspect, and
     * centres it with margins. For example, with a 1280x720 anchor and 640x480 video, scale =
     * min(2.0, 1.5) = 1.5, the size is 960x720, left is 160 and top is 0.
     */
    private void setPlayerOutputPosition() {
        if ( ( mAnchorView != null ) && ( mSurfaceView != null ) ) {
            int screenWidth;
            int screenHeight;
            int width;
            int height;
            int top;
            int left;
            if (mFullscreen) {
                DisplayMetrics disp = DeviceInfo.getDisplayMetrics(mContext);
                screenWidth = disp.widthPixels;
                screenHeight = disp.heightPixels;
                float scale = Math.min((float) screenWidth / mVideoWidth, (float) screenHeight / mVideoHeight);
                width = (int) (mVideoWidth * scale);
                height = (int) (mVideoHeight * scale);
                top = (screenHeight - height) / 2;
                left = (screenWidth - width) / 2;
            } else {
                screenHeight = mAnchorHeight;
                screenWidth = mAnchorWidth;
                float scale = Math.min((float) screenWidth / mVideoWidth, (float) screenHeight / mVideoHeight);

                // The video size is 0 until onVideoSizeChanged or onPrepared records it, and the
                // surface then fills the anchor along that side.
                if (mVideoWidth == (0)) {
                    width = screenWidth;
                    Log.v(TAG, "setting width to screenWidth");
                } else {
                    width = (int) (mVideoWidth * scale);
                }
                if (mVideoHeight == (0)) {
                    Log.v(TAG, "setting height to screenHeight");
                    height = screenHeight;
                } else {
                    height = (int) (mVideoHeight * scale);
                }
                top = (screenHeight - height) / 2;
                left = (screenWidth - width) / 2;
                Log.v(TAG, "TEST Scale factor " + scale);
            }
            Log.v(TAG, "CHANGE SCREEN MODE");
            Log.v(TAG, "mVideoWidth " + mVideoWidth);
            Log.v(TAG, "mVideoHeight " + mVideoHeight);
            Log.v(TAG, "screenWidth " + screenWidth);
            Log.v(TAG, "screenHeight " + screenHeight);

            Log.v(TAG, "Touch Event - Fit to Screen : " + left + " " + top + " " + width + " " + height + " ");
            Log.v(TAG, "screen Width : " + screenWidth + "  screen Height : " + screenHeight);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mSurfaceView.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            mSurfaceView.setLayoutParams(layoutParams);
        }
    }

    @Override
    void setLooping(boolean looping) {
        mIsLooping = looping;
    }

    @Override
    void setSurface( Surface surface) {

    }

    @Override
     void setWakeMode( Context context, int mode) {
        if ( mSurfaceHolder != null ) {
            mSurfaceHolder.setKeepScreenOn( true );
        }
    }

    @Override
     void setVolume( float leftVolume, float rightVolume) {
        if ( mMediaPlayer != null ) {
            mMediaPlayer.setVolume( leftVolume, rightVolume );
        }
    }

    /**
     * Always returns 0; the measured size is kept in mVideoHeight only for fitting the surface.
     */
    @Override
     int getVideoHeight() {
        return 0;
    }

    @Override
     int getVideoWidth() {
        return 0;
    }

    @Override
    int validSDKLicense() {
        return 0;
    }

    @Override
     void release() {
        synchronized ( objLock ) {
            try {
                if ( mMediaPlayer != null ) {
                    resetPlayer();
                    mHandler.removeCallbacks( retryHandler, null );
                    releasePlayer(true);
                    boolean isUI = ( Thread.currentThread() == mHandler.getLooper().getThread() );
                    if ( isUI ) {
                        __releaseRendererView();
                    } else {
                        mHandler.post( new Runnable() {
                            @Override
                            public void run() {
                                __releaseRendererView();
                            }
                        } );
                    }
                }
                mHandler = null;
            } catch ( Exception e ) {
                Log.e( TAG, " " + e.getMessage() );
            }
        }
    }

    /**
     * Runs on the main thread. It also clears the codes that getSubtitle and getSoundTrack return.
     */
    private void __releaseRendererView() {
        Log.v( TAG, "release : MediaPlayer RendererView released" );
        if ( mSurfaceView != null ) {
            if ( mSurfaceView.getParent() != null ) {
                ( ( ViewGroup )mSurfaceView.getParent() ).removeView( mSurfaceView );
            }
            mSurfaceHolder.removeCallback( this );
            mSurfaceHolder = null;
            mSurfaceView = null;
        }
        mSubtitleCode = null;
        mSoundTrackCode = null;
    }

    /**
     * Resets, then releases the device player and leaves the state IDLE. With false, mTargetState
     * is kept. If reset or release throws, the error is only logged and mMediaPlayer keeps its
     * value.
     */
    private void releasePlayer(boolean clearTargetState) {
        try {
            if (mMediaPlayer != null) {
                mHandler.removeCallbacks(retryHandler, null);
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mPlayerState = PLAYER_FLOW_STATE.IDLE;
                mMediaPlayer = null;
                if (clearTargetState) {
                    mTargetState = PLAYER_FLOW_STATE.IDLE;
                }
            }
        } catch (Exception e) {
            Log.e( TAG, "Error in release" );
        }
    }

    @Override
     String getSubtitle() {
        return mSubtitleCode;
    }

    @Override
     void setTextStream( String subtitlecode) {
        Log.v( TAG, "audioStream Choice Items :" + subtitlecode );
        selectTrack( MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, subtitlecode );
    }

    @Override
     Map<String, String> getSubtitleAll() {
        return null;
    }

    @Override
     String getSoundTrack() {
        return mSoundTrackCode;
    }

    @Override
     boolean cancelFullScreen() {
        boolean result = false;
        if ( mFullscreen ) {
            mFullscreen = false;
            setPlayerOutputPosition();
            result = true;
        }
        return result;
    }

    @Override
     boolean requestFullScreen() {
        boolean result = false;
        if ( !mFullscreen ) {
            mFullscreen = true;
            setPlayerOutputPosition();
            result = true;
        }
        return result;
    }

    @Override
     void toggleFullScreen() {
        mFullscreen = !mFullscreen;
        setPlayerOutputPosition();
    }

    @Override
     boolean isFullScreen() {
        return mFullscreen;
    }

    @Override
     Map<String, String> getSoundTrackAll() {
        return null;
    }

    @Override
     long getBufferedDuration() {
        return 0;
    }

    @Override
     void setMediaPlayBackListener( IMediaPlayBackEventListener instance) {
        mMediaPlayBackEventListener = instance;
    }

    /**
     * Clears only the wrapper's fields and does not touch the device player. The sound track code
     * becomes an empty string here, while __releaseRendererView sets it to null.
     */
    private void resetPlayer() {
        mElapsedDuration = 0;
        mSoundTrackCode = "";
        mPlayerState = PLAYER_FLOW_STATE.IDLE;
        mTargetState = PLAYER_FLOW_STATE.IDLE;
        clearCanvas();
    }

    /**
     * Runs on the main thread when retryHandler fires, STALLED_RETRY_TIME ms after stop found
     * ERROR or STALLED.
     */
    protected void doRetryPlayBack() {
        if ( mMediaPlayer == null ) {
        }
    }

    private void clearCanvas() {
         mHandler.post( new Runnable() {
             @Override
             public void run() {
                 if ( mSurfaceView != null ) {
                 }
             }
         } );
    }

    private void setCurrentInfo() {
    }

    private void clearCaptionString() {
    }

    private void printContentInfomation() {
    }

    //region listener implementation
    @Override
    public void onVideoSizeChanged( MediaPlayer mp, int width, int height) {
        Log.d( TAG, "onVideoSizeChanged: width " + width + "height " + height );
        mVideoHeight = mp.getVideoHeight();
        mVideoWidth = mp.getVideoWidth();
    }

    @Override
    public void onSeekComplete( MediaPlayer mp) {
        if ( mMediaPlayBackEventListener != null ) {
            mMediaPlayBackEventListener.onSeekComplete( this );
        }
    }

    @Override
    public void onPrepared( MediaPlayer mp) {
        mPlayerState = PLAYER_FLOW_STATE.PREPARED;
        // A pause asked for during preparation is kept; any other target, including IDLE, becomes
        // PLAYING.
        if ( mTargetState != PLAYER_FLOW_STATE.PAUSED ) {
            mTargetState = PLAYER_FLOW_STATE.PLAYING;
        }
        // The stored value is always a multiple of 1000, so the division is exact. The state is
        // now PREPARED, so seekTo seeks at once and clears mSeekWhenPrepared.
        if ( mSeekWhenPrepared != 0 ) {
            seekTo( (int) ( mSeekWhenPrepared / 1000 ) );
        }
        mVideoHeight = mp.getVideoHeight();
        mVideoWidth = mp.getVideoWidth();
        // Playback starts as soon as the player is prepared, unless a pause was asked for while
        // it prepared; the item then waits for start(). PREPARED counts as a playback state,
        // so start() moves the state to PLAYING. The video size must be set before
        // setPlayerOutputPosition uses it.
        if ( mTargetState == PLAYER_FLOW_STATE.PLAYING ) {
            start();
        }
        setPlayerOutputPosition();
        if ( mMediaPlayBackEventListener != null ) {
            mMediaPlayBackEventListener.onPrepared( this );

        }
    }

    @Override
    public boolean onInfo( MediaPlayer mp, int what, int extra) {
        Log.d( TAG, "onInfo: (what " + what + " extra " + extra + ")" );
        if ( mMediaPlayBackEventListener != null )
            mMediaPlayBackEventListener.onInfo( this, what, extra );
        if ( mMediaPlayer != null ) {
            // 701 and 702 are MediaPlayer.MEDIA_INFO_BUFFERING_START and MEDIA_INFO_BUFFERING_END,
            // so playback pauses while buffering and resumes afterwards, unless a pause or stop was
            // asked for meanwhile. The listener sees the event before this happens.
            if ( what == MediaPlayer.MEDIA_INFO_BUFFERING_START ) {
                mMediaPlayer.pause();
            } else if ( ( what == MediaPlayer.MEDIA_INFO_BUFFERING_END ) && ( mTargetState == PLAYER_FLOW_STATE.PLAYING ) ) {
                mMediaPlayer.start();
            }
        }
        // Returning true tells the device player that the info was handled.
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d( TAG, "Error: what " + what + " extra " + extra );
        mPlayerState = PLAYER_FLOW_STATE.ERROR;
        mTargetState = PLAYER_FLOW_STATE.ERROR;
    mTimeUpdater.stop();
        if ( mMediaPlayBackEventListener != null ) {
            mMediaPlayBackEventListener.onError( this, what, String.valueOf( extra ) );
        }
        return true;
    }

    @Override
    public void onBufferingUpdate( MediaPlayer mp, int percent) {
        mIsBuffering = true;
        // Buffering percentages are not passed on while the state is STALLED.
        if (mPlayerState != PLAYER_FLOW_STATE.STALLED) {
            if (mMediaPlayBackEventListener != null) {
                mMediaPlayBackEventListener.onBufferingUpdate(this, percent);
            }
        }
    }

    @Override
    public void onCompletion( MediaPlayer mp) {
        Log.v( TAG, "onEndOfContent" );
        mPlayerState = PLAYER_FLOW_STATE.PLAYBACK_COMPLETED;
        mTargetState = PLAYER_FLOW_STATE.PLAYBACK_COMPLETED;
        if ( mMediaPlayBackEventListener != null ) {
            mMediaPlayBackEventListener.onCompletion( this );
        }
        if ( mTimeUpdater != null ) {
            mTimeUpdater.stop();
        }
    }

    @Override
    public void onLayoutChange( View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom ) {
        // Only a new anchor size refits the surface, so the refit does not lay it out over and over.
        if ( ( v.getHeight() != mAnchorHeight ) || ( v.getWidth() != mAnchorWidth ) ) {
            mAnchorHeight = v.getHeight();
            mAnchorWidth = v.getWidth();
            setPlayerOutputPosition();
        }
    }

    @Override
    public void surfaceChanged( SurfaceHolder holder, int format, int width, int height) {
         Log.v( TAG, "surface changed " );
        mAnchorHeight = mAnchorView.getHeight();
        mAnchorWidth = mAnchorView.getWidth();
        setPlayerOutputPosition();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceCreated = true;
        mSurfaceHolder = holder;
        Log.v(TAG, "XPlayer surface created");
        if (mMediaPlayer != null && mPlayerState == PLAYER_FLOW_STATE.PAUSED && mTargetState == PLAYER_FLOW_STATE.RESUME) {
            mMediaPlayer.setDisplay(mSurfaceHolder);
            setPlayerOutputPosition();
            start();
        } else if (mMediaPlayer != null && mTargetState == PLAYER_FLOW_STATE.PREPARING) {
            prepare();
        } else {
            mMediaPlayer.setDisplay(mSurfaceHolder);
            setPlayerOutputPosition();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
         Log.v( TAG, "Surface destroyed" );
        mSurfaceCreated = false;
        if ( mSurfaceHolder != null ) {
            mSurfaceHolder = null;
        }
    }

}
