/*
 * Receives broadcast intents that carry an event name and a service instance ID. It finds the
 * media controller for that instance through the IfeAodServiceConnection singleton and calls the
 * matching playback method on it. Intents missing either extra, naming no known controller, or
 * carrying an unhandled event are ignored. Any exception from the controller is logged and not
 * rethrown, so none escapes onReceive.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.utils.Log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Class : NotificationReceiver
 * 
 * 		This class receives the user actions from the notification and passes them to the media controller<br>
 */
public class NotificationReceiver extends BroadcastReceiver {
	
	private static final String TAG = NotificationReceiver.class.getSimpleName();
	
	
	/**
	 * Method: onReceive
	 *
	 * @param context
	 * @param intent
	 *
	 * This method receives broadcasted intents and takes action according the intent
	 * 
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {
		
		// Both extras are required; the event name alone is not enough to pick a controller.
		if((intent.hasExtra(InFlightIntentExtras.EVENT_NAME.getKeyName())) && (intent.hasExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName()))) {
			
			String cMediaPlayerEvent = intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName());
			String cInstanceId = intent.getStringExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName());
			
			Log.d(TAG, "NotificationReceiver.onReceive() " + cMediaPlayerEvent + " : " + cInstanceId);
			
			// The same lookup is repeated before each call below rather than being stored in a
			// local variable.
			if(IfeAodServiceConnection.getInstance().getMediaController(cInstanceId, null) != null) {
				
				// Event names are compared case-insensitively with the enum constant names, so
				// both "play" and "PLAY" lead to play().
				if(cMediaPlayerEvent.equalsIgnoreCase(MediaPlayerV1Events.PLAY.name())) {
					
					try {
						IfeAodServiceConnection.getInstance().getMediaController(cInstanceId, null).play();
						
					} catch (Exception e) {
						Log.e(TAG, "Exception while play(): " + e.getMessage());
					}
					
				} else if(cMediaPlayerEvent.equalsIgnoreCase(MediaPlayerV1Events.PAUSE.name())) {
					
					try {
						IfeAodServiceConnection.getInstance().getMediaController(cInstanceId, null).pause();
						
					} catch (Exception e) {
						Log.e(TAG, "Exception while pause(): " + e.getMessage());
					}
					
				} else if(cMediaPlayerEvent.equalsIgnoreCase(MediaPlayerV1Events.PLAYLIST_PLAY_NEXT.name())) {
					
					try {
						// Next is requested only when the playlist reports a next item; otherwise
						// the intent is dropped without any log.
						if(IfeAodServiceConnection.getInstance().getMediaController(cInstanceId, null).playlistHasNext()) {
							
							IfeAodServiceConnection.getInstance().getMediaController(cInstanceId, null).playlistPlayNext();
						}						
						
					} catch (Exception e) {
						Log.e(TAG, "Exception while playNext(): " + e.getMessage());
					}	
					
				} else if(cMediaPlayerEvent.equalsIgnoreCase(MediaPlayerV1Events.PLAYLIST_PLAY_PREVIOUS.name())) {
					try {
						// The same guard applies to the previous item: without one, nothing is
						// called.
						if(IfeAodServiceConnection.getInstance().getMediaController(cInstanceId, null).playlistHasPrevious()) {
							
							IfeAodServiceConnection.getInstance().getMediaController(cInstanceId, null).playlistPlayPrevious();
					        
						}
						
					} catch (Exception e) {
						Log.e(TAG, "Exception while playPrevious(): " + e.getMessage());
					}	
					
				} else if(cMediaPlayerEvent.equalsIgnoreCase(MediaPlayerV1Events.SEEK.name())) {
					try {
						// SEEK without a SEEK_RANGE_INFO extra does nothing. With it, the int
						// value is passed to seek unchanged; getIntExtra returns the default 0
						// only if the extra does not hold an int.
						if(intent.hasExtra(InFlightIntentExtras.SEEK_RANGE_INFO.getKeyName())) {
							
							int cSeekPosition = intent.getIntExtra(InFlightIntentExtras.SEEK_RANGE_INFO.getKeyName(), 0);
							IfeAodServiceConnection.getInstance().getMediaController(cInstanceId, null).seek(cSeekPosition);
						}
						
					} catch (Exception e) {
						Log.e(TAG, "Exception while seek(): " + e.getMessage());
					}
				}				
			}
		}
	}
	
}
