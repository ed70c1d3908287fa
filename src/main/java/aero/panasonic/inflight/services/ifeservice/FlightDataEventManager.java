/*
 * Keeps a registry of flight data listeners keyed by reference id and answers which listeners want
 * a given event. Adding an id that is already present merges the new event ids into its existing
 * entry. Removing ids drops the entry once its list is empty. Every operation is synchronized on
 * the manager, but getListenerDetails and getSubscribedEventForListener hand out the live lists,
 * so edits through them happen outside that lock.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FlightDataEventManager {
	private  final static String LOGTAG = FlightDataEventManager.class.getName();
	private ArrayList<FlightDataEventListenerDetails> mListenerDetails = null;
	
	protected FlightDataEventManager() {
		mListenerDetails = new ArrayList<FlightDataEventListenerDetails>();	
	}
	
	/**
	 * For an id already registered, only the event list is merged; the callback passed here is not
	 * stored, so the first callback stays. The list must be an ArrayList because of the cast here
	 * and in the details constructor.
	 */
	protected synchronized void addFlightDataEventListener(int refId,List<Integer> flightDataEvents,IFlightDataEventCallback flightdataCallback) {
		Log.v(LOGTAG,"Add flightdata manager details: "+refId);
		boolean entryAdded = false;
		for(FlightDataEventListenerDetails listener:mListenerDetails) {
			if(listener.getRefId() == refId) {
			    Log.d(LOGTAG,"Listener already exists.Update the event list");
			    listener.subscribeEvents((ArrayList<Integer>) flightDataEvents);
			    entryAdded = true;
			}
		}		
		
		if(!entryAdded) {
			FlightDataEventListenerDetails listenerDetails=new FlightDataEventListenerDetails(refId,flightdataCallback,flightDataEvents);
			if(mListenerDetails != null) {
				mListenerDetails.add(listenerDetails);
			}
		}
	}

	protected synchronized void removeFlightDataEventListener(int refId,ArrayList<Integer> subscibedEvents) {
		if(mListenerDetails != null) {
			for(Iterator<FlightDataEventListenerDetails> itr=mListenerDetails.iterator();itr.hasNext();) {
				FlightDataEventListenerDetails flightdataEventListener = itr.next();
				if(flightdataEventListener != null) {
					if(flightdataEventListener.getRefId() == refId) {
						// Example: subscribed [1,2,3], removing [1,2] leaves [3] and keeps the
						// entry. A later removal of [3] empties it and deletes the listener. An
						// unknown id changes nothing.
						flightdataEventListener.getSubscribedEvents().removeAll(subscibedEvents);
						if (flightdataEventListener.getSubscribedEvents().size() == 0) {
							Log.v(LOGTAG,"Removing FlightData Listener: "+refId);
							itr.remove();
						}
						// Stops at the first entry with this id.
						return;
					}
				}		 
			}
		}						
	}
	
	protected synchronized ArrayList<FlightDataEventListenerDetails> getListenerDetails() {
		return mListenerDetails;
	}
	
	protected synchronized ArrayList<FlightDataEventListenerDetails> getListenerDetails(int eventName){
		Log.v(LOGTAG, "Getting details for event: "+eventName);
		ArrayList<FlightDataEventListenerDetails> ListenerDetails = new ArrayList<FlightDataEventListenerDetails>();
		Log.v(LOGTAG, "mListenerDetails: "+mListenerDetails);
		for(FlightDataEventListenerDetails listener:mListenerDetails) {
			ArrayList<Integer> subscribedEvents = listener.getSubscribedEvents();
			Log.v(LOGTAG, "subscribedEvents: "+subscribedEvents);
			for(Integer subscribedEvent:subscribedEvents) {
				// The Integer is unboxed, so ids compare by value; a listener is added once per
				// matching entry in its list.
				if(subscribedEvent == eventName) {
					ListenerDetails.add(listener);
				}
			}
		}	
		return ListenerDetails;
	}
	
	protected synchronized boolean isListenerRegistered(int refId) {
		boolean found = false;
		for(FlightDataEventListenerDetails listener:mListenerDetails) {
			if(refId == listener.getRefId()) {
				Log.v(LOGTAG, "flight data listener registered active ");
				found = true;
			}
		}
		return found;
	}
	/**
	 * Returns the entry's live list, or null when no listener has this id.
	 */
	protected synchronized ArrayList<Integer> getSubscribedEventForListener(int refId) {
		if(mListenerDetails != null) {
			for(Iterator<FlightDataEventListenerDetails> itr=mListenerDetails.iterator();itr.hasNext();) {
				FlightDataEventListenerDetails flightdataEventListener = itr.next();
				if(flightdataEventListener != null) {
			     	if(flightdataEventListener.getRefId() == refId) {
			     		return flightdataEventListener.getSubscribedEvents();
			     	}
				} 
			}
		}
		return null;
	}
}
