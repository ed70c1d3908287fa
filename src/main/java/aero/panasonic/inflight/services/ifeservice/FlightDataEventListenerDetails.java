/*
 * Holds one flight data listener: its reference id, its callback and the event ids it subscribes
 * to. The manager reads these when picking whom to notify and edits them when subscriptions are
 * added or removed.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;

import java.util.ArrayList;
import java.util.List;

public class FlightDataEventListenerDetails {
	private IFlightDataEventCallback mCallback;
	private ArrayList<Integer> mSubscribedEvents;
	private int mRefId;
	
	protected FlightDataEventListenerDetails(int refId,IFlightDataEventCallback flightdataCallback,List<Integer> flightDataEvents) {
		mRefId = refId;
		mCallback = flightdataCallback;
		// The caller's list is kept by reference, not copied, so later edits by either side are
		// shared. It must really be an ArrayList or this cast throws ClassCastException.
		mSubscribedEvents = (ArrayList<Integer>)flightDataEvents;
	}
	
	protected void addCallback(IFlightDataEventCallback callback)  {
		mCallback = callback;
	}
	
	/**
	 * Appends only ids not already held, so subscribing [2,3] onto [1,2] gives [1,2,3].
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
	protected ArrayList<Integer> getSubscribedEvents() {
		return mSubscribedEvents;
	}
	protected IFlightDataEventCallback getCallback() {
		return mCallback;
	}
}
