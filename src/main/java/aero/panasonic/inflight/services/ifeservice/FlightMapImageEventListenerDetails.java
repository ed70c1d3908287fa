/*
 * Records one flight map image listener: its reference id, its callback and whether it is the
 * active one. The activation handler flips that flag through the manager.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;

public class FlightMapImageEventListenerDetails {
	private IFlightMapImageEventCallback mCallback;
	private int mRefId;
	/**
	 * Starts false, so every new listener is inactive until an activate message names its id.
	 */
	private boolean mIsActive;
	
	protected FlightMapImageEventListenerDetails(int refId,IFlightMapImageEventCallback flightMapImageCallback) {
		mRefId = refId;
		mCallback = flightMapImageCallback;
	}
	
	protected void addCallback(IFlightMapImageEventCallback callback)  {
		mCallback = callback;
	}

	protected int getRefId() {
		return mRefId;
	}
	protected IFlightMapImageEventCallback getCallback() {
		return mCallback;
	}
	protected boolean isActive() {
		return mIsActive;
	}
	protected void setActive(boolean isActive) {
	    mIsActive =isActive;
	}
}
