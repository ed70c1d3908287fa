/*
 * Runs on the map list thread and switches which flight map image listener is active. An activate
 * message carries the chosen reference id in arg1. The handler walks the manager's live listener
 * list, marks every other active listener inactive and tells it through onDeactivateDone, and
 * marks the chosen one active and calls onActivateDone. After a full pass only the named listener
 * is active. A listener whose callback throws RemoteException is removed from the manager's list.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;

public class MultiMapListManagerHandler extends Handler {
	private static final String LOGTAG = MultiMapListManagerHandler.class.getSimpleName();

	protected static final int MSG_FLIGHTMAPIMAGEEVENTS_THREAD_BASE	= 8000;
	/**
	 * Message code 8001; arg1 must hold the reference id to activate.
	 */
	protected static final int MSG_ACTIVATE_FLIGHT_MAP_IMAGE	= MSG_FLIGHTMAPIMAGEEVENTS_THREAD_BASE + 1;
	private int mMapToActivateRefId;
		
	private MultiMapListManagerThread mMultiMapThread = null;
	private ArrayList<FlightMapImageEventListenerDetails> mFlightMapImageDetails;

	public MultiMapListManagerHandler(MultiMapListManagerThread multiMapListThread) {
		mMultiMapThread = multiMapListThread;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_ACTIVATE_FLIGHT_MAP_IMAGE:
                Log.v(LOGTAG, "Received MSG_ACTIVATE_FLIGHT_MAP_IMAGE msg");
				// first send deactivate to all the ref ids other than the incoming
                try {
                    // This is the manager's own list, not a copy, so it.remove() below deletes
                    // entries from the registry itself.
                    mFlightMapImageDetails =  mMultiMapThread.mFlightMapImageEventManager.getListenerDetails();
                    if(mFlightMapImageDetails != null)
                    {
                    	Log.v(LOGTAG, "Get FMI listener details: "+mFlightMapImageDetails.size());
        				Iterator<FlightMapImageEventListenerDetails> it = mFlightMapImageDetails.iterator();
    					while(it.hasNext()) {
    						FlightMapImageEventListenerDetails flightMapImage = it.next();
    						Log.v(LOGTAG, "flightMapImage.getRefId(): "+flightMapImage.getRefId());
    						Log.v(LOGTAG, "msg.arg1: "+msg.arg1);
    						
    						// Example: listeners 5 (active), 7 and 9 (active) with arg1 7.
    						// Listeners 5 and 9 are deactivated and notified, and 7 is activated.
    						// Inactive others get no call.
    						if(flightMapImage.getRefId() != msg.arg1 && flightMapImage.isActive()) {
    							Log.d(LOGTAG,"Send deactivate flightMapImage ");
    							try {
    							    // The flag is cleared before the callback, so it stays cleared
    							    // even if the remote call fails and the entry is dropped.
    							    mMultiMapThread.mFlightMapImageEventManager.updateFlightMapImageState(flightMapImage.getRefId(),false);
    							    Log.v(LOGTAG, "Deactivate sent to FMI callback: "+flightMapImage.getCallback());
    							    Log.d(LOGTAG, "Deactivate sent to FMI refId: "+flightMapImage.getRefId());
                                    Log.d(LOGTAG, "Deactivate sent to FMI is Active?: "+flightMapImage.isActive());
    								flightMapImage.getCallback().onDeactivateDone();
    							}
    							catch (RemoteException e) {
                                    Log.exception(e);
                                    Log.v(LOGTAG,"Removing flightMapImage "+flightMapImage.getRefId());
                                    it.remove();
    							}
    						}else if(flightMapImage.getRefId() == msg.arg1) {
    							//send activate
    							Log.d(LOGTAG,"Send activate map done");
    							try {
    							    // The chosen listener is marked active and told, even if it
    							    // was already active.
    							    mMultiMapThread.mFlightMapImageEventManager.updateFlightMapImageState(flightMapImage.getRefId(),true);
    							    Log.v(LOGTAG, "Activate sent to FMI callback: "+flightMapImage.getCallback());
    							    Log.d(LOGTAG, "Activate sent to FMI refId: "+flightMapImage.getRefId());
                                    Log.d(LOGTAG, "Activate sent to FMI is active: "+flightMapImage.isActive());
    								flightMapImage.getCallback().onActivateDone();
    							}
    							catch(RemoteException e) {
    							    Log.v(LOGTAG,"Removing flightMapImage "+flightMapImage.getRefId());
    							    it.remove();
    								Log.exception(e);
    							}
    						}
    					}	
                    }
                }
                catch(Exception e) {
                    // Any other exception ends the pass here, so listeners after the failing one
                    // keep their old state.
                    Log.exception(e);
                }
			break;
			
			default:		
                Log.d(LOGTAG,"Received Unknown msg");
                break;
		}
	}	
	
}
