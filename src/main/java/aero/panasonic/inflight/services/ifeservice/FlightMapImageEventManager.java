/*
 * Keeps the process-wide list of flight map image listeners, one per reference id, together with
 * each listener's active flag. initInstance must run before getInstance returns anything but null.
 * Registration, removal, lookup and state updates are synchronized on the single instance.
 * getListenerDetails returns the list itself, which the activation handler walks and trims
 * directly.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class FlightMapImageEventManager {
	private  final static String LOGTAG = FlightMapImageEventManager.class.getName();
	private ArrayList<FlightMapImageEventListenerDetails> mListenerDetails = null;
	private static FlightMapImageEventManager instance = null;
	
	 
	/**
	 * Creates the instance only on the first call; later calls keep the existing one and its
	 * listeners.
	 */
	protected static synchronized void initInstance() {
        if (FlightMapImageEventManager.instance == null) {
            FlightMapImageEventManager.instance = new FlightMapImageEventManager(); 
        }
    }

    public static synchronized FlightMapImageEventManager getInstance() {
        return FlightMapImageEventManager.instance ;
    }
	
	private FlightMapImageEventManager() {
		mListenerDetails = new ArrayList<FlightMapImageEventListenerDetails>();	
	}
	
	/**
	 * A repeated id leaves the existing entry untouched, including its callback and active flag.
	 */
	protected synchronized void addFlightMapImageEventListener(int refId,IFlightMapImageEventCallback flightMapImageCallback) {
		Log.v(LOGTAG,"Add flightMapImage manager details: "+refId);
		boolean entryAdded = false;
		if(mListenerDetails != null) {
		      for(FlightMapImageEventListenerDetails listener:mListenerDetails) {
                if(listener.getRefId() == refId) {
                    Log.d(LOGTAG,"Listener already exists.");  
                    entryAdded =true; 
                }
            }
		}
		if(!entryAdded) {
			FlightMapImageEventListenerDetails listenerDetails=new FlightMapImageEventListenerDetails(refId,flightMapImageCallback);
			if(mListenerDetails != null) {
				mListenerDetails.add(listenerDetails);
			}
		}
	}

	/**
	 * Deletes the first entry with this id; an unknown id is a no-op.
	 */
	protected synchronized void removeFlightMapImageEventListener(int refId) {
		if(mListenerDetails != null) {
			for(Iterator<FlightMapImageEventListenerDetails> itr=mListenerDetails.iterator();itr.hasNext();) {
				FlightMapImageEventListenerDetails flightMapImageEventListener = itr.next();
				if(flightMapImageEventListener != null) {
					if(flightMapImageEventListener.getRefId() == refId) {
						Log.v(LOGTAG,"Removing FlightData Listener: "+refId);
						itr.remove();
						return;
					}
				}		 
			}
		}						
	}
		
	protected synchronized ArrayList<FlightMapImageEventListenerDetails> getListenerDetails() {
		return mListenerDetails;
	}
	/**
	 * Scans every entry rather than stopping at the first match. The result is the same, since add
	 * never stores a second entry for an id.
	 */
	protected synchronized boolean isListenerRegistered(int refId) {
		boolean found = false;
		for(FlightMapImageEventListenerDetails listener:mListenerDetails) {
			if(refId == listener.getRefId()) {
				Log.v(LOGTAG, "flight Map Image listener registered active ");
				found = true;
			}
		}
		return found;
	}
	
	/**
	 * Sets the flag of the first entry with this id; nothing happens for an unknown id. It changes
	 * no list structure, so the handler can call it while iterating the same list.
	 */
	protected synchronized void updateFlightMapImageState (int refId,boolean isActive) {
			if(mListenerDetails != null) {
				for(Iterator<FlightMapImageEventListenerDetails> itr=mListenerDetails.iterator();itr.hasNext();) {
					FlightMapImageEventListenerDetails flightMapImageEventListener = itr.next();
					if(flightMapImageEventListener != null) {
						if(flightMapImageEventListener.getRefId() == refId) {
						    Log.v(LOGTAG,"Before updating FlightMapImage state: "+flightMapImageEventListener.isActive());
							flightMapImageEventListener.setActive(isActive);
							Log.v(LOGTAG,"After updating FlightMapImage state: "+flightMapImageEventListener.isActive());
							return;
						}
					}		 
				}
			}	
		
		
	}

}
