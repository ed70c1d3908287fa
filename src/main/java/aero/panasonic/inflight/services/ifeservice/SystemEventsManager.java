/*
 * Keeps a registry of system-event listeners, each holding a reference id, a callback and a list
 * of subscribed event ids. Adding with a known id merges the new events into that entry, removing
 * strips event ids and drops the entry once its list is empty, and the lookups find listeners by
 * event or by id. Every method is synchronized on the manager, so all reads and writes of the list
 * are serialized.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class SystemEventsManager {

    private static final String LOGTAG = SystemEventsManager.class
            .getName();
    private ArrayList<SystemEventListenerDetails> mListenerDetails;

    protected SystemEventsManager() {
        mListenerDetails = new ArrayList<SystemEventListenerDetails>();
    }

    /**
     * Each RefId matching an entry gets the new events through subscribeEvents, and the callback
     * passed here is then not stored; a new entry is created only when no match is found.
     */
    protected synchronized void addSystemEventListener(int RefId, List<Integer> systemEvents, ISystemEventCallback callback) {
        boolean entryAdded = false;
        Log.v(LOGTAG, "Add system manager details: " + RefId);
        if (mListenerDetails != null) {

            for (SystemEventListenerDetails listener : mListenerDetails) {
                if ( listener.getRefId() == RefId ) {
                    Log.d(LOGTAG, "Listener already exists.Update the event list");
                    listener.subscribeEvents((ArrayList<Integer>)systemEvents);
                    entryAdded = true;
                }
            }

            if ( !entryAdded ) {
                SystemEventListenerDetails listenerDetails = new SystemEventListenerDetails(RefId, callback, systemEvents);
                mListenerDetails.add(listenerDetails);
            }
        }
    }

    /**
     * Only the first entry with this RefId is changed, because of the break. With events [1,2],
     * removing [1,2] empties the list and deletes the entry, while removing [1] keeps it. The
     * deletion waits until after the loop so the list is not changed while being iterated.
     */
    protected synchronized void removeSystemEventListener(int RefId, ArrayList<Integer> subscibedEvents) {
        int index = 0;
        int indexToBeRemoved = -1;
        if (mListenerDetails != null) {
            for (SystemEventListenerDetails sytemEventListener : mListenerDetails) {
                if ( sytemEventListener == null ) {
                    continue;
                }
                if ( sytemEventListener.getRefId() == RefId) {
                    sytemEventListener.getSubscribedEvents().removeAll(subscibedEvents);
                    if ( sytemEventListener.getSubscribedEvents().size() == 0 ) {
                        indexToBeRemoved = index;
                    }
                    break;
                }
                index++;
            }

            if ( indexToBeRemoved >= 0 ) {
                mListenerDetails.remove(indexToBeRemoved);
            }
        }
    }

    /**
     * Returns the internal list itself, so changes made through it alter the registry.
     */
    protected synchronized ArrayList<SystemEventListenerDetails> getListenerDetails() {

        return mListenerDetails;
    }

    /**
     * A listener whose event list holds eventName twice is added to the result twice.
     */
    protected synchronized ArrayList<SystemEventListenerDetails> getListenerDetails(int eventName) {
        Log.v(LOGTAG, "Getting details for event: " + eventName);
        ArrayList<SystemEventListenerDetails> ListenerDetails = new ArrayList<SystemEventListenerDetails>();
        Log.v(LOGTAG, "mListenerDetails: " + mListenerDetails);
        for (SystemEventListenerDetails listener : mListenerDetails) {
            ArrayList<Integer> subscribedEvents = listener.getSubscribedEvents();
            Log.v(LOGTAG, "subscribedEvents: " + subscribedEvents);
            for (Integer subscribedEvent : subscribedEvents) {
                if (subscribedEvent.intValue() == eventName) {
                    ListenerDetails.add(listener);
                }
            }
        }
        return ListenerDetails;
    }

    protected synchronized boolean isListenerRegistered(int RefId) {
        boolean found = false;
        for (SystemEventListenerDetails listener : mListenerDetails) {
            if (RefId == listener.getRefId()) {
                Log.v(LOGTAG, "listener registered active ");
                found = true;
            }
        }
        return found;
    }
}
