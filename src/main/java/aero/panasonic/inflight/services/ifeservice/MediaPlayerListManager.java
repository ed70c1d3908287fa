/*
 * Keeps the registered media players in one list keyed by refId, and lets callers add,
 * re-register, remove, look up and update them. Every method is synchronized on the manager, so
 * reads and writes from different threads do not interleave. getMediaPlayer is reentered from the
 * other synchronized methods under the same lock. Lookups walk the list linearly and stop at the
 * first matching refId.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IMediaPlayerCallback;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List of the registered media players (MediaPlayerListenerDetails), with their activation and
 * bandwidth state. Read on binder threads as well as on the media player list thread.
 */
class MediaPlayerListManager {
	private static final String LOGTAG = MediaPlayerListManager.class.getSimpleName();

	private ArrayList<MediaPlayerListenerDetails> mListenerDetails = null;

	protected MediaPlayerListManager() {
		mListenerDetails = new ArrayList<MediaPlayerListenerDetails>();
	}

	/**
	 * A refId registered again keeps its entry and state, and takes the new callback and type.
	 */
	protected synchronized void addMediaPlayer(int refId, IMediaPlayerCallback callback, int playerType) {
		Log.v(LOGTAG, "Add media player: " + refId + ", type " + playerType);
		// The lookup runs under this method's lock, so no other thread can add the same refId
		// between the check and the add, keeping at most one entry per refId.
		MediaPlayerListenerDetails player = getMediaPlayer(refId);
		if (player != null) {
			player.addCallback(callback);
			player.addPlayerType(playerType);
		} else {
			mListenerDetails.add(new MediaPlayerListenerDetails(refId, callback, playerType));
		}
	}

	protected synchronized void removeMediaPlayer(int refId) {
		// An explicit Iterator is used because removing from the list during a for-each would
		// throw ConcurrentModificationException; an unknown refId removes nothing.
		for (Iterator<MediaPlayerListenerDetails> itr = mListenerDetails.iterator(); itr.hasNext();) {
			if (itr.next().getRefId() == refId) {
				Log.v(LOGTAG, "Removing media player: " + refId);
				itr.remove();
				return;
			}
		}
	}

	/**
	 * @return the entry of refId, or null when it is not registered
	 */
	protected synchronized MediaPlayerListenerDetails getMediaPlayer(int refId) {
		for (MediaPlayerListenerDetails player : mListenerDetails) {
			if (player.getRefId() == refId) {
				return player;
			}
		}
		return null;
	}

	/**
	 * Returns a copy, so the handler may call back and remove entries while walking it.
	 */
	protected synchronized ArrayList<MediaPlayerListenerDetails> getListenerDetails() {
		return new ArrayList<MediaPlayerListenerDetails>(mListenerDetails);
	}

	protected synchronized void updatePlayerState(int refId, int playerState) {
		// An unknown refId is ignored silently, here and in setBandwidthStatus.
		MediaPlayerListenerDetails player = getMediaPlayer(refId);
		if (player != null) {
			player.updatePlayerState(playerState);
		}
	}

	protected synchronized void setBandwidthStatus(int refId, int status) {
		MediaPlayerListenerDetails player = getMediaPlayer(refId);
		if (player != null) {
			player.setBandwidthStatus(status);
		}
	}

	/**
	 * @return the player types of the registered players other than refId. unregCurrent is acted
	 * on by IfeService, which unregisters the current player itself.
	 */
	protected synchronized List getPlayerTypes(int refId, boolean unregCurrent) {
		List<Integer> playerTypes = new ArrayList<Integer>();
		for (MediaPlayerListenerDetails player : mListenerDetails) {
			// For example, players 1 (type 2) and 3 (type 5) with refId 1 give [5]; an unknown
			// refId gives every type.
			if (player.getRefId() != refId) {
				playerTypes.add(player.getPlayerType());
			}
		}
		return playerTypes;
	}
}
