/*
 * Records one seat pairing listener: its reference id, its callback and the event ids it has
 * subscribed to through subscribeEvents.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.ISeatEventCallback;

import java.util.ArrayList;
import java.util.List;

public class SeatPairingEventListenerDetails {
	private ISeatEventCallback mCallback;
	/**
	 * Created empty here, so a new listener subscribes to nothing until subscribeEvents is called.
	 */
	private List<Integer> mSubscribedEvents = new ArrayList<Integer>();
	private int mRefId;

	protected SeatPairingEventListenerDetails(int refId,ISeatEventCallback seatPairingEventsCallback) {
		mRefId = refId;
		mCallback = seatPairingEventsCallback;
	}

	protected void addCallback(ISeatEventCallback callback)  {
		mCallback = callback;
	}

	/**
	 * Adds each id not yet present, so the list never holds duplicates; the argument list itself
	 * is not kept.
	 */
	protected void subscribeEvents(ArrayList<Integer> subscribedEvents) {
		for(Integer eventToSubscribe : subscribedEvents) {
			if(!mSubscribedEvents.contains(eventToSubscribe)) {
				mSubscribedEvents.add(eventToSubscribe);
			}
		}
	}

	protected int getRefId() {
		return mRefId;
	}
	
	/**
	 * Returns the live list, so changes made by the caller affect this listener.
	 */
	protected List<Integer> getSubscribedEvents() {
		return mSubscribedEvents;
	}
	
	protected ISeatEventCallback getCallback() {
		return mCallback;
	}
}
