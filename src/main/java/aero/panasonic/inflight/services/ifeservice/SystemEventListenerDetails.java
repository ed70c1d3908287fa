/*
 * Holds one client's subscription record. The constructor keeps the given list itself as the event
 * set, and subscribeEvents appends only the ids not already in it. getSubscribedEvents returns
 * that same live list, so edits made through it change this subscription.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Links one client refId to its callback and the system event ids it subscribed to.
 */
public class SystemEventListenerDetails {
	private ISystemEventCallback mCallback;
	private ArrayList<Integer> mSubscribedEvents;
	private int mRefId;

	protected SystemEventListenerDetails(int refId, ISystemEventCallback systemEventCallback, List<Integer> systemEvents) {
		mRefId = refId;
		mCallback = systemEventCallback;
		// The list must be an ArrayList or this cast throws ClassCastException; it is stored as
		// given, so the caller's later edits change this subscription.
		mSubscribedEvents = (ArrayList<Integer>) systemEvents;
	}

	protected void subscribeEvents(ArrayList<Integer> subscribedEvents) {
		for (Integer eventToSubscribe : subscribedEvents) {
			// contains is a linear scan, so a batch of n ids against m held ones costs about n
			// times m comparisons.
			if (!mSubscribedEvents.contains(eventToSubscribe)) {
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

	protected ISystemEventCallback getCallback() {
		return mCallback;
	}
}
