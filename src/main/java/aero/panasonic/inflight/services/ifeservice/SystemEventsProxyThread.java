/*
 * Keeps one long-lived HTTPS event stream matched to what the clients subscribe to, and passes its
 * lines on to them. Subscribe calls update the registries under their own locks and post
 * MSG_UPDATE_FEED; on this thread's looper, updateFeed builds the union of names again and
 * replaces the FeedConnection if the union changed. Each FeedConnection reports opened, each line
 * and closed back to the looper, tagged with its generation, so messages from a replaced
 * connection are ignored. initInstance must come before run, and stopLooper ends it.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.flightdata.FlightDataV1Info;
import aero.panasonic.inflight.services.ifeservice.aidl.EventDetail;
import aero.panasonic.inflight.services.ifeservice.aidl.IComponentActivationCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightMapImageEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IInventoryAdjstEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISeatEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IServiceDiscoveryEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IStationListingChangedCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.ISystemServiceEventCallback;
import aero.panasonic.inflight.services.seatpairing.SeatEvents;
import aero.panasonic.inflight.services.service.CertificateKeyManager;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServerHostManager;

import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Off a seatback, takes the events from the in-flight server's event feed and hands them to the
 * subscribers.
 *
 * The event feed, on the same HTTPS server as the data requests:
 * - Request: GET https://[air server host]/inflight/services/event_server/v1/events?events=[names],
 *   names being the comma separated (URL encoded) union of the server event names that the clients
 *   subscribed to, as ServerEventListMap gives them. "core.logging.set" is always among them, since
 *   the internal events have no subscribe message. Names starting with "local." are made here from
 *   the state of the connection and are not asked of the server.
 * - Answer: 200 and a stream (chunked) of UTF-8 lines, each one JSON object
 *   {"event": "[server event name]", "data": {...}}. The system and flight data events carry their
 *   value in data.value (PA state and weight on wheels as numbers, decompression as a boolean). The
 *   server sends {"event": "core.event_server.nop", "data": {}} as keep-alive at least every 10 s.
 * - When the union changes, the feed is opened again with the new one and the old one is closed.
 *   An answer other than 200, or a read that fails, ends, or sees no line for 30 s, is a lost
 *   connection: it is reported, and the feed is opened again after 0.5 s, then doubling up to 8 s.
 *
 * The callbacks of the event families receive the whole event line as their String argument.
 * Subscribe and unsubscribe calls arrive on IfeService's thread; the network work is done by one
 * reader thread per connection, and the events are handed on from this thread's own looper.
 */
public class SystemEventsProxyThread implements Runnable {

    private static final String LOGTAG = SystemEventsProxyThread.class.getName();

    private static final String FEED_PATH = "/inflight/services/event_server/v1/events";
    private static final String LOCAL_EVENT_PREFIX = "local.";
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final long RETRY_MIN_MS = 500;
    private static final long RETRY_MAX_MS = 8000;

    /**
     * In the feed messages, arg1 carries the FeedConnection generation and obj carries the line.
     */
    private static final int MSG_UPDATE_FEED = 1;
    private static final int MSG_FEED_OPENED = 2;
    private static final int MSG_FEED_EVENT = 3;
    private static final int MSG_FEED_CLOSED = 4;

    /**
     * Made by initInstance; getInstance returns null before that and after deleteInstance.
     */
    private static SystemEventsProxyThread instance = null;

    private Handler mServiceMainHandler = null;
    /**
     * volatile because run writes it on this thread while IfeService's thread and the reader
     * threads read it; until run sets it, requestFeedUpdate and send do nothing.
     */
    private volatile Handler mMyHandler = null;
    private final ServerEventListMap mEventListMap = new ServerEventListMap();
    /**
     * The registries are each locked on themselves while subscribedServerEvents and the dispatch
     * copies walk them.
     */
    protected SystemEventsManager mSystemEventsManager = new SystemEventsManager();
    protected FlightDataEventManager mFlightDataEventManager = new FlightDataEventManager();
    protected SeatPairingEventManager mSeatPairingEventManager = new SeatPairingEventManager();
    protected FlightMapImageEventManager mFlightMapImageEventManager = null;

    /**
     * The event families subscribed by refId alone, with the callback given with the subscription
     * (null when the refId registered none before it subscribed).
     */
    private final EnumMap<EventType, HashMap<Integer, IInterface>> mFamilySubscribers =
            new EnumMap<EventType, HashMap<Integer, IInterface>>(EventType.class);

    // Touched only on this thread's looper.
    private FeedConnection mFeed = null;
    /**
     * The union the current connection was opened with, compared by updateFeed to avoid a needless
     * reconnect.
     */
    private String mFeedEvents = null;
    /**
     * Incremented for each new connection; a message whose arg1 differs comes from a replaced one.
     */
    private int mFeedGeneration = 0;
    /**
     * Wait before the next reopen after a loss.
     */
    private long mRetryDelay = RETRY_MIN_MS;
    /** Null until the first connection attempt has ended either way. */
    private Boolean mConnected = null;
    /** The last PA, decompression and weight on wheels values of the feed (IfeService's status). */
    private volatile int mPaStatus = 0;
    private volatile boolean mDecompressionStatus = false;
    private volatile int mWeightOnWheelsStatus = 0;

    private SystemEventsProxyThread(Handler serviceMainHandler) {
        mServiceMainHandler = serviceMainHandler;
        // Shares the map image manager with the map activation thread and creates it on first use.
        mFlightMapImageEventManager = FlightMapImageEventManager.getInstance();
        if (mFlightMapImageEventManager == null) {
            FlightMapImageEventManager.initInstance();
            mFlightMapImageEventManager = FlightMapImageEventManager.getInstance();
        }
        // Only these five families have maps; serverEventOfFamily and callFamily treat any type
        // not named there as STN_LISTING_CHANGED, so a new family needs a map here and a case in
        // both.
        mFamilySubscribers.put(EventType.SYSTEM_SERVICE, new HashMap<Integer, IInterface>());
        mFamilySubscribers.put(EventType.INVT_ADJST, new HashMap<Integer, IInterface>());
        mFamilySubscribers.put(EventType.CMNT_ACTIVATION, new HashMap<Integer, IInterface>());
        mFamilySubscribers.put(EventType.SERVICE_DISCOVERY, new HashMap<Integer, IInterface>());
        mFamilySubscribers.put(EventType.STN_LISTING_CHANGED, new HashMap<Integer, IInterface>());
    }

    /**
     * Synchronized so that concurrent first calls make one instance; later calls keep the first
     * handler and ignore theirs.
     */
    protected static synchronized void initInstance(Handler serviceMainHandler) {
        if (instance == null) {
            instance = new SystemEventsProxyThread(serviceMainHandler);
        }
    }

    public static synchronized SystemEventsProxyThread getInstance() {
        return instance;
    }

    /**
     * Only drops the reference; the looper keeps running until stopLooper.
     */
    public static void deleteInstance() {
        instance = null;
    }

    /**
     * Quits the looper; run then closes the feed and the thread ends.
     */
    protected void stopLooper() {
        Handler handler = mMyHandler;
        // Before run has made the handler this does nothing, and the thread still goes on to loop.
        if (handler != null) {
            handler.getLooper().quit();
        }
    }

    public void run() {
        Log.v(LOGTAG, "System Events Proxy Thread started");
        // Looper.prepare binds a looper to the calling thread, so run must be the body of its own
        // thread and be called once.
        Looper.prepare();
        mMyHandler = new ProxyHandler();
        // Subscriptions made before the handler existed are in the registries already.
        mMyHandler.sendEmptyMessage(MSG_UPDATE_FEED);
        Looper.loop();
        // Reached after quit; close flags the reader so it stops at its next line or wakes from
        // its retry sleep.
        if (mFeed != null) {
            mFeed.close();
            mFeed = null;
        }
        Log.v(LOGTAG, "System Events Proxy Thread stopped");
    }

    int getPaStatus() {
        // 0 until the feed delivers a PA value.
        return mPaStatus;
    }

    boolean getDecompressionStatus() {
        return mDecompressionStatus;
    }

    /** True for any value but 0, as on a seatback. */
    boolean getWeightOnWheelsStatus() {
        return mWeightOnWheelsStatus != 0;
    }

    void subscribe(int refId, ArrayList<Integer> systemEvents, ISystemEventCallback callback) {
        // The registries keep lists of their own, so a caller that reuses its list changes nothing.
        mSystemEventsManager.addSystemEventListener(refId, new ArrayList<Integer>(systemEvents), callback);
        // Only queued here, so onSubscribeDone can reach the client before the feed asks the
        // server for the new names.
        requestFeedUpdate();
        if (callback != null) {
            try {
                callback.onSubscribeDone();
            } catch (RemoteException e) {
                // A failing callback is only logged; the subscription stays registered.
                Log.exception(e);
            }
        }
    }

    void unsubscribe(int refId, ArrayList<Integer> systemEvents) {
        // Unlike subscribe, the caller's list is passed as it is and no callback is told.
        mSystemEventsManager.removeSystemEventListener(refId, systemEvents);
        requestFeedUpdate();
    }

    void subscribeSeatPairingEvent(int refId, ArrayList<Integer> seatEvents, ISeatEventCallback callback) {
        // Passes the caller's list straight in, while the system and flight data paths copy it.
        mSeatPairingEventManager.addSeatPairingEventListener(refId, seatEvents, callback);
        requestFeedUpdate();
    }

    void unsubscribeSeatPairingEvent(int refId, ArrayList<Integer> seatEvents) {
        mSeatPairingEventManager.unsubscribe(refId, seatEvents);
        requestFeedUpdate();
    }

    void unsubscribeSeatPairingAll(int refId) {
        mSeatPairingEventManager.unregisterSeatPairingEventListener(refId);
        requestFeedUpdate();
    }

    void subscribeFlightDataEvent(int refId, ArrayList<Integer> flightDataEvents, IFlightDataEventCallback callback) {
        mFlightDataEventManager.addFlightDataEventListener(refId, new ArrayList<Integer>(flightDataEvents), callback);
        requestFeedUpdate();
    }

    void unsubscribeFlightDataEvent(int refId, ArrayList<Integer> flightDataEvents) {
        // The callback is found under the registry lock before removal, so onUnsuscribeDone can
        // still be sent once the listener is removed.
        IFlightDataEventCallback callback = null;
        synchronized (mFlightDataEventManager) {
            for (FlightDataEventListenerDetails listener : mFlightDataEventManager.getListenerDetails()) {
                if (listener.getRefId() == refId) {
                    callback = listener.getCallback();
                    break;
                }
            }
        }
        mFlightDataEventManager.removeFlightDataEventListener(refId, flightDataEvents);
        requestFeedUpdate();
        // A refId with no listener gets no done callback.
        if (callback != null) {
            try {
                callback.onUnsuscribeDone();
            } catch (Exception e) {
                Log.exception(e);
            }
        }
    }

    void unsubscribeFlightDataEvent(int refId) {
        // A null result means there is nothing to unsubscribe; otherwise the full path above runs,
        // including onUnsuscribeDone.
        ArrayList<Integer> subscribedEvents = mFlightDataEventManager.getSubscribedEventForListener(refId);
        if (subscribedEvents != null) {
            unsubscribeFlightDataEvent(refId, new ArrayList<Integer>(subscribedEvents));
        }
    }

    void subscribeFlightMapImageEvent(int refId, IFlightMapImageEventCallback callback) {
        // Map subscriptions carry no event ids; any map listener at all adds the map image name to
        // the union.
        mFlightMapImageEventManager.addFlightMapImageEventListener(refId, callback);
        requestFeedUpdate();
    }

    void unsubscribeFlightMapImageEvent(int refId) {
        mFlightMapImageEventManager.removeFlightMapImageEventListener(refId);
        requestFeedUpdate();
    }

    void subscribeSystemServiceEvent(int refId, ISystemServiceEventCallback callback) {
        subscribeFamily(EventType.SYSTEM_SERVICE, refId, callback);
    }

    void unsubscribeSystemServiceEvent(int refId) {
        unsubscribeFamily(EventType.SYSTEM_SERVICE, refId);
    }

    void subscribeInventoryAdjustmentEvent(int refId, IInventoryAdjstEventCallback callback) {
        subscribeFamily(EventType.INVT_ADJST, refId, callback);
    }

    void unsubscribeInventoryAdjustmentEvent(int refId) {
        unsubscribeFamily(EventType.INVT_ADJST, refId);
    }

    void subscribeComponentActivationEvent(int refId, IComponentActivationCallback callback) {
        subscribeFamily(EventType.CMNT_ACTIVATION, refId, callback);
    }

    void unsubscribeComponentActivationEvent(int refId) {
        unsubscribeFamily(EventType.CMNT_ACTIVATION, refId);
    }

    void subscribeServiceDiscoveryEvent(int refId, IServiceDiscoveryEventCallback callback) {
        subscribeFamily(EventType.SERVICE_DISCOVERY, refId, callback);
    }

    void unsubscribeServiceDiscoveryEvent(int refId) {
        unsubscribeFamily(EventType.SERVICE_DISCOVERY, refId);
    }

    void subscribeStationListingChangedEvent(int refId, IStationListingChangedCallback callback) {
        subscribeFamily(EventType.STN_LISTING_CHANGED, refId, callback);
    }

    void unsubscribeStationListingChangedEvent(int refId) {
        unsubscribeFamily(EventType.STN_LISTING_CHANGED, refId);
    }

    private void subscribeFamily(EventType type, int refId, IInterface callback) {
        synchronized (mFamilySubscribers) {
            // put replaces the callback of a refId already subscribed; a null callback still
            // counts toward the union but is skipped on dispatch.
            mFamilySubscribers.get(type).put(refId, callback);
        }
        requestFeedUpdate();
    }

    private void unsubscribeFamily(EventType type, int refId) {
        synchronized (mFamilySubscribers) {
            // Removing an unknown refId still posts an update, which updateFeed ignores when the
            // union is unchanged.
            mFamilySubscribers.get(type).remove(refId);
        }
        requestFeedUpdate();
    }

    private void requestFeedUpdate() {
        // Before run has created the handler this does nothing; run's first MSG_UPDATE_FEED covers
        // those subscriptions.
        Handler handler = mMyHandler;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_UPDATE_FEED);
        }
    }

    /**
     * The union of the server event names subscribed now, sorted, comma separated.
     */
    private String subscribedServerEvents() {
        // The TreeSet drops duplicates and sorts, so the same subscriptions always give the same
        // string and updateFeed can compare with equals; for example subscribing B, A and B gives
        // "A,B".
        TreeSet<String> names = new TreeSet<String>();
        names.add(mEventListMap.getServerEventForLoggingSet());
        synchronized (mSystemEventsManager) {
            for (SystemEventListenerDetails listener : mSystemEventsManager.getListenerDetails()) {
                for (Integer event : listener.getSubscribedEvents()) {
                    // Ids outside the enum's range are skipped rather than indexing past values().
                    if (event >= 0 && event < SystemV1Events.values().length) {
                        names.add(mEventListMap.getServerEventForSystemV1(SystemV1Events.values()[event]));
                    }
                }
            }
        }
        synchronized (mFlightDataEventManager) {
            for (FlightDataEventListenerDetails listener : mFlightDataEventManager.getListenerDetails()) {
                for (Integer event : listener.getSubscribedEvents()) {
                    if (event >= 0 && event < FlightDataV1Info.values().length) {
                        names.add(mEventListMap.getServerEventForFlightDataV1(FlightDataV1Info.values()[event]));
                    }
                }
            }
        }
        synchronized (mSeatPairingEventManager) {
            for (SeatPairingEventListenerDetails listener : mSeatPairingEventManager.getListenerDetails()) {
                for (Integer event : listener.getSubscribedEvents()) {
                    if (event >= 0 && event < SeatEvents.values().length) {
                        names.add(mEventListMap.getServerEventForSeatPairingV1(SeatEvents.values()[event]));
                    }
                }
            }
        }
        synchronized (mFlightMapImageEventManager) {
            if (!mFlightMapImageEventManager.getListenerDetails().isEmpty()) {
                names.add(mEventListMap.getServerEventForFlightMapImage());
            }
        }
        synchronized (mFamilySubscribers) {
            for (Map.Entry<EventType, HashMap<Integer, IInterface>> family : mFamilySubscribers.entrySet()) {
                if (!family.getValue().isEmpty()) {
                    names.add(serverEventOfFamily(family.getKey()));
                }
            }
        }
        ArrayList<String> asked = new ArrayList<String>();
        for (String name : names) {
            // Empty names and locally made events are left out; if none remain, the result is the
            // empty string and the request carries events= with nothing after it.
            if (name.length() > 0 && !name.startsWith(LOCAL_EVENT_PREFIX)) {
                asked.add(name);
            }
        }
        return TextUtils.join(",", asked);
    }

    private String serverEventOfFamily(EventType type) {
        // Any type not named falls to the station listing name.
        switch (type) {
            case SYSTEM_SERVICE:
                return mEventListMap.getServerEventForSystemService();
            case INVT_ADJST:
                return mEventListMap.getServerEventForInventoryAdjst();
            case CMNT_ACTIVATION:
                return mEventListMap.getServerEventForComponentActivation();
            case SERVICE_DISCOVERY:
                return mEventListMap.getServerEventForServiceDiscovery();
            default:
                return mEventListMap.getServerEventForStationListingChanged();
        }
    }

    /**
     * Opens the feed again when the union changed, or at once when none is open.
     */
    private void updateFeed() {
        String events = subscribedServerEvents();
        // A connection with the same union, open or waiting to retry, is left alone; mFeed is null
        // only before the first open, so that case always opens.
        if (mFeed != null && events.equals(mFeedEvents)) {
            return;
        }
        openFeed(events, 0);
    }

    private void openFeed(String events, long delay) {
        // The old reader is only flagged; its later MSG_FEED_CLOSED carries the old generation and
        // is ignored.
        if (mFeed != null) {
            mFeed.close();
        }
        // Incremented before the new thread starts, so every later message from the old connection
        // already mismatches.
        mFeedGeneration++;
        mFeedEvents = events;
        Log.d(LOGTAG, "Opening the event feed for: " + events);
        mFeed = new FeedConnection(mFeedGeneration, events, delay);
        mFeed.start();
    }

    private void onFeedClosed() {
        mFeed = null;
        setConnected(false);
        long delay = mRetryDelay;
        // Example: successive losses wait 500, 1000, 2000, 4000 and then 8000 ms each time, until
        // setConnected(true) sets 500 again. A union change during the wait reopens at once with
        // delay 0.
        mRetryDelay = Math.min(mRetryDelay * 2, RETRY_MAX_MS);
        // Built again rather than reusing mFeedEvents, so subscriptions changed during the outage
        // are included.
        openFeed(subscribedServerEvents(), delay);
    }

    private void setConnected(boolean connected) {
        // With before null, the first success sends neither RECONNECTION nor resetSubscribers, and
        // the first failure still reports DISCONNECTION; repeated failures report nothing more.
        Boolean before = mConnected;
        mConnected = connected;
        if (connected) {
            mRetryDelay = RETRY_MIN_MS;
            if (Boolean.FALSE.equals(before)) {
                postConnectionState(IfeService.IfeServiceEvent.RECONNECTION, "Connection to the event server restored");
                resetSubscribers();
            }
            if (!Boolean.TRUE.equals(before)) {
                // Availability true goes out on the first success and after each loss, never twice
                // in a row.
                dispatchNetworkAvailability(true);
            }
        } else if (!Boolean.FALSE.equals(before)) {
            Log.w(LOGTAG, "Connection to the event server lost");
            postConnectionState(IfeService.IfeServiceEvent.DISCONNECTION, "Connection to the event server lost");
            dispatchNetworkAvailability(false);
        }
    }

    private void postConnectionState(IfeService.IfeServiceEvent event, String message) {
        if (mServiceMainHandler != null) {
            // arg1 is the event ordinal and obj the message that ServiceMainHandler casts to
            // String; arg2 is unused.
            mServiceMainHandler.obtainMessage(ServiceMainHandler.MSG_CONNECTION_STATE_CHANGE,
                    event.ordinal(), 0, message).sendToTarget();
        }
    }

    private void dispatchNetworkAvailability(boolean available) {
        JSONObject data = new JSONObject();
        try {
            data.put("value", available);
        } catch (JSONException e) {
            Log.exception(e);
        }
        // The local event reaches system event subscribers by the same path as server events, and
        // dispatchSystemEvent reads the flag back with optBoolean.
        dispatchSystemEvent(SystemV1Events.LOCAL_NETWORK_AVAILABILITY, data);
    }

    /**
     * Hands one line of the feed to the subscribers of its event.
     */
    private void dispatchEvent(String line) {
        String name;
        JSONObject data;
        try {
            JSONObject event = new JSONObject(line);
            name = event.getString("event");
            // optJSONObject gives null when data is missing or not an object; the empty object put
            // in its place makes the value reads below fall back to 0 or false.
            data = event.optJSONObject("data");
        } catch (JSONException e) {
            Log.w(LOGTAG, "Not an event: " + line);
            return;
        }
        if (data == null) {
            data = new JSONObject();
        }
        EventType type = mEventListMap.getEventTypeFromServerEvent(name);
        Log.v(LOGTAG, "Event " + name + ": " + type);
        // Names the map does not know are dropped here.
        if (type == null) {
            return;
        }
        switch (type) {
            case SYSTEM:
                // System events become EventDetail objects; every other family gets the raw line.
                dispatchSystemEvent(mEventListMap.getSystemV1EventsFromServerEvents(name), data);
                break;
            case FLIGHT_DATA:
                dispatchFlightDataEvent(mEventListMap.getFlightDataV1FromServerEvent(name), line);
                break;
            case SEAT_PAIRING:
                dispatchSeatPairingEvent(mEventListMap.getSeatPairingV1EventFromServerEvent(name), line);
                break;
            case BROADCAST_MAPS:
                dispatchFlightMapImageEvent(line);
                break;
            case PAC_INTERNAL:
                dispatchPacInternalEvent(line);
                break;
            default:
                dispatchFamilyEvent(type, line);
                break;
        }
    }

    private void dispatchSystemEvent(SystemV1Events event, JSONObject data) {
        EventDetail detail;
        switch (event) {
            case PA:
                // The status fields change before any callback, so the getters reflect the new
                // value even with no subscribers.
                mPaStatus = data.optInt("value");
                detail = FlightDataPAEventDetail.getFlightDataPAEventDetail(mPaStatus);
                break;
            case DECOMPRESSION:
                mDecompressionStatus = data.optBoolean("value");
                detail = FlightDataDecompressionEventDetail.getFlightDataDecompressionEventDetail(mDecompressionStatus);
                break;
            case WEIGHT_ON_WHEELS:
                mWeightOnWheelsStatus = data.optInt("value");
                detail = FlightDataWeightOnWheelsEventDetail.getFlightDataWeightOnWheelsEventDetail(mWeightOnWheelsStatus);
                break;
            case LOCAL_NETWORK_AVAILABILITY:
                detail = NetworkConnectivityEventDetail.getNetworkConnectivityEventDetail(data.optBoolean("value"));
                break;
            default:
                // Other system events carry only their id.
                detail = new EventDetail();
                detail.myEventId = event;
                break;
        }
        List<EventDetail> details = new ArrayList<EventDetail>();
        details.add(detail);
        // Only listeners subscribed to this event's ordinal are called; one that throws is removed
        // from all of its events.
        for (SystemEventListenerDetails listener : mSystemEventsManager.getListenerDetails(event.ordinal())) {
            try {
                listener.getCallback().onSystemEvent(details);
            } catch (Exception e) {
                Log.exception(e);
                mSystemEventsManager.removeSystemEventListener(listener.getRefId(),
                        new ArrayList<Integer>(listener.getSubscribedEvents()));
            }
        }
    }

    private void dispatchFlightDataEvent(FlightDataV1Info info, String line) {
        for (FlightDataEventListenerDetails listener : mFlightDataEventManager.getListenerDetails(info.ordinal())) {
            try {
                // The first argument is the FlightDataV1Info ordinal, the same id clients
                // subscribe with.
                listener.getCallback().onFlightDataEventUpdate(info.ordinal(), line);
            } catch (Exception e) {
                Log.exception(e);
                dropFlightDataListener(listener);
            }
        }
    }

    private void dispatchSeatPairingEvent(SeatEvents seatEvent, String line) {
        for (SeatPairingEventListenerDetails listener : mSeatPairingEventManager.getListenerDetails(seatEvent.ordinal())) {
            try {
                listener.getCallback().onSeatEventUpdate(seatEvent.ordinal(), line);
            } catch (Exception e) {
                Log.exception(e);
                // A failing seat listener is unregistered entirely, not only for this event.
                mSeatPairingEventManager.unregisterSeatPairingEventListener(listener.getRefId());
            }
        }
    }

    /**
     * Map updates go to the active map only (activateMap makes one active and the others not).
     */
    private void dispatchFlightMapImageEvent(String line) {
        // Walks a copy taken under the manager's lock, so removing a failing listener inside the
        // loop leaves the iteration intact.
        for (FlightMapImageEventListenerDetails listener : flightMapImageListeners()) {
            if (listener.isActive()) {
                try {
                    listener.getCallback().onFlightMapImageEventUpdate(line);
                } catch (Exception e) {
                    Log.exception(e);
                    mFlightMapImageEventManager.removeFlightMapImageEventListener(listener.getRefId());
                }
            }
        }
    }

    private void dispatchPacInternalEvent(String line) {
        IfeService.PacInternalEventCallbackList callbacks = IfeService.getPacInternalEventCallbackList();
        if (callbacks == null) {
            return;
        }
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                IPacInternalEventCallback callback = callbacks.getBroadcastItem(i);
                try {
                    // A null line, sent by resetSubscribers, becomes onConnectionReset.
                    if (line != null) {
                        callback.onPacInternalEventUpdate(line);
                    } else {
                        callback.onConnectionReset();
                    }
                } catch (Exception e) {
                    // Failures are only logged; nothing is removed from this list here.
                    Log.exception(e);
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    private void dispatchFamilyEvent(EventType type, String line) {
        // Copied under the lock, so callbacks run without it and the removals below leave the loop
        // intact.
        HashMap<Integer, IInterface> subscribers;
        synchronized (mFamilySubscribers) {
            subscribers = new HashMap<Integer, IInterface>(mFamilySubscribers.get(type));
        }
        for (Map.Entry<Integer, IInterface> subscriber : subscribers.entrySet()) {
            IInterface callback = subscriber.getValue();
            // A refId subscribed without a callback counts for the union but receives nothing.
            if (callback == null) {
                continue;
            }
            try {
                callFamily(type, callback, line);
            } catch (Exception e) {
                Log.exception(e);
                synchronized (mFamilySubscribers) {
                    mFamilySubscribers.get(type).remove(subscriber.getKey());
                }
            }
        }
    }

    /**
     * Calls the callback of the family with the event, or onConnectionReset when line is null.
     */
    private void callFamily(EventType type, IInterface callback, String line) throws RemoteException {
        // Each callback must implement its family's interface, or the cast throws and
        // dispatchFamilyEvent drops that subscriber.
        switch (type) {
            case SYSTEM_SERVICE:
                if (line != null) {
                    ((ISystemServiceEventCallback) callback).onSystemServiceEventUpdate(line);
                } else {
                    ((ISystemServiceEventCallback) callback).onConnectionReset();
                }
                break;
            case INVT_ADJST:
                if (line != null) {
                    ((IInventoryAdjstEventCallback) callback).onInventoryAdjstEventUpdate(line);
                } else {
                    ((IInventoryAdjstEventCallback) callback).onConnectionReset();
                }
                break;
            case CMNT_ACTIVATION:
                if (line != null) {
                    ((IComponentActivationCallback) callback).onComponentActivationEventUpdate(line);
                } else {
                    ((IComponentActivationCallback) callback).onConnectionReset();
                }
                break;
            case SERVICE_DISCOVERY:
                if (line != null) {
                    ((IServiceDiscoveryEventCallback) callback).onServiceDiscoveryEventUpdate(line);
                } else {
                    ((IServiceDiscoveryEventCallback) callback).onConnectionReset();
                }
                break;
            default:
                if (line != null) {
                    ((IStationListingChangedCallback) callback).onStationListingChanged(line);
                } else {
                    ((IStationListingChangedCallback) callback).onConnectionReset();
                }
                break;
        }
    }

    /**
     * Tells every subscriber, when the connection is back after a loss, that it was reset, so that
     * it can fetch again what it may have missed.
     */
    private void resetSubscribers() {
        // Each registry is copied under its lock and then called without it; any subscriber whose
        // reset call throws is dropped, as on a normal event.
        ArrayList<FlightDataEventListenerDetails> flightDataListeners;
        synchronized (mFlightDataEventManager) {
            flightDataListeners = new ArrayList<FlightDataEventListenerDetails>(mFlightDataEventManager.getListenerDetails());
        }
        for (FlightDataEventListenerDetails listener : flightDataListeners) {
            try {
                listener.getCallback().onConnectionReset();
            } catch (Exception e) {
                Log.exception(e);
                dropFlightDataListener(listener);
            }
        }
        ArrayList<SeatPairingEventListenerDetails> seatListeners;
        synchronized (mSeatPairingEventManager) {
            seatListeners = new ArrayList<SeatPairingEventListenerDetails>(mSeatPairingEventManager.getListenerDetails());
        }
        for (SeatPairingEventListenerDetails listener : seatListeners) {
            try {
                listener.getCallback().onConnectionReset();
            } catch (Exception e) {
                Log.exception(e);
                mSeatPairingEventManager.unregisterSeatPairingEventListener(listener.getRefId());
            }
        }
        for (FlightMapImageEventListenerDetails listener : flightMapImageListeners()) {
            try {
                listener.getCallback().onConnectionReset();
            } catch (Exception e) {
                Log.exception(e);
                mFlightMapImageEventManager.removeFlightMapImageEventListener(listener.getRefId());
            }
        }
        // The null line marks a reset for the PAC and family paths.
        dispatchPacInternalEvent(null);
        // Walks the five families made in the constructor.
        for (EventType type : mFamilySubscribers.keySet()) {
            dispatchFamilyEvent(type, null);
        }
    }

    private ArrayList<FlightMapImageEventListenerDetails> flightMapImageListeners() {
        synchronized (mFlightMapImageEventManager) {
            return new ArrayList<FlightMapImageEventListenerDetails>(mFlightMapImageEventManager.getListenerDetails());
        }
    }

    private void dropFlightDataListener(FlightDataEventListenerDetails listener) {
        // Removes the listener from every event it holds, which is how a client whose calls fail
        // is forgotten.
        mFlightDataEventManager.removeFlightDataEventListener(listener.getRefId(),
                new ArrayList<Integer>(listener.getSubscribedEvents()));
    }

    private SSLSocketFactory socketFactory() throws IOException {
        try {
            // Wrapped in IOException so the reader's catch treats a TLS setup failure as a lost
            // connection and retries.
            return CertificateKeyManager.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private final class ProxyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_FEED:
                    updateFeed();
                    break;
                case MSG_FEED_OPENED:
                    // An opened message from a replaced connection must not mark the current one
                    // as connected.
                    if (msg.arg1 == mFeedGeneration) {
                        setConnected(true);
                    }
                    break;
                case MSG_FEED_EVENT:
                    // No generation check here: a line already queued by a replaced reader is
                    // still passed on.
                    dispatchEvent((String) msg.obj);
                    break;
                case MSG_FEED_CLOSED:
                    // A feed closed because the union changed has been replaced already.
                    if (msg.arg1 == mFeedGeneration) {
                        onFeedClosed();
                    }
                    break;
                default:
                    Log.d(LOGTAG, "Received Unknown msg");
                    break;
            }
        }
    }

    /**
     * One connection to the event feed, read on its own thread.
     */
    private final class FeedConnection extends Thread {
        private final int mGeneration;
        private final String mEvents;
        private final long mDelay;
        /**
         * volatile because close sets it on the looper thread and the reader reads it between
         * lines.
         */
        private volatile boolean mClosed = false;

        FeedConnection(int generation, String events, long delay) {
            // A daemon thread, so a reader blocked in a read does not keep the VM from exiting.
            super("System Event Feed");
            setDaemon(true);
            mGeneration = generation;
            mEvents = events;
            mDelay = delay;
        }

        /**
         * The reader ends at its next line: closing a TLS socket that another thread reads from
         * waits for that read, which would hold up this thread's looper.
         */
        void close() {
            mClosed = true;
            // interrupt wakes the retry sleep at once; a blocked socket read does not respond to
            // it, so such a reader stops after its next line or at the 30 s read timeout.
            interrupt();
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                if (mDelay > 0) {
                    Thread.sleep(mDelay);
                }
                // Checked after the sleep, so a connection replaced during the back-off never
                // connects.
                if (mClosed) {
                    return;
                }
                // The host is read on every attempt, so a change made by ServerHostManager after a
                // disconnection is used on the next retry.
                URL url = new URL("https://" + ServerHostManager.getInstance().getAirServerHostName()
                        + FEED_PATH + "?events=" + URLEncoder.encode(mEvents, "UTF-8"));
                connection = (HttpURLConnection) url.openConnection();
                // CertificateKeyManager's socket factory is set before the request goes out.
                if (connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory());
                }
                connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                connection.setReadTimeout(READ_TIMEOUT_MS);
                // getResponseCode connects and sends the request, bounded by both timeouts.
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("event feed answered " + status);
                }
                // Opened is reported only after a 200, so an error answer still counts as a lost
                // connection.
                send(MSG_FEED_OPENED, null);
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String line;
                // mClosed is checked before each read and again before sending, so after close at
                // most the line in progress is read and none is sent.
                while (!mClosed && (line = reader.readLine()) != null) {
                    if (!mClosed && line.trim().length() > 0) {
                        send(MSG_FEED_EVENT, line);
                    }
                }
            } catch (InterruptedException e) {
                // closed while waiting to connect again
            } catch (IOException e) {
                // After close an exception is the expected way out and is not logged.
                if (!mClosed) {
                    Log.w(LOGTAG, "Event feed: " + e);
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                // Always sent with this generation, even after close or an interrupted sleep; the
                // looper acts on it, and starts the retry, only if this is still the current
                // connection.
                send(MSG_FEED_CLOSED, null);
            }
        }

        private void send(int what, String line) {
            Handler handler = mMyHandler;
            if (handler != null) {
                handler.obtainMessage(what, mGeneration, 0, line).sendToTarget();
            }
        }
    }
}
