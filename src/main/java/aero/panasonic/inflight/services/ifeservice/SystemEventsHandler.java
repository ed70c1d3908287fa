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
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import java.util.ArrayList;

//Handler for subscribe/unsubscribe requests of system events
class SystemEventsHandler extends Handler {

    /**
     * Every case forwards to mSystemEventThread with msg.arg1 as the reference id and msg.obj as a
     * callback whose type depends on the message code. Each pair of codes sits 1000 above the
     * previous base, so no two codes may collide.
     */
    private static final String LOGTAG = SystemEventsHandler.class
        .getName();

    // Subscribe to system events
    protected static final int MSG_SUBSCRIBE_SYSTEM_EVENTS = 5001;
    // Unsubscribe from system events
    protected static final int MSG_UNSUBSCRIBE_SYSTEM_EVENTS = 5002;

    // Subscribe to Seat Pairing service events
    protected static final int MSG_SUBSCRIBE_SEAT_PAIRING_EVENTS = 5003;
    // Unsubscribe from Seat Pairing service events
    protected static final int MSG_UNSUBSCRIBE_SEAT_PAIRING_EVENTS = 5004;

    /**
     * The message base value for SystemEvents callback
     */
    protected static final int MSG_SYSTEMEVENTS_THREAD_BASE = 5000;

    // Subscribe to flight data events
    protected static final int MSG_SUBSCRIBE_FLIGHTDATA_EVENTS = MSG_SYSTEMEVENTS_THREAD_BASE + 1000 + 1;
    // Unsubscribe from flight data events
    protected static final int MSG_UNSUBSCRIBE_FLIGHTDATA_EVENTS = MSG_SYSTEMEVENTS_THREAD_BASE + 1000 + 2;

    /**
     * The message base value for FlightDataEvents callback
     */
    protected static final int MSG_FLIGHTDATAEVENTS_THREAD_BASE = 6000;

    // Subscribe to flight map image events
    protected static final int MSG_SUBSCRIBE_FLIGHT_MAP_IMAGE_EVENTS = MSG_FLIGHTDATAEVENTS_THREAD_BASE + 1000 + 1;
    // Unsubscribe from flight map image events
    protected static final int MSG_UNSUBSCRIBE_FLIGHT_MAP_IMAGE_EVENTS = MSG_FLIGHTDATAEVENTS_THREAD_BASE + 1000 + 2;

    /**
     * The message base value for FlightMapImageEvents callback
     */
    protected static final int MSG_FLIGHTMAPIMAGEEVENTS_THREAD_BASE = 7000;

    /** System Service Events **/
    /** Subscribe to System Service Events **/
    public static final int MSG_SUBSCRIBE_SYSTEM_SERVICE_EVENTS = MSG_FLIGHTMAPIMAGEEVENTS_THREAD_BASE + 1000 + 1;
    /** Unsubscribe from System Service Events **/
    public static final int MSG_UNSUBSCRIBE_SYSTEM_SERVICE_EVENTS = MSG_FLIGHTMAPIMAGEEVENTS_THREAD_BASE + 1000 + 2;

    /**
     * The message base value for SystemServiceEvents callback
     */
    protected static final int MSG_SYSETM_SERVICE_EVENTS_THREAD_BASE = 8000;

    /** Inventory Adjustment Events **/
    /** Subscribe to Inventory Adjustment Events **/
    protected static final int MSG_SUBSCRIBE_INVT_ADJUSTMENT_EVENT = MSG_SYSETM_SERVICE_EVENTS_THREAD_BASE + 1000 + 1;
    /** Unsubscribe from Inventory Adjustment Events **/
    public static final int MSG_UNSUBSCRIBE_INVT_ADJUSTMENT_EVENT = MSG_SYSETM_SERVICE_EVENTS_THREAD_BASE + 1000 + 2;

    /**
     * The message base value for InventoryAdjustmentEvents callback
     */
    protected static final int MSG_INVT_ADJST_THREAD_BASE = 9000;

    /** Component Activation Events **/
    /** Subscribe to Component Activation Events **/
    public static final int MSG_SUBSCRIBE_COMPONENT_ACTIVATION_EVENT = MSG_INVT_ADJST_THREAD_BASE + 1000 + 1;
    /** Unsubscribe to Component Activation Events **/
    public static final int MSG_UNSUBSCRIBE_COMPONENT_ACTIVATION_EVENT = MSG_INVT_ADJST_THREAD_BASE + 1000 + 2;

    /**
     * The message base value for ComponentActivationEvents callback
     */
    protected static final int MSG_CMPNT_ACTIVATION_THREAD_BASE = 10000;

    /** Service Discovery Events **/
    /** Subscribe to Service Discovery Events **/
    protected static final int MSG_SUBSCRIBE_SERVICE_DISCOVERY_EVENTS = MSG_CMPNT_ACTIVATION_THREAD_BASE + 1000 + 1;
    /** Unsubscribe to Service Discovery Events **/
    protected static final int MSG_UNSUBSCRIBE_SERVICE_DISCOVERY_EVENTS = MSG_CMPNT_ACTIVATION_THREAD_BASE + 1000 + 2;

    /**
     * The message base value for ServiceDiscoveryEvents callback
     */
    protected static final int MSG_SERVICE_DISCOVERY_EVENT_THREAD_BASE = 11000;

    // Subscribe to station listing events
    public static final int MSG_SUBSCRIBE_STATION_LISTING_CHANGED_EVENT = MSG_SERVICE_DISCOVERY_EVENT_THREAD_BASE + 1000 + 1;
    // Unsubscribe from station listing events
    public static final int MSG_UNSUBSCRIBE_STATION_LISTING_CHANGED_EVENT = MSG_SERVICE_DISCOVERY_EVENT_THREAD_BASE + 1000 + 2;

    /**
     * The next pair of codes would follow the same rule, for example 12000 + 1000 + 1 = 13001 for
     * subscribe. The shown codes stop at 12002.
     */
    protected static final int MSG_STN_LISTING_EVENT_THREAD_BASE = 12000;

    private SystemEventsProxyThread mSystemEventThread = null;
    private ArrayList<SystemEventListenerDetails> mListenerDetails;

    /**
     * Default Constructor.SystemEventsProxyThread as argument.This argument will be used
     * to forward the subscribe and unsubscribe requests.
     *
     * @param aSystemEventsThread
     */
    SystemEventsHandler(SystemEventsProxyThread aSystemEventsThread) {
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // all requests below run one at a time on that thread.
        mSystemEventThread = aSystemEventsThread;
     }

    /**
     * handleMessage define the action to be done depending upon the message received
     *
     *@param msg detects the what of the message and performs the same
     */
    @Override
	public void handleMessage(Message msg) {
		// The caller must put a callback of the matching AIDL type in msg.obj, or the cast in that
		// case throws a ClassCastException outside any try block.
		switch (msg.what) {
		case MSG_SUBSCRIBE_SYSTEM_EVENTS: {
			Log.v(LOGTAG,"Received MSG_SUBSCRIBE_SYSTEM_EVENTS");
			ISystemEventCallback callback = (ISystemEventCallback) msg.obj;
			Log.v(LOGTAG,"Callback received is: " + callback);
			Bundle b = msg.getData();


			// Read the subscribed events
			ArrayList<Integer> subscibedEvents = b
					.getIntegerArrayList("subscribedEvents");
			// A missing "subscribedEvents" list drops the request silently, and no callback is
			// told.
			if (subscibedEvents != null) {
				for (Integer event : subscibedEvents) {
					Log.v(LOGTAG,"Subscribed events: " + event);
				}

				// Every proxy call is wrapped so that an exception is only logged and cannot
				// escape handleMessage.
				try {
					mSystemEventThread.subscribe(msg.arg1, subscibedEvents,
							callback);
				} catch (Exception e) {
					Log.exception(e);
				}
			}
			break;
		}

		case MSG_UNSUBSCRIBE_SYSTEM_EVENTS: {
			Log.v(LOGTAG,"Received MSG_UNSUBSCRIBE_SYSTEM_EVENTS");
			Bundle b = msg.getData();
			ISystemEventCallback callback = (ISystemEventCallback) msg.obj;
			ArrayList<Integer> subscibedEvents = b
					.getIntegerArrayList("unsubscribedEvents");

			// The list is passed on even when it is null, unlike the seat pairing and flight data
			// unsubscribes, which treat null as "all".
			try {
				mSystemEventThread.unsubscribe(msg.arg1, subscibedEvents);
			} catch (Exception e) {
				Log.exception(e);
			}

			// onUnsubscribeDone is sent after the unsubscribe attempt, even when that attempt
			// threw. Only RemoteException is caught here, so msg.obj must hold a non-null
			// callback.
			try {
				callback.onUnsubscribeDone();
			} catch (RemoteException e) {
				Log.exception(e);
			}
			break;
		}

		case MSG_SUBSCRIBE_SEAT_PAIRING_EVENTS: {
			ISeatEventCallback seatPairingEventCallback = (ISeatEventCallback) msg.obj;
			Log.v(LOGTAG,"Received MSG_SUBSCRIBE_SEAT_PAIRING_SYSTEM_EVENTS");
			Log.v(LOGTAG,"Callback received is: " + seatPairingEventCallback);
			Bundle b = msg.getData();


			// Read the subscribed Seat Pairing service events
			ArrayList<Integer> subscibedEvents = b
					.getIntegerArrayList("subscribedEvents");
			// As with system events, a missing list means nothing is subscribed and nothing is
			// reported back.
			if (subscibedEvents != null) {
				for (Integer event : subscibedEvents) {
					Log.v(LOGTAG,"Subscribed events: " + event);
				}

				try {
					mSystemEventThread.subscribeSeatPairingEvent(msg.arg1,
							subscibedEvents, seatPairingEventCallback);
				} catch (Exception e) {
					Log.exception(e);
				}
			}
			break;
		}

		case MSG_UNSUBSCRIBE_SEAT_PAIRING_EVENTS: {
			Log.v(LOGTAG,"Received MSG_UNSUBSCRIBE_SYSTEM_EVENTS");
			Bundle b = msg.getData();
			ArrayList<Integer> subscibedEvents = b
					.getIntegerArrayList("unsubscribedEvents");

			try {
				// A null "unsubscribedEvents" list means dropping every seat pairing event for
				// this reference id.
				if (subscibedEvents != null) {
					mSystemEventThread.unsubscribeSeatPairingEvent(msg.arg1,
							subscibedEvents);
				} else {
					mSystemEventThread.unsubscribeSeatPairingAll(msg.arg1);
				}
			} catch (Exception e) {
				Log.exception(e);
			}
			break;
		}

		case MSG_SUBSCRIBE_FLIGHTDATA_EVENTS: {
			Log.v(LOGTAG,"Received MSG_SUBSCRIBE_FLIGHTDATA_EVENTS");
			IFlightDataEventCallback flightdataCallback = (IFlightDataEventCallback) msg.obj;
			Log.v(LOGTAG,"Callback received for FlightData is: " + flightdataCallback);
			Bundle b = msg.getData();


			ArrayList<Integer> subscibedEvents = b
					.getIntegerArrayList("subscribedEvents");
			// There is no null check here, so the sender must always include "subscribedEvents". A
			// null list throws before the try block.
			for (Integer event : subscibedEvents) {
				Log.v(LOGTAG,"Subscribed FlightData events: " + event);
			}

			try {
				mSystemEventThread.subscribeFlightDataEvent(msg.arg1,
						subscibedEvents, flightdataCallback);//Subscribing to FlightData
			} catch (Exception e) {
				Log.exception(e);
			}
			break;
		}

		case MSG_UNSUBSCRIBE_FLIGHTDATA_EVENTS: {
			Log.v(LOGTAG,"Received MSG_UNSUBSCRIBE_FLIGHTDATA_EVENTS");
			Bundle b = msg.getData();
			IFlightDataEventCallback obj = null;//Unsubscribing FlightData
			if (msg.obj != null) {
				obj = (IFlightDataEventCallback) msg.obj;
			}
			ArrayList<Integer> subscibedEvents = b
					.getIntegerArrayList("unsubscribedEvents");

			try {
				// A null list selects the single-argument overload, which drops all flight data
				// events for msg.arg1.
				if (subscibedEvents != null) {
					mSystemEventThread.unsubscribeFlightDataEvent(msg.arg1,
							subscibedEvents);
				} else {
					mSystemEventThread.unsubscribeFlightDataEvent(msg.arg1);
				}
			} catch (Exception e) {
				Log.exception(e);
			}
			break;
		}
		case MSG_SUBSCRIBE_FLIGHT_MAP_IMAGE_EVENTS: {
			Log.v(LOGTAG,"Received MSG_SUBSCRIBE_FLIGHT_MAP_IMAGE_EVENTS");
			IFlightMapImageEventCallback flightMapImageCallback = (IFlightMapImageEventCallback) msg.obj;
			Log.v(LOGTAG,"Callback received for FlightMapImage is: " + flightMapImageCallback);
			Bundle b = msg.getData();

			/* Subscribe to all flight map image events. */

			try {
				// No event list is read for map images; the reference id and callback alone define
				// the subscription.
				mSystemEventThread.subscribeFlightMapImageEvent(msg.arg1,
						flightMapImageCallback);  // Subscribing Flight Map Image Events
			} catch (Exception e) {
				Log.exception(e);
			}
			break;
		}

		case MSG_UNSUBSCRIBE_FLIGHT_MAP_IMAGE_EVENTS: {
			Log.v(LOGTAG,"Received MSG_UNSUBSCRIBE_FLIGHT_MAP_IMAGE_EVENTS");
			Bundle b = msg.getData();
			IFlightMapImageEventCallback obj = (IFlightMapImageEventCallback) msg.obj;
			/* Unsubscribe from all flight map image events. */

			try {
				// Unsubscribe is keyed only by msg.arg1; the callback in msg.obj is not passed on.
				mSystemEventThread.unsubscribeFlightMapImageEvent(msg.arg1);  // UnSubscribing Flight Map Image Events
			} catch (Exception e) {
				Log.exception(e);
			}
			break;
		}
		case MSG_SUBSCRIBE_SYSTEM_SERVICE_EVENTS: {
			Log.v(LOGTAG, "Received MSG_SUBSCRIBE_SYSTEM_SERVICE_EVENTS");
			ISystemServiceEventCallback systemServiceCallback = (ISystemServiceEventCallback) msg.obj;
			Log.v(LOGTAG, "Callback received for System service is: " + systemServiceCallback);

			/* Subscribe to all system service events. */

			try {
				// From here on, the subscriptions cover a whole event family, so only the
				// reference id and callback are forwarded.
				mSystemEventThread.subscribeSystemServiceEvent(msg.arg1, systemServiceCallback); // Subscribing System Service Event
			} catch (Exception e) {
				Log.exception(e);
			}
			break;
		}

		case MSG_UNSUBSCRIBE_SYSTEM_SERVICE_EVENTS: {
			Log.v(LOGTAG, "Received MSG_UNSUBSCRIBE_SYSTEM_SERVICE_EVENTS");
			ISystemServiceEventCallback obj = (ISystemServiceEventCallback) msg.obj;

			/* Unsubscribe from all system service events. */

			try {
				// This removes every system service subscription held for msg.arg1.
				mSystemEventThread.unsubscribeSystemServiceEvent(msg.arg1);  // Unsubscribing System Service Event
			} catch (Exception e) {
				Log.exception(e);
			}
			break;
		}

		case MSG_SUBSCRIBE_INVT_ADJUSTMENT_EVENT: {
			Log.v(LOGTAG, "Received MSG_SUBSCRIBE_INVT_ADJUSTMENT_EVENT");
			IInventoryAdjstEventCallback invtAdjstCallback = (IInventoryAdjstEventCallback) msg.obj;
			Log.v(LOGTAG, "Callback received for Inventory Adjustment is: " + invtAdjstCallback);

			/* Subscribe to all Inventory adjustment events. */

			try {
				// As with system service events, the subscription covers all events of the family.
				mSystemEventThread.subscribeInventoryAdjustmentEvent(msg.arg1, invtAdjstCallback);  // Subscribe Inventory Adjustment Event
			} catch (Exception e) {
				Log.exception(e);
			}
			break;
		}

		case MSG_UNSUBSCRIBE_INVT_ADJUSTMENT_EVENT: {
			Log.v(LOGTAG, "Received MSG_UNSUBSCRIBE_INVT_ADJUSTMENT_EVENT");
			IInventoryAdjstEventCallback obj = (IInventoryAdjstEventCallback) msg.obj;

			/* Unsubscribe from all Inventory adjustment events. */

			try {
				mSystemEventThread.unsubscribeInventoryAdjustmentEvent(msg.arg1);  // Unsubscribe Inventory Adjustment Event
			} catch (Exception e) {
				Log.exception(e);
			}
			break;
		}

		case MSG_SUBSCRIBE_COMPONENT_ACTIVATION_EVENT: {
			Log.v(LOGTAG, "Received MSG_SUBSCRIBE_COMPONENT_ACTIVATION_EVENT");
			IComponentActivationCallback componentActivationCallback = (IComponentActivationCallback) msg.obj;
			Log.v(LOGTAG, "Callback received for Inventory Adjustment is: " + componentActivationCallback);

			/* Subscribe to all component activation events. */

			try {
				// The proxy receives the component activation callback together with the reference
				// id.
				mSystemEventThread.subscribeComponentActivationEvent(msg.arg1, componentActivationCallback);  // Subscribe Component Activation Event
			} catch (Exception e) {
				Log.exception(e);
			}
			break;
		}

		case MSG_UNSUBSCRIBE_COMPONENT_ACTIVATION_EVENT: {
			Log.v(LOGTAG, "Received MSG_UNSUBSCRIBE_COMPONENT_ACTIVATION_EVENT");
			IComponentActivationCallback obj = (IComponentActivationCallback) msg.obj;

			/* Unsubscribe from all component activation events. */

			try {
				mSystemEventThread.unsubscribeComponentActivationEvent(msg.arg1);  // Unsubscribe Component Activation Event
			} catch (Exception e) {
				Log.exception(e);
			}
			break;
		}

		case MSG_SUBSCRIBE_SERVICE_DISCOVERY_EVENTS: {
			Log.v(LOGTAG, "Received MSG_SUBSCRIBE_SERVICE_DISCOVERY_EVENTS");
			IServiceDiscoveryEventCallback serviceDiscoveryEventCallback = (IServiceDiscoveryEventCallback) msg.obj;
			try {
				mSystemEventThread.subscribeServiceDiscoveryEvent(msg.arg1, serviceDiscoveryEventCallback);  // Subscribe Service Discovery Event
			} catch (Exception e) {
				// Here only the exception text is logged, through Log.e, rather than through
				// Log.exception.
				Log.e(LOGTAG, "mSystemEventThread.subscribeServiceDiscoveryEvent() error: " + e);
			}
			break;
		}

		case MSG_UNSUBSCRIBE_SERVICE_DISCOVERY_EVENTS: {
			Log.v(LOGTAG, "Received MSG_UNSUBSCRIBE_SERVICE_DISCOVERY_EVENTS");
			IServiceDiscoveryEventCallback obj = (IServiceDiscoveryEventCallback) msg.obj;
			/* Unsubscribe from all service discovery events. */
			try {
				// Unsubscribing needs only the reference id.
				mSystemEventThread.unsubscribeServiceDiscoveryEvent(msg.arg1);  // Unsubscribe Service Discovery Event
			} catch (Exception e) {
				Log.e(LOGTAG, "mSystemEventThread.subscribeServiceDiscoveryEvent() error: " + e);
			}
			break;
		}

		case MSG_SUBSCRIBE_STATION_LISTING_CHANGED_EVENT: {
			Log.v(LOGTAG,"Received MSG_SUBSCRIBE_STATION_LISTING_CHANGED_EVENT");
			IStationListingChangedCallback stationListingChangedCallback = (IStationListingChangedCallback) msg.obj;
			Log.v(LOGTAG,"Callback received for Station listing change is: "
						+ stationListingChangedCallback);

			try {
				// The station listing subscription takes no event list.
				mSystemEventThread.subscribeStationListingChangedEvent(msg.arg1, stationListingChangedCallback);  // Subscribe Station listing change Event
			} catch (Exception e) {
				Log.exception(e);
			}
			break;
		}

		case MSG_UNSUBSCRIBE_STATION_LISTING_CHANGED_EVENT: {
			Log.v(LOGTAG,
			"Received MSG_UNSUBSCRIBE_STATION_LISTING_CHANGED_EVENT");
			IStationListingChangedCallback obj = (IStationListingChangedCallback) msg.obj;
			try {
				// This removes the station listing subscription for msg.arg1 regardless of
				// msg.obj.
				mSystemEventThread.unsubscribeStationListingChangedEvent(msg.arg1);
			} catch (Exception e) {
				Log.exception(e);
			}
			break;
		}

		// Unknown codes are only logged; no callback is notified and nothing is forwarded.
		default: {
			Log.d(LOGTAG, "Received Unknown msg");
			break;
			}
		}
	}
}
