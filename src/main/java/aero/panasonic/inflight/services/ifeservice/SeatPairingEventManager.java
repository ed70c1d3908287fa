/*
 * Keeps a registry of seat pairing listeners, each keyed by an integer reference id and holding a
 * callback and a list of subscribed event codes. A listener is registered or extended with
 * addSeatPairingEventListener, trimmed with unsubscribe, and dropped with
 * removeSeatPairingEventListener or unregisterSeatPairingEventListener. getListenerDetails(int)
 * picks out the listeners subscribed to one event code. All methods except the constructor are
 * synchronized on the manager, so their work on the shared list does not interleave.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.ISeatEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SeatPairingEventManager {
    private static final String LOGTAG = SeatPairingEventManager.class.getName();
    private ArrayList<SeatPairingEventListenerDetails> mListenerDetails;

    protected SeatPairingEventManager() {
        mListenerDetails = new ArrayList<>();
    }

    /**
     * Every entry whose refId matches has its events passed through subscribeEvents and keeps its
     * original callback, so the callback given here is used only when no entry matches and a new
     * one is appended. The event list must be an ArrayList at runtime, because it is cast before
     * use.
     */
    protected synchronized void addSeatPairingEventListener(int refId, List<Integer> SeatPairingEvents,
            ISeatEventCallback SeatPairingCallback) {
        boolean entryAdded = false;
        Log.v(LOGTAG, "Add SeatPairing manager details: " + refId);
        SeatPairingEventListenerDetails listenerDetails;
        if (mListenerDetails != null) {
            for (SeatPairingEventListenerDetails listener : mListenerDetails) {
                if (listener.getRefId() == refId) {
                    Log.d(LOGTAG, "Listener already exists.Update the event list");
                    listener.subscribeEvents((ArrayList<Integer>) SeatPairingEvents);
                    entryAdded = true;
                }
            }
            if (!entryAdded) {
                listenerDetails = new SeatPairingEventListenerDetails(refId, SeatPairingCallback);
                listenerDetails.subscribeEvents((ArrayList<Integer>) SeatPairingEvents);
                mListenerDetails.add(listenerDetails);
            }
        }
    }

    /**
     * Acts only on the first entry with a matching refId: removeAll runs on its subscribed list,
     * then the entry is taken out of the registry and the break ends the scan.
     */
    protected synchronized void removeSeatPairingEventListener(int refId,
            ArrayList<Integer> subscibedEvents) {
        if (mListenerDetails != null) {
            Iterator<SeatPairingEventListenerDetails> itr = mListenerDetails.iterator();
            SeatPairingEventListenerDetails SeatPairingEventListener = null;
            while (itr.hasNext()) {
                SeatPairingEventListener = itr.next();
                if (SeatPairingEventListener != null
                        && SeatPairingEventListener.getRefId() == refId) {
                    Log.v(LOGTAG, "Removing SeatPairing Listener: " + refId);
                    SeatPairingEventListener.getSubscribedEvents()
                            .removeAll(subscibedEvents);
                    itr.remove();
                    break;
                }
            }
        }
    }

    /**
     * Unlike removeSeatPairingEventListener, the entry stays registered; only removeAll runs, on
     * the subscribed list of the first matching listener.
     */
    protected synchronized void unsubscribe(int refId, ArrayList<Integer> subscibedEvents) {
        if (mListenerDetails != null) {
            Iterator<SeatPairingEventListenerDetails> itr = mListenerDetails.iterator();
            SeatPairingEventListenerDetails eventListener = null;
            while (itr.hasNext()) {
                eventListener = itr.next();
                if (eventListener != null && eventListener.getRefId() == refId) {
                    Log.v(LOGTAG, "Removing SeatPairing Listener: " + refId);
                    eventListener.getSubscribedEvents()
                            .removeAll(subscibedEvents);
                    break;
                }
            }
        }
    }

    /**
     * Removes at most one entry, the first whose refId matches, without touching its event list.
     */
    protected synchronized void unregisterSeatPairingEventListener(int refId) {
        Log.v(LOGTAG, "Remove seatpairing manager details: " + refId);
        if (mListenerDetails != null) {
            Iterator<SeatPairingEventListenerDetails> itr = mListenerDetails.iterator();
            SeatPairingEventListenerDetails eventListener = null;
            while (itr.hasNext()) {
                eventListener = itr.next();
                if (eventListener != null && eventListener.getRefId() == refId) {
                    Log.v(LOGTAG, "Removing SeatPairing Listener: " + refId);
                    itr.remove();
                    break;
                }
            }
        }
    }

    /**
     * Returns the registry list itself rather than a copy, so a caller that iterates it does so
     * outside this lock.
     */
    protected synchronized ArrayList<SeatPairingEventListenerDetails> getListenerDetails() {
        return (mListenerDetails);
    }

    /**
     * Builds a new list by scanning every code of every listener, and adds a listener once for
     * each code equal to eventName, so a code listed twice adds that listener twice. The
     * comparison unboxes each Integer, so a null code in a list throws NullPointerException.
     */
    protected synchronized ArrayList<SeatPairingEventListenerDetails> getListenerDetails(
            int eventName) {
        Log.v(LOGTAG, "Getting details for event: " + eventName);
        ArrayList<SeatPairingEventListenerDetails> ListenerDetails =
                new ArrayList<SeatPairingEventListenerDetails>();
        ArrayList<Integer> subscribedEvents;
        Log.v(LOGTAG, "mListenerDetails: " + mListenerDetails);
        for (SeatPairingEventListenerDetails listener : mListenerDetails) {
            subscribedEvents = (ArrayList<Integer>) listener
                    .getSubscribedEvents();
            Log.v(LOGTAG, "subscribedEvents: " + subscribedEvents);
            for (Integer subscribedEvent : subscribedEvents) {

                if (subscribedEvent == eventName) {
                    ListenerDetails.add(listener);
                }
            }
        }
        return ListenerDetails;
    }

    /**
     * Scans the whole list without stopping at a match, and returns true if any entry has the
     * refId.
     */
    protected synchronized boolean isListenerRegistered(int refId){
        boolean found = false;
        for (SeatPairingEventListenerDetails listener : mListenerDetails) {
            if (refId == listener.getRefId()) {
                Log.v(LOGTAG, "flight data listener registered active ");
                found = true;
            }
        }
        return found;
    }

    /**
     * Returns the subscribed list of the first entry that matches refId, or null when none
     * matches, so callers must check for null.
     */
    protected synchronized List<Integer>  getSubscribedEventForListener(int refId) {
        if (mListenerDetails != null) {
            Iterator<SeatPairingEventListenerDetails> itr = mListenerDetails.iterator();
            SeatPairingEventListenerDetails seatpairingEventListener = null;
            while (itr.hasNext()) {
                seatpairingEventListener = itr.next();
                if (seatpairingEventListener != null
                        && seatpairingEventListener.getRefId() == refId) {
                    return seatpairingEventListener.getSubscribedEvents();
                }
            }

        }
        return null;
    }
}
