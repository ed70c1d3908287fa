/*
 * Names the asynchronous events a media player reports, and each constant carries a string that
 * toString returns. Every string equals its constant's name, so toString and name() give the same
 * text. NotificationReceiver matches incoming event names against name().
 */
package aero.panasonic.inflight.services.mediaplayer;

/***
 * Enum: MediaPlayerV1Events
 * 
 *Contains enum names for the media player events. This is not the state of the player;
 *this enum represents the asynchronous events.
 *
 */

public enum MediaPlayerV1Events{

	/**
	 * The string passed here is what toString reports, so renaming a constant without its string
	 * changes name() but not toString().
	 */
	READY("READY"),
	REMOVE("REMOVE"),
	WARNING("WARNING"),
	ERROR("ERROR"),
	EMPTIED("EMPTIED"),
	WAITING("WAITING"),
	CAN_PLAY("CAN_PLAY"),
	CAN_PLAY_THROUGH("CAN_PLAY_THROUGH"),
	PLAYLIST_INDEX_CHANGE("PLAYLIST_INDEX_CHANGE"),
	PLAYLIST_CHANGE("PLAYLIST_CHANGE"),
	PLAYLIST_END("PLAYLIST_END"),
	LOAD_START("LOAD_START"),
	LOADED_META_DATA("LOADED_META_DATA"),
	LOADED_DATA("LOADED_DATA"),
	PLAY("PLAY"),
	PLAYING("PLAYING"),
	PAUSE("PAUSE"),
	SEEKING("SEEKING"),
	SEEKED("SEEKED"),
	STOP("STOP"),
	ENDED("ENDED"),
	TIME_UPDATE("TIME_UPDATE"),
	DURATION_CHANGE("DURATION_CHANGE"),
	VOLUME_CHANGE("VOLUME_CHANGE"),
	FULL_SCREEN_CHANGE("FULL_SCREEN_CHANGE"),
	PROGRESS("PROGRESS"),
	STALLED("STALLED"),
    INIT("INIT"),
    BUFFERING("BUFFERING"),
    PLAYLIST_REPEAT_MODE_CHANGE("PLAYLIST_REPEAT_MODE_CHANGE"),
    PLAYLIST_SHUFFLE_MODE_CHANGE("PLAYLIST_SHUFFLE_MODE_CHANGE"),
    PLAYLIST_PLAY_NEXT("PLAYLIST_PLAY_NEXT"),
    PLAYLIST_PLAY_PREVIOUS("PLAYLIST_PLAY_PREVIOUS"),
    SEEK("SEEK"),
    SEEK_RANGE_CHANGE("SEEK_RANGE_CHANGE"),
    SEEK_DELAY_CHANGE("SEEK_DELAY_CHANGE"),
    CAN_SEEK("CAN_SEEK"),
    DEBUG("DEBUG"),
    SOUNDTRACK_CHANGE("SOUNDTRACK_CHANGE"),
    SUBTITLE_CHANGE("SUBTITLE_CHANGE");
	

	/**
	 * Set once by the constructor and returned as is by toString.
	 */
	private String mEventName;
	
	//ENUM constructor
	private MediaPlayerV1Events() {}
	
	private MediaPlayerV1Events(final String eventName) {
		mEventName = eventName;
	}
	
	/**
	 * Overridden Method : ToString()
	 */
	 @Override
	 public String toString() {
		 return mEventName;
	}
}
