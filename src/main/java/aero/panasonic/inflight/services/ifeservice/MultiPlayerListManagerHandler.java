/*
 * Runs player registration and activation one request at a time: handleMessage edits the
 * MediaPlayerListManager that the owning thread holds and, on activation, sends onDeactivate to
 * every other active player. mPlayerToActivateRefId carries a pending activation from one message
 * to the next. activateIfReady runs again after each activate, unregister and deactivate-done, so
 * the message that settles the last active player also sends onActivateDone to the waiting one. A
 * refId must be registered before it is activated, or the activation is dropped.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IMediaPlayerCallback;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

/**
 * Runs on the media player list thread's looper, so the register, activate, unregister,
 * deactivate-done and bandwidth requests of IfeService (msg.what 4001 to 4005, msg.arg1 the
 * refId) are handled one at a time in arrival order.
 *
 * Only one player is active at a time. Activation asks every other active player to deactivate
 * and activates the requester once each of them has answered with deactivatePlayerDone (or has
 * gone away).
 */
class MultiPlayerListManagerHandler extends Handler {
	private static final String LOGTAG = MultiPlayerListManagerHandler.class.getSimpleName();

	protected static final int MSG_MEDIAPLAYER_THREAD_BASE = 3000;
	protected static final int MSG_REGISTER_PLAYER = MSG_MEDIAPLAYER_THREAD_BASE + 1000 + 1;
	protected static final int MSG_ACTIVATE_PLAYER = MSG_MEDIAPLAYER_THREAD_BASE + 1000 + 2;
	protected static final int MSG_UNREGISTER_PLAYER = MSG_MEDIAPLAYER_THREAD_BASE + 1000 + 3;
	protected static final int MSG_DEACTIVATE_PLAYER_DONE = MSG_MEDIAPLAYER_THREAD_BASE + 1000 + 4;
	protected static final int MSG_UPDATE_PLAYER_BANDWIDTH = MSG_MEDIAPLAYER_THREAD_BASE + 1000 + 5;

	/**
	 * The list is read from this thread on every message and never cached, so the handler always
	 * works on the thread's current list.
	 */
	private MultiPlayerListManagerThread mMultiPlayerThread = null;

	/**
	 * The player waiting for the others to deactivate, or 0 when none is.
	 */
	private int mPlayerToActivateRefId = 0;

	public MultiPlayerListManagerHandler(MultiPlayerListManagerThread multiPlayerListThread) {
		mMultiPlayerThread = multiPlayerListThread;
	}

	@Override
	public void handleMessage(Message msg) {
		MediaPlayerListManager players = mMultiPlayerThread.mMediaPlayerList;
		Log.v(LOGTAG, "Received msg " + msg.what + " for refId " + msg.arg1);
		switch (msg.what) {
			case MSG_REGISTER_PLAYER:
				// obj must be an IMediaPlayerCallback or null, or the cast throws on this looper;
				// arg2 goes into addMediaPlayer unchanged.
				players.addMediaPlayer(msg.arg1, (IMediaPlayerCallback) msg.obj, msg.arg2);
				break;

			case MSG_ACTIVATE_PLAYER:
				// Checked first so that an unknown refId never sends onDeactivate to the players
				// that are active.
				if (players.getMediaPlayer(msg.arg1) == null) {
					Log.w(LOGTAG, "Activation of an unregistered player: " + msg.arg1);
					break;
				}
				// A second activate overwrites an earlier pending one, and the earlier requester
				// then never gets onActivateDone.
				mPlayerToActivateRefId = msg.arg1;
				// Example: players 1 and 2 are active and 3 is registered; activating 3 sends
				// onDeactivate to 1 and 2, and 3 waits until both have answered.
				for (MediaPlayerListenerDetails player : players.getListenerDetails()) {
					if (player.getRefId() != msg.arg1
							&& player.getPlayerState() == MediaPlayerListenerDetails.PLAYER_ACTIVATED) {
						if (player.getCallback() == null) {
							// A player without a callback can't be asked, so it counts as done.
							players.updatePlayerState(player.getRefId(), MediaPlayerListenerDetails.PLAYER_DEACTIVATED);
							continue;
						}
						try {
							Log.d(LOGTAG, "Send deactivate to refId: " + player.getRefId());
							player.getCallback().onDeactivate();
						} catch (RemoteException e) {
							Log.exception(e);
							// A player whose binder call fails is dropped from the list rather
							// than waited for.
							players.removeMediaPlayer(player.getRefId());
						}
					}
				}
				// Runs at once, so activation finishes within this message when no other player
				// was active or all of them were settled above.
				activateIfReady(players);
				break;

			case MSG_UNREGISTER_PLAYER:
				players.removeMediaPlayer(msg.arg1);
				if (mPlayerToActivateRefId == msg.arg1) {
					mPlayerToActivateRefId = 0;
				}
				// The removed player may have been the last active one that a pending activation
				// was waiting on.
				activateIfReady(players);
				break;

			case MSG_DEACTIVATE_PLAYER_DONE:
				// Marks the sender deactivated whether or not it was asked; activateIfReady then
				// checks whether it was the last one still active.
				players.updatePlayerState(msg.arg1, MediaPlayerListenerDetails.PLAYER_DEACTIVATED);
				activateIfReady(players);
				break;

			case MSG_UPDATE_PLAYER_BANDWIDTH:
				// Only records the allocation; arg2 and obj are not read here.
				players.setBandwidthStatus(msg.arg1, MediaPlayerListenerDetails.BANDWIDTH_ALLOCATED);
				break;

			default:
				Log.d(LOGTAG, "Received Unknown msg");
				break;
		}
	}

	/**
	 * Activates the waiting player once no other player is active, and tells it so.
	 */
	private void activateIfReady(MediaPlayerListManager players) {
		// With nothing pending, deactivate-done and unregister messages that arrive outside an
		// activation end here.
		if (mPlayerToActivateRefId == 0) {
			return;
		}
		// Any other player still in PLAYER_ACTIVATED means an answer is outstanding, so the
		// pending refId is kept for a later message.
		for (MediaPlayerListenerDetails player : players.getListenerDetails()) {
			if (player.getRefId() != mPlayerToActivateRefId
					&& player.getPlayerState() == MediaPlayerListenerDetails.PLAYER_ACTIVATED) {
				return;
			}
		}
		MediaPlayerListenerDetails player = players.getMediaPlayer(mPlayerToActivateRefId);
		// Cleared before the callback, so the pending state is gone even when the call throws.
		mPlayerToActivateRefId = 0;
		if (player != null) {
			players.updatePlayerState(player.getRefId(), MediaPlayerListenerDetails.PLAYER_ACTIVATED);
			try {
				Log.d(LOGTAG, "Send activate done to refId: " + player.getRefId());
				// A player registered without a callback is still marked active; it is just not
				// told.
				if (player.getCallback() != null) {
					player.getCallback().onActivateDone();
				}
			} catch (RemoteException e) {
				Log.exception(e);
				// The newly activated player is dropped when it can't be told.
				players.removeMediaPlayer(player.getRefId());
			}
		}
	}
}
