/*
 * Connects a script-facing media interface to MediaPlayerV1 service instances, each keyed by a
 * player id. load() records its arguments in a MediaPlayerAttrDetails entry. It then either starts
 * the media-player service directly or first builds a custom skin through SkinManager, whose
 * onSkinReady callback starts the service. InFlightInitServiceComplete then creates or
 * reconfigures the player and loads its media. Two local broadcast receivers turn player and
 * system events into JSON payloads for IJsCallbacks, and also run deferred work: a seek retried
 * after PLAYING, a viewport applied after READY, and a load replayed after REMOVE. Full-screen
 * events rotate the activity and announce the display state to the shell.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerFullScreenType;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerType;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1CustomAttrib;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1ErrorCodes;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1Events;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.SortedMediaMetaData;
import aero.panasonic.inflight.services.utils.Utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete Implementation of the AVOD Interface
 *
 */
class Avod implements IAvod, IInFlightCallback, SkinManager.SkinListener
{

	private static final String LOGTAG = Avod.class.getSimpleName();
	/**
	 * Service name passed to every initService call; InFlightInitServiceComplete compares the
	 * delivered name against the same service and ignores any other.
	 */
	private static final String MEDIA_PLAYER_SERVICE = InFlightServices.MEDIA_PLAYER_V1_SERVICE.getServiceName();

	private boolean isCustomSkinActive;
	/**
	 * Set by updateViewport when the player is not mapped yet; the READY handler then applies
	 * mSavedViewport to updateViewportPlayerId and clears the flag.
	 */
	private boolean isUpdateViewportPending;
	private String updateViewportPlayerId;
	/**
	 * Live players keyed by player id. An entry is added in InFlightInitServiceComplete and
	 * dropped on the REMOVE event, in reset() or in destroy(). The media receiver discards events
	 * whose id is not a key here, and every control method finds its player through this map.
	 */
	private ConcurrentHashMap<String, MediaPlayerV1> mMediaPlayerMapper;
	/**
	 * Load arguments per player id, put by load() and overwritten by a later load with the same
	 * id; the event handlers read the player type from here to decide on orientation and
	 * display-state handling.
	 */
	private ConcurrentHashMap<String, MediaPlayerAttrDetails> mMediaPlayerDetailsMapper;

	/**
	 * Service object from the most recent InFlightInitServiceComplete; each callback overwrites
	 * it, so it refers to the latest player rather than to any particular id.
	 */
	private MediaPlayerV1 mMediaPlayerV1;
	private BroadcastReceiver mLocalBroadcastReceiver = null;
	private BroadcastReceiver mLocalSystemEventsBroadcastReceiver = null;

	/**
	 * Last playlist fetched by playlistGetInfo; it is returned unchanged when a later lookup
	 * fails, and it is null before the first success.
	 */
	private String[] mPlayListArray = null;
	/**
	 * Like mCurrentTime and mDuration, this holds the last value read from a player and is
	 * returned again when the player is missing or the call throws; the index starts at -1.
	 */
	private int mCurrentIndex = -1;
	private long mCurrentTime = 0;
	private long mDuration = 0;

	/**
	 * Viewport from the latest load() or updateViewport(); a postponed load replays this value.
	 */
	private int[] mViewport;
	private int [] mSavedViewport;
	/**
	 * These fields hold the arguments of the most recent load() call, so the REMOVE handler can
	 * replay a load that arrived while a remove was still in progress.
	 */
	private String[] mMediaURIs;
	private String mMediaPlayerType;
	private boolean mAutoPlay;
	private String mPpvToken;
	private String mSkinFile;
	private String mBookmarkJson;
	private String mSoundTrack;
	private String mSubtitle;
	private MediaPlayerV1.Bookmark mBookmark;
	/**
	 * Shared by getVolume and getMaxVolume; it stays -1 until one of them succeeds and afterwards
	 * holds whichever of the two wrote last.
	 */
	private double mVolumeLevel = -1;
	private String mDisplayState;
	/**
	 * Tracks whether mLocalBroadcastReceiver is registered, so load() registers it only once and
	 * the teardown paths unregister it only once.
	 */
	private boolean mBroadcastRegistered = false;
	/**
	 * Handler passed to load(); InFlightInitServiceComplete posts its work onto it and does
	 * nothing when it is null, and a postponed load is posted onto it when present.
	 */
	private Handler mWebviewHandler = null;
	private MediaPlayerAttrDetails playerDetails;

	/**
	 * Bound to the main looper, so onSkinReady builds skin views on the UI thread whatever thread
	 * SkinManager calls back on.
	 */
	private Handler mUIThreadHandler;
	private String mInitPlayerId;
	/**
	 * A seek that failed with IllegalStateException is parked in these three fields and retried by
	 * the PLAYING handler for the same player id.
	 */
	private int mPendingSeekTime;
	private String mPendingSeekPlayerId;
	private boolean mIsSeekPending;

	/**
	 * mIsRemove is set by remove() before the player's remove call and cleared by the REMOVE
	 * event; a load() arriving in between sets mIsNewLoadAfterRemove so that the REMOVE handler
	 * runs it afterwards.
	 */
	private boolean mIsNewLoadAfterRemove;
	private boolean mIsRemove;
	private Activity mActivityContext;
	private IJsCallbacks mCallbackListener;

	/**
	 * Set only by setVideoFullScreenMode; while it is null or not FULL_SCREEN_LANDSCAPE,
	 * changeOrientation and revertOrientation do nothing.
	 */
	private VideoFullScreenOrientationMode mVideoPlaybackOrientationMode;
	/**
	 * Holds 0 until changeOrientation records ORIENTATION_PORTRAIT; revertOrientation acts only
	 * once that value is present.
	 */
	private int mPrevOrientationMode;
	private View mParentView;

	private InFlight mInFlight;
	private SkinManager mSkinManager;
	private CustomSkinView mCustomWidgetView;
	private HashMap<String, String> mPayload;
	
	/**
	 * Shared by both receivers; each receiver stores the EVENT_DATA bundle of the intent it is
	 * handling before reading it.
	 */
	private Bundle data;
	
	/**
	 * Subtitle and soundtrack maps per player id, filled from LOADED_META_DATA metadata and
	 * returned by getSubtitleList and getSoundtrackList.
	 */
	private ConcurrentHashMap<String,Map<String,String>> mSubtitleMapper;
	private ConcurrentHashMap<String,Map<String,String>> mSoundtrackMapper;

	/**
	 * Creating Avod with the parent view. And intializing all the initial parameters.
	 * @param mediaContainerView - parent view for created media view.
	 * @param aCallbackListener - listener for sending avod events in JS context.
	 */
	public Avod(ViewGroup mediaContainerView, IJsCallbacks aCallbackListener, Activity context)
	{
		// The system-events receiver is registered immediately and stays registered until
		// reset() or destroy(). The media-player receiver is only created here; load() registers it
		// on first use.
		Log.d(LOGTAG, " Creating AVOD");
		this.mParentView = mediaContainerView;
		this.mCallbackListener = aCallbackListener;
		this.mActivityContext = context;
		this.mMediaPlayerMapper = new ConcurrentHashMap<String, MediaPlayerV1>();
		this.mMediaPlayerDetailsMapper = new ConcurrentHashMap<String, MediaPlayerAttrDetails>();
		this.mSubtitleMapper = new ConcurrentHashMap<String,Map<String,String>>();
		this.mSoundtrackMapper = new ConcurrentHashMap<String,Map<String,String>>();
		this.mPayload = new HashMap<String,String>();
		this.mInFlight = new InFlight();
		this.mSkinManager = new SkinManager(mActivityContext);
		// The receivers and the handler are created before any load() can run, because load()
		// registers mLocalBroadcastReceiver only when it is non-null.
		this.mUIThreadHandler = new Handler(Looper.getMainLooper());
		this.registerBroadcastReciever();
		this.registerSystemEventsBroadcastReciever();
	}

	private void registerSystemEventsBroadcastReciever()
	{
		// Turns each recognised system event into a one-field boolean payload and dispatches it
		// without a player id, because these events concern the whole system rather than a single
		// player.
		mLocalSystemEventsBroadcastReceiver = new BroadcastReceiver()
		{

			@Override
			public void onReceive(Context context, Intent intent)
			{
				String eventName = intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName());
				String intentID = intent.getStringExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName());
				data = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
				Log.i(LOGTAG, "System Event in ShellApp Received " + eventName);
				Log.i(LOGTAG, "System Intent Id in ShellApp Received " + intentID);

				// System event names are matched case-insensitively, whereas the media receiver
				// uses exact equals.
				if (eventName.equalsIgnoreCase(SystemV1Events.PA.toString()))
				{
					JSONObject mJSONPayload = new JSONObject();
					try
					{
						// The payload value is true for any nonzero STATE and false for 0; for
						// example STATE 1 gives true. Bundle.getInt returns 0 for a missing key,
						// so an absent state is reported as false.
						mJSONPayload.put(InFlightIntentExtras.PA_STATE.getKeyName(),
								(data.getInt(InFlightIntentExtras.STATE.getKeyName()) == 0 ? false : true));
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					mCallbackListener.onDispatchEvent(eventName, mJSONPayload);
				}
				else if (eventName.equalsIgnoreCase(SystemV1Events.DECOMPRESSION.toString()))
				{
					JSONObject mJSONPayload = new JSONObject();
					try
					{
						mJSONPayload.put(InFlightIntentExtras.DECOMPRESSION_STATE.getKeyName(),
								(data.getInt(InFlightIntentExtras.STATE.getKeyName()) == 0 ? false : true));
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					mCallbackListener.onDispatchEvent(eventName, mJSONPayload);
				}
				else if (eventName.equalsIgnoreCase(SystemV1Events.LOCAL_NETWORK_AVAILABILITY.toString()))
				{
					JSONObject mJSONPayload = new JSONObject();
					try
					{
						mJSONPayload.put(InFlightIntentExtras.LOCAL_NETWORK_AVAILABILITY_STATE.getKeyName(),
								(data.getInt(InFlightIntentExtras.STATE.getKeyName()) == 0 ? false : true));
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

					mCallbackListener.onDispatchEvent(eventName, mJSONPayload);
				}
				else if (eventName.equalsIgnoreCase(SystemV1Events.WEIGHT_ON_WHEELS.toString()))
				{
					JSONObject mJSONPayload = new JSONObject();
					try
					{
						mJSONPayload.put(InFlightIntentExtras.WEIGHT_ON_WHEELS_STATE.getKeyName(),
								(data.getInt(InFlightIntentExtras.STATE.getKeyName()) == 0 ? false : true));
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					mCallbackListener.onDispatchEvent(eventName, mJSONPayload);
				}
				else if (eventName.equalsIgnoreCase(SystemV1Events.NO_OP.toString()))
				{

				}
			}
		};
		// Registered at construction against ACTION_SYSTEM_EVENT; only reset() and destroy()
		// unregister it.
		LocalBroadcastManager.getInstance(mActivityContext).registerReceiver(mLocalSystemEventsBroadcastReceiver,
				new IntentFilter(InFlightIntentActions.ACTION_SYSTEM_EVENT.getIntentAction()));
	}

	/**
	 * Registering AVOD receiver to receive mediaPlayer events.
	 */
	private void registerBroadcastReciever()
	{
		// Only builds the media-player receiver. Each recognised event is forwarded with its
		// player id as intentID. Some events also carry a payload, and some trigger side effects
		// such as orientation changes, a pending seek or viewport, or a replayed load.
		mLocalBroadcastReceiver = new BroadcastReceiver()
		{

			@Override
			public void onReceive(Context context, Intent intent)
			{
				String eventName = intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName());
				String intentID = intent.getStringExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName());
				Log.i(LOGTAG, "SDK Event in ShellApp Received " + eventName);
				Log.i(LOGTAG, "SDK Intent Id in ShellApp Received " + intentID);
				data = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());

				// Events arrive for every player in the process; only ids already added by
				// InFlightInitServiceComplete and not yet removed by REMOVE are handled, so early
				// or late events are silently ignored.
				if (mMediaPlayerMapper.keySet().contains(intentID))
				{
					if (eventName.equals(MediaPlayerV1Events.PAUSE.toString()))
					{
						mCallbackListener.onDispatchEvent(intentID, eventName, null);
					}
					else if (eventName.equals(MediaPlayerV1Events.PLAYING.toString()))
					{
						mCallbackListener.onDispatchEvent(intentID, eventName, null);
	
						//Check if seek is pending.
						
						if(mIsSeekPending && intentID.equalsIgnoreCase(mPendingSeekPlayerId))
						{
							mIsSeekPending = false;
							Log.v(LOGTAG, "Calling pending seek() api. Playerid: "+ 
											mPendingSeekPlayerId + ", seekTime: " + mPendingSeekTime);
							seek(mPendingSeekPlayerId, mPendingSeekTime);
						}
					}
					else if (eventName.equals(MediaPlayerV1Events.SEEKING.toString()))
					{
						mCallbackListener.onDispatchEvent(intentID, eventName, null);
					}
					else if (eventName.equals(MediaPlayerV1Events.SEEKED.toString()))
					{
						mCallbackListener.onDispatchEvent(intentID, eventName, null);
					}
					else if (eventName.equals(MediaPlayerV1Events.STALLED.toString()))
					{
						mCallbackListener.onDispatchEvent(intentID, eventName, null);
					}
					else if (eventName.equals(MediaPlayerV1Events.DURATION_CHANGE.toString()))
					{
						data = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
						JSONObject mJSONPayload = new JSONObject();
						try
						{
							// Bundle.getLong yields 0 when the key is missing, so the script side
							// then receives a duration of 0 rather than an error.
							mJSONPayload.put(InFlightIntentExtras.DURATION.getKeyName(),
									data.getLong(InFlightIntentExtras.DURATION.getKeyName()));
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						mCallbackListener.onDispatchEvent(intentID, eventName, mJSONPayload);
					}
					else if (eventName.equals(MediaPlayerV1Events.TIME_UPDATE.toString()))
					{
						data = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
						JSONObject mJSONPayload = new JSONObject();
						try
						{
							mJSONPayload.put(InFlightIntentExtras.CURRENT_TIME.getKeyName(),
									data.getLong(InFlightIntentExtras.CURRENT_TIME.getKeyName()));
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						mCallbackListener.onDispatchEvent(intentID, eventName, mJSONPayload);
					}
					else if (eventName.equals(MediaPlayerV1Events.PLAYLIST_CHANGE.toString()))
					{
						data = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
						// The list is copied into an array and then into a JSONArray; for example
						// a playlist of two URIs becomes a PLAYLIST payload holding a two-element
						// array in the same order.
						ArrayList<String> playlistInfo = data
								.getStringArrayList(InFlightIntentExtras.PLAYLIST.getKeyName());
						String[] playListArray = new String[playlistInfo.size()];
						for (int i = 0; i < playlistInfo.size(); i++)
						{
							playListArray[i] = playlistInfo.get(i);
						}
						Log.v(LOGTAG, "PlaylistInfo size: " + playListArray.length);
						if (playListArray != null)
						{
							JSONArray jsonArray = new JSONArray();
							for (String value : playListArray)
							{
								jsonArray.put(value);
							}
							JSONObject mJSONPayload = new JSONObject();
							try
							{
								mJSONPayload.put(InFlightIntentExtras.PLAYLIST.getKeyName(), jsonArray);
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							mCallbackListener.onDispatchEvent(intentID, eventName, mJSONPayload);
						}
					}
					else if (eventName.equals(MediaPlayerV1Events.PLAYLIST_END.toString()))
					{
						// For "vod" or "tv" players, matched in any case, the end of the playlist
						// restores the pre-fullscreen orientation and tells the shell the display
						// is normal again before the event is dispatched; "aod" and "radio"
						// players skip this step.
						if (mMediaPlayerDetailsMapper.get(intentID).getMediaPlayerType().equalsIgnoreCase("vod")
								|| mMediaPlayerDetailsMapper.get(intentID).getMediaPlayerType().equalsIgnoreCase("tv"))
						{
							revertOrientation(intentID);
							sendFullScreenSwitchEvent(false);
						}
						mCallbackListener.onDispatchEvent(intentID, eventName, null);
					}
					else if (eventName.equals(MediaPlayerV1Events.READY.toString()))
					{
						mCallbackListener.onDispatchEvent(intentID, eventName, null);

						// This applies a viewport that updateViewport saved while the player was
						// not yet mapped; the saved player id must match the id of the ready
						// player.
						if (isUpdateViewportPending && updateViewportPlayerId.equalsIgnoreCase(intentID)
								&& mSavedViewport != null)
						{
							isUpdateViewportPending = false;
							updateViewport(intentID, mSavedViewport);
						}
					}
					else if (eventName.equals(MediaPlayerV1Events.STOP.toString()))
					{
						// STOP undoes full-screen orientation the same way as PLAYLIST_END for
						// video and TV players.
						if (mMediaPlayerDetailsMapper.get(intentID).getMediaPlayerType().equalsIgnoreCase("vod")
								|| mMediaPlayerDetailsMapper.get(intentID).getMediaPlayerType().equalsIgnoreCase("tv"))
						{
							revertOrientation(intentID);
							sendFullScreenSwitchEvent(false);
						}
						mCallbackListener.onDispatchEvent(intentID, eventName, null);
					}
					else if (eventName.equals(MediaPlayerV1Events.PLAYLIST_INDEX_CHANGE.toString()))
					{
						Integer currentIndex = 0;
						data = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
						// getInt returns 0 when the index is missing, so the payload then reports
						// the first item.
						currentIndex = data.getInt(InFlightIntentExtras.CURRENT_INDEX.getKeyName());
						Log.v(LOGTAG, "Current index:" + currentIndex.toString());
						JSONObject mJSONPayload = new JSONObject();
						try
						{
							mJSONPayload.put(InFlightIntentExtras.CURRENT_INDEX.getKeyName(), currentIndex);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						mCallbackListener.onDispatchEvent(intentID, eventName, mJSONPayload);
					}
					else if (eventName.equals(MediaPlayerV1Events.ERROR.toString()))
					{
						int errorCode = 0;
						// This local bundle shadows the shared data field for this branch only.
						Bundle data = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
						errorCode = data.getInt(InFlightIntentExtras.ERROR_WARNING_CODE.getKeyName());
						Log.v(LOGTAG, MediaPlayerV1ErrorCodes.getDescription(errorCode) + errorCode);
						JSONObject mJSONPayload = new JSONObject();
						try
						{
							mJSONPayload.put(InFlightIntentExtras.ERROR_WARNING_CODE.getKeyName(), errorCode);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						mCallbackListener.onDispatchEvent(intentID, eventName, mJSONPayload);
						// An error only resets the shell's display state to normal; unlike STOP
						// and REMOVE, it does not call revertOrientation.
						if (mMediaPlayerDetailsMapper.get(intentID).getMediaPlayerType().equalsIgnoreCase("vod")
								|| mMediaPlayerDetailsMapper.get(intentID).getMediaPlayerType().equalsIgnoreCase("tv"))
						{
							sendFullScreenSwitchEvent(false);
						}
					}
					else if (eventName.equals(MediaPlayerV1Events.WARNING.toString()))
					{
						int warnCode = 0;
						Bundle data = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
						warnCode = data.getInt(InFlightIntentExtras.ERROR_WARNING_CODE.getKeyName());
						Log.v(LOGTAG, MediaPlayerV1ErrorCodes.getDescription(warnCode) + warnCode);
						JSONObject mJSONPayload = new JSONObject();
						try
						{
							mJSONPayload.put(InFlightIntentExtras.ERROR_WARNING_CODE.getKeyName(), warnCode);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						mCallbackListener.onDispatchEvent(intentID, eventName, mJSONPayload);
					}
					else if (eventName.equals(MediaPlayerV1Events.LOAD_START.toString()))
					{
						mCallbackListener.onDispatchEvent(intentID, eventName, null);
					}
					else if (eventName.equals(MediaPlayerV1Events.LOADED_DATA.toString()))
					{
						mCallbackListener.onDispatchEvent(intentID, eventName, null);
					}
					else if (eventName.equals(MediaPlayerV1Events.LOADED_META_DATA.toString()))
					{
						// The event is dispatched first; the track lists are then cached per
						// player from the parcelable stored under the key "internal1".
						mCallbackListener.onDispatchEvent(intentID, eventName, null);
						
						Bundle metadata = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
						if (metadata != null)
						{
							SortedMediaMetaData sortedMetaData = (SortedMediaMetaData) metadata.getParcelable("internal1");			
			
							if(sortedMetaData != null)
							{
								// The cast requires the metadata to return LinkedHashMap
								// instances, and their insertion order is the order
								// getSubtitleList hands out. A null list leaves any earlier entry
								// for this id in place, and a non-null list replaces it.
								LinkedHashMap<String,String> subtitleList = (LinkedHashMap<String,String>) sortedMetaData.getMetaDataSubtitle();
								if(subtitleList != null)
									mSubtitleMapper.put(intentID, subtitleList);
								
								LinkedHashMap<String,String> soundtrackList = (LinkedHashMap<String,String>) sortedMetaData.getMetaDataSoundTrack();
								if(soundtrackList != null)
									mSoundtrackMapper.put(intentID, soundtrackList);
							}
						}						
					}
					else if (eventName.equals(MediaPlayerV1Events.CAN_PLAY.toString()))
					{
						mCallbackListener.onDispatchEvent(intentID, eventName, null);
					}
					else if (eventName.equals(MediaPlayerV1Events.PLAY.toString()))
					{
						mCallbackListener.onDispatchEvent(intentID, eventName, null);
					}
					else if (eventName.equals(MediaPlayerV1Events.WAITING.toString()))
					{
						mCallbackListener.onDispatchEvent(intentID, eventName, null);
					}
					else if (eventName.equals(MediaPlayerV1Events.BUFFERING.toString()))
					{
						mCallbackListener.onDispatchEvent(intentID, eventName, null);
					}
					else if (eventName.equals(MediaPlayerV1Events.EMPTIED.toString()))
					{
						mCallbackListener.onDispatchEvent(intentID, eventName, null);
					}
					else if (eventName.equals(MediaPlayerV1Events.FULL_SCREEN_CHANGE.toString()))
					{
						
						Bundle data = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
						Log.i(LOGTAG, "Player id and player type: "+intentID+" , " + mMediaPlayerDetailsMapper.get(intentID).getMediaPlayerType());
						String displayState = data.getString(InFlightIntentExtras.DISPLAY_STATE.getKeyName());
						// Only the switch into full screen rotates the screen. The switch back to
						// normal only notifies the shell, and orientation is restored later by
						// STOP, PLAYLIST_END or REMOVE.
						if (displayState.equalsIgnoreCase(MediaPlayerFullScreenType.FULL_SCREEN.getScreenType()))
						{
							if (mMediaPlayerDetailsMapper.get(intentID).getMediaPlayerType().equalsIgnoreCase("vod")
									|| mMediaPlayerDetailsMapper.get(intentID).getMediaPlayerType().equalsIgnoreCase("tv"))
							{
								Log.i(LOGTAG, "change oreination after requestFullScreen()");					
								changeOrientation(intentID);
								sendFullScreenSwitchEvent(true);
							}
						}
						else if (displayState.equalsIgnoreCase(MediaPlayerFullScreenType.NORMAL.getScreenType()))
						{
							if (mMediaPlayerDetailsMapper.get(intentID).getMediaPlayerType().equalsIgnoreCase("vod")
									|| mMediaPlayerDetailsMapper.get(intentID).getMediaPlayerType().equalsIgnoreCase("tv"))
							{
								sendFullScreenSwitchEvent(false);
							}
						}
						JSONObject mJSONPayload = new JSONObject();
						try
						{
							mJSONPayload.put(InFlightIntentExtras.DISPLAY_STATE.getKeyName(), displayState);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						mCallbackListener.onDispatchEvent(intentID, eventName, mJSONPayload);
					}
					else if (eventName.equals(MediaPlayerV1Events.REMOVE.toString()))
					{
						// The order matters. The event is dispatched and the screen is restored
						// while the id is still mapped, and only then is the player dropped.
						// mIsRemove is cleared before any postponed load runs, so that load is not
						// postponed a second time.
						Log.v(LOGTAG, "MediaPlayerV1Events.REMOVE");
						mCallbackListener.onDispatchEvent(intentID, eventName, null);

						if (mMediaPlayerDetailsMapper.get(intentID).getMediaPlayerType().equalsIgnoreCase("vod")
								|| mMediaPlayerDetailsMapper.get(intentID).getMediaPlayerType().equalsIgnoreCase("tv"))
						{
							revertOrientation(intentID);
							sendFullScreenSwitchEvent(false);
						}
						if (mCustomWidgetView != null)
						{
							mCustomWidgetView.unInitialize();
						}
						mMediaPlayerMapper.remove(intentID);
						// When the last player is gone the media receiver is unregistered;
						// mBroadcastRegistered is reset so that the next load() registers it
						// again.
						if (mMediaPlayerMapper.isEmpty())
						{
							Log.d(LOGTAG, "Unregistering listener ");
							LocalBroadcastManager.getInstance(mActivityContext)
									.unregisterReceiver(mLocalBroadcastReceiver);
							mBroadcastRegistered = false;
						}

						mIsRemove = false;

						// The replay uses the fields saved by the most recent load() call, so when
						// several loads arrived during removal only the last one is executed.
						if (mIsNewLoadAfterRemove)
						{
							Log.d(LOGTAG, "Executing load after REMOVE event:");
							mIsNewLoadAfterRemove = false;
							// Posting onto the handler from the replayed load keeps the load on
							// the same thread as the original call; without a handler it runs
							// inline on the receiver's thread.
							if (mWebviewHandler != null)
							{
								mWebviewHandler.post(new Runnable()
								{
									@Override
									public void run()
									{
										load(mInitPlayerId, mMediaURIs, mViewport, mMediaPlayerType, mAutoPlay,
												mPpvToken, mSkinFile, mSoundTrack, mSubtitle, mBookmarkJson,
												mWebviewHandler);
									}
								});
							}
							else
							{
								load(mInitPlayerId, mMediaURIs, mViewport, mMediaPlayerType, mAutoPlay, mPpvToken,
										mSkinFile, mSoundTrack, mSubtitle, mBookmarkJson, mWebviewHandler);
							}					
						}
					}
					else if (eventName.equals(MediaPlayerV1Events.VOLUME_CHANGE.toString()))
					{
						mCallbackListener.onDispatchEvent(intentID, eventName, null);
					}
					else if (eventName.equals(MediaPlayerV1Events.ENDED.toString()))
					{
						mCallbackListener.onDispatchEvent(intentID, eventName, null);
					}
					else if (eventName.equals(MediaPlayerV1Events.PLAYLIST_REPEAT_MODE_CHANGE.toString()))
					{
						// Reads the shared data field, which was set from this intent's EVENT_DATA
						// at the top of onReceive.
						int repeatMode = data.getInt(InFlightIntentExtras.REPEAT_MODE.getKeyName());
						JSONObject mJsonObj = new JSONObject();
						try
						{
							mJsonObj.put(InFlightIntentExtras.REPEAT_MODE.getKeyName(), repeatMode);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

						mCallbackListener.onDispatchEvent(intentID, eventName, mJsonObj);
					}
					else if (eventName.equals(MediaPlayerV1Events.PLAYLIST_SHUFFLE_MODE_CHANGE.toString()))
					{
						// getBoolean returns false when the key is absent, so a missing value is
						// reported as shuffle off.
						boolean shuffleMode = data.getBoolean(InFlightIntentExtras.SHUFFLE_MODE.getKeyName());
						JSONObject mJsonObj = new JSONObject();
						try
						{
							mJsonObj.put(InFlightIntentExtras.SHUFFLE_MODE.getKeyName(), shuffleMode);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

						mCallbackListener.onDispatchEvent(intentID, eventName, mJsonObj);
					}
					else if (eventName.equals(MediaPlayerV1Events.SUBTITLE_CHANGE.toString()))
					{
						String subtitle = data.getString(InFlightIntentExtras.EVENT_DATA_MEDIA_SUBTITLE.getKeyName());
						JSONObject mJsonObj = new JSONObject();
						try
						{
							mJsonObj.put(InFlightIntentExtras.EVENT_DATA_MEDIA_SUBTITLE.getKeyName(), subtitle);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

						mCallbackListener.onDispatchEvent(intentID, eventName, mJsonObj);
					}
					else if (eventName.equals(MediaPlayerV1Events.SOUNDTRACK_CHANGE.toString()))
					{
						String soundtrack = data.getString(InFlightIntentExtras.EVENT_DATA_MEDIA_SOUNDTRACK
								.getKeyName());
						JSONObject mJsonObj = new JSONObject();
						try
						{
							mJsonObj.put(InFlightIntentExtras.EVENT_DATA_MEDIA_SOUNDTRACK.getKeyName(), soundtrack);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

						mCallbackListener.onDispatchEvent(intentID, eventName, mJsonObj);
					}
					else if (eventName.equals(MediaPlayerV1Events.CAN_SEEK.toString()))
					{
						mCallbackListener.onDispatchEvent(intentID, eventName, null);
					}
					else if(eventName.equals(MediaPlayerV1Events.SEEK_DELAY_CHANGE.toString()))
					{
						Bundle data = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
						long delay = data.getLong(InFlightIntentExtras.SEEK_RANGE_INFO.getKeyName());
						Log.v(LOGTAG, "delay: " + delay);
						JSONObject mJSONPayload = new JSONObject();
						try
						{
							// The delay is sent under the literal key "delay", not under the
							// SEEK_RANGE_INFO key it was read from.
							mJSONPayload.put("delay", delay);
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						mCallbackListener.onDispatchEvent(intentID, eventName, mJSONPayload);
					}
				}
			}
		};
	}

	/**
	 * Destroying all videoView, custom skin and unregistering all the receivers.
	 */
	@Override
	public void destroy()
	{
		// Teardown runs in this order: skin, players, media receiver, system receiver, then
		// clearReferences(). The whole sequence sits in one try, so an exception stops the steps
		// that follow, and it is only logged.
		Log.i(LOGTAG, "destroy: Broadcast Reciever registered?  " + mBroadcastRegistered);
		try
		{
			if(mCustomWidgetView != null)
			{
				mCustomWidgetView.unInitialize();
			}
			// Remove all the created player.
			Iterator<?> iterator = mMediaPlayerMapper.entrySet().iterator();
	
			while (iterator.hasNext())
			{
				@SuppressWarnings("unchecked")
				Map.Entry<String, MediaPlayerV1> pairs = (Map.Entry<String, MediaPlayerV1>) iterator.next();
	
				try
				{
					// Each player removal is wrapped on its own, so one failing player does not
					// keep the others from being removed.
					pairs.getValue().remove();
				}
				catch (Exception e)
				{
					Log.e(LOGTAG, "Removing player :" + pairs.getKey() + ", error: " + e.getMessage());
				}
				// The entry is removed from the map right away instead of waiting for a REMOVE
				// event, which is not received once the media receiver is unregistered below.
				iterator.remove();
			}
	
			// unreigstering the receiver.
			if ((mActivityContext != null) && (mLocalBroadcastReceiver != null) && mBroadcastRegistered)
			{
				Log.d(LOGTAG, "Unregister the listener in destroy()");
				LocalBroadcastManager.getInstance(mActivityContext).unregisterReceiver(mLocalBroadcastReceiver);
				mBroadcastRegistered = false;
			}
			
			// The system receiver has no registration flag and is unregistered whenever both
			// references are present.
			if ((mActivityContext != null) && (mLocalSystemEventsBroadcastReceiver != null))
			{
				Log.d(LOGTAG, "Unregister the System events listener in destroy()");
				LocalBroadcastManager.getInstance(mActivityContext).unregisterReceiver(mLocalSystemEventsBroadcastReceiver);
			}
			clearReferences();
		}
		catch(Exception e)
		{
			Log.e(LOGTAG, "Error while destroying Avod. " + e.getMessage());
		}
	}

	/**
	 * Load the Media Player.
	 * 
	 * @param mediaURIs
	 *            - Array of Media URI
	 * @param viewport
	 *            - int showing all the four corners of viewport
	 * @param mediaPlayerType
	 *            - type of play aod, vod, etc
	 * @param skinJson
	 *            - skin description
	 * @param autoPlay
	 *            - boolean for auto play
	 * @param handler
	 */
	@Override
	synchronized public void load(String playerId, String mediaURIs[], int viewport[], String mediaPlayerType,
			boolean autoPlay, String ppvToken, String skinJson, String soundtrack, String subtitle, String bookmarkJson,
			Handler handler)
	{
		// Records every argument in fields and in a fresh MediaPlayerAttrDetails entry. It then
		// defers the start while a remove is in progress, or otherwise registers the media
		// receiver once and starts the player. Without a skin the service is started directly;
		// with a skin, SkinManager is asked first and the start happens in onSkinReady.
		// Synchronized with onSkinReady and InFlightInitServiceComplete.
		mWebviewHandler = handler;
		mInitPlayerId = playerId;
		mAutoPlay = autoPlay;
		mPpvToken = ppvToken;
		mSkinFile = skinJson;
		mSoundTrack = soundtrack;
		mSubtitle = subtitle;
		mBookmarkJson = bookmarkJson;
		try
		{
			// A null or empty bookmark string clears the bookmark. Malformed JSON throws before
			// the assignment, so mBookmark keeps its value from the previous load, and that value
			// is then stored in the details.
			if (bookmarkJson == null || bookmarkJson.isEmpty()) mBookmark = null;
			else mBookmark = new MediaPlayerV1.Bookmark(new JSONObject(bookmarkJson));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		mMediaURIs = mediaURIs;
		mViewport = viewport;
		mMediaPlayerType = mediaPlayerType;
		if(playerDetails != null)
			playerDetails = null;
		
		playerDetails = new MediaPlayerAttrDetails();
		playerDetails.setAutoPlay(autoPlay);
		playerDetails.setPpvToken(ppvToken);
		playerDetails.setJsonString(skinJson);
		playerDetails.setSoundtrack(soundtrack);
		playerDetails.setSubtitle(subtitle);
		playerDetails.setMediaURIs(mediaURIs);
		playerDetails.setViewport(viewport);
		playerDetails.setMediaPlayerType(mediaPlayerType);
		playerDetails.setPlayerId(playerId);
		playerDetails.setBookmarkJson(bookmarkJson);
		playerDetails.setBookmark(mBookmark);
		// Stored before the remove check, so a postponed load still has its details in place when
		// the REMOVE handler replays it.
		mMediaPlayerDetailsMapper.put(playerId, playerDetails);

		//Check if remove() is called, if yes, postpond new load api.
		if (mIsRemove)
		{
			Log.d(LOGTAG, "Load came before REMOVE event. postponding load:");
			mIsNewLoadAfterRemove = true;
		}
		else
		{
			mIsNewLoadAfterRemove = false;
			// Registration needs a non-null receiver; the flag is set before registering, which
			// keeps repeated loads from registering the receiver twice.
			if ((!mBroadcastRegistered) && (null != mLocalBroadcastReceiver))
			{
				Log.d(LOGTAG, "Registering Broadcast receivers: " + mBroadcastRegistered);
				mBroadcastRegistered = true;
				LocalBroadcastManager.getInstance(mActivityContext).registerReceiver(mLocalBroadcastReceiver,
						new IntentFilter(InFlightIntentActions.ACTION_MEDIAPLAYER_EVENT.getIntentAction()));
			}
			// Any skin view from an earlier load is shut down before a new skin or a skinless
			// player is set up.
			if(mCustomWidgetView != null)
			{
				mCustomWidgetView.unInitialize();
			}
			
			// A null or empty skin string, or the literal text null in any letter case, is treated
			// as no skin.
			if(mSkinFile == null || mSkinFile.isEmpty() || mSkinFile.equalsIgnoreCase("null"))
			{
				isCustomSkinActive = false;
				playerDetails.setCustomSkinState(false);
				// initService needs the parent activity; when it is gone nothing starts and no
				// completion callback follows.
				if (ShellAppV1.getParentActivity() != null)
				{
					mInFlight.initService(ShellAppV1.getParentActivity(), MEDIA_PLAYER_SERVICE, playerId, this);
				}
				else
				{
					Log.e(LOGTAG, "Activity has been destroyed");
				}
			}
			else
			{
				isCustomSkinActive = true;
				playerDetails.setCustomSkinState(true);
				Log.i(LOGTAG, "View not available in cache");
				// Passing 0 marks the request as coming from load(), which onSkinReady uses to
				// start the service instead of reconfiguring an existing player.
				mSkinManager.setSkin(playerId, skinJson, this, 0);
			}			
		}
	}

	@Override
	synchronized public void onSkinReady(final String playerId, final int isLoad)
	{
		// The skin view is built on the main thread. With isLoad 0 the service is started and the
		// view is attached later in InFlightInitServiceComplete. With isLoad 1 the view is
		// attached to the already mapped player through configureGui. If that player is missing,
		// the new view is built but not attached.
		if(mUIThreadHandler != null)
		{
			mUIThreadHandler.post(new Runnable()
			{
				public void run()
				{
					if (ShellAppV1.getParentActivity() != null)
					{
						Log.i(LOGTAG, "creating CustomSkinView.");

						if(mCustomWidgetView != null)
						{
							Log.v(LOGTAG, "onSkinReady: Calling unInitialize: "+ isLoad);
							if(mCustomWidgetView != null)	
								mCustomWidgetView.unInitialize();
							mCustomWidgetView = null;
						}
						// The new view is set up in a fixed order: references first, then views,
						// then widgets, before any listener registration or attachment to a
						// player.
						mCustomWidgetView = new CustomSkinView(ShellAppV1.getParentActivity());
						mCustomWidgetView.initializeReferences(Avod.this, mSkinManager, mCallbackListener, playerId);
						mCustomWidgetView.initializeViews();
						mCustomWidgetView.createCustomWidgetsView();
						// 0: skin set from load(), 1: skin set from configureGUI()
						if(isLoad == 0)
						{
							mCustomWidgetView.registerListener();
							if (ShellAppV1.getParentActivity() != null)
							{
								mInFlight.initService(ShellAppV1.getParentActivity(), MEDIA_PLAYER_SERVICE, playerId, Avod.this);
							}
						}
						else if(isLoad == 1)
						{
							MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(playerId);
							Log.i(LOGTAG, "ConfigureGui called on onSkinReady: "+ mediaPlayerV1);
							if (mediaPlayerV1 != null)
							{
								mCustomWidgetView.registerListener();
								mCustomWidgetView.setMediaPlayer(mediaPlayerV1);
								Log.i(LOGTAG, "ConfigureGui skinView : " + mSkinFile.hashCode());
								mediaPlayerV1.configureGui(mCustomWidgetView);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * CallBack of InFlight once service initialize to set all the parameter for 
	 * Media Player.
	 * @param service -  object of service class.
	 * @param serviceName - Name of service as per running service.
	 */
	@Override
	synchronized public void InFlightInitServiceComplete(final Object service, final String serviceName)
	{
		// The service callback is matched to its load() through the "fragmentID" argument of the
		// player rather than by call order, so overlapping loads for different ids each find their
		// own details. The work is posted to the load handler; if that handler is null, the
		// callback is ignored.
		Log.i(LOGTAG, "Callback received for: " + serviceName);
		Log.i(LOGTAG, "Callback received for: " + service);
		if(mWebviewHandler != null)
		{
			mWebviewHandler.post(new Runnable()
			{
				public void run()
				{
					
					if (serviceName.equals(InFlightServices.MEDIA_PLAYER_V1_SERVICE.getServiceName()))
					{
						
						
						Log.i(LOGTAG, "Initialize MediaPlayerV1: ");
						Rect rect = null;
						mMediaPlayerV1 = (MediaPlayerV1) service;
						Bundle bundle = mMediaPlayerV1.getArguments();
						
						String currentPlayerId = bundle.getString("fragmentID");
						Log.d(LOGTAG, "Fragment Id from Media playerV1: " + currentPlayerId);
						MediaPlayerAttrDetails currentPlayerDetails = null; 
						
						// A missing or empty id leaves the details null, and the whole setup below
						// is then skipped.
						if(currentPlayerId != null && !currentPlayerId.isEmpty())
						currentPlayerDetails = mMediaPlayerDetailsMapper.get(bundle
								.getString("fragmentID"));
						if(currentPlayerDetails != null)
						{
							Log.v(LOGTAG, "Fragment Id from Media playerV1: " + currentPlayerDetails.getPlayerId());
							Log.v(LOGTAG, "MediaUri's: " + currentPlayerDetails.getMediaURIs().toString());
							Log.v(LOGTAG, "Viewport: " + currentPlayerDetails.getViewport());
							Log.v(LOGTAG, "PlayerType: " + currentPlayerDetails.getMediaPlayerType());
							Log.v(LOGTAG, "Autoplay: " + currentPlayerDetails.isAutoPlay());
							Log.v(LOGTAG, "PPVtoken: " + currentPlayerDetails.getPpvToken());
							Log.v(LOGTAG, "Json skin: " + currentPlayerDetails.getJsonString());
							Log.v(LOGTAG, "Soundtrack: " + currentPlayerDetails.getSoundtrack());
							Log.v(LOGTAG, "Subtitle: " + currentPlayerDetails.getSubtitle());
							Log.v(LOGTAG, "Bookmark: " + currentPlayerDetails.getBookmark());
							Log.v(LOGTAG, "Has Custom Skin? : " + currentPlayerDetails.getCustomSkinState());
	
				
	
							// The skin view receives its player before initialize, so the skin is
							// attached to a player as soon as that player is created.
							if(mCustomWidgetView != null && currentPlayerDetails.getCustomSkinState())
							{
								mCustomWidgetView.setMediaPlayer(mMediaPlayerV1);
							}
							
	
							Log.i(LOGTAG,"viewport while loading: ");
							int[] viewport = currentPlayerDetails.getViewport();
							if (viewport != null)
							{
								for (int i : viewport)
								{
									Log.i(LOGTAG,"viewport : " + i);
								}
								// The viewport must be exactly four values, read as left, top,
								// right and bottom and each converted by
								// Utils.convertSizeToDeviceDependent. For example, [0, 0, 640,
								// 360] becomes a Rect from (0,0) to the device-scaled (640,360).
								// Any other length leaves rect null.
								if (viewport.length == 4)
								{
									rect = new Rect(Utils
											.convertSizeToDeviceDependent(viewport[0], mActivityContext),
											Utils.convertSizeToDeviceDependent(viewport[1], mActivityContext),
											Utils.convertSizeToDeviceDependent(viewport[2], mActivityContext),
											Utils.convertSizeToDeviceDependent(viewport[3], mActivityContext));
								}
								else
								{
									Log.e(LOGTAG, "viewport is not a valid argument");
								}
							}
							else
							{
								Log.e(LOGTAG, "viewport is null");
							}
	
	
							MediaPlayerType playerType = getMediaPlayerType(currentPlayerDetails
									.getMediaPlayerType());
							Log.i(LOGTAG, "MediaPlayerType : " + playerType);
							ArrayList<String> mediaURIList = new ArrayList<String>();
							for(String mediaURI : currentPlayerDetails.getMediaURIs())
							{
								Log.i(LOGTAG, "URI in inflightServiceComplete: "+mediaURI);
								mediaURIList.add(mediaURI);
							}
							Log.v(LOGTAG, "Arraylist of URI: " + mediaURIList);
							Log.v(LOGTAG,"AutoPlay : " + currentPlayerDetails.isAutoPlay() + " SoundTrack: "
												+ currentPlayerDetails.getSoundtrack());
				
							// The ppv token travels in param1, and handleSystemEvents is always
							// set to true for players created here.
							MediaPlayerV1CustomAttrib customAttrib = new MediaPlayerV1CustomAttrib();
							customAttrib.mAutoPlay = currentPlayerDetails.isAutoPlay();
							customAttrib.mSoundTrack = currentPlayerDetails.getSoundtrack();
							customAttrib.mSubtitle = currentPlayerDetails.getSubtitle();
							customAttrib.param1 = currentPlayerDetails.getPpvToken();
							customAttrib.handleSystemEvents = true;
							customAttrib.mBookmark = currentPlayerDetails.getBookmark();
	
							Log.v(LOGTAG, "MediaPlayerCustomAttributes: " + "AutoPlay = "
									+ customAttrib.mAutoPlay + ", PPVToken = " + mPpvToken
									+ ", SoundTrack code = " + customAttrib.mSoundTrack
									+ ", Subtitle code = " + customAttrib.mSubtitle
									+ ", handleSystemEvents = " + customAttrib.handleSystemEvents);
			
							// A new id is initialized and mapped. For an id that is already
							// mapped, the service object just delivered is given the current skin
							// view, viewport and media, and the map entry is left as it was.
							if (getRequestedMediaPlayer(currentPlayerId) == null)
							{
								try
								{
									// TV and VOD players share one branch, and AOD another that
									// makes the same calls inside its own try; any other type is
									// only logged here.
									if (playerType == MediaPlayerType.TV
											|| playerType == MediaPlayerType.VOD)
									{
										if(mCustomWidgetView != null && currentPlayerDetails.getCustomSkinState())
											mMediaPlayerV1.initialize(playerType, rect,
												mCustomWidgetView, mParentView);
										else
											mMediaPlayerV1.initialize(playerType,rect, null, mParentView);	
									}
									else if (playerType == MediaPlayerType.AOD)
									{
										try
										{
											if (mCustomWidgetView != null && currentPlayerDetails.getCustomSkinState())
												{
												
												mMediaPlayerV1.initialize(playerType, rect, mCustomWidgetView, mParentView);
												}
											else
												mMediaPlayerV1.initialize(playerType, rect,null, mParentView);
	
										}
										catch (Exception e)
										{
											Log.e(LOGTAG, "Error while initializing media player ");
											e.printStackTrace();
										}
									}
									else
									{
										Log.e(LOGTAG, "Error media player type is not valid "
												+ currentPlayerDetails.getMediaPlayerType());
									}
	
									// The player is mapped before loadMedia runs, so events raised
									// while loading pass the receiver's id check instead of being
									// dropped.
									mMediaPlayerMapper.put(currentPlayerId, mMediaPlayerV1);
	
	
									Log.v(LOGTAG, "Player added in map are : ");
									for (String key : mMediaPlayerMapper.keySet())
									{
										Log.v(LOGTAG, "player ID : " + key + " and Player: "
												+ mMediaPlayerMapper.get(key));
									}
	
	
							
									if(mMediaPlayerV1 != null)
									{
										mMediaPlayerV1.loadMedia(mediaURIList, customAttrib);
									}
								}
								catch (Exception e)
								{
									Log.e(LOGTAG, "Error:" + e.getMessage());
									e.printStackTrace();
								}
							}
							else
							{
								if(mMediaPlayerV1 != null)
								{
									try
									{
										Log.i(LOGTAG, "ConfigureGui skinView for existing player: " + String.valueOf(mCustomWidgetView));
										mMediaPlayerV1.configureGui(mCustomWidgetView);
										Log.i(LOGTAG, "UpdateViewport for existing player: " + rect);
										mMediaPlayerV1.setViewPort(rect);
										mMediaPlayerV1.loadMedia(mediaURIList, customAttrib);
									}
									catch (Exception e)
									{
										Log.e(LOGTAG, "Error while loading existing player:" + e.getMessage());
										e.printStackTrace();
									}			
								}
							}
						}							
						
					}
				}
	
			});
		}		
	}

	/**
	 * Returns Media Player type like aod, tv , vod.
	 * 
	 * @param mediaPlayerType
	 * @return return mediaTypePlayer. null if invalid parameter.
	 */
	private MediaPlayerType getMediaPlayerType(String mediaPlayerType)
	{
		// Maps the type string case-insensitively; for example "VOD" gives MediaPlayerType.VOD,
		// while an unrecognised value such as "dvd" is logged and gives null.
		MediaPlayerType mediaType = null;
		if (mediaPlayerType.equalsIgnoreCase("aod"))
		{
			mediaType = MediaPlayerType.AOD;
		}
		else if (mediaPlayerType.equalsIgnoreCase("vod"))
		{
			mediaType = MediaPlayerType.VOD;
		}
		else if (mediaPlayerType.equalsIgnoreCase("tv"))
		{
			mediaType = MediaPlayerType.TV;
		}
		else if (mediaPlayerType.equalsIgnoreCase("radio"))
		{
			mediaType = MediaPlayerType.RADIO;
		}
		else
		{
			Log.w(LOGTAG, "Media Type not found");
		}

		return mediaType;

	}

	@Override
	public void InFlightInitServiceFailed(String serviceName, InFlight.Error error)
	{
		Log.e(LOGTAG, "Service " + serviceName + " failed to initialize");
	}

	/**
	 * Releases the same resources as destroy(), but unregisters both receivers without checking
	 * mBroadcastRegistered and without an outer try around the steps.
	 */
	@Override
	public void reset()
	{
		// Let go of all system resources.
		Log.v(LOGTAG, "reset() called:");

		if(mCustomWidgetView != null)
		{
			mCustomWidgetView.unInitialize();
		}	
		// Remove all the created player.
		Iterator<?> iterator = mMediaPlayerMapper.entrySet().iterator();

		while (iterator.hasNext())
		{
			@SuppressWarnings("unchecked")
			Map.Entry<String, MediaPlayerV1> pairs = (Map.Entry<String, MediaPlayerV1>) iterator.next();
			try
			{
				pairs.getValue().remove();
			}
			catch (Exception e)
			{
				Log.e(LOGTAG, "Removing player :" + pairs.getKey());
			}
			// avoids a ConcurrentModificationException
			iterator.remove();
		}
		// unreigstering the receiver.
		Log.d(LOGTAG, "Unregistering receiver during reset.");
		LocalBroadcastManager.getInstance(mActivityContext).unregisterReceiver(mLocalBroadcastReceiver);
		mBroadcastRegistered = false;
		LocalBroadcastManager.getInstance(mActivityContext).unregisterReceiver(mLocalSystemEventsBroadcastReceiver);

		clearReferences();
	}

	private void clearReferences()
	{
		// Both receiver fields become null here, and load() registers the media receiver only when
		// it is non-null.
		mLocalBroadcastReceiver = null;
		mLocalSystemEventsBroadcastReceiver = null;
		mMediaURIs = null;
		mViewport = null;
		mMediaPlayerType = null;
		mPlayListArray = null;
		mAutoPlay = false;
		mBroadcastRegistered = false;
		playerDetails = null;
		if (mWebviewHandler != null) mWebviewHandler.removeCallbacks(null);
		mWebviewHandler = null;
	}

	/**
	 * Controlling the state of media file.
	 */
	@Override
	public void play(String player_id)
	{
		// Like the other control methods here, this one looks the player up by id, forwards the
		// call, logs when the id is unknown, and catches and logs any exception, so the caller
		// gets no error signal.
		Log.i(LOGTAG, "play() called: ");
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				mediaPlayerV1.play();
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in play()");
			}
		}
		catch (Exception e)
		{
			Log.w(LOGTAG, "Error in Play()" + e.getMessage());
		}
	}

	@Override
	public void pause(String player_id)
	{
		Log.i(LOGTAG, "pause() called: ");
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				mediaPlayerV1.pause();
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in pause()");
			}

		}
		catch (Exception e)
		{
			Log.w(LOGTAG, "Error in Pause() " + e.getMessage());
		}
	}

	@Override
	public void remove(String player_id)
	{
		Log.i(LOGTAG, "remove() called: ");
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				// The flag is set before the player is told to remove itself, so a load() that
				// arrives before the REMOVE event is held back and replayed by that event.
				mIsRemove = true;
				mediaPlayerV1.remove();
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in remove()");
			}
		}
		catch (Exception e)
		{
			// If remove() throws, no REMOVE event is expected. The skin and media receiver are
			// torn down here instead, and a later load() runs directly.
			mIsRemove = false;
			if(mCustomWidgetView != null)
			{
				mCustomWidgetView.unInitialize();
			}			
		
			if(mBroadcastRegistered && mLocalBroadcastReceiver != null)
			{
				Log.d(LOGTAG, "Unregistering AVOD listener");

				LocalBroadcastManager.getInstance(mActivityContext).unregisterReceiver(mLocalBroadcastReceiver);
				mBroadcastRegistered = false;
			}
			
			Log.w(LOGTAG, "Error in remove()" + e.getMessage());
		}
	}

	@Override
	public void hide(String player_id)
	{
		Log.i(LOGTAG, "hide() called: ");
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				mediaPlayerV1.hide();
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in hide()");
			}

		}
		catch (Exception e)
		{
			Log.w(LOGTAG, "Error in hide()" + e.getMessage());
		}
	}

	@Override
	public void show(String player_id)
	{
		Log.i(LOGTAG, "show() called: ");
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				mediaPlayerV1.show();
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in show()");
			}
		}
		catch (Exception e)
		{
			Log.w(LOGTAG, "Error in show() " + e.getMessage());
		}
	}

	@Override
	public void stop(String player_id)
	{
		Log.i(LOGTAG, "stop() called: ");
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				mediaPlayerV1.stop();
			}	
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in stop()");
			}
		}
		catch (Exception e)
		{
			Log.w(LOGTAG, "Error in stop() " + e.getMessage());
		}
	}

	/**
	 * Handling the GUI part of Media player.
	 */
	@Override
	public boolean updateViewport(String player_id, int[] view_port)
	{
		// Applies the viewport at once when the player exists; otherwise it saves the viewport for
		// the READY handler. Only one pending viewport is kept, so a later call for another id
		// replaces the saved one. The return value is false on every path.
		Log.i(LOGTAG, "updateviewport() called: ");
		MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
		MediaPlayerAttrDetails playerAttrDetails = mMediaPlayerDetailsMapper.get(player_id);
		if (mediaPlayerV1 != null)
		{			
			isUpdateViewportPending = false;
			if (playerAttrDetails != null)
			{
				// The stored details and mViewport are both updated, so a later service callback
				// or a postponed load uses the new coordinates.
				playerAttrDetails.setViewport(view_port);
			}	
			mViewport = view_port;
			if (mViewport != null)
			{
				if (mViewport.length == 4)
				{
					Log.d(LOGTAG, "viewport in update viewport: ");
					for(int i: mViewport)
					{
						Log.d(LOGTAG, "viewport : " + i);
					}
					// Indices 0 to 3 become left, top, right and bottom after device scaling; for
					// example [10, 20, 330, 200] keeps that order after conversion.
					Rect rect = new Rect(Utils.convertSizeToDeviceDependent(mViewport[0], mActivityContext),
											Utils.convertSizeToDeviceDependent(mViewport[1],mActivityContext),
											Utils.convertSizeToDeviceDependent(mViewport[2],mActivityContext),
											Utils.convertSizeToDeviceDependent(mViewport[3],mActivityContext));
					mediaPlayerV1.setViewPort(rect);
					Log.v(LOGTAG, "viewport after scaling: " + rect.left + " , top:  " + rect.top+", right " + rect.right+", bottom " +  rect.bottom);
				}
				else
				{
					Log.e(LOGTAG, "viewport is not a valid argument");
				}
			}
			else
			{
				Log.e(LOGTAG, "viewport is null");
			}
		}
		else
		{
			// A missing player is not treated as an error here; the coordinates wait for that
			// player's READY event.
			Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in updateViewport(). Save the coordinates");
			isUpdateViewportPending = true;
			updateViewportPlayerId = player_id;
			mSavedViewport = view_port;
		}

		return false;
	}

	@Override
	public boolean configureGUI(String player_id, String jsonString)
	{
		Log.i(LOGTAG, "configureGUI() called");
		// mSkinFile is updated even when the player is unknown, but a new skin is requested only
		// for a mapped player. The method returns true in both cases.
		mSkinFile = jsonString;
		Log.v(LOGTAG, "Skinfile: "+ mSkinFile);
		MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
		MediaPlayerAttrDetails playerAttrDetails = mMediaPlayerDetailsMapper.get(player_id);		
		if(mediaPlayerV1 != null)
		{
			if (playerAttrDetails != null)
			{
				playerAttrDetails.setJsonString(jsonString);
			}
			Log.v(LOGTAG, "configureGUI() calling setSkin. MediaPLayerV1 : " + mediaPlayerV1);
			// Passing 1 tells onSkinReady to attach the new skin to the existing player through
			// configureGui rather than starting a service.
			mSkinManager.setSkin(player_id, jsonString, Avod.this, 1);			
		}
		return true;
	}

	/**
	 * Handling the Playlist part of Media Player.
	 * 
	 */
	@Override
	public String[] playlistGetInfo(String player_id)
	{
		Log.i(LOGTAG, "playlist get info() called: ");
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				// The list is copied into a fresh array that also becomes the cached fallback for
				// later failed lookups.
				ArrayList<String> playListInfo = mediaPlayerV1.playlistGetInfo();
				String[] playListArray = new String[playListInfo.size()];
				for (int i = 0; i < playListInfo.size(); i++)
				{
					playListArray[i] = playListInfo.get(i);
				}
				mPlayListArray = playListArray;
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in playlistGetInfo()");
			}
		}
		catch (Exception e)
		{
			Log.w(LOGTAG, "Error while getting PlayList " + e.getMessage());
		}
		return mPlayListArray;
	}

	@Override
	public int playlistGetCurrentItemIndex(String player_id)
	{
		Log.i(LOGTAG, "playlistGetCurrentItemIndex() called: ");
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				mCurrentIndex = mediaPlayerV1.playlistGetCurrentItemIndex();
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in playlistGetCurrentItemIndex()");
			}
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while getting the playlist current Item index " + e.getMessage());
		}
		return mCurrentIndex;
	}

	@Override
	public void playlistAddItemByMediaURI(String player_id, String[] mediaURIs, int index)
	{
		Log.i(LOGTAG, "playlistAddItemByMediaURI() called: ");
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				ArrayList<String> mediaURIList = new ArrayList<String>();
				for (String item : mediaURIs)
				{
					mediaURIList.add(item);
				}
				// A negative index selects the append overload, so -1 adds the URIs at the end; 0
				// or above inserts them at that position.
				if (index < 0)
				{
					mediaPlayerV1.playlistAddItemByMediaURI(mediaURIList);
				}
				else
				{
					mediaPlayerV1.playlistAddItemByMediaURI(mediaURIList, index);
				}
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in playlistAddItemByMediaURI()");
			}
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while adding an item in playlist using mediaUri " + e.getMessage());
		}
	}

	@Override
	public void playlistRemoveItemByMediaURI(String player_id, String mediaURI)
	{
		Log.i(LOGTAG, "playlistRemoveItemByMediaURI() called: ");
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				mediaPlayerV1.playlistRemoveItemByMediaURI(mediaURI);
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in playlistRemoveItemByMediaURI()");
			}
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while removing an item from the playlist using mediaUri " + e.getMessage());
		}
	}

	@Override
	public void playlistRemoveItemByIndex(String player_id, int index)
	{
		Log.i(LOGTAG, "playlistRemoveItemByIndex() called: ");
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				mediaPlayerV1.playlistRemoveItemByIndex(index);
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in playlistRemoveItemByIndex()");
			}
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while removing an item from the playlist using index " + e.getMessage());
		}
	}

	@Override
	public void playlistPlayItemByIndex(String player_id, int index)
	{
		Log.i(LOGTAG, "playlistPlayItemByIndex() called: ");
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				mediaPlayerV1.playlistPlayItemByIndex(index);
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in playlistPlayItemByIndex()");
			}
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while playing an item in the playlist using index " + e.getMessage());
		}
	}

	@Override
	public void playlistPlayItemByMediaURI(String player_id, String mediaURI)
	{
		Log.i(LOGTAG, "playlistPlayItemByMediaURI() called: mediaUri" + mediaURI);
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				mediaPlayerV1.playlistPlayItemByMediaURI(mediaURI);
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in playlistPlayItemByMediaURI()");
			}
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while playing an item from the playlist using mediaUri " + e.getMessage());
		}
	}

	@Override
	public void playlistPlayPrevious(String player_id)
	{
		Log.i(LOGTAG, "playlistPlayPrevious() called: ");
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				mediaPlayerV1.playlistPlayPrevious();
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in playlistPlayPrevious()");
			}

		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while playing previous item in the playlist " + e.getMessage());
		}
	}

	@Override
	public void playlistPlayNext(String player_id)
	{
		Log.i(LOGTAG, "playlistPlayNext() called: ");
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				mediaPlayerV1.playlistPlayNext();
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in playlistPlayNext()");
			}
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while playing next item in the playlist " + e.getMessage());
		}
	}

	@Override
	public double getVolume(String player_id)
	{
		try
		{
			// The device level is scaled to a fraction of the maximum; for example level 9 with a
			// maximum of 15 gives 0.6. If the parent activity is gone, the previous mVolumeLevel
			// is returned.
			if (ShellAppV1.getParentActivity() != null)
			{
				int volumeLevel = ((AudioManager) ShellAppV1.getParentActivity()
						.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
				Log.v(LOGTAG, "getVolume() called: " + volumeLevel);
				mVolumeLevel = scaleVolumetoDouble(volumeLevel);
				Log.v(LOGTAG, "getVolume() called: " + "Volume level after scaling " + mVolumeLevel);
			}
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while getting Volume " + e.getMessage());
		}

		return mVolumeLevel;
	}

	@Override
	public boolean setVolume(String player_id, double level)
	{
		boolean volumeStatus = false;
		try
		{
			// The fraction is scaled and truncated against the device maximum; with a maximum of
			// 15, 0.5 gives 7, and 1.2 gives 18, which is then capped at 15. Flag 0 sets the
			// volume without showing any system UI.
			int newLevel = scaleVolumetoInt(level);
			if (ShellAppV1.getParentActivity() != null)
			{
				AudioManager audioManager = (AudioManager) ShellAppV1.getParentActivity().getSystemService(
						Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						(newLevel > audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) ? audioManager
								.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : newLevel, 0);
				Log.i(LOGTAG, "setVolume() called: " + "Volume Level after scaling " + newLevel);
				// True only when the parent activity exists and setStreamVolume did not throw.
				volumeStatus = true;
			}
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while getting Volume " + e.getMessage());
		}
		return volumeStatus;
	}

	@Override
	public long getCurrentTime(String player_id)
	{
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if(mediaPlayerV1 != null)
			{
				// The value read is cached, so a later call for a missing player returns this
				// reading.
				mCurrentTime = mediaPlayerV1.getCurrentTime();
				Log.v(LOGTAG, "mCurrentTime in current Time " + mCurrentTime);
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in getCurrentTime()");
			}

		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while playing an item in the playlist using index " + e.getMessage());
		}

		return mCurrentTime;
	}

	@Override
	public long getDuration(String player_id)
	{
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				
				// Cached like mCurrentTime; 0 until the first successful read.
				mDuration = mediaPlayerV1.getDuration();
				Log.v(LOGTAG, "duration in getDuration() " + mDuration);
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in getDuration()");
			}
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while playing an item in the playlist using index " + e.getMessage());
		}

		return mDuration;
	}

	@Override
	public void seek(String player_id, int seconds)
	{
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				Log.v(LOGTAG, "Final time to seek:" + seconds);
				mediaPlayerV1.seek(seconds);

			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in seek()");
			}
		}
		catch (Exception e)
		{
			Log.w(LOGTAG, "Error in seek(): " + e.getMessage());
			// Player not ready yet: retry the seek once PLAYING is received.
			if("IllegalStateException".equalsIgnoreCase(e.getMessage()))
			{
				mIsSeekPending = true;
				mPendingSeekPlayerId = player_id;
				mPendingSeekTime = seconds;
			}			
		}
	}

	@Override
	public String getDisplayState(String player_id)
	{
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				String state = mediaPlayerV1.getDisplayState();
				// Full screen is reported as "absolute"; any other state is returned lower-cased.
				// When the lookup fails, the previous state is returned, or null if none was ever
				// read.
				if (state.equalsIgnoreCase(MediaPlayerFullScreenType.FULL_SCREEN.getScreenType()))
				{
					state = "ABSOLUTE";
				}
				mDisplayState = state.toLowerCase();
				Log.v(LOGTAG, "getDisplayState() called:" + mDisplayState);
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in getDisplayState()");
			}			
		}
		catch (Exception e)
		{
			Log.w(LOGTAG, "Error in getDisplayState()" + e.getMessage());
		}

		return mDisplayState;
	}

	@Override
	public boolean requestFullScreen(String player_id)
	{
		boolean result = false;
		Log.v(LOGTAG, "requestFullScreen() called:");
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				Log.i(LOGTAG, "change oreination after requestFullScreen()");
				// True here only means the request was passed to the player; rotation and the
				// shell notification happen when the FULL_SCREEN_CHANGE event arrives.
				mediaPlayerV1.requestFullScreen();
				result = true;
				Log.i(LOGTAG, "requestFullScreen() in AVOD completes.");
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in requestFullScreen()");
			}
		}
		catch (Exception e)
		{
			Log.w(LOGTAG, "Error in requestFullScreen()" + e.getMessage());
		}

		return result;
	}

	@Override
	public boolean cancelFullScreen(String player_id)
	{
		boolean result = false;
		Log.v(LOGTAG, "cancelFullScreen() called:");
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				// Also called by revertOrientation before the screen is forced back to portrait.
				mediaPlayerV1.cancelFullScreen();			
				result = true;
				
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in cancelFullScreen()");
			}
		}
		catch (Exception e)
		{
			Log.w(LOGTAG, "Error in cancelFullScreen()" + e.getMessage());
		}
		return result;
	}
	@Override
	public String getSoundTrack(String player_id)
	{
		// Returns an empty string when the player is missing or the call throws.
		String languageCode = "";
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if(mediaPlayerV1 != null)
			{
				languageCode = mediaPlayerV1.getSoundTrack();
				Log.v(LOGTAG, "getSoundTrack() called: " + "language code returned: " + languageCode);
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in getSoundTrack()");
			}			
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while getting Soundtrack. " + e.getMessage());
		}

		return languageCode;
	}

	@Override
	public void setSoundTrack(String player_id, String languageCode)
	{
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				Log.v(LOGTAG, "setSoundTrack() called with language code: " + languageCode);
				mediaPlayerV1.setSoundTrack(languageCode);
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in setSoundTrack()");
			}
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while setting Soundtrack. " + e.getMessage());
		}
	}
	
	@Override
	public String getSubtitle(String playerId)
	{
		String subtitleCode = "";
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(playerId);
			if(mediaPlayerV1 != null)
			{
				subtitleCode = mediaPlayerV1.getSubtitle();
				Log.v(LOGTAG, "getSubtitle() called: " + "subtitle code returned: " + subtitleCode);
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+playerId+" is null in getSubtitle()");
			}			
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while getting Subtitle. " + e.getMessage());
		}

		return subtitleCode;
	}

	@Override
	public void setSubtitle(String playerId, String subtitleCode)
	{
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(playerId);
			if (mediaPlayerV1 != null)
			{
				Log.v(LOGTAG, "setSubtitle() called with subtitle code: " + subtitleCode);
				mediaPlayerV1.setSubtitle(subtitleCode);
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+playerId+" is null in setSubtitle()");
			}
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while setting Subtitle. " + e.getMessage());
		}
		
	}

	@Override
	public void playlistSetRepeatMode(String player_id, String repeatMode)
	{
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				Log.v(LOGTAG, "playlistSetRepeatMode() called with repeat mode: " + repeatMode);
				// The mode arrives as text and is parsed to an int; non-numeric text throws
				// NumberFormatException, which is caught and only logged.
				mediaPlayerV1.playlistSetRepeatMode(Integer.parseInt(repeatMode));
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in playlistSetRepeatMode()");
			}
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while setting repeat mode. " + e.getMessage());
		}
	}

	@Override
	public int playlistGetRepeatMode(String player_id)
	{
		// 0 is returned when the player is missing or the call throws.
		int result = 0;
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				result = mediaPlayerV1.playlistGetRepeatMode();
				Log.v(LOGTAG, "playlistGetRepeatMode() called: " + "repeat mode: " + result);
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in playlistSetRepeatMode()");
			}
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while setting repeat mode. " + e.getMessage());
		}

		return result;
	}

	@Override
	public void playlistSetShuffleMode(String player_id, boolean shuffleMode)
	{
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				Log.v(LOGTAG, "playlistSetShuffleMode() called with shuffle mode: " + shuffleMode);
				mediaPlayerV1.playlistSetShuffleMode(shuffleMode);
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in playlistSetShuffleMode()");
			}
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while setting shuffle mode. " + e.getMessage());
		}
	}

	@Override
	public boolean playlistGetShuffleMode(String player_id)
	{
		boolean result = false;
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				result = mediaPlayerV1.playlistGetShuffleMode();
				Log.v(LOGTAG, "playlistGetShuffleMode() called: " + "shuffle mode: " + result);
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in playlistGetShuffleMode()");
			}
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while setting repeat mode. " + e.getMessage());
		}

		return result;
	}

	private MediaPlayerV1 getRequestedMediaPlayer(String player_id)
	{
		Log.v(LOGTAG, "Getting requested media player from map. ");
		Log.v(LOGTAG, "Player id: " + player_id + " and player : " + mMediaPlayerMapper.get(player_id));
		// Returns null for an unknown id; every control method uses this null as its cue to log
		// and skip the call.
		return mMediaPlayerMapper.containsKey(player_id) ? mMediaPlayerMapper.get(player_id) : null;
	}

	@Override
	public MediaPlayerV1.Bookmark getBookmark(String player_id)
	{
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				Log.v(LOGTAG, "getBookmark: " + player_id);
				// Returns the player's bookmark, or null when the player is missing or the call
				// throws.
				return mediaPlayerV1.createBookmark();
			}	
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in getBookmark()");
			}
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while getting bookmark. " + e.getMessage());
		}
		return null;
	}

	@Override
	public void playlistPlayItemByBookmark(String player_id, MediaPlayerV1.Bookmark bookmark)
	{
		Log.i(LOGTAG, "playlistPlayItemByBookmark() called: ");
		try
		{
			MediaPlayerV1 mediaPlayerV1 = getRequestedMediaPlayer(player_id);
			if (mediaPlayerV1 != null)
			{
				mediaPlayerV1.playlistPlayItemByBookmark(bookmark);
			}
			else
			{
				Log.e(LOGTAG, "MediaPlayer "+player_id+" is null in playlistPlayItemByBookmark()");
			}
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while playing an item in the playlist using bookmark " + e.getMessage());
		}
	}
	
	public Map<String,String> getSubtitleList(String player_id)
	{
		Log.v(LOGTAG, "Getting requested subtitleList for player: " + player_id + " from map. ");
		// Returns the map cached from LOADED_META_DATA, not a copy, or null if no metadata has
		// arrived for this id yet.
		return mSubtitleMapper.containsKey(player_id) ? mSubtitleMapper.get(player_id) : null;
	}
	
	public Map<String,String> getSoundtrackList(String player_id)
	{
		Log.v(LOGTAG, "Getting requested soundtrack for player: " + player_id + " from map. ");
		return mSoundtrackMapper.containsKey(player_id) ? mSoundtrackMapper.get(player_id) : null;
	}

	@Override
	public void orientationChange()
	{
		Log.v(LOGTAG, "orientationChange()");
		// Skin popups are closed only while the parent activity exists and is not finishing.
		if (mCustomWidgetView != null && ShellAppV1.getParentActivity() != null && !ShellAppV1.getParentActivity().isFinishing())
		{
			mCustomWidgetView.cleanPopup();
		}
	}

	@Override
	public double getMaxVolume()
	{
		Log.v(LOGTAG, "getMaxVolume() called:");
		try
		{
			if (ShellAppV1.getParentActivity() != null)
			{
				int volumeLevel = ((AudioManager) ShellAppV1.getParentActivity()
						.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				Log.e(LOGTAG, "Getting Max Volume " + volumeLevel);
				// Overwrites the same mVolumeLevel field that getVolume uses; getVolume reaches
				// this method through scaleVolumetoDouble and then overwrites the field again with
				// its own result.
				mVolumeLevel = (double) volumeLevel;
			}
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Error while getting Volume " + e.getMessage());
		}

		return mVolumeLevel;
	}

	@Override
	public void scaleMediaView(float viewScale)
	{
	}

	private int scaleVolumetoInt(double level)
	{
		// Multiplies the fraction by the device maximum and truncates it; for example 0.9 × 15 =
		// 13.5 gives 13.
		return (int) (getMaxVolume() * level);
	}

	private double scaleVolumetoDouble(int level)
	{
		// Division by a double keeps the fraction; for example 7 / 15.0 ≈ 0.467.
		return level / getMaxVolume();
	}

	public void sendVolumeChangeEvent(int currentVolume)
	{
		Log.i(LOGTAG, "Event recieved: VOLUME_CHANGE, newLevel: " + currentVolume);

		// One VOLUME_CHANGE is sent for each mapped player, with a null payload; the new level is
		// only logged.
		for(String key : mMediaPlayerMapper.keySet())
		{
			mCallbackListener.onDispatchEvent(key, MediaPlayerV1Events.VOLUME_CHANGE.name(),null);
		}
	}


	@Override
	public void showNativeControls(String playerId)
	{
	}

	@Override
	public void hideNativeControls(String playerId)
	{
	}

	@Override
	public void setVideoFullScreenMode(VideoFullScreenOrientationMode orientationMode)
	{
		// Read by changeOrientation and revertOrientation; only FULL_SCREEN_LANDSCAPE makes them
		// act.
		mVideoPlaybackOrientationMode = orientationMode;
		Log.v(LOGTAG, " setVideoPlaybackOrientationMode called: " + "orientationMode : " + orientationMode);
	}

	private void changeOrientation(String player_id)
	{
		Log.v(LOGTAG, "ChangeOrientation called: " + mVideoPlaybackOrientationMode);

		// The screen is rotated only when it is currently portrait and landscape full-screen mode
		// is set; portrait is then recorded so revertOrientation knows to undo the rotation.
		if (mActivityContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
				&& mVideoPlaybackOrientationMode == VideoFullScreenOrientationMode.FULL_SCREEN_LANDSCAPE)
		{
			Log.v(LOGTAG, "ChangeOrientation called ..1: ");
			mPrevOrientationMode = Configuration.ORIENTATION_PORTRAIT;
			mActivityContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		
	}

	private void revertOrientation(String player_id)
	{
		Log.v(LOGTAG, "RevertOrientation called: ");
		if (mPrevOrientationMode == Configuration.ORIENTATION_PORTRAIT
				&& mVideoPlaybackOrientationMode == VideoFullScreenOrientationMode.FULL_SCREEN_LANDSCAPE)
		{
			// Cancels full screen on the player, forces portrait, and then hands orientation back
			// to the sensor.
			cancelFullScreen(player_id);
			mActivityContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mActivityContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			
		}
	}

	@Override
	public void pauseVODPlayer()
	{
		return;
	}

	private void sendFullScreenSwitchEvent(boolean isFullScreen)
	{
		// Sends the shell a MEDIA_DISPLAY_STATE_CHANGE event whose bundle holds the full-screen or
		// normal screen type.
		Bundle eventBundle = new Bundle();
		if (isFullScreen)
		{
			eventBundle.putString(InFlightIntentExtras.EVENT_DATA_SHELLAPP_MEDIA_DISPLAY_STATE.getKeyName(),
					MediaPlayerFullScreenType.FULL_SCREEN.getScreenType());
		}
		else
		{
			eventBundle.putString(InFlightIntentExtras.EVENT_DATA_SHELLAPP_MEDIA_DISPLAY_STATE.getKeyName(),
					MediaPlayerFullScreenType.NORMAL.getScreenType());
		}

		ShellAppBroadcast.sendShellAppEventUpdate(ShellAppV1Events.MEDIA_DISPLAY_STATE_CHANGE.name(),
				eventBundle, mActivityContext);
	}

	/**
	 * Per-player record of load() arguments. updateViewport and configureGUI later change its
	 * viewport and skin text. InFlightInitServiceComplete reads it to build the player, and the
	 * event handlers read its type.
	 */
	class MediaPlayerAttrDetails
	{
		String playerId;
		String[] mediaURIs;
		int[] viewport;
		String mediaPlayerType;
		String ppvToken;
		boolean autoPlay;
		String jsonString;
		String soundtrack;
		private String subtitle;
		private MediaPlayerV1.Bookmark bookmark;
		private String bookmarkJson;
		private boolean customSkinState;

		protected String getPlayerId()
		{
			return playerId;
		}

		protected void setPlayerId(String playerId)
		{
			this.playerId = playerId;
		}

		protected String[] getMediaURIs()
		{
			return mediaURIs;
		}

		protected void setMediaURIs(String[] mediaURIs)
		{
			this.mediaURIs = mediaURIs;
		}

		protected int[] getViewport()
		{
			return viewport;
		}

		protected void setViewport(int[] viewport)
		{
			this.viewport = viewport;
		}

		protected String getMediaPlayerType()
		{
			return mediaPlayerType;
		}

		protected void setMediaPlayerType(String mediaPlayerType)
		{
			this.mediaPlayerType = mediaPlayerType;
		}

		protected boolean isAutoPlay()
		{
			return autoPlay;
		}

		protected void setAutoPlay(boolean autoPlay)
		{
			this.autoPlay = autoPlay;
		}

		protected String getPpvToken()
		{
			return ppvToken;
		}

		protected void setPpvToken(String ppvToken)
		{
			this.ppvToken = ppvToken;
		}

		protected String getJsonString()
		{
			return jsonString;
		}

		protected void setJsonString(String jsonString)
		{
			this.jsonString = jsonString;
		}

		protected String getSoundtrack()
		{
			return soundtrack;
		}

		protected void setSoundtrack(String soundtrack)
		{
			this.soundtrack = soundtrack;
		}

		protected String getSubtitle()
		{
			return subtitle;
		}

		protected void setSubtitle(String subtitle)
		{
			this.subtitle = subtitle;
		}

		protected MediaPlayerV1.Bookmark getBookmark()
		{
			return bookmark;
		}

		public void setBookmark(MediaPlayerV1.Bookmark bookmark)
		{
			this.bookmark = bookmark;
		}

		protected String getBookmarkJson()
		{
			return bookmarkJson;
		}

		public void setBookmarkJson(String bookmarkJson)
		{
			this.bookmarkJson = bookmarkJson;
		}
		
		public void setCustomSkinState(boolean customSkinState)
		{
			this.customSkinState = customSkinState;
		}
		
		public boolean getCustomSkinState()
		{
			return this.customSkinState;
		}
	}
	/**
	 * Static, so the log file and its writer are shared by every Avod instance and live for the
	 * whole process.
	 */
	private static File JSONFile;
	private static BufferedWriter buf;

	/**
	 * Synchronized on the class, so concurrent callers do not interleave lines. The directory and
	 * file are resolved once. The writer is opened without the append flag, so the first call in a
	 * process truncates the file and later calls add lines. Each line is flushed at once.
	 */
	public static synchronized void appendLog(String text)
	{
		if (JSONFile == null)
		{
			File file = new File(Environment.getExternalStorageDirectory() + "/Download/Panasonic/");
			if (file.mkdirs() || file.isDirectory())
			{
				JSONFile = new File(Environment.getExternalStorageDirectory()
						+ "/Download/Panasonic/JSONtemp.txt");
				if (!JSONFile.exists())
				{
					try
					{
						JSONFile.createNewFile();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}

		}

		try
		{
			if (buf == null)
			{
				buf = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(JSONFile), "UTF-8"));
			}
			buf.append(text);
			buf.newLine();
			buf.flush();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
