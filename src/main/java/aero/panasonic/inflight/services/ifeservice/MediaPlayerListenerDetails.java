/*
 * Holds the state kept per media player listener: reference id, callback, player type, whether the
 * player is activated and whether bandwidth is allocated.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IMediaPlayerCallback;

class MediaPlayerListenerDetails {
	private IMediaPlayerCallback mCallback;
	private int mPlayerType;
	private int mPlayerState;
	private int mRefId;
	private int mBandwidthStatus;
	/**
	 * Both pairs use 0 for off and 1 for on; updatePlayerState and setBandwidthStatus accept any
	 * int without checking it against these values.
	 */
	protected static final int PLAYER_DEACTIVATED = 0;
	protected static final int PLAYER_ACTIVATED = 1;
	protected static final int BANDWIDTH_DEALLOCATED = 0;
	protected static final int BANDWIDTH_ALLOCATED = 1;
	
	protected MediaPlayerListenerDetails(int refId,IMediaPlayerCallback Callback,int playerType) {
		mRefId = refId;
		mCallback = Callback;
		mPlayerType = playerType;
		// A new listener starts deactivated with no bandwidth until its owner updates it.
		mPlayerState = PLAYER_DEACTIVATED;
		mBandwidthStatus = BANDWIDTH_DEALLOCATED;
		
	}
	protected void addCallback(IMediaPlayerCallback Callback)  {
		mCallback = Callback;
	}

	protected void addPlayerType(int playerType)  {
		mPlayerType = playerType;
	}
	protected void updatePlayerState(int playerState)
	{
		mPlayerState = playerState;
	}
	protected int getRefId() {
		return mRefId;
	}
	
	protected int getPlayerState() {
		return mPlayerState;
	}
	protected int getPlayerType() {
		return mPlayerType;
	}
	protected void setBandwidthStatus(int status) {
		mBandwidthStatus = status; 
	}
	protected int getBandwidthStatus() {
		return mBandwidthStatus;
	}
	protected IMediaPlayerCallback getCallback() {
		return mCallback;
	}
}
