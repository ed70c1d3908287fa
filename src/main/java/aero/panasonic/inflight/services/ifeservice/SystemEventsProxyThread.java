package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IComponentActivationCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IInventoryAdjstEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISeatEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IServiceDiscoveryEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IStationListingChangedCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemServiceEventCallback;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Off a seatback, takes the events from the in-flight server's event feed and hands them to the
 * subscribers.
 */
public class SystemEventsProxyThread implements Runnable {

    private static SystemEventsProxyThread instance = null;

    private SystemEventsProxyThread(Handler serviceMainHandler) {
        // TODO(P4)
    }

    protected static synchronized void initInstance(Handler serviceMainHandler) {
        if (instance == null) {
            instance = new SystemEventsProxyThread(serviceMainHandler);
        }
    }

    public static synchronized SystemEventsProxyThread getInstance() {
        return instance;
    }

    public static void deleteInstance() {
        instance = null;
    }

    protected void stopLooper() {
        // TODO(P4)
    }

    public void run() {
        // TODO(P4)
    }

    void subscribe(int refId, ArrayList<Integer> systemEvents, ISystemEventCallback callback) {
        // TODO(P4)
    }

    void unsubscribe(int refId, ArrayList<Integer> systemEvents) {
        // TODO(P4)
    }

    void subscribeSeatPairingEvent(int refId, ArrayList<Integer> seatEvents, ISeatEventCallback callback) {
        // TODO(P4)
    }

    void unsubscribeSeatPairingEvent(int refId, ArrayList<Integer> seatEvents) {
        // TODO(P4)
    }

    void unsubscribeSeatPairingAll(int refId) {
        // TODO(P4)
    }

    void subscribeFlightDataEvent(int refId, ArrayList<Integer> flightDataEvents, IFlightDataEventCallback callback) {
        // TODO(P4)
    }

    void unsubscribeFlightDataEvent(int refId, ArrayList<Integer> flightDataEvents) {
        // TODO(P4)
    }

    void unsubscribeFlightDataEvent(int refId) {
        // TODO(P4)
    }

    void subscribeFlightMapImageEvent(int refId, IFlightMapImageEventCallback callback) {
        // TODO(P4)
    }

    void unsubscribeFlightMapImageEvent(int refId) {
        // TODO(P4)
    }

    void subscribeSystemServiceEvent(int refId, ISystemServiceEventCallback callback) {
        // TODO(P4)
    }

    void unsubscribeSystemServiceEvent(int refId) {
        // TODO(P4)
    }

    void subscribeInventoryAdjustmentEvent(int refId, IInventoryAdjstEventCallback callback) {
        // TODO(P4)
    }

    void unsubscribeInventoryAdjustmentEvent(int refId) {
        // TODO(P4)
    }

    void subscribeComponentActivationEvent(int refId, IComponentActivationCallback callback) {
        // TODO(P4)
    }

    void unsubscribeComponentActivationEvent(int refId) {
        // TODO(P4)
    }

    void subscribeServiceDiscoveryEvent(int refId, IServiceDiscoveryEventCallback callback) {
        // TODO(P4)
    }

    void unsubscribeServiceDiscoveryEvent(int refId) {
        // TODO(P4)
    }

    void subscribeStationListingChangedEvent(int refId, IStationListingChangedCallback callback) {
        // TODO(P4)
    }

    void unsubscribeStationListingChangedEvent(int refId) {
        // TODO(P4)
    }
}
