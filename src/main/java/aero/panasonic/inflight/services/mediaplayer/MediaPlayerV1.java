/*
 * Hosts a media player in an Android fragment that draws no view of its own. The fragment holds a
 * MediaController and passes its playback, playlist, display and track calls to it, falling back
 * to a fixed value when no controller is held. onCreate reuses an Audio On Demand (AOD) controller
 * registered under this fragment's ID with the IfeAodServiceConnection singleton, or makes a new
 * one. initialize binds the controller to a container view and registers AOD players; onStop and
 * onResume pause and resume non-AOD playback around backgrounding; onDestroy removes non-AOD
 * controllers. The nested Bookmark keeps a media URI, sub-item index and elapsed time, converting
 * to JSON and to a checked serialized file.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

import android.app.Activity;
import android.app.Fragment;
import android.app.Notification;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayerV1 extends Fragment {
    /**
     * Id of the container view passed to initialize; -1 means initialize has not yet succeeded,
     * and onCreateView then skips re-attaching the player view.
     */
    private int mParentContainer = -1;
	private Context mClientAppContext = null;
    private MediaController mMyMediaController = null;
    private MediaControlWidgets mMediaControlWidgets = null;
    private String mFragmentID;
    private MediaPlayerType mPlayerType;

    private PowerManager powerManager;
    /**
     * Static, so the flag is shared by all instances of this fragment. onStop sets it when it
     * pauses playback; onResume clears it once the screen is interactive.
     */
    private static boolean isPausedByOS = false;
    /**
     * True after the app called pause() and false after play(). onResume reads it so that a pause
     * the user asked for is not undone when the activity comes back.
     */
    private boolean mPauseAPI = false;
    
    /**
     * Activity hosting the fragment, refreshed in onCreate and onCreateView and cleared in
     * onDestroy. The removal runnable in remove() re-checks it because it may run after that.
     */
    protected Activity mSelf = null;
    
    private IfeAodServiceConnection mAodServiceConnection = null;
    
    
    private static final String TAG = MediaPlayerV1.class.getSimpleName();
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClientAppContext = getActivity().getApplicationContext();
        // Key "fragmentID" in the arguments; the ID is "" when there are no arguments and null
        // when the key is absent. The same ID is the key for AOD registration and the tag used to
        // find this fragment in remove().
        mFragmentID = (getArguments() != null) ? getArguments().getString("fragmentID") : "";  
        
        mSelf = getActivity();
        powerManager = (PowerManager) mSelf.getSystemService(Context.POWER_SERVICE);
        boolean isFound = false;
        
        // The singleton is initialised before it is read so getInstance() has the application
        // context it needs.
        IfeAodServiceConnection.initInstance(mClientAppContext);
        mAodServiceConnection = IfeAodServiceConnection.getInstance();
        // Only an existing connection can hand back a controller that a previous instance of this
        // fragment registered for background AOD playback.
        if (mAodServiceConnection != null && mAodServiceConnection.isConnected() && mMyMediaController == null){
            Log.v(TAG,"Retrieving registered MediaController client for " + mFragmentID + mAodServiceConnection.getMediaController(mFragmentID,null));
            if (mAodServiceConnection.getMediaController(mFragmentID,null)!=null){
                mMyMediaController = mAodServiceConnection.getMediaController(mFragmentID,null);
                // A registered controller is kept only if it plays AOD. For any other type isFound
                // stays false and the next block replaces it with a fresh controller.
                isFound = isAOD(mMyMediaController.getMediaPlayerType()) ? true : false;
            }
        }
        if (!isFound){
            Log.v(TAG,"Creating new MediaController client for " + mFragmentID);
            mMyMediaController = new MediaController(mClientAppContext,mFragmentID);
        }
            
        // Retaining the instance keeps this fragment, and with it the controller and playback,
        // alive when the activity is re-created after a configuration change.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG,"onCreateView in MPV1");
        mSelf = getActivity();
        

        // Because the fragment is retained, onCreateView runs again for a re-created activity. The
        // player view is then re-added to that activity's container, looked up by the id saved in
        // initialize. Returning null means the fragment adds no layout of its own.
        if (mParentContainer > -1){
            View v = getActivity().findViewById(mParentContainer);
            if (null != v){
                Log.d(TAG,"View in MPV1: " + v.getId() );
                Log.d(TAG,"View in MPV1: " + v );
                
                Log.v(TAG,"Setting ParentView from onCreateView in MPV1");
                if (mMyMediaController != null)
                    mMyMediaController.addMediaPlayerView(v);
            }
        }
        
        return null ;
        
    }

    @Override
    public void onStop(){
        super.onStop();
        // isChangingConfigurations is true during a re-creation such as rotation, so playback
        // continues in that case and pauses only when the activity really goes to the background.
        if (mSelf!=null && !mSelf.isChangingConfigurations()){
            try{
                if(mMyMediaController != null){
                    Log.v(TAG,"Activity pushed to background, pause the player");
                    // AOD is left playing so audio can continue in the background; only video, TV
                    // and radio are paused here.
                    if (mMyMediaController.mPlayerTypeInt != MediaPlayerType.AOD.getMediaPlayerType()) { // don't pause AOD
                        if (mMyMediaController.isInPlaybackState()){ // don't pause is the media app is already paused
                            mMyMediaController.pause();
                            // The static flag lets onResume tell this pause apart from one
                            // requested through pause(), which sets mPauseAPI instead.
                            isPausedByOS = true; // indicate that this pause was done by android OS
                        }
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void onResume(){
        super.onResume();
        
        if (mMyMediaController != null){
            try{
                boolean isInteractive;
                // PowerManager.isInteractive exists from API level 20; older platforms fall back
                // to the deprecated isScreenOn, hence the suppressed warning on this method.
                if (Build.VERSION.SDK_INT >= 20){
                    isInteractive = powerManager.isInteractive();
                }
                else{
                    isInteractive = powerManager.isScreenOn();
                }
                
                // 4016 is the activated player state
                Log.v(TAG,"resume the player, mPauseAPI = " + mPauseAPI + 
                        ", isPausedByOS = " + isPausedByOS() + 
                        ", isScreenInteractive() = " + isInteractive + 
                        ", MediaPlayerState.ACTIVATED = " + (MediaPlayerState.ACTIVATED == mMyMediaController.getMediaPlayerActiveState() ? true:false));
                    
                if (mMyMediaController.mPlayerTypeInt != MediaPlayerType.AOD.getMediaPlayerType()) {
                    // Example: a VOD item is playing and the user leaves the app. onStop pauses it
                    // and sets the flag. On return with the screen on, mPauseAPI false and the
                    // state ACTIVATED, play() resumes it and the flag is cleared below.
                    if (isPausedByOS() && 
                            isInteractive &&  // make sure this is not triggered in screen off case
                            !mPauseAPI && // should not resume if user consciously paused  
                            MediaPlayerState.ACTIVATED == mMyMediaController.getMediaPlayerActiveState()) { // don't resume if the player was terminated
                                mMyMediaController.play();
                    }
                }

                // The flag is cleared only when the screen is interactive. A resume that happens
                // while the screen is off keeps the flag, so a later resume with the screen on can
                // still restart playback.
                if (isPausedByOS() && isInteractive)
                    isPausedByOS = false;
               
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
            
    }
    
    
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        Log.d(TAG,"Destroying the View");
        if (mMyMediaController != null) {
            Log.v(TAG,"Removing View from Parent Container");
            // Pairs with addMediaPlayerView in onCreateView: the player view is detached from the
            // old activity's container each time the fragment's view is torn down.
            mMyMediaController.removeMediaPlayerView();
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMyMediaController!=null){
            try {
                Log.d(TAG, "Calling remove in onDEstroy: " + mMyMediaController);
                // getMediaPlayerType is read while the field is still set; it returns null once
                // the controller is gone. An AOD controller is left running and stays registered
                // with the service connection for a later onCreate to pick up.
                if (!isAOD(getMediaPlayerType())) {
                    // please don't do destroy with AOD playback
                mMyMediaController.remove();
                }
            } catch (Exception e) {
                Log.exception(e);
            }
            Log.d(TAG, "Setting mMyMediaController to null");
            // After this every API call falls back to its default, for example getDuration returns
            // 0 and paused returns true.
            mMyMediaController = null;
            mSelf = null;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    
    
    
    //**********************************************
    // Apis to interface with the controller classes
    //**********************************************
    
    public void initialize(MediaPlayerType playerType,
                           Rect mediaPlayerView,
                           View skin,
                           View viewContainer) throws Exception {
        // Four player types are accepted; any other value, including null, is rejected before the
        // controller is touched.
        if (playerType!=MediaPlayerType.AOD && playerType!=MediaPlayerType.VOD
            && playerType!=MediaPlayerType.TV && playerType!=MediaPlayerType.RADIO){
            throw new MediaPlayerV1Exception("IllegalArgumentException: Not a valid MediaPlayerType");
        }
        else{
            mPlayerType = playerType;
        }
        if (viewContainer == null){
            throw new MediaPlayerV1Exception("IllegalArgumentException:ParentContainer cannot be null");
        }
        Log.v(TAG, "initialise : fragment Id " + mFragmentID + "mediaController "+  mMyMediaController);

        // With no controller held, skin handling and controller initialisation are skipped, but
        // AOD registration below still runs with a null controller.
        if (mMyMediaController != null) {
            if (skin == null) {
                // A default control skin is built when the caller supplies none; it starts visible
                // only for VOD and AOD players, not for TV or radio.
                boolean showAtStart = playerType==MediaPlayerType.VOD || playerType==MediaPlayerType.AOD;
                mMediaControlWidgets = new MediaControlWidgets(mClientAppContext,showAtStart,mediaPlayerView);
                mMediaControlWidgets.setMediaPlayer(this);
                skin = mMediaControlWidgets;
            } else {
                    Log.v(TAG, "skin before setMediaPlayer: " + skin);
                // A caller-supplied skin is linked back to this fragment only if it is one of the
                // library's control widgets; other views are passed on unchanged.
                if (skin instanceof BaseMediaPlayerControlWidgets) {
                    ((BaseMediaPlayerControlWidgets) skin).setMediaPlayer(this);
                }
            }
        }
        
        try {
            if (mMyMediaController != null && viewContainer != null) {
                Log.v(TAG, "MULTIPLAYER: Initializing mediaController: " + mMyMediaController);
                mMyMediaController.initialize(playerType.getMediaPlayerType(), mediaPlayerView, skin, viewContainer);
                // The container id is saved only after the controller accepted the view, so
                // onCreateView re-attaches to it only after a successful initialize.
                mParentContainer =  viewContainer.getId();
                Log.v("In Initialize MPV1","Activity " + getActivity()+ " parentContainer " +  mParentContainer);
            }
        }
        catch (MediaPlayerV1Exception ex){
            // MediaPlayerV1Exception passes to the caller unchanged; other exceptions also
            // propagate because the method declares throws Exception.
            throw ex;
        }
        
        // Registering under the fragment ID is what allows onCreate of a later instance with the
        // same ID to find and reuse this AOD controller.
        if (isAOD(playerType)){  // only register for an AOD player
            Log.v(TAG,"Register MediaController client");
            IfeAodServiceConnection.initInstance(mClientAppContext);
            mAodServiceConnection = IfeAodServiceConnection.getInstance();
            if (mAodServiceConnection!=null){
                Log.v(TAG,"Registering MediaController client");
                mAodServiceConnection.register(mMyMediaController,mFragmentID);
            }
        }
    }
    
    public void loadMedia(ArrayList<String> mediaURIList, Boolean autoPlay) throws Exception {
    	
    	// the list of media URIs to load cannot be null
		if(mediaURIList == null)
		{
			throw new MediaPlayerV1Exception("IllegalArgumentException:mediaURI cannot be null");
		}
        if (mMyMediaController != null){
            try {
                // The autoPlay overload passes a null token where the private overloads accept a
                // PPV token.
                mMyMediaController.loadMedia(mediaURIList, autoPlay,null);
            } catch (MediaPlayerV1Exception ex) {
                throw ex;
            }
        }
    }
    
    private void loadMedia(ArrayList<String> mediaURIList, Boolean autoPlay, String PPVToken) throws Exception {
        if (mMyMediaController != null){
            try {
                mMyMediaController.loadMedia(mediaURIList, autoPlay,PPVToken);
            } catch (MediaPlayerV1Exception ex) {
                throw ex;
            }
        }
    }

    public void loadMedia(ArrayList<String> mediaURIList) throws Exception {
    	
    	// the list of media URIs to load cannot be null
		if(mediaURIList == null)
		{
			throw new MediaPlayerV1Exception("IllegalArgumentException:mediaURI cannot be null");
		}
        if (mMyMediaController != null) {
            try {
                // Unlike the overload above, this forwards without an autoPlay flag, leaving that
                // choice to the controller.
                mMyMediaController.loadMedia(mediaURIList);
            } catch (MediaPlayerV1Exception ex) {
                throw ex;
            }
        }

    }
    
    private void loadMedia(ArrayList<String> mediaURI, String PPVToken) throws Exception {
        if (mMyMediaController != null){
            try {
                mMyMediaController.loadMedia(mediaURI, PPVToken);
            } catch (MediaPlayerV1Exception ex) {
                throw ex;
            }
        }
    }
    
    public void loadMedia(ArrayList<String> mediaURI, 
                          MediaPlayerV1CustomAttrib customAttrib) throws Exception{
        // the list of media URIs to load cannot be null
        if (mediaURI == null) {
            throw new MediaPlayerV1Exception(
                    "IllegalArgumentException:mediaURI cannot be null");
        }
        if (mMyMediaController != null) {
            try {
                Log.v(TAG,
                        "MediaPlayerCustomAttributes: AutoPlay = "
                                + customAttrib.mAutoPlay + ", PPVToken = "
                                + customAttrib.param1 + ", SoundTrack code = "
                                + customAttrib.mSoundTrack + ", Subtitle code = "
                                + customAttrib.mSubtitle);
                // The custom attributes carry autoPlay, the token in param1, and soundtrack and
                // subtitle codes, all read in the log above and passed on as one object.
                mMyMediaController.loadMedia(mediaURI, customAttrib);
            } catch (MediaPlayerV1Exception ex) {
                throw ex;
            }
        }
    }
    
    
    private void play(String PPVToken) throws Exception{
    	if (mMyMediaController != null) {
            try {
                mMyMediaController.play(PPVToken );
            } catch (MediaPlayerV1Exception ex) {
                throw ex;
            }
        }
    }
    
    public void play() throws Exception {
        if (mMyMediaController != null) {
            try {
                // Cleared before playing so onResume may again resume after an OS-driven pause.
                mPauseAPI = false;
                mMyMediaController.play();
            } catch (MediaPlayerV1Exception ex) {
                throw ex;
            }
        }
    }
    
    public void pause() throws Exception {
        if (mMyMediaController != null) {
            try {
                // Set before pausing so onResume will not restart playback the user stopped on
                // purpose.
                mPauseAPI = true;
                mMyMediaController.pause();
            } catch (MediaPlayerV1Exception ex) {
                throw ex;
            }
        }
    }
    
    public void stop() throws Exception {
        if (mMyMediaController != null) {
            try {
                mMyMediaController.stop();
            } catch (MediaPlayerV1Exception ex) {
                throw ex;
            }
        }
    }
    
    public void seek(int seekToPos) throws Exception {
    	Log.v(TAG,"seek() called inside MediaPlayerV1:"+seekToPos);
        if (mMyMediaController != null) {
            try {
            	Log.v(TAG,"seek() called inside MediaPlayerV1 1:"+seekToPos);
                mMyMediaController.seek(seekToPos);
            } catch (MediaPlayerV1Exception ex) {
                throw ex;
            }
        }
    }
    
    public long getDuration() {
        // Both time getters return 0 when no controller is held, which happens before onCreate and
        // after onDestroy.
        long result = 0;
        if (mMyMediaController != null) {
            result = mMyMediaController.getDuration();
        }
        return result;
    }
    
    public long getCurrentTime() {
        long result = 0;
        if (mMyMediaController != null) {
            result = mMyMediaController.getCurrentTime();
        }
        return result;
    }
    
    public void playlistAddItemByMediaURI(ArrayList<String> mediaURIList) {
        if (mMyMediaController != null) {
            Log.v(TAG,"MPV1 PlaylistAdditebyMediaURI");
            mMyMediaController.playlistAddItemByMediaURI(mediaURIList);
        }
    }
    
    private void playlistAddItemByMediaURI(ArrayList<String> mediaURIList, int index, String ppvToken) {
      if (mMyMediaController != null) {
          mMyMediaController.playlistAddItemByMediaURI(mediaURIList, index, ppvToken);
      }
  } 

    public void playlistAddItemByMediaURI(ArrayList<String> mediaURIList, int index) {
      if (mMyMediaController != null) {
          // The public index overload passes a null PPV token to the three-argument controller
          // method.
          mMyMediaController.playlistAddItemByMediaURI(mediaURIList, index, null );
      }
   }
 
    private void playlistAddItemByMediaURI(ArrayList<String> mediaURIList, String ppvToken) {
      if (mMyMediaController != null) {
          mMyMediaController.playlistAddItemByMediaURI(mediaURIList, ppvToken);
      }
   }
  
    public boolean playlistPlayItemByMediaURI(String mediaURI) throws Exception {
        // Without a controller the three playlistPlayItem methods report true, while the removal
        // methods below report false.
        boolean result = true;
        try {
            if (mMyMediaController != null) {
                result = mMyMediaController.playlistPlayItemByMediaURI(mediaURI);
            }
        } catch (MediaPlayerV1Exception ex) {
            throw ex;
        }
        return result; 
    }
    
    public boolean playlistPlayItemByIndex(int index) throws Exception {
        boolean result = true;
        try {
            if (mMyMediaController != null) {
                result = mMyMediaController.playlistPlayItemByIndex(index);
            }
        } catch (MediaPlayerV1Exception ex) {
            throw ex;
        }
        return result;
    }


    public boolean playlistPlayItemByBookmark(Bookmark bookmark) throws Exception {
        boolean result = true;
        try {
            if (mMyMediaController != null) {
                result = mMyMediaController.playlistPlayItemByBookmark(bookmark);
            }
        } catch (MediaPlayerV1Exception ex) {
            throw ex;
        }
        return result;
    }

    public boolean playlistRemoveItemByIndex(int index) {
        boolean result = false;
        if (mMyMediaController != null) {
            result = mMyMediaController.playlistRemoveItemByIndex(index);
        }
        return result;
    }
    
    public boolean playlistRemoveItemByMediaURI(String mediaURI) {
        boolean result = false;
        if (mMyMediaController != null) {
            result = mMyMediaController.playlistRemoveItemByMediaURI(mediaURI);
        }
        return result; 
    }
    
    public void playlistItemReorderByIndex(int startIndex, int length, int insertBefore) {
        if (mMyMediaController != null) {
            mMyMediaController.playlistItemReorderByIndex(startIndex, length, insertBefore);
        }
    }
    
    public void playlistPlayNext() throws Exception {
        if (mMyMediaController != null) {
            try {
                mMyMediaController.playlistPlayNext();
            } catch (MediaPlayerV1Exception ex) {
                throw ex;
             }  
        }
    }
    
    public void playlistPlayPrevious() throws Exception {
        if (mMyMediaController != null) {
            try {
                 mMyMediaController.playlistPlayPrevious();
            } catch (MediaPlayerV1Exception ex) {
                throw ex; 
            }
        }
    }
    
    public boolean cancelFullScreen() {
        boolean result = false;
        if (mMyMediaController != null){
            result = mMyMediaController.cancelFullScreen();
        }
        return result; 
    }

    public boolean isFullScreen() {
        boolean result = false;
        if (mMyMediaController != null){
            result = mMyMediaController.isFullScreen();
        }
        return result; 
    }

    public boolean requestFullScreen() {
        boolean result = false;
        if (mMyMediaController != null){
            result = mMyMediaController.requestFullScreen();
        }
        return result; 
    }

    public String getDisplayState() {
        String result = "";
        if (mMyMediaController != null){
            result = mMyMediaController.getDisplayState();
        }
        return result; 
    }
    
    public int playlistGetRepeatMode() {
        int result = 0;

        if (mMyMediaController != null){
            result = mMyMediaController.playlistGetRepeatMode();
        }
        return result; 
    }
    
    public void playlistSetRepeatMode(int mReapeatMode) {
        if(mMyMediaController != null){
            mMyMediaController.playlistSetRepeatMode(mReapeatMode);
        }
    }

    public boolean playlistGetShuffleMode() {
        boolean result = false;
        
        if (mMyMediaController!= null){
            result = mMyMediaController.playlistGetShuffleMode();
        }
        return result;
    }
    
    public void playlistSetShuffleMode(boolean mShuffleMode) {
        if(mMyMediaController != null){
            mMyMediaController.playlistSetShuffleMode(mShuffleMode);
        }
    }

    public void configureGui(View skinView) {
        if (skinView instanceof BaseMediaPlayerControlWidgets
                && skinView != null) {
            ((BaseMediaPlayerControlWidgets) skinView).setMediaPlayer(this);
        }
        if (mMyMediaController != null) {
            mMyMediaController.configureGUI(skinView);
        }
    }
    
    
    public ArrayList<String> playlistGetInfo() {
    	// Returns null rather than an empty list when no controller is held; callers must check
    	// for it.
    	ArrayList<String> mediaURL = null;
        if(mMyMediaController != null){
            mediaURL = mMyMediaController.playlistGetInfo();
        }
        return mediaURL;
    }
    
    public int playlistGetCurrentItemIndex() {
    	// -1 signals that no controller is held.
    	int currentItemIndex = -1;
        if(mMyMediaController != null){
             currentItemIndex = mMyMediaController.playlistGetCurrentItemIndex();
        }
        return currentItemIndex;
    }


    public void show() {
        if (mMyMediaController != null) {
            mMyMediaController.show();
        }
    }
    
    public void hide() {
        if (mMyMediaController != null){
            mMyMediaController.hide();
        }
    }

    public void  setViewPort(Rect rect) {
        if (mMyMediaController != null){
            mMyMediaController.setViewPort(rect);
        }
    }

    public boolean paused () {
        // Reports paused when no controller is held.
        boolean result = true;
        if (mMyMediaController != null){
            result = mMyMediaController.paused();
        }
        return result;
    }
    
    public MediaPlayerType getMediaPlayerType () {
        return mMyMediaController!=null? this.mMyMediaController.getMediaPlayerType():null;
    }

    public void remove() throws Exception {
        Log.v(TAG, "Removing MediaPlayerV1 fragment " + mMyMediaController);
        // Only getInstance is called here, so nothing happens unless an earlier initInstance set
        // the singleton and it is connected. The AOD teardown and the fragment removal below both
        // depend on that connection.
        mAodServiceConnection = IfeAodServiceConnection.getInstance();
        if (mAodServiceConnection != null && mAodServiceConnection.isConnected()) {
            mAodServiceConnection.stopServiceFromFroeground(true);
            Log.v(TAG,"Retrieving registered MediaController client for " + mFragmentID + mAodServiceConnection.getMediaController(mFragmentID, null));
            // This local lookup shadows the field, so the field keeps its controller until
            // onDestroy clears it. Only the AOD controller registered under this fragment's ID is
            // removed and unregistered here.
            MediaController mMyMediaController = mAodServiceConnection.getMediaController(mFragmentID, null);
            if ( null != mMyMediaController && isAOD(mMyMediaController.getMediaPlayerType())){
                try {
                    Log.d(TAG, "Calling remove ofAOD player: " + mMyMediaController);
                    mMyMediaController.remove();
                    if (mAodServiceConnection != null)
                        mAodServiceConnection.unregister(mFragmentID);
                } catch (Exception e) {
                    Log.exception(e);
                }
            }

            if (mSelf != null) {
                // The fragment transaction is posted to the UI thread. The runnable re-checks
                // mSelf and the tag lookup because onDestroy may clear mSelf or the fragment may
                // already be gone before it runs.
                mSelf.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if( mSelf != null && mSelf.getFragmentManager().findFragmentByTag(mFragmentID) != null){
                        // commitAllowingStateLoss lets the removal go ahead even after the
                        // activity has saved its state, when a plain commit would throw.
                        mSelf.getFragmentManager()
                                .beginTransaction()
                                .remove(
                                        (MediaPlayerV1) mSelf
                                                .getFragmentManager()
                                                .findFragmentByTag(mFragmentID))
                                .commitAllowingStateLoss();
                        } 
                    }
                });
            }
        }
    }
        
    public void setSoundTrack(String code) {
    	if (mMyMediaController != null) mMyMediaController.setSoundTrack(code);
    }

    public String getSoundTrack() {
    	return mMyMediaController!=null?mMyMediaController.getSoundTrack():null;
    }

    public String getSubtitle() {
    	return mMyMediaController!=null?mMyMediaController.getSubtitle():null;
    }

    public void setSubtitle(String subtitleCode) {
    	if (mMyMediaController != null) mMyMediaController.setSubtitle(subtitleCode);
    }
    
    public long buffered(){
        return mMyMediaController!=null?mMyMediaController.buffered():0;
    }
    
    public boolean playlistHasNext(){
        return mMyMediaController!=null?mMyMediaController.playlistHasNext():false;
    }

    public boolean playlistHasPrevious(){
    	return mMyMediaController!=null?mMyMediaController.playlistHasPrevious():false;
    }
    
 /**
  * @return the activity which contains this fragment
  */
    Activity getParentActivity() {
        return mSelf;
    }

    /**
     * @return true if the player type is Audio On Demand
     */
    private boolean isAOD( MediaPlayerType playerType ) {
        // Returns false for a null type, which getMediaPlayerType gives once the controller is
        // null.
        Log.v(TAG,"isAOD : " + (playerType == MediaPlayerType.AOD ));
        return (playerType == MediaPlayerType.AOD );
    }
    
  
    /**
     * This method creates a bookmark for MediaplayerView's current status.
     * 
     * @return
     *            mediaplayer bookmark
     */
    public Bookmark createBookmark() {
        // The Context constructor marks the bookmark available even if no item is loaded. In that
        // case the URI stays null and the sub-item index 0.
        Bookmark bookmark = new Bookmark(mClientAppContext);
        if ((null != mMyMediaController)&&(null != mMyMediaController.getCurrentMediaItem())){
            bookmark.mMediaUri = mMyMediaController.getCurrentMediaItem().getMediaUri();
            bookmark.mSubMediaItemIndex = mMyMediaController.getCurrentMediaItem().getCurrentSubItemIndex();
        }
        // Elapsed time is taken independently of the current item, so it is 0 only when no
        // controller is held.
        bookmark.mElapsedTime = mMyMediaController!=null?mMyMediaController.getCurrentTime():0;
        return bookmark;
    }

    
   /**
    * API to Enable IFE Audio service as a foreground service.
    * 
    * @param ongoingNotification
    *           already prepared and formatted by the application for the foreground service.
    * @return
    *           NotificationID, which can be used by the application to update or disable the notification.
    */
    public int enableBackgroundAodNotification(Notification ongoingNotification) {
        Log.v(TAG, "enableNotificationForBackgroundAod() : " + getMediaPlayerType()
                + ", mIfeAodConnection: "+ mAodServiceConnection);
        
        // Integer.MIN_VALUE is returned when the player is not AOD or the service connection is
        // missing or not connected.
        int notificationID = Integer.MIN_VALUE;
        
        if (isAOD(getMediaPlayerType())) {
            Log.v(TAG, "startBackgroundAodPlayback() : " + mPlayerType + ", mIfeAodConnection: "+ mAodServiceConnection);
            if (mAodServiceConnection != null && mAodServiceConnection.isConnected()) {
                // The notification is used to run the AOD service in the foreground, and the ID it
                // returns lets the app update or withdraw that notification.
                notificationID = mAodServiceConnection.startServiceInFroeground(ongoingNotification);
            }
        }
        return notificationID;
    }
    
    
   /**
    * API to stop the background AOD service from running in the foreground.
    * 
    * @return
    *           status of operation. True, if the AOD service connection was connected. 
    */
    public boolean disableBackgroundAodNotification() {
        boolean returnValue = false;
        Log.v(TAG, "disableNotificationForBackgroundAod() : " + getMediaPlayerType()
                + ", mIfeAodConnection: "+ mAodServiceConnection);

            // No AOD check is done here, unlike the enable method: any connected service is taken
            // out of the foreground and true is returned.
            if (mAodServiceConnection != null && mAodServiceConnection.isConnected()) {
                mAodServiceConnection.stopServiceFromFroeground(true);
                returnValue = true;
            }
        return returnValue;
    }

    static boolean isPausedByOS() {
        return isPausedByOS;
    }
    
    /**
     * MediaPlayerV1 Bookmark class.
     */
    public static class Bookmark implements Serializable{
        /**
         * True once a bookmark is built from live state, from JSON or from a file that read
         * without error. A failed file read leaves it false.
         */
        private boolean isAvailable = false;
        private String mMediaUri;
        private int mSubMediaItemIndex;
        private long mElapsedTime; 
        private static final long serialVersionUID = 1;
        
        private Bookmark(){}
        
        public Bookmark(Context context) {
            super();
            isAvailable = true;
        }
        
        public Bookmark(JSONObject jsonBookmark){
            // Keys match toJsonString, so its output round-trips. Missing keys give "" for the URI
            // and 0 for the numbers, following the opt methods of org.json.
            setMediaUri(jsonBookmark.optString("media_uri"));
            setSubMediaItemIndex(jsonBookmark.optInt("sub_item"));
            setElapsedTime(jsonBookmark.optInt("elapsed_time"));
            isAvailable = true;
        }
        
        public Bookmark(String filePath){
            File bookmarkFile = new File(filePath);
            isAvailable = false;
            ObjectInputStream ois;
            try {
                // resolveClass accepts only Bookmark's own class name. Any other class in the
                // stream raises InvalidClassException, an IOException, which the handler below
                // turns into an empty, unavailable bookmark.
                ois = new ObjectInputStream(new FileInputStream(bookmarkFile)) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        if (!Bookmark.class.getName().equals(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "Unexpected class in bookmark file");
                        }
                        return super.resolveClass(desc);
                    }
                };
                // readObject runs the custom readObject below, which does not restore isAvailable,
                // so the copied value is false; the next lines then mark this bookmark available.
                Bookmark bookmark= (Bookmark) ois.readObject();
                reset(bookmark);
                isAvailable = true;
                ois.close();
            } catch (StreamCorruptedException e) {
                // Each failure resets the fields to "", 0 and 0 and leaves isAvailable false, so
                // callers test isAvailable() rather than catching an error.
                reset();
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                reset();
                e.printStackTrace();
            } catch (IOException e) {
                reset();
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                reset();
                e.printStackTrace();
            }          
        }
        
        public String toJsonString(){
            JSONObject json = new JSONObject();
            
            try {
                // A JSONException here is only printed, so the returned string may lack the
                // remaining keys.
                json.put("media_uri", getMediaUri());
                json.put("sub_item", getSubMediaItemIndex());
                json.put("elapsed_time", getElapsedTime());
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
        
        private void reset(){
            // The empty values a failed file read leaves behind; the URI is "" rather than null.
            mElapsedTime = 0;
            mMediaUri = "";
            mSubMediaItemIndex = 0;
        }
        private void reset(Bookmark bookmark) {
            mElapsedTime = bookmark.mElapsedTime;
            mMediaUri = bookmark.mMediaUri;
            mSubMediaItemIndex = bookmark.mSubMediaItemIndex;
            // Also copies isAvailable, which is false for a deserialized bookmark because
            // readObject never sets it.
            isAvailable = bookmark.isAvailable;
            
        }
        String getMediaUri() {
            return mMediaUri;
        }
        
        public boolean isAvailable(){
            return isAvailable;
        }
        
        void setMediaUri(String mediaUri) {
            this.mMediaUri = mediaUri;
        }

        long getElapsedTime() {
            return mElapsedTime;
        }

        void setElapsedTime(long elapsedTime) {
            this.mElapsedTime = elapsedTime;
        }

        void setSubMediaItemIndex(int subMediaItemIndex) {
            this.mSubMediaItemIndex = subMediaItemIndex;
        }
        
        int getSubMediaItemIndex() {
            return mSubMediaItemIndex;
        }

        private void writeObject(ObjectOutputStream out) throws IOException{
            // writeUTF throws NullPointerException for a null string, so a bookmark without a URI
            // (made while no item was loaded) writes "", as reset() gives.
            out.writeUTF(MediaPlayerV1.Bookmark.class.getSimpleName());
            // The stream starts with the simple class name and the serialVersionUID, followed by
            // URI, sub-item index and elapsed time in that order. readObject checks the first two
            // and reads the rest in the same order.
            out.writeLong(serialVersionUID);
            
            out.writeUTF(mMediaUri != null ? mMediaUri : "");
            out.writeInt(mSubMediaItemIndex);
            out.writeLong(mElapsedTime);
        }
        
        private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException{
            // A mismatched name or version is reported as ClassNotFoundException, which the file
            // constructor catches and turns into a reset, unavailable bookmark.
            if (!MediaPlayerV1.Bookmark.class.getSimpleName().equals(in.readUTF()))
                throw new ClassNotFoundException();
            if (serialVersionUID != in.readLong())
                throw new ClassNotFoundException();
            
            mMediaUri = in.readUTF();
            mSubMediaItemIndex = in.readInt();
            mElapsedTime = in.readLong();
        }      
        
        public void saveBookmark(String filePath){
            File bookmarkFile = new File(filePath);
            try {
                // FileOutputStream replaces any existing file at the path. I/O errors are only
                // printed, so a failed save is invisible to the caller.
                ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(bookmarkFile));
                oos.writeObject(this);
                oos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public String toString(){           
            // Example output: Bookmark {uri = x, subMediaItemIndex = 2, elapsedTime = 5000}; a
            // bookmark made with no loaded item shows uri = null.
            String uri = "Bookmark {uri = " + mMediaUri ;
            String subMediaItemIndex = ", subMediaItemIndex = " + mSubMediaItemIndex ;
            String elapsedTime = ", elapsedTime = " + mElapsedTime + "}";
            return uri + subMediaItemIndex + elapsedTime;
        }
        
    }
    
}
