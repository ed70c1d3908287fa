/*
 * Runs an Android bound service whose IDataApi binder lets client processes register one callback
 * per reference id for a data family and then send requests that are queued for the server. A
 * request gets an id from generateRequestId and is checked by isValidRefId against that family's
 * callback list. It is then turned into a URL through ServerRequestGenerator and handed to
 * RequestAdapter as a Job. Results arrive as Messages on ResponseHandler on the ResponseController
 * thread, which invokes callbacks whose cookie equals msg.arg1. onBind creates the handler,
 * adapter and static callback lists before any binder call can arrive, and onDestroy tears them
 * down and unbinds from the remote IFE service.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.appauth.HttpAuthConnection;
import aero.panasonic.inflight.services.cmiFileUpload.FileUpload;
import aero.panasonic.inflight.services.cmiFileUpload.FileUploadRequest;
import aero.panasonic.inflight.services.cmiFileUpload.FileUploadRequestQueue;
import aero.panasonic.inflight.services.flightdata.FlightDataV1Info;
import aero.panasonic.inflight.services.ifedataservice.aidl.AirportInfoRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.AnalyticsRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.CatalogRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.ComponentRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.CrewSessionRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.ExtvMetadataRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.IAirportInfoCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IAnalyticsCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ICatalogCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IComponentCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ICrewSessionCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IExtvMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IFlightDataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IFlightMapImageCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IParentalControlCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ISeatCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IServiceDiscoveryCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ISystemServiceInfoCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.ParentalControlRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.SeatPairingRequestParcelable;
import aero.panasonic.inflight.services.ifeservice.IfeService;
import aero.panasonic.inflight.services.ifeservice.aidl.IFlightDataEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceEventCallback;
import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.log.PacInternalEventHelper;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceType;
import aero.panasonic.inflight.services.utils.ServiceUtil;
import aero.panasonic.inflight.services.utils.Utils;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps its request plumbing in static fields that the static nested callback lists share. After
 * onDestroy those fields are null, and a later instance rebuilds them in onBind through the null
 * checks in initializeIfeDataService and initializeCallbackLists. Instance state covers the refId
 * map, the adapter, the pending airport codes and the remote IFE connection.
 */
public class IfeDataService extends Service {

    private static final String TAG = IfeDataService.class.getSimpleName();

    // Flag to enable/disable debugging
    public static final boolean PACDEBUG = true;

    /**
     * Handed back unchanged by getServiceVersion. No other code in this class reads it, so clients
     * see a change here only through that call.
     */
    private static final String VERSION = "V1";

    // Key to get data response from bundle
    public static final String KEY_DATA_RESPONSE = "data_response";

    /**
     * Bundle key that the airport response case adds next to KEY_DATA_RESPONSE. It holds the
     * second string returned by AirportInfoCacheManager.parseAggregateResponse for a server
     * answer, and it is absent from cached answers sent by sendCachedAirportInfoResponse.
     */
    public static final String KEY_INVALID_ICAO = "invalid_icao";

    // Keys to get request id and request type from bundle
    public static final String KEY_REQUEST_ID = "request_id";
    /**
     * In the cached airport bundle this key holds RequestType.toString(). The flight map image
     * case compares its value case-insensitively with enum names to choose between the resolution
     * callback and the download callback.
     */
    public static final String KEY_REQUEST_TYPE = "request_type";

    // Key to get the flight map image filter from bundle
    public static final String KEY_FMI_IMAGE_FILTER = "fmi_image_filter";

    public static final String BUNDLE_EXTRAS_DATA = "data";

    // Data type names
    public static final String METADATA = "metadata";
    public static final String FLIGHTDATA = "flightdata";
    public static final String BROADCASTMAP = "broadcastmap";
    // Seat pairing
    public static final String SEATPAIRING = "seatpairing";
    // Airport Info
    public static final String AIRPORTINFO = "airportinfo";
    // Service Discovery
    public static final String SERVICEDISCOVERY = "servicediscovery";
    // Extv Metadata
    public static final String EXTV_METADATA = "extv_metadata";
    // Analytics
    public static final String ANALYTICS = "analytics";
    // System Service Info
    public static final String SYSTEMSERVICE = "systemservice";
    // Parental Control
    public static final String PARENTALCONTROL = "parentalcontrol";
    // Catalog Info
    public static final String CATALOG = "catalog";

    /**
     * Static so that the static callback-list classes can post clear messages from onCallbackDied,
     * and so that the remote event callback can post connection notices. It is null until the
     * first onBind and null again after cleanupHandlerMessages.
     */
    static ResponseHandler mResponseHandler;
    /**
     * HandlerThread that owns the Looper behind mResponseHandler. It is started once in
     * initializeIfeDataService, quit in cleanupHandlerMessages and dropped in onDestroy.
     */
    static ResponseController mResponseController;
    /**
     * Metadata callbacks keyed by reference id. The thirteen callback lists declared here are
     * created lazily in initializeCallbackLists and are killed and nulled in cleanupCallbackLists,
     * so they are null outside the bound lifetime of the service.
     */
    private static MetadataCallbackList mRemoteCallbackList;
    private static SeatPairingCallbackList mSeatCallbackList;
    private static AirportInfoCallbackList mAirportInfoCallbackList;
    private static SystemServiceInfoCallbackList mSystemServiceInfoCallbackList;
    private static ParentalControlCallbackList mParentalControlCallbackList;
    private static FlightDataCallbackList mFlightDataCallbackList;
    private static FlightMapImageCallbackList mFlightMapImageCallbackList;
    private static CatalogCallbackList mCatalogCallbackList;
    private static SessionCallbackList mSessionCallbackList;
    private static ServiceDiscoveryCallbackList mServiceDiscoveryCallbackList;
    private static ComponentCallbackList mComponentCallbackList;
    private static ExtvMetadataCallbackList mExtvMetadataCallbackList;
    private static AnalyticsCallbackList mAnalyticsCallbackList;
    /**
     * Application context captured in onCreate. Every queue manager the stub registers is built
     * with it, and so is the RequestAdapter. It is cleared in onDestroy after the remote
     * connection is unbound.
     */
    private static Context mAppContext;
    /**
     * ServiceConnection to the remote IFE service. Besides binding, it carries the flight data
     * subscribe and unsubscribe helpers and the unregister call that onDestroy relies on.
     */
    private IfeServiceConnection mIfeRemoteServiceConnection;
    /**
     * Maps a server request id to the ICAO codes actually sent under it, after the cache has
     * removed the ones it could answer. requestAirportInfoByIcao writes it and the airport
     * response case reads it. It is created on the first airport request that reaches the server.
     */
    private HashMap<String, String> pendingIcaos;

    // Using Atomic integer to get thread safe sequence numbers
    private static AtomicInteger mSequenceGenerator = new AtomicInteger();

    //used to map the reference id from Client to Service type
    private Map<Integer, Object> mRefIdMap = new HashMap<Integer, Object>();

    // Adapter to request data
    private RequestAdapter mRequestAdapter = null;

    /**
     * Ordinals of FlightDataV1Info events to subscribe at the remote IFE service.
     * onServiceConnected appends OPEN_FLIGHT and CLOSE_FLIGHT, suscribe replaces the contents and
     * unsuscribe removes values.
     */
    private List<Integer> mFDSubscribeEventIds;

    // Initialize the IDataApi data binder
    private aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi.Stub mDataBinder = new IDataApi.Stub() {

        // Stub methods run on binder threads. The methods up to unregisterAirportInfo are
        // synchronized on this anonymous stub object and exclude each other; those from
        // registerParentalControl on are not synchronized, so they can run alongside them. The
        // cancel helpers of the catalog, session, component and extv lists lock the service
        // instance instead of the stub.
        @Override
        public synchronized void registerMetadata(IMetadataCallback callback, int refId, boolean isGroundMode)
                throws RemoteException {
            Log.v(TAG, "Received register call");
            Log.v(TAG, "callback: " + callback);

            // Stores the callback, maps the refId to the ground or air metadata service type, and
            // makes sure a MetadataRequestQueueManager exists for that type. A null callback still
            // maps the refId, but isValidRefId then rejects metadata requests for it because the
            // callback map lacks the key.
            if (null != callback) {
                mRemoteCallbackList.setCallback(refId, callback);
            }

            RequestQueueManagerList requestQueueManagerList;
            // Ground and air metadata get separate queue managers under separate ServiceType keys.
            // The same flag is passed again to initializeDataRequest, which gives it to
            // Utils.getServiceType when it builds the Job.
            if(isGroundMode) {
                // mRefIdMap is filled by the register methods and emptied by the unregister
                // methods. cancelRequest and the handler's clear cases read it to learn which
                // queue a reference id belongs to. One refId holds one entry, so registering the
                // same id in the other mode, or for another family, keeps only the newer type.
                mRefIdMap.put(refId, ServiceType.SERVICE_GRND_METADATA);
                requestQueueManagerList = RequestQueueManagerList.getInstance();
                // Created on first use: the first client to register a family creates its queue
                // manager, and later registrations reuse it until cleanupRequestQueueManager
                // deregisters every type in onDestroy.
                if (requestQueueManagerList.getComponent(ServiceType.SERVICE_GRND_METADATA) == null) {
                    requestQueueManagerList.registerComponent(ServiceType.SERVICE_GRND_METADATA,
                            new MetadataRequestQueueManager(IfeDataService.mAppContext));
                }
            }
            else {
                mRefIdMap.put(refId, ServiceType.SERVICE_METADATA);
                requestQueueManagerList = RequestQueueManagerList.getInstance();
                if (requestQueueManagerList.getComponent(ServiceType.SERVICE_METADATA) == null) {
                    requestQueueManagerList.registerComponent(ServiceType.SERVICE_METADATA,
                            new MetadataRequestQueueManager(IfeDataService.mAppContext));
                }
            }
        }

        // Passing null makes setCallback remove the stored callback and unregister it from the
        // RemoteCallbackList. After that, isValidRefId refuses metadata requests for this refId.
        @Override
        public synchronized void unregisterMetadata(int refId) throws RemoteException {
            Log.v(TAG, "Received unregister call" + refId);

            mRemoteCallbackList.setCallback(refId, null);
            mRefIdMap.remove(refId);
        }


        // HttpAuthConnection is told the mode, but sends the key to the air and the ground host
        // alike. Returns null when the refId has no registered metadata callback or the built URL
        // is empty.
        public synchronized String sendMetadataRequest(
                MetadataRequestParcelable metadataRequestParcel, int refId, boolean isGroundMode) throws
                RemoteException {

            // The query filter is built with the ground flag as well, so one filter parcelable can
            // produce different query strings for ground and air.
            RequestType requestType = metadataRequestParcel.getRequestType();
            String requestFilter = getRequestFilterString(requestType,
                    metadataRequestParcel.getMetadataFilterParcelable(), isGroundMode);
            Log.v(TAG, "Received IFEDataMetadataRequest call "
                    + "Request Type : " + requestType + " Request Filter : " + requestFilter);

            HttpAuthConnection httpAuthConnection = HttpAuthConnection.getInstance();
            // Sets the mode on the shared HttpAuthConnection singleton before the job is queued.
            // Because the singleton is shared, the flag holds whatever the most recent metadata
            // call from any client set.
            httpAuthConnection.setGroundMode(isGroundMode);

            return initializeDataRequest(refId, requestType, requestFilter, isGroundMode);
        }

        // Cancels one request, or all requests of the reference id when no request id is given
        @Override
        public synchronized void cancelRequest(int refId, String requestId) throws RemoteException {
            // Does nothing before onBind has created the adapter. The service type comes from
            // mRefIdMap; it is null for a refId that was never registered or has been
            // unregistered, and that null is passed to the adapter as is.
            if (mRequestAdapter != null) {
                ServiceType serviceType = (ServiceType) mRefIdMap.get(refId);
                // A non-empty id cancels that one request. A null or empty string instead cancels
                // the requests of this refId in its family's queue.
                if (requestId != null && !requestId.isEmpty()) {
                    mRequestAdapter.cancelRequest(serviceType, requestId);
                } else {
                    mRequestAdapter.cancelAllRequestByRefId(refId, serviceType);
                }
            }
        }

        //Unregister Flight Data Service
        @Override
        public synchronized void unregisterFlightData(int refId) throws RemoteException {
            Log.v(TAG, "Received unregister call for FlightData: " + refId);

            // Once the callback is removed, isValidRefId rejects later flight data requests for
            // this refId, because the flight data map no longer holds the key.
            mFlightDataCallbackList.setCallback(refId, null);
            mRefIdMap.remove(refId);
        }


        // Keys the callback by refId, maps the refId to SERVICE_FLIGHTDATA, and registers a plain
        // RequestQueueManager for flight data on first use. Flight data has its own queue,
        // separate from metadata.
        @Override
        public synchronized void registerFlightData(IFlightDataCallback callback, int refId) throws RemoteException {

            Log.v(TAG, "Received register call for FlightData");
            Log.v(TAG, "callback: " + callback);

            if (null != callback) {
                mFlightDataCallbackList.setCallback(refId, callback);
            }
            mRefIdMap.put(refId, ServiceType.SERVICE_FLIGHTDATA);

            RequestQueueManagerList requestQueueManagerList = RequestQueueManagerList.getInstance();
            if (requestQueueManagerList.getComponent(ServiceType.SERVICE_FLIGHTDATA) == null) {
                requestQueueManagerList.registerComponent(ServiceType.SERVICE_FLIGHTDATA,
                        new RequestQueueManager(IfeDataService.mAppContext));
            }
        }

        // Sends a GET with an empty filter in air mode. If the shared counter stands at 6, the id
        // returned is fd-get-data-7. The result is null when the refId has no flight data callback
        // or the URL comes out empty.
        @Override
        public synchronized String fetchFlightData(int refId) throws RemoteException {

            RequestType requestType = RequestType.REQUEST_FLIGHT_DATA;
            Log.v(TAG, "Received FlightData request");

            return initializeDataRequest(refId, requestType, "", false);
        }

        @Override
        public synchronized String getServiceVersion() throws RemoteException {

            return VERSION;
        }

        // Uses the same register pattern as flight data, under SERVICE_BROADCASTMAP. Both map
        // image calls below need this registration before isValidRefId lets their requests
        // through.
        @Override
        public synchronized void registerFlightMapImage(IFlightMapImageCallback callback, int refId) throws RemoteException {
            Log.v(TAG, "Received register call for FlightMapImage");
            Log.v(TAG, "callback: " + callback);

            if (null != callback) {
                mFlightMapImageCallbackList.setCallback(refId, callback);
            }
            mRefIdMap.put(refId, ServiceType.SERVICE_BROADCASTMAP);

            RequestQueueManagerList requestQueueManagerList = RequestQueueManagerList.getInstance();
            if (requestQueueManagerList.getComponent(ServiceType.SERVICE_BROADCASTMAP) == null) {
                requestQueueManagerList.registerComponent(ServiceType.SERVICE_BROADCASTMAP,
                        new RequestQueueManager(IfeDataService.mAppContext));
            }
        }

        // The id from initializeDataRequest is dropped because this AIDL method returns void. The
        // client learns the outcome through onFlightMapImageResolutionAvailable or
        // onFlightMapImageError, delivered by the handler.
        @Override
        public synchronized void getAvailableFlightMapImageResolutions(int refId) throws RemoteException {
            RequestType requestType = RequestType.REQUEST_FLIGHT_MAP_AVAILABLE_RESOLUTION;
            Log.v(TAG, "Received getAvailableFlightMapImageResolutions()");

            initializeDataRequest(refId, requestType, "", false);
        }

        @Override
        public synchronized void downloadFlightMapImage(int refId, Bundle bundle) throws RemoteException {
            // A bundle without this key gives a null filter, which is handed unchanged to
            // ServerRequestGenerator. The result id is discarded, as in the resolution call.
            String filterStr = bundle.getString(KEY_FMI_IMAGE_FILTER);
            RequestType requestType = RequestType.REQUEST_FLIGHT_MAP_IMAGE;
            Log.v(TAG, "Received downloadFlightMapImage()");

            initializeDataRequest(refId, requestType, filterStr, false);
        }

        //Unregister Flight Map Image Service
        @Override
        public synchronized void unregisterFlightMapImage(int refId) throws RemoteException {
            Log.v(TAG, "Received unregister call for FlightMapImage: " + refId);

            mFlightMapImageCallbackList.setCallback(refId, null);
            mRefIdMap.remove(refId);
        }

        // Registers the seat callback under SERVICE_SEATPAIRING. The pairing and unpairing calls
        // below go through initializePostDataRequest, where isValidRefId checks this list whenever
        // Utils.isSeatService matches their type.
        @Override
        public synchronized void registerSeatPairing(int refId, ISeatCallback callback) throws
                RemoteException {
            Log.v(TAG, "Received register call" + refId);
            Log.v(TAG, "callback: " + callback);

            if (null != callback) {
                mSeatCallbackList.setCallback(refId, callback);
            }
            mRefIdMap.put(refId, ServiceType.SERVICE_SEATPAIRING);

            RequestQueueManagerList requestQueueManagerList = RequestQueueManagerList.getInstance();
            if (requestQueueManagerList.getComponent(ServiceType.SERVICE_SEATPAIRING) == null) {
                requestQueueManagerList.registerComponent(ServiceType.SERVICE_SEATPAIRING,
                        new RequestQueueManager(IfeDataService.mAppContext));
            }

        }

        // Builds POST parameters from the parcel and queues a POST job. The request type comes
        // from the parcel rather than from this method, so the id prefix and URL follow whatever
        // type the client set; for REQUEST_INITIATE_PAIRING the id looks like
        // seat-paring-initiate-12.
        @Override
        public synchronized String initiateSeatPairing(SeatPairingRequestParcelable seatPairingRequestParcel, int refId) throws
                RemoteException {
            Log.v(TAG, "Received IFEDataMetadataRequest call "
                    + "Request Type : " + refId);

            RequestType requestType = seatPairingRequestParcel.getRequestType();

            Map<String, String> postParam = ServerRequestGenerator.formPostParam(requestType,
                    seatPairingRequestParcel);

            return initializePostDataRequest(refId, requestType, postParam);
        }

        // The body is identical to initiateSeatPairing. Only the type the client puts in the
        // parcel, for instance REQUEST_INITIATE_PAIRING_WITH_PASSCODE, makes the two differ in id
        // prefix, URL and parameters.
        @Override
        public synchronized String initiateSeatPairingWithPasscode(SeatPairingRequestParcelable seatPairingRequestParcel, int refId) throws
                RemoteException {

            RequestType requestType = seatPairingRequestParcel.getRequestType();
            Log.v(TAG, "Received IFEDataMetadataRequest call "
                    + "Request Type : " + requestType);

            Map<String, String> postParam = ServerRequestGenerator.formPostParam(requestType,
                    seatPairingRequestParcel);

            return initializePostDataRequest(refId, requestType, postParam);
        }

        // Removes the seat callback and the refId mapping. After that, isValidRefId rejects seat
        // requests for this refId because the seat map no longer holds the key.
        @Override
        public synchronized void unregisterSeatPairing(int refId) throws RemoteException {
            mSeatCallbackList.setCallback(refId, null);
            mRefIdMap.remove(refId);
        }

        // The refId comes first here, unlike the two pairing calls. The POST path is otherwise the
        // same, and REQUEST_UNPAIR gives ids such as seat-unpair-3.
        @Override
        public synchronized String unpairSeatPairing(int refId, SeatPairingRequestParcelable seatPairingRequestParcel) throws
                RemoteException {

            RequestType requestType = seatPairingRequestParcel.getRequestType();
            Log.v(TAG, "Received IFEDataMetadataRequest call "
                    + "Request Type : " + requestType);

            Map<String, String> postParam = ServerRequestGenerator.formPostParam(requestType,
                    seatPairingRequestParcel);

            return initializePostDataRequest(refId, requestType, postParam);
        }

        // Sends the payload and auth token as POST parameters under REQUEST_LAUNCH_MEDIA, whatever
        // the payload holds. A null or empty payload returns null without touching the counter. A
        // rejected refId or an empty URL also returns null, but only after one counter value has
        // been used.
        @Override
        public synchronized String sendRemoteControlMessage(String payload, String authtoken, int refId) throws
                RemoteException {
            Log.v(TAG, "Received IFEDataMetadataRequest call "
                    + "Remote Control Message : " + payload);

            String requestId = null;
            if (null != payload && !payload.isEmpty()) {
                Map<String, String> postParam = ServerRequestGenerator.formPostParam(payload, authtoken);

                requestId = initializePostDataRequest(refId, RequestType.REQUEST_LAUNCH_MEDIA,
                        postParam);
            }

            return requestId;
        }

        // Keys the callback by refId, maps the refId to SERVICE_AIRPORTINFO and creates the
        // airport queue manager on first use.
        @Override
        public synchronized void registerAirportInfo(IAirportInfoCallback callback, int refId) throws RemoteException {

            Log.v(TAG, "Received register call for airportInfo" + refId);
            Log.v(TAG, "callback: " + callback);

            if (null != callback) {
                mAirportInfoCallbackList.setCallback(refId, callback);
            }
            // The returned instance is not kept. requestAirportInfoByIcao fetches the singleton
            // again on each lookup and checks it for null there.
            AirportInfoCacheManager.getInstance();

            mRefIdMap.put(refId, ServiceType.SERVICE_AIRPORTINFO);

            RequestQueueManagerList requestQueueManagerList = RequestQueueManagerList.getInstance();
            if (requestQueueManagerList.getComponent(ServiceType.SERVICE_AIRPORTINFO) == null) {
                requestQueueManagerList.registerComponent(ServiceType.SERVICE_AIRPORTINFO,
                        new RequestQueueManager(IfeDataService.mAppContext));
            }
        }

        // Answers from the cache first and asks the server only for the rest. getFromCache returns
        // two strings: cached airport data to send now, and the codes still to fetch. Say three
        // codes are asked and two are cached: the first string carries those two and is posted
        // with an empty request id, the parcel is narrowed to the remaining code, and a GET for it
        // is queued.
        @Override
        public synchronized String requestAirportInfoByIcao(AirportInfoRequestParcelable parcel, int refId) throws RemoteException {
            String requestId = "";

            RequestType requestType = parcel.getRequestType();

            String reqIcao = parcel.getIcaoCode();
            Log.v(TAG, "icao filter before cache lookup : " + reqIcao);

            AirportInfoCacheManager airportCacheManager = AirportInfoCacheManager.getInstance();
            if (airportCacheManager != null) {
                String[] cacheResponse = airportCacheManager.getFromCache(reqIcao);
                if (cacheResponse != null) {
                    // An empty first string means nothing was cached, so no early response is
                    // posted.
                    if (!(cacheResponse[0].isEmpty())) {
                        sendCachedAirportInfoResponse(cacheResponse[0], refId);
                    }

                    // A null second string leaves the parcel's original codes in place, so the
                    // whole request goes to the server.
                    reqIcao = cacheResponse[1];
                    if (reqIcao != null) {
                        Log.v(TAG, "icao filter after cache lookup : " + reqIcao);
                        parcel.setIcaoCode(reqIcao);
                    }
                }
            }


            // When the cache answered everything, the narrowed code string is empty. The method
            // then returns "" without queuing anything or touching pendingIcaos.
            if (!parcel.getIcaoCode().isEmpty()) {

                Log.v(TAG, "Received requestAirportInfoByIcao call "
                        + "Request Type : " + requestType);
                // Created lazily under this stub's lock. The handler thread reads the map only
                // under the map's own monitor, which the block below also holds while writing.
                if (null == pendingIcaos) {
                    pendingIcaos = new HashMap<String, String>();
                }

                // The filter is built from the narrowed parcel, so the server is asked only for
                // the codes the cache lacked.
                String icaoFilter = getRequestFilterString(requestType, parcel, false);

                // Records the codes actually sent under this request id.
                // MsgSendAirportInfoResponse looks them up by msg.obj to split the aggregate
                // answer, under the same lock, so the entry exists before the response is read.
                synchronized (pendingIcaos) {
                    requestId = initializeDataRequest(refId, requestType, icaoFilter, false);
                    pendingIcaos.put(requestId, parcel.getIcaoCode());
                }

            }

            return requestId;
        }


        // Drops the callback and the mapping. The airport cache itself stays filled until the list
        // is killed in onDestroy.
        @Override
        public synchronized void unregisterAirportInfo(int refId) throws RemoteException {
            mAirportInfoCallbackList.setCallback(refId, null);
            mRefIdMap.remove(refId);
        }

        // Parental control registration follows the same pattern under SERVICE_PARENTAL_CONTROL:
        // callback keyed by refId, refId mapped, and a plain RequestQueueManager created on first
        // use.
        @Override
        public void registerParentalControl(IParentalControlCallback callback, int refId) throws RemoteException {
            Log.v(TAG, "Received register call for parentalControl" + refId);
            Log.v(TAG, "callback: " + callback);

            if (null != callback) {
                mParentalControlCallbackList.setCallback(refId, callback);
            }
            mRefIdMap.put(refId, ServiceType.SERVICE_PARENTAL_CONTROL);

            RequestQueueManagerList requestQueueManagerList = RequestQueueManagerList.getInstance();
            if (requestQueueManagerList.getComponent(ServiceType.SERVICE_PARENTAL_CONTROL) == null) {
                requestQueueManagerList.registerComponent(ServiceType.SERVICE_PARENTAL_CONTROL,
                        new RequestQueueManager(IfeDataService.mAppContext));
            }

        }

        // Covers reads as well as writes. Get-type requests become a GET, set-type requests become
        // a POST built from the parcel, and any other type returns "" with nothing queued.
        @Override
        public String setParentalControlRating(ParentalControlRequestParcelable parentalControlRequestParcel, int refId) throws RemoteException {

            String requestId = "";

            RequestType requestType = parentalControlRequestParcel.getRequestType();
            Log.v(TAG, "Received requestParentalControl call "
                    + "Request Type : " + requestType);
            if (Utils.isParentalControlGetRequest(requestType)){

                // Reads carry no query filter: null is passed as the filter string to
                // ServerRequestGenerator, and the id gets the shared parental-control- prefix.
                requestId = initializeDataRequest(refId, requestType, null, false);

            } else if (Utils.isParentalControlSetRequest(requestType)) {

                Map<String, String> postParam = ServerRequestGenerator.formPostParam(requestType,
                        parentalControlRequestParcel);

                requestId = initializePostDataRequest(refId, requestType, postParam);

            }

            return requestId;
        }

        @Override
        public void unregisterParentalControl(int refId) throws RemoteException {
            mParentalControlCallbackList.setCallback(refId, null);
            mRefIdMap.remove(refId);
        }

        // Registers under SERVICE_SYSTEMSERVICE. getAvailableServiceList needs this callback in
        // place, because isValidRefId checks the system service list whenever
        // Utils.isSystemService matches the request type.
        @Override
        public void registerSystemServiceInfo(ISystemServiceInfoCallback callback, int refId) throws RemoteException {
            Log.v(TAG, "Received register call for SystemService" + refId);
            Log.v(TAG, "callback: " + callback);

            if (null != callback) {
                mSystemServiceInfoCallbackList.setCallback(refId, callback);
            }

            mRefIdMap.put(refId, ServiceType.SERVICE_SYSTEMSERVICE);

            RequestQueueManagerList requestQueueManagerList = RequestQueueManagerList.getInstance();
            if (requestQueueManagerList.getComponent(ServiceType.SERVICE_SYSTEMSERVICE) == null) {
                requestQueueManagerList.registerComponent(ServiceType.SERVICE_SYSTEMSERVICE,
                        new RequestQueueManager(IfeDataService.mAppContext));
            }
        }

        // Sends a GET with an empty filter in air mode. The id looks like system-service-info-4,
        // and the answer reaches onSystemServicesListSuccess or onSystemServicesListError through
        // the handler.
        @Override
        public String getAvailableServiceList(int refId) throws RemoteException {

            RequestType requestType = RequestType.REQUEST_AVAILABLE_SYSTEM_SERVICES;
            Log.v(TAG, "Received getAvailableServiceList call "
                    + "Request Type : " + requestType);

            return initializeDataRequest(refId, requestType, "", false);
        }

        @Override
        public void unregisterSystemServiceInfo(int refId) throws RemoteException {

            mRefIdMap.remove(refId);
        }

        /**
         * Register callback from client
         */
        @Override
        public void registerCatalog(ICatalogCallback catalogCallback, int referenceId) throws RemoteException {
            // Catalog registration creates the queue manager before mapping the refId, the reverse
            // of most families. Catalog reads and adjustments are later checked against
            // mCatalogCallbacks by isValidRefId, which needs both the list and the key.
            Log.v(TAG + ":Catalog", "registerCatalog() refId=" + referenceId + ", callback=" + catalogCallback);
            if (catalogCallback != null) {
                mCatalogCallbackList.setCallback(referenceId, catalogCallback);
            }

            RequestQueueManagerList requestQueueManagerList = RequestQueueManagerList.getInstance();
            if (requestQueueManagerList.getComponent(ServiceType.SERVICE_CATALOG) == null) {
                requestQueueManagerList.registerComponent(ServiceType.SERVICE_CATALOG,
                        new RequestQueueManager(IfeDataService.mAppContext));
            }
            mRefIdMap.put(referenceId, ServiceType.SERVICE_CATALOG);
        }

        // The second parameter is the client's reference id. Catalog reads are
        // GETs with the shopping filter as the query, while count adjustments are POSTs whose
        // parameters come from the same filter. Other types return "" and are not queued.
        @Override
        public String sendCatalogRequest(CatalogRequestParcelable catalogRequestParcelable, int refId) throws RemoteException {
            Log.v(TAG + ":Catalog", "sendCatalogRequest() refId=" + refId + ", catalogRequestParcel=" + catalogRequestParcelable);
            RequestType requestType = catalogRequestParcelable.getRequestType();
            String requestFilter = getRequestFilterString(requestType,
                    catalogRequestParcelable.getShoppingFilterParcelable(), false);
            Log.v(TAG, "Received sendCatalogRequest call "
                    + "Request Type : " + requestType);
            Log.v(TAG, "Received sendCatalogRequest call "
                    + "with filter : " + requestFilter);
            String requestId = "";
            if (Utils.isCatalogRequest(requestType)) {
                requestId = initializeDataRequest(refId, requestType, requestFilter, false);
            }
            // post Request
            else if (Utils.isCatalogAdjustmentRequest(requestType)) {

                Map<String, String> postParam = ServerRequestGenerator.formPostParam(requestType,
                        catalogRequestParcelable.getShoppingFilterParcelable());

                requestId = initializePostDataRequest(refId, requestType, postParam);
            }
            return requestId;
        }

        @Override
        public void unregisterCatalog(int referenceId) throws RemoteException {
            Log.v(TAG + ":Catalog", "unregisterCatalog() refId=" + referenceId);
            mRefIdMap.remove(referenceId);
        }

        // Delegates to the catalog list while holding the service's lock. A non-empty requestId
        // cancels that one request; a null or empty one cancels the catalog requests of the refId.
        @Override
        public void cancelCatalogRequest(int refId, String requestId) throws RemoteException {
            Log.v(TAG + ":Catalog", "cancelCatalogRequest() refId" + refId + ", requrstId=" + requestId);
            mCatalogCallbackList.cancelRequest(refId, requestId);
        }

        // Session registration mirrors catalog: the callback first, then the queue manager for
        // SERVICE_SESSION, then the refId mapping.
        @Override
        public void registerCrewSession(ICrewSessionCallback sessionCallback, int referenceId)
                throws RemoteException {
            Log.v(TAG + ":Crew Session", "registerCrewSession() refId=" + referenceId + ", callback="
                    + sessionCallback);
            if (sessionCallback != null) {
                mSessionCallbackList.setCallback(referenceId, sessionCallback);
            }
            RequestQueueManagerList requestQueueManagerList = RequestQueueManagerList.getInstance();
            if (requestQueueManagerList.getComponent(ServiceType.SERVICE_SESSION) == null) {
                requestQueueManagerList.registerComponent(ServiceType.SERVICE_SESSION,
                        new RequestQueueManager(IfeDataService.mAppContext));
            }
            mRefIdMap.put(referenceId, ServiceType.SERVICE_SESSION);
        }

        // The refId parameter is the reference id. The filter string is built only for the log
        // lines. Session requests are posted, and every other type returns "".
        @Override
        public String sendCrewAuthenticationRequest(CrewSessionRequestParcelable sessionRequestParcelable,
                    int refId) throws RemoteException {
            Log.v(TAG + ":CrewSession",
                    "sendCrewAuthenticationRequest() refId=" + refId + ", CrewSessionRequestParcelable="
                            + sessionRequestParcelable);
            RequestType requestType = sessionRequestParcelable.getRequestType();
            String requestFilter = getRequestFilterString(requestType,
                    sessionRequestParcelable.getSessionFilterParcelable(), false);
            Log.v(TAG, "Received sendCrewAuthenticationRequest call "
                    + "Request Type : " + requestType);
            Log.v(TAG, "Received sendCrewAuthenticationRequest call "
                    + "with filter : " + requestFilter);
            String reqId = "";
            if (Utils.isSessionRequest(requestType)) {
                Map<String, String> postParam = ServerRequestGenerator.formPostParam(requestType,
                        sessionRequestParcelable.getSessionFilterParcelable());

                reqId = initializePostDataRequest(refId, requestType, postParam);
            }
            return reqId;
        }

        @Override
        public void unregisterCrewSession(int referenceId) throws RemoteException {
            Log.v(TAG + ":CrewSession", "unregisterCrewSession() refId=" + referenceId);
            mRefIdMap.remove(referenceId);
        }

        // The session list cancels one request by id or, for a null or empty id, the session
        // requests of the refId, under the service's lock.
        @Override
        public void cancelSessionRequest(int refId, String requestId) throws RemoteException {
            Log.v(TAG + ":CrewSession", "cancelSessionRequest() refId" + refId + ", requestId=" + requestId);
            mSessionCallbackList.cancelRequest(refId, requestId);
        }

        // Registers under SERVICE_SERVICEDISCOVERY. Besides answers to getAvailableServices,
        // callbacks stored here receive reconnect and disconnect notices relayed from the remote
        // IFE service.
        @Override
        public void registerServiceDiscovery(
                IServiceDiscoveryCallback callback, int refId) throws RemoteException {
            Log.v(TAG, "Received register call for Servicediscovery: " + refId);

            if (null != callback) {
                mServiceDiscoveryCallbackList.setCallback(refId, callback);
            }

            mRefIdMap.put(refId, ServiceType.SERVICE_SERVICEDISCOVERY);

            RequestQueueManagerList requestQueueManagerList = RequestQueueManagerList.getInstance();
            if (requestQueueManagerList.getComponent(ServiceType.SERVICE_SERVICEDISCOVERY) == null) {
                requestQueueManagerList.registerComponent(ServiceType.SERVICE_SERVICEDISCOVERY,
                        new RequestQueueManager(IfeDataService.mAppContext));
            }

        }

        // Sends a GET with an empty filter in air mode. Ids look like service-discovery-8, and
        // isValidRefId needs both the discovery list and the key.
        @Override
        public String getAvailableServices(int refId) throws RemoteException {
            RequestType requestType = RequestType.REQUEST_AVAILABLE_SERVICE_DISCOVERY;
            Log.v(TAG, "Received getAvailableServices call "
                    + "Request Type: " + requestType.name());

            return initializeDataRequest(refId, requestType, "", false);
        }

        @Override
        public String getServerStatus(int refId) {
            return "";
        }

        @Override
        public void unregisterServiceDiscovery(int refId) throws RemoteException {
            Log.v(TAG, "Received ServiceDiscovery unregister call: " + refId);

            mServiceDiscoveryCallbackList.setCallback(refId, null);
            mRefIdMap.remove(refId);
        }

        // Analytics gets its own AnalyticsRequestQueueManager instead of the plain
        // RequestQueueManager that most families use.
        @Override
        public void registerAnalytics(IAnalyticsCallback callback, int refId) throws RemoteException {
            Log.v(TAG, "Received analytics register call: " + refId);
            if (callback != null) {
                mAnalyticsCallbackList.setCallback(refId, callback);
            }

            mRefIdMap.put(refId, ServiceType.SERVICE_ANALYTICS);
            RequestQueueManagerList requestQueueManagerList = RequestQueueManagerList.getInstance();
            if (requestQueueManagerList.getComponent(ServiceType.SERVICE_ANALYTICS) == null) {
                requestQueueManagerList.registerComponent(ServiceType.SERVICE_ANALYTICS,
                        new AnalyticsRequestQueueManager(IfeDataService.mAppContext));
            }
        }

        // Every analytics request is a POST, with no type check. The query filter string is built
        // only for the log line; the POST parameters come from the same filter parcelable through
        // formPostParam.
        @Override
        public String sendAnalyticsRequest(AnalyticsRequestParcelable analyticsRequestParcelable,
                int refId){
            RequestType requestType = analyticsRequestParcelable.getRequestType();
            String requestFilter = getRequestFilterString(requestType, analyticsRequestParcelable.getAnalyticsFilterParcelable(), false);
            Log.v(TAG, "sendAnalyticsRequest: requestType = " + requestType + ", filter = " + requestFilter);

            Map<String, String> postPara = ServerRequestGenerator.formPostParam(requestType, analyticsRequestParcelable.getAnalyticsFilterParcelable());
            return initializePostDataRequest(refId, requestType, postPara);
        }

        @Override
        public void unregisterAnalytics(int refId) throws RemoteException {
            Log.v(TAG, "Received analytics unregister call: " + refId);
            mAnalyticsCallbackList.setCallback(refId, null);
            mRefIdMap.remove(refId);
        }

        // Registers under SERVICE_EXTV_METADATA with a plain RequestQueueManager. Responses and
        // errors later go through the extv list's helper methods rather than inline handler code.
        @Override
        public void registerExtvMetadata(IExtvMetadataCallback callback,
                int refId) throws RemoteException {
            Log.v(TAG, "Received ExtvMetadata register call: " + refId);
            if (callback != null) {
                mExtvMetadataCallbackList.setCallback(refId, callback);
            }

            mRefIdMap.put(refId, ServiceType.SERVICE_EXTV_METADATA);
            RequestQueueManagerList requestQueueManagerList = RequestQueueManagerList.getInstance();
            if (requestQueueManagerList.getComponent(ServiceType.SERVICE_EXTV_METADATA) == null) {
                requestQueueManagerList.registerComponent(ServiceType.SERVICE_EXTV_METADATA,
                        new RequestQueueManager(IfeDataService.mAppContext));
            }
        }

        // Extv requests are all GETs. Station status, poster image and synopsis image build a
        // query filter from the whole parcel. Other types, such as commissioning status or the
        // station list, go out with an empty filter.
        @Override
        public String sendExtvMetadataRequest(ExtvMetadataRequestParcelable extvMetadataRequestParcelable,
                int refId){
            RequestType requestType = extvMetadataRequestParcelable.getRequestType();
            String requestFilter = "";
            if(requestType == RequestType.REQUEST_EXTV_METADATA_STATION_STATUS ||
                    requestType == RequestType.REQUEST_EXTV_METADATA_POSTER_IMAGE ||
                    requestType == RequestType.REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE) {
                requestFilter = getRequestFilterString(requestType, extvMetadataRequestParcelable, false);
            }
            Log.v(TAG, "sendExtvMetadataRequest: requestType = " + requestType + ", filter = " + requestFilter);

            return initializeDataRequest(refId, requestType, requestFilter, false);
        }

        // The extv list cancels one request by id, or the extv requests of the refId when
        // requestId is null or empty.
        @Override
        public void cancelExtvMetadataRequest(int refId, String requestId) throws RemoteException {
            Log.v(TAG, "cancelExtvMetadataRequest() refId" + refId + ", requestId=" + requestId);
            mExtvMetadataCallbackList.cancelRequest(refId, requestId);
        }

        @Override
        public void unregisterExtvMetadata(int refId) throws RemoteException {
            Log.v(TAG, "Received ExtvMetadata unregister call: " + refId);
        }

        // Registers under SERVICE_COMPONENT. The component list later receives success, progress
        // and error messages for upload requests under this refId.
        @Override
        public void registerComponentController(IComponentCallback componentCallback,
                int referenceId) throws RemoteException {
            Log.v(TAG + ":ComponentManger", "registerComponentController() refId=" + referenceId
                    + ", callback=" + componentCallback);

            if (componentCallback != null) {
                mComponentCallbackList.setCallback(referenceId, componentCallback);
            }
            RequestQueueManagerList requestQueueManagerList = RequestQueueManagerList.getInstance();
            if (requestQueueManagerList.getComponent(ServiceType.SERVICE_COMPONENT) == null) {
                requestQueueManagerList.registerComponent(ServiceType.SERVICE_COMPONENT,
                        new RequestQueueManager(IfeDataService.mAppContext));
            }
            mRefIdMap.put(referenceId, ServiceType.SERVICE_COMPONENT);
        }

        // Only upload types become a POST job here. The files in the filter are queued separately
        // by startComponentUploadRequest, which does not go through RequestAdapter. Other types
        // log and return "".
        @Override
        public String sendComponentRequest(ComponentRequestParcelable componentRequestParcel, int referenceId) throws RemoteException {

            Log.v(TAG + ":ComponentManager", "sendComponentRequest() refId=" + referenceId + ", ComponentRequestParcelable="
                    + componentRequestParcel);
            RequestType requestType = componentRequestParcel.getRequestType();

            String requestFilter = getRequestFilterString(requestType, componentRequestParcel.getComponentFilterParcelable(), false);
            Log.v(TAG, "Received sendComponentRequest call "
                    + "Request Type : " + requestType);
            Log.v(TAG, "Received sendComponentRequest call "
                    + "with filter : " + requestFilter);
            String reqId = "";
            if (Utils.isComponentUploadRequest(requestType)) {
                Map<String, String> postParam = ServerRequestGenerator.formPostParam(requestType,
                        componentRequestParcel.getComponentFilterParcelable());

                reqId = initializePostDataRequest(referenceId, requestType, postParam);
            } else {
                Log.v(TAG, "sendComponentRequest() empty reqId");
            }
            return reqId;
        }

        // Hands the files to the FileUploadRequestQueue singleton instead of RequestAdapter. The
        // request id comes from the client's parcel, not from generateRequestId, so
        // cancelComponentRequest must be given that same id to remove it from the queue.
        @Override
        public void startComponentUploadRequest(ComponentRequestParcelable componentRequestParcel, int referenceId) throws RemoteException {
            Log.v(TAG + ":ComponentManager", "startComponentUploadRequest() refId=" + referenceId + ", ComponentRequestParcelable="
                    + componentRequestParcel.toString() + ", ComponentFilterParcelable=" + componentRequestParcel.getComponentFilterParcelable().toString());

            RequestType requestType = componentRequestParcel.getRequestType();
            if (Utils.isComponentUploadRequest(requestType)) {
                FileUploadRequestQueue fileUploadRequestQueue = FileUploadRequestQueue.getInstance();
                if (fileUploadRequestQueue != null) {
                    try {
                        // The filter's uploads are copied into a new ConcurrentLinkedQueue owned
                        // by the FileUploadRequest, so later changes to the parcel's list do not
                        // alter the queued request.
                        ConcurrentLinkedQueue<FileUpload> fileUploadConcurrentLinkedQueue = new ConcurrentLinkedQueue<FileUpload>();
                        fileUploadConcurrentLinkedQueue.addAll(componentRequestParcel.getComponentFilterParcelable().getFileUploads());
                        fileUploadRequestQueue.addToQueue(new FileUploadRequest(componentRequestParcel.getRequestId(), componentRequestParcel.getRequestSizeInBytes(),
                                fileUploadConcurrentLinkedQueue, referenceId));
                    } catch (Exception ex) {
                        // A failure here is only logged. The caller gets neither an exception nor
                        // an error callback from this method.
                        Log.e(TAG, "startComponentUploadRequest() :" + ex.getMessage());
                    }
                }
            }
        }

        // Both arguments appear only in the log line. The shared queue's skipCurrentComponent is
        // called without them, so the call is not tied to this client's request.
        @Override
        public void skipCurrentComponent(int referenceId, String requestId) throws RemoteException {
            Log.v(TAG + ":ComponentManager", "skipCurrentComponent() refId="
                    + referenceId + " , requestId = " + requestId);
            FileUploadRequestQueue fileUploadRequestQueue = FileUploadRequestQueue.getInstance();
            if (fileUploadRequestQueue != null) {
                try {
                    fileUploadRequestQueue.skipCurrentComponent();
                } catch (Exception ex) {
                    Log.e(TAG, "skipCurrentComponent() :" + ex.getMessage());
                }
            }
        }

        @Override
        public void unregisterComponentController(int referenceId) throws RemoteException {
            Log.v(TAG, "unregisterComponentController() refId= " + referenceId);
            mRefIdMap.remove(referenceId);
        }

        // A null requestId does nothing. An empty one cancels the refId's component requests in
        // the adapter and calls clearAll on the shared upload queue, which is not filtered by
        // refId here. Any other id is cancelled in the adapter and removed from the upload queue.
        @Override
        public void cancelComponentRequest(int referenceId, String requestId) throws RemoteException {
            Log.v(TAG + ":ComponentManager", "cancelComponentRequest() refId="
                    + referenceId + " , requestId = " + requestId);
            if (requestId != null) {
                mComponentCallbackList.cancelRequest(referenceId, requestId);
                FileUploadRequestQueue fileUploadRequestQueue = FileUploadRequestQueue.getInstance();
                if (fileUploadRequestQueue != null) {
                    Log.v(TAG + ":ComponentManager", "cancelComponentRequest() ...1");
                    try {
                        if (requestId.isEmpty()) {
                            Log.v(TAG + ":ComponentManager", "cancelComponentRequest() ...2");
                            fileUploadRequestQueue.clearAll();
                        } else {
                            Log.v(TAG + ":ComponentManager", "cancelComponentRequest() ...3");
                            fileUploadRequestQueue.removeFromQueue(requestId);
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, ex.getMessage());
                    }
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return super.asBinder();
        }

    };

    /**
     * Prepares only what needs no binding: the context, the connection object and the subscription
     * list. The handler thread, adapter and callback lists wait for onBind.
     */
    @Override
    public void onCreate() {

        super.onCreate();

        Log.d(TAG, "IfeDataService created");

        mAppContext = getApplicationContext();
        mIfeRemoteServiceConnection = new IfeServiceConnection();
        mFDSubscribeEventIds = new ArrayList<Integer>();
    }

    /**
     * Turns a filter parcelable into the query string for a request URL. Only sendMetadataRequest
     * can pass a true ground flag; the other stub callers pass false, and several of them only log
     * the result.
     */
    protected String getRequestFilterString(RequestType requestType, Parcelable filter, boolean isGroundMode) {

        return ServerRequestGenerator.formQueryParam(requestType, filter, isGroundMode);
    }

    /**
     * The null checks make this idempotent. A repeated call keeps the existing lists and their
     * registrations, and after cleanupCallbackLists it builds fresh ones.
     */
    private void initializeCallbackLists() {
        if (null == mRemoteCallbackList) {
            mRemoteCallbackList = new MetadataCallbackList();
        }

        if (null == mFlightDataCallbackList) {
            mFlightDataCallbackList = new FlightDataCallbackList();
        }

        if (null == mFlightMapImageCallbackList) {
            mFlightMapImageCallbackList = new FlightMapImageCallbackList();
        }

        if (null == mSeatCallbackList) {
            mSeatCallbackList = new SeatPairingCallbackList();
        }

        if (null == mAirportInfoCallbackList) {
            mAirportInfoCallbackList = new AirportInfoCallbackList();
        }
        if (null == mSystemServiceInfoCallbackList) {
            mSystemServiceInfoCallbackList = new SystemServiceInfoCallbackList();
        }
        if (null == mParentalControlCallbackList) {
            mParentalControlCallbackList = new ParentalControlCallbackList();
        }

        if (null == mCatalogCallbackList) {
            mCatalogCallbackList = new CatalogCallbackList();
        }

        if (null == mSessionCallbackList) {
            mSessionCallbackList = new SessionCallbackList();
        }

        if (null == mComponentCallbackList) {
            mComponentCallbackList = new ComponentCallbackList();
        }

        if (null == mServiceDiscoveryCallbackList) {
            mServiceDiscoveryCallbackList = new ServiceDiscoveryCallbackList();
        }

        if (null == mAnalyticsCallbackList) {
            mAnalyticsCallbackList = new AnalyticsCallbackList();
        }

        if (null == mExtvMetadataCallbackList) {
            mExtvMetadataCallbackList = new ExtvMetadataCallbackList();
        }
    }

    /**
     * The order matters: the thread must be started before getLooper, which returns null for an
     * unstarted HandlerThread. The handler must also exist before any callback list can post a
     * death message to it.
     */
    private void initializeIfeDataService() {
        if (null == mResponseController) {
            // Creating a looper thread to receive the response from server
            mResponseController = new ResponseController();
            mResponseController.start();
        }

        if (null == mResponseHandler) {
            if (null != mResponseController) {
                mResponseHandler = new ResponseHandler(mResponseController.getLooper());
            }
        }

        // The adapter is built once with the application context and is reused by every
        // initializeDataRequest and initializePostDataRequest call and by the cancel paths.
        if (null == mRequestAdapter) {
            mRequestAdapter = new RequestAdapter(mAppContext);
        }

        initializeCallbackLists();

        Log.v(TAG, "After MetaDataQueueManager initInstance: "
                + " Request Adapter " + mRequestAdapter);
    }

    /**
     * Android caches the returned binder and usually calls onBind once per intent, so this setup
     * typically runs on the first bind. The null checks inside still guard against a repeat.
     */
    @Override
    public IBinder onBind(Intent intent) {

        // The reference is taken first, but setup completes before onBind returns. No client call
        // can reach the stub before the lists, handler and adapter exist.
        IBinder result = mDataBinder;
        bindToIfeRemoteService();
        initializeIfeDataService();

        return result;
    }

    /**
     * BIND_AUTO_CREATE starts the remote service if needed. BIND_ABOVE_CLIENT and BIND_IMPORTANT
     * ask the system to treat it as more important than this service. The event registrations
     * follow in IfeServiceConnection.onServiceConnected once the binding succeeds.
     */
    private void bindToIfeRemoteService() {
        ServiceUtil serviceUtil = new ServiceUtil(mAppContext);
        serviceUtil.bindLatestService("aero.panasonic.inflight.remote.service", mIfeRemoteServiceConnection,
                BIND_AUTO_CREATE | BIND_ABOVE_CLIENT | BIND_IMPORTANT);
    }

    /**
     * kill() unregisters each callback and makes a list refuse new registrations, so the fields
     * are nulled afterwards and rebuilt by the next initializeCallbackLists. This runs before
     * cleanupHandlerMessages, so queued handler messages that would read these fields are purged
     * right after the fields become null.
     */
    private void cleanupCallbackLists() {

        if (null != mRemoteCallbackList) {
            mRemoteCallbackList.kill();
        }

        if (null != mFlightDataCallbackList) {
            mFlightDataCallbackList.kill();
        }

        if (null != mFlightMapImageCallbackList) {
            mFlightMapImageCallbackList.kill();
        }

        if (null != mSeatCallbackList) {
            mSeatCallbackList.kill();
        }

        if (null != mAirportInfoCallbackList) {
            mAirportInfoCallbackList.kill();
        }

        if (null != mSystemServiceInfoCallbackList) {
            mSystemServiceInfoCallbackList.kill();
        }

        if (null != mParentalControlCallbackList) {
            mParentalControlCallbackList.kill();
        }

        if (null != mCatalogCallbackList) {
            mCatalogCallbackList.kill();
        }

        if (null != mSessionCallbackList) {
            mSessionCallbackList.kill();
        }

        if (null != mServiceDiscoveryCallbackList) {
            mServiceDiscoveryCallbackList.kill();
        }

        if (null != mComponentCallbackList) {
            mComponentCallbackList.kill();
        }

        if (null != mAnalyticsCallbackList) {
            mAnalyticsCallbackList.kill();
        }

        if (null != mExtvMetadataCallbackList) {
            mExtvMetadataCallbackList.kill();
        }

        mRemoteCallbackList = null;
        mFlightDataCallbackList = null;
        mFlightMapImageCallbackList = null;
        mSeatCallbackList = null;
        mAirportInfoCallbackList = null;
        mSystemServiceInfoCallbackList = null;
        mParentalControlCallbackList = null;
        mCatalogCallbackList = null;
        mSessionCallbackList = null;
        mServiceDiscoveryCallbackList = null;
        mComponentCallbackList = null;
        mAnalyticsCallbackList = null;
        mExtvMetadataCallbackList = null;
    }

    /**
     * Removes queued messages by id, then quits the looper thread. Looper.quit ends the loop
     * without delivering anything still queued. mResponseHandler is nulled so the next
     * initializeIfeDataService builds a new handler on a new thread.
     */
    private void cleanupHandlerMessages() {
        mResponseHandler.removeMessages(MsgClearMetadataJob, null);
        mResponseHandler.removeMessages(MsgSendMetadataResponse, null);
        mResponseHandler.removeMessages(MsgClearMetadataJob, null);
        mResponseHandler.removeMessages(MsgSendFlightDataError, null);
        mResponseHandler.removeMessages(MsgClearFlightMapImageJob, null);
        mResponseHandler.removeMessages(MsgSendFlightMapImageResponse, null);
        mResponseHandler.removeMessages(MsgSendSeatResponse, null);
        mResponseHandler.removeMessages(MsgSendSeatError, null);
        mResponseHandler.removeMessages(MsgClearAirportInfoJob, null);
        mResponseHandler.removeMessages(MsgSendAirportInfoResponse, null);
        mResponseHandler.removeMessages(MsgSendAirportInfoError, null);
        mResponseHandler.removeMessages(MsgClearSystemServiceInfoJob, null);
        mResponseHandler.removeMessages(MsgSendSystemServiceInfoResponse, null);
        mResponseHandler.removeMessages(MsgSendSystemServiceInfoError, null);
        mResponseHandler.removeMessages(MsgClearShoppingJob, null);
        mResponseHandler.removeMessages(MsgSendShoppingResponse, null);
        mResponseHandler.removeMessages(MsgSendShoppingError, null);
        mResponseHandler.removeMessages(MsgClearSessionJob, null);
        mResponseHandler.removeMessages(MsgSendSessionError, null);
        mResponseHandler.removeMessages(MsgSendSessionResponse, null);
        mResponseHandler.removeMessages(MsgClearComponentJob, null);
        mResponseHandler.removeMessages(MsgSendComponentResponse, null);
        mResponseHandler.removeMessages(MsgSendComponentError, null);
        mResponseHandler.removeMessages(MsgSendComponentProgressUpdate, null);
        mResponseHandler.removeMessages(MsgClearServiceDiscoveryJob, null);
        mResponseHandler.removeMessages(MsgSendServiceDiscoveryResponse, null);
        mResponseHandler.removeMessages(MsgSendServiceDiscoveryError, null);
        mResponseHandler.removeMessages(MsgSendServerReconnectionToServiceDiscovery, null);
        mResponseHandler.removeMessages(MsgSendServerDisconnectionToServiceDiscovery, null);
        mResponseHandler.removeMessages(MsgSendAnalyticsResponse, null);
        mResponseHandler.removeMessages(MsgSendAnalyticsError, null);
        mResponseHandler.removeMessages(MsgClearAnalyticsJob, null);
        mResponseHandler.removeMessages(MsgSendExtvMetadataResponse, null);
        mResponseHandler.removeMessages(MsgSendExtvMetadataError, null);
        mResponseHandler.removeMessages(MsgClearExtvMetadataJob, null);

        mResponseController.quit();
        mResponseHandler = null;
    }

    /**
     * Teardown order: the callback lists are killed first, so no callback can be invoked through
     * them. Then the handler thread is stopped, the queue managers and refId map are cleared, and
     * finally the remote subscriptions and the binding are released.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "Service destroy");
        super.onDestroy();

        cleanupCallbackLists();
        cleanupHandlerMessages();
        cleanupRequestQueueManager();

        // Runs while mIfeRemoteServiceConnection is still set. It nulls the remote API, so the
        // unregister call further down finds nothing to do.
        unsubscribeFlightDataEvents();

        if (mCatalogCallbackList != null) {
            mCatalogCallbackList.clear();
        }

        mRequestAdapter = null;
        mResponseController = null;
        mDataBinder = null;

        // The context and connection are cleared together, and only when both were present;
        // getAppContext returns null from then on.
        if (mAppContext != null && mIfeRemoteServiceConnection != null) {
            mIfeRemoteServiceConnection.unregister();
            mAppContext.unbindService(mIfeRemoteServiceConnection);

            mIfeRemoteServiceConnection = null;
            mAppContext = null;
        }
    }

    /**
     * Asks the remote service to stop the OPEN_FLIGHT and CLOSE_FLIGHT events subscribed in
     * onServiceConnected, then undoes the event registrations. Both steps do nothing when the
     * remote API is not connected.
     */
    private void unsubscribeFlightDataEvents() {
        if(mIfeRemoteServiceConnection != null) {
            ArrayList<FlightDataV1Info> listToUnsubscribe = new ArrayList<>();
            listToUnsubscribe.add(FlightDataV1Info.OPEN_FLIGHT);
            listToUnsubscribe.add(FlightDataV1Info.CLOSE_FLIGHT);
            mIfeRemoteServiceConnection.unsuscribe(listToUnsubscribe);

            mIfeRemoteServiceConnection.unregister();
        }
    }

    /**
     * Deregisters the queue manager of each ServiceType value from the shared singleton, whether
     * or not it was registered, then empties and drops the refId map.
     */
    private void cleanupRequestQueueManager() {
        for (ServiceType serviceType : ServiceType.values()) {
            RequestQueueManagerList.getInstance().deregisterComponent(serviceType);
        }
        mRefIdMap.clear();
        mRefIdMap = null;
    }

    /**
     * mSequenceGenerator is lock-free and shared by all request types, so numbers within one
     * family skip values used by others. Starting from 0, the first call returns 1. After
     * Integer.MAX_VALUE calls the counter wraps to Integer.MIN_VALUE, and ids then carry a minus
     * sign, for example sh--2147483648.
     */
    private static int getSequenceNumber() {
        return mSequenceGenerator.incrementAndGet();
    }

    /**
     * Function to generate unique request id to identify the data response
     */
    private static String generateRequestId(RequestType requestType) {
        // Inserting at index 0 of an empty builder acts like append. The prefix names the family,
        // and the counter alone keeps ids apart, since several types share one prefix. For
        // example, if the fifth request overall is a parental control set, its id is
        // parental-control-5.
        StringBuilder result = new StringBuilder();

        switch (requestType) {
            // Category and root category share a prefix, so the id does not tell them apart.
            case REQUEST_CATEGORY:
            case REQUEST_CATEGORY_ROOT:
                result.insert(0, "md-category-");
                break;
            case REQUEST_CATEGORY_MEDIA:
                result.insert(0, "md-category-media-");
                break;
            case REQUEST_MEDIA_AGGREGATE:
                result.insert(0, "md-media-aggregate-");
                break;
            case REQUEST_MEDIA_METADATA:
                result.insert(0, "md-media-metadata-");
                break;
            case REQUEST_MEDIA_META_IMAGE:
                result.insert(0, "md-image-");
                break;
            case REQUEST_MEDIA_SEARCH:
                result.insert(0, "md-media-text-search-");
                break;
            case REQUEST_MEDIA_SEARCH_BY_FIELD:
                result.insert(0, "md-media-field-search-");
                break;
            case REQUEST_FLIGHT_DATA:
                result.insert(0, "fd-get-data-");
                break;
            case REQUEST_FLIGHT_MAP_AVAILABLE_RESOLUTION:
                result.insert(0, "fmi-avilable-resolution-");
                break;
            case REQUEST_FLIGHT_MAP_IMAGE:
                result.insert(0, "fmi-get-image-");
                break;
            case REQUEST_INITIATE_PAIRING:
                result.insert(0, "seat-paring-initiate-");
                break;
            case REQUEST_INITIATE_PAIRING_WITH_PASSCODE:
                result.insert(0, "seat-pairing-initiate-with-passcode-");
                break;
            case REQUEST_UNPAIR:
                result.insert(0, "seat-unpair-");
                break;
            case REQUEST_LAUNCH_MEDIA:
                result.insert(0, "seat-launch-media-");
                break;
            case REQUEST_PERSONALIZATION_MESSAGE:
                result.insert(0, "seat-personalize-msg-");
                break;
            case REQUEST_MEDIA_CONTROL:
                result.insert(0, "seat-media-control-");
                break;
            case REQUEST_VOLUME_CONTROL:
                result.insert(0,"seat-volume-control-");
                break;
            case REQUEST_AIRPORT_INFO_BY_ICAOS:
                result.insert(0, "airportinfo-icaos-");
                break;
            case REQUEST_AVAILABLE_SYSTEM_SERVICES:
                result.insert(0, "system-service-info-");
                break;
            // Four parental control types share this prefix, so a client cannot tell a get from a
            // set by the id alone.
            case REQUEST_PARENTAL_CONTROL_GET_RATING:
            case REQUEST_PARENTAL_CONTROL_RESET_RATING:
            case REQUEST_PARENTAL_CONTROL_GET_RATINGS:
            case REQUEST_PARENTAL_CONTROL_SET_RATING:
                result.insert(0, "parental-control-");
                break;
            // Three shopping reads share sh-. The crew inventory ids below also start with sh-,
            // followed by invt-.
            case REQUEST_SHOPPING_CATALOGS:
            case REQUEST_SHOPPING_CATALOG_CATEGORIES:
            case REQUEST_SHOPPING_CATEGORY_ITEMS:
                result.insert(0, "sh-");
                break;
            case REQUEST_SHOPPING_CATEGORY_IMAGE:
                result.insert(0, "sh-image-");
                break;
            case REQUEST_CREW_SESSION:
                result.insert(0, "crew-session-");
                break;
            case REQUEST_CREW_CATALOG_ITEM_LIST:
                result.insert(0, "sh-invt-items-");
                break;
            case REQUEST_CREW_CATALOG_ITEM:
                result.insert(0, "sh-invt-item-");
                break;
            case REQUEST_CREW_CATALOG_ITEM_COUNT_ADJUSTMENT:
                result.insert(0, "sh-invt-adjt-");
                break;
            case REQUEST_COMPONENT_UPLOAD:
                result.insert(0,"comp-upload-");
                break;
            case REQUEST_AVAILABLE_SERVICE_DISCOVERY:
                result.insert(0, "service-discovery-");
                break;
            case REQUEST_ANALYTICS:
                result.insert(0, "analytics-");
                break;
            case REQUEST_EXTV_METADATA_COMMISSIONING_STATUS:
                result.insert(0, "extv-metadata-commissioning-status-");
                break;
            case REQUEST_EXTV_METADATA_AVAILABLE_STATIONS:
                result.insert(0, "extv-metadata-stations-");
                break;
            case REQUEST_EXTV_METADATA_STATION_STATUS:
                result.insert(0, "extv-metadata-station-status-");
                break;
            case REQUEST_EXTV_METADATA_POSTER_IMAGE:
                result.insert(0, "extv-metadata-poster-image-");
                break;
            case REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE:
                result.insert(0, "extv-metadata-synopsis-image-");
                break;
            // A RequestType without its own case gets this prefix and still a unique number, so
            // ids stay distinct for unlisted types.
            default:
                result.insert(0, "default-request-");
        }

        result.append(getSequenceNumber());

        return result.toString();
    }

    /**
     * Returns whether refId has a callback registered for the family of requestType. The first
     * seven tests can only reject: a registered metadata refId, for example, fails the first test
     * and falls through to the final else, which sets true, unless a later predicate also matches
     * the type. A family whose list is still null falls through the same way.
     */
    private boolean isValidRefId(int refId, RequestType requestType) {
        boolean bRet = false;

        if (Utils.isMetadataService(requestType) && mRemoteCallbackList != null
                && !mRemoteCallbackList.mCallbacks.containsKey(refId)) {
            Log.e(TAG, "MetadataController " + refId + " not yet registered");
        } else if (Utils.isFlightDataService(requestType) && mFlightDataCallbackList != null
                && !mFlightDataCallbackList.mFlightDataCallbacks.containsKey(refId)) {
            Log.e(TAG, "FlightDataController " + refId + " not yet registered");
        } else if (Utils.isBroadcastMapService(requestType) && mFlightMapImageCallbackList != null
                && !mFlightMapImageCallbackList.mFlightMapImageCallbacks.containsKey(refId)) {
            Log.e(TAG, "FlightMapImageController " + refId + " not yet registered");
        } else if (Utils.isSeatService(requestType) && mSeatCallbackList != null
                && !mSeatCallbackList.mSeatCallbacks.containsKey(refId)) {
            Log.e(TAG, "SeatPairingController " + refId + " not yet registered");
        } else if (Utils.isAirportInfoService(requestType) && mAirportInfoCallbackList != null
                && !mAirportInfoCallbackList.mAirportInfoCallbacks.containsKey(refId)) {
            Log.e(TAG, "AirportInfoController " + refId + " not yet registered");
        } else if (Utils.isSystemService(requestType) && mSystemServiceInfoCallbackList != null
                && !mSystemServiceInfoCallbackList.mSystemServiceInfoCallbacks.containsKey(refId)) {
            Log.e(TAG, "SystemServiceInfoController " + refId + " not yet registered");
        } else if ((Utils.isParentalControlGetRequest(requestType) || Utils.isParentalControlSetRequest(requestType))
                && mParentalControlCallbackList != null
                && !mParentalControlCallbackList.mParentalControlCallbacks.containsKey(refId)) {
            Log.e(TAG, "ParentalControlController " + refId + " not yet registered");
        } else if (Utils.isCatalogRequest(requestType) || Utils.isCatalogAdjustmentRequest(requestType)) {
            if (mCatalogCallbackList != null
                    && mCatalogCallbackList.mCatalogCallbacks.containsKey(refId)) {
                bRet = true;
            } else {
                Log.e(TAG, "ShoppingController " + refId + " not registered yet");
            }
        } else if (Utils.isSessionRequest(requestType)) {
            if (mSessionCallbackList != null
                    && mSessionCallbackList.mSessionCallbacks.containsKey(refId)) {
                bRet = true;
            } else {
                Log.e(TAG, "SessionController " + refId + " not registered yet");
            }
        } else if (Utils.isComponentUploadRequest(requestType)) {
            if (mComponentCallbackList != null
                    && mComponentCallbackList.mComponentCallbacks.containsKey(refId)) {
                bRet = true;
            } else {
                Log.e(TAG, "ComponentController " + refId + " not registered yet");
            }
        } else if (Utils.isServiceDiscoveryRequest(requestType)) {
            if (mServiceDiscoveryCallbackList != null
                    && mServiceDiscoveryCallbackList.mServiceDiscoveryCallbacks.containsKey(refId)) {
                bRet = true;
            } else {
                Log.e(TAG, "ServiceDiscovery " + refId
                        + " not registered yet");
            }
        } else {
            // A registered analytics or extv refId returns at once. The rest of this branch ends
            // by setting bRet to true.
            if (Utils.isAnalyticsRequest(requestType)) {
                if (mAnalyticsCallbackList != null
                        && mAnalyticsCallbackList.mAnalyticsCallbacks.containsKey(refId)) {
                    return true;
                }
                Log.e(TAG, "Analytics " + refId + " nto registered yet");
            }
            if (Utils.isExtvMetadataRequest(requestType)) {
                if (mExtvMetadataCallbackList != null
                        && mExtvMetadataCallbackList.mExtvMetadataCallbacks.containsKey(refId)) {
                    return true;
                }
                Log.e(TAG, "Extv Metadata " + refId + " not registered yet");
            }
            bRet = true;
        }
        return bRet;
    }

    /**
     * Builds and queues a GET job. The id is generated before validation, so a rejected request
     * still uses a counter value: if the counter stands at 9 and the refId is unknown, 10 is used
     * up, null is returned, and the next accepted request gets 11.
     */
    private String initializeDataRequest(int refId, RequestType requestType, String requestFilter, boolean isGroundMode) {

        String requestId = generateRequestId(requestType);
        String requestUrl = initializeRequestUrl(requestId, requestType, requestFilter, isGroundMode);

        // Check if valid refId
        if (!isValidRefId(refId, requestType)) {
            requestId = null;
        } else {
            // Check if requestURL is not null or empty
            if (null == requestUrl || requestUrl.isEmpty()) {
                // An empty or null URL from ServerRequestGenerator also yields null, which the
                // stub methods return to the client as the request id.
                requestId = null;
            } else {
                // Prepare Job to add to the request queue
                ServiceType serviceType = Utils.getServiceType(requestType, isGroundMode);
                // The ground flag is passed to getServiceType so that the Job's service type can
                // follow the mode chosen in registerMetadata.
                Job dataJob = new Job(refId, requestId, requestUrl, requestType, serviceType);

                // processRequest runs on the calling binder thread. The answer reaches the client
                // later through ResponseHandler.
                mRequestAdapter.processRequest(dataJob);
            }
        }

        return requestId;
    }

    /**
     * Applies the same checks as initializeDataRequest, but the URL is built with an empty filter
     * and isGroundMode false. The POST parameters travel inside the Job through its six-argument
     * constructor.
     */
    private String initializePostDataRequest(int refId, RequestType requestType, Map<String, String> postParam) {

        String requestId = generateRequestId(requestType);
        String requestUrl = initializeRequestUrl(requestId, requestType, "", false);

        // Check if valid refId
        if (!isValidRefId(refId, requestType)) {
            requestId = null;
        } else {
            // Check if requestURL is not null or empty
            if (null == requestUrl || requestUrl.isEmpty()) {
                requestId = null;
            } else {
                // Prepare Job to add to the request queue
                ServiceType serviceType = Utils.getServiceType(requestType);
                // The service type comes from the one-argument getServiceType, so POST jobs are
                // not split by ground mode.
                Job dataJob = new Job(refId, requestId, requestUrl, requestType, postParam, serviceType);

                mRequestAdapter.processRequest(dataJob);
            }
        }

        return requestId;
    }


    /**
     * Function to generate get request Url
     */
    private static String initializeRequestUrl(String requestId,
                                               RequestType requestType, String filterUrl, boolean isGroundMode) {

        return ServerRequestGenerator.formReqURL(requestType, filterUrl, isGroundMode);
    }

    /**
     * Null before the first onCreate and after onDestroy, since the static field is set and
     * cleared there.
     */
    protected static Context getAppContext() {
        return mAppContext;
    }

    // Delivers a cached airport info response to the client without a server request
    private void sendCachedAirportInfoResponse(String cacheResponse, int refId) {
        // The empty request id, in the bundle and in msg.obj, tells the airport response case that
        // this data came from the cache. It is then neither parsed against pendingIcaos nor added
        // to the cache again.
        Bundle airportResponseBundle = new Bundle();
        airportResponseBundle.putString(KEY_DATA_RESPONSE, cacheResponse);
        airportResponseBundle.putString(KEY_REQUEST_TYPE, RequestType.REQUEST_AIRPORT_INFO_BY_ICAOS.toString());
        airportResponseBundle.putString(KEY_REQUEST_ID, "");

        Message msg = new Message();
        msg.what = MsgSendAirportInfoResponse;
        msg.arg1 = refId;
        msg.obj = "";
        msg.setData(airportResponseBundle);
        // Posted to the response thread, so cached and server answers both reach the client from
        // that thread, in the order their messages are queued.
        mResponseHandler.sendMessage(msg);
    }

    /**
     * A HandlerThread whose Looper carries the response and clear messages. Its run override adds
     * nothing to HandlerThread.run.
     */
    private class ResponseController extends HandlerThread {

        public ResponseController() {
            super("ResponseController", Process.THREAD_PRIORITY_DEFAULT);
        }

        @Override
        public void run() {
            super.run();
        }
    }

    /*
     * Message ids handled by the response handler
     */
    // Metadata
    static final int MsgClearMetadataJob = 1;
    /**
     * Ids are grouped by family in blocks of ten, with 1 to 3 for metadata. handleMessage switches
     * on them, so a duplicate value among the ids it uses would not compile as a case label.
     */
    static final int MsgSendMetadataResponse = 2;
    static final int MsgSendMetadataError = 3;
    // Flight data
    static final int MsgClearFlightDataJob = 11;
    static final int MsgSendFlightDataResponse = 12;
    static final int MsgSendFlightDataError = 13;
    // Flight map image
    static final int MsgClearFlightMapImageJob = 21;
    static final int MsgSendFlightMapImageResponse = 22;
    static final int MsgSendFlightMapImageError = 23;
    // Seat pairing
    static final int MsgClearSeatPairingJob = 33;
    static final int MsgSendSeatResponse = 31;
    static final int MsgSendSeatError = 32;
    // Airport Info
    static final int MsgClearAirportInfoJob = 41;
    static final int MsgSendAirportInfoResponse = 42;
    static final int MsgSendAirportInfoError = 43;
    // System Service
    static final int MsgClearSystemServiceInfoJob = 51;
    static final int MsgSendSystemServiceInfoResponse = 52;
    static final int MsgSendSystemServiceInfoError = 53;
    // Shopping
    static final int MsgClearShoppingJob = 71;
    static final int MsgSendShoppingResponse = 72;
    static final int MsgSendShoppingError = 73;
    // Session
    static final int MsgClearSessionJob = 81;
    static final int MsgSendSessionError = 83;
    /**
     * Within the session and component blocks the values are not in declaration order: session
     * error is 83 and response 82, component progress is 93 and error 94.
     */
    static final int MsgSendSessionResponse = 82;
    // Component
    static final int MsgClearComponentJob = 91;
    static final int MsgSendComponentResponse = 92;
    static final int MsgSendComponentError = 94;
    static final int MsgSendComponentProgressUpdate = 93;
    // Service Discovery
    static final int MsgClearServiceDiscoveryJob = 101;
    static final int MsgSendServiceDiscoveryResponse = 102;
    static final int MsgSendServiceDiscoveryError = 103;
    static final int MsgSendServerReconnectionToServiceDiscovery = 104;
    static final int MsgSendServerDisconnectionToServiceDiscovery = 105;
    // Analytics
    static final int MsgSendAnalyticsResponse = 112;
    static final int MsgSendAnalyticsError = 113;
    static final int MsgClearAnalyticsJob = 111;

    // Extv Metadata
    static final int MsgSendExtvMetadataResponse = 107;
    /**
     * Extv ids 106 to 108 fall between service discovery (101 to 105) and analytics (111 to 113).
     */
    static final int MsgSendExtvMetadataError = 108;
    static final int MsgClearExtvMetadataJob = 106;

    // Parental Control
    static final int MsgClearParentalControlJob = 61;
    /**
     * Parental control uses 61 to 63, between system service (51 to 53) and shopping (71 to 73).
     */
    static final int MsgSendParentalControlResponse = 62;
    static final int MsgSendParentalControlError = 63;

    /**
     * Message handler for data response
     */
    class ResponseHandler extends Handler {

        public ResponseHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on ResponseController's thread. Most cases follow one pattern: beginBroadcast,
         * compare each cookie (the boxed refId stored by register) with msg.arg1, call the
         * matching callback, then finishBroadcast. A RemoteException from one client is printed,
         * and the loop goes on to the others.
         */
        @Override
        public void handleMessage(Message msg) {
            // In the cases that read them, msg.arg1 is the reference id and msg.obj the request
            // id. Ids without a case go to Handler.handleMessage.
            switch (msg.what) {
                case MsgClearMetadataJob: {
                    int N = mRemoteCallbackList.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        // equals on the cookie autoboxes msg.arg1 to an Integer, so a refId of 5
                        // matches the cookie Integer 5 that setCallback stored.
                        if (mRemoteCallbackList.getBroadcastCookie(i).equals(msg.arg1)) {
                            // Cancels the adapter's requests for the refId in the queue whose type
                            // mRefIdMap records for it.
                            mRequestAdapter.cancelAllRequestByRefId(msg.arg1, (ServiceType)mRefIdMap.get(msg.arg1));
                        }
                    }
                    mRemoteCallbackList.finishBroadcast();
                    break;
                }

                case MsgSendMetadataResponse: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responsedata = msg.getData();
                    Log.v(TAG, "SEND_RESPONSE_MSG Remote Reference received is: " + referenceId);
                    Log.v(TAG, "SEND_RESPONSE_MSG : Bundle response " + requestId);
                    // Each matching callback receives the request id with the response bundle, so
                    // a client with several metadata requests in flight can tell them apart.
                    int N = mRemoteCallbackList.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        if (mRemoteCallbackList.getBroadcastCookie(i).equals(msg.arg1)) {
                            try {
                                mRemoteCallbackList.getBroadcastItem(i).onMetadataSuccess(requestId, responsedata);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mRemoteCallbackList.finishBroadcast();

                    break;
                }

                case MsgSendMetadataError: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle errorBundle = msg.getData();
                    // The error code travels in the bundle under "error", and DataError turns it
                    // into the text passed to the client.
                    int errorId = errorBundle.getInt("error");
                    String errorMessage = DataError.getDataErrorById(errorId).toString();
                    Log.v(TAG, "SEND_ERROR_MSG Remote Reference received is: " + referenceId);
                    int N = mRemoteCallbackList.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        if (mRemoteCallbackList.getBroadcastCookie(i).equals(msg.arg1)) {
                            try {
                                mRemoteCallbackList.getBroadcastItem(i).onMetadataError(requestId, errorId, errorMessage);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mRemoteCallbackList.finishBroadcast();
                    break;
                }

                case MsgClearFlightDataJob: {

                    // Same clear step as for metadata, applied to the flight data queue mapped to
                    // the refId.
                    int N = mFlightDataCallbackList.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        if (mFlightDataCallbackList.getBroadcastCookie(i).equals(msg.arg1)) {
                            mRequestAdapter.cancelAllRequestByRefId(msg.arg1, (ServiceType)mRefIdMap.get(msg.arg1));
                        }
                    }
                    mFlightDataCallbackList.finishBroadcast();
                    break;
                }

                case MsgSendFlightDataResponse: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responsedata = msg.getData();
                    Log.v(TAG, "SEND_FLIGHTDATA_RESPONSE_MSG Remote Reference received is: " + referenceId);
                    Log.v(TAG, "SEND_FLIGHTDATA_RESPONSE_MSG : Bundle response " + requestId);
                    int N = mFlightDataCallbackList.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        if (mFlightDataCallbackList.getBroadcastCookie(i).equals(msg.arg1)) {
                            try {
                                // Flight data success carries no request id, only the bundle.
                                // Flight data errors likewise pass only the code and the DataError
                                // text.
                                mFlightDataCallbackList.getBroadcastItem(i).onFlightDataSuccess(responsedata);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mFlightDataCallbackList.finishBroadcast();
                    break;
                }

                case MsgSendFlightDataError: {
                    int fdReferenceId = msg.arg1;
                    Bundle errorBundle = msg.getData();
                    int errorId = errorBundle.getInt("error");
                    String errorMessage = DataError.getDataErrorById(errorId).toString();
                    Log.v(TAG, "SEND_FLIGHTDATA_ERROR_MSG Remote Reference received is: " + fdReferenceId);
                    int n = mFlightDataCallbackList.beginBroadcast();
                    for (int i = 0; i < n; i++) {
                        if (mFlightDataCallbackList.getBroadcastCookie(i).equals(msg.arg1)) {
                            try {
                                mFlightDataCallbackList.getBroadcastItem(i).onFlightDataError(errorId,errorMessage);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mFlightDataCallbackList.finishBroadcast();
                    break;
                }

                case MsgClearFlightMapImageJob: {
                    int N = mFlightMapImageCallbackList.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        if (mFlightMapImageCallbackList.getBroadcastCookie(i).equals(msg.arg1)) {
                            mRequestAdapter.cancelAllRequestByRefId(msg.arg1, (ServiceType)mRefIdMap.get(msg.arg1));
                        }
                    }
                    mFlightMapImageCallbackList.finishBroadcast();
                    break;
                }

                case MsgSendFlightMapImageResponse: {
                    int fmiReferenceId = msg.arg1;
                    String fmiRequestId = (String) msg.obj;
                    Bundle fmiResponsedata = msg.getData();
                    String fmireqType = fmiResponsedata.getString(KEY_REQUEST_TYPE);
                    Log.v(TAG, "SEND_FLIGHT_MAP_IMAGE_RESPONSE_MSG Remote Reference received is: " + fmiReferenceId);
                    Log.v(TAG, "SEND_FLIGHT_MAP_IMAGE_RESPONSE_MSG : Bundle response "
                            + fmiRequestId + ", RequsetType: " + fmireqType);
                    int N = mFlightMapImageCallbackList.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        if (mFlightMapImageCallbackList.getBroadcastCookie(i).equals(msg.arg1)) {
                            try {
                                // The bundle's request type picks the callback. A type that
                                // matches neither enum name is dropped without any callback.
                                if (fmireqType.equalsIgnoreCase(RequestType.REQUEST_FLIGHT_MAP_AVAILABLE_RESOLUTION.name())) {
                                    mFlightMapImageCallbackList.getBroadcastItem(i).onFlightMapImageResolutionAvailable(fmiResponsedata);
                                } else if (fmireqType.equalsIgnoreCase(RequestType.REQUEST_FLIGHT_MAP_IMAGE.name())) {
                                    mFlightMapImageCallbackList.getBroadcastItem(i).onFlightMapImageDownloadComplete(fmiResponsedata);
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mFlightMapImageCallbackList.finishBroadcast();
                    break;
                }

                case MsgSendFlightMapImageError: {
                    int fmirefId = msg.arg1;
                    Bundle fmiErrorBundle = msg.getData();
                    int fmiErrorId = fmiErrorBundle.getInt("error");
                    // Map image errors use DataError for the message, like metadata and flight
                    // data errors.
                    String fmiErrorMessage = DataError.getDataErrorById(fmiErrorId).toString();
                    Log.v(TAG, "SEND_FLIGHT_MAP_IMAGE_ERROR_MSG Remote Reference received is: " + fmirefId);
                    int N = mFlightMapImageCallbackList.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        if (mFlightMapImageCallbackList.getBroadcastCookie(i).equals(msg.arg1)) {
                            try {
                                mFlightMapImageCallbackList.getBroadcastItem(i).onFlightMapImageError(fmiErrorId, fmiErrorMessage);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mFlightMapImageCallbackList.finishBroadcast();
                    break;
                }

                case MsgSendSeatResponse: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responsedata = msg.getData();
                    Log.v(TAG, "SEND_SEATPAIRING_DATA_RESPONSE_MSG Remote Reference received is: " + referenceId);
                    Log.v(TAG, "SEND_SEATPAIRING_RESPONSE_MSG : Bundle response " + requestId);
                    // Seat success passes the request id, so pairing, unpairing and remote control
                    // answers can be matched to the id the client got back.
                    int N = mSeatCallbackList.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        if (mSeatCallbackList.getBroadcastCookie(i).equals(msg.arg1)) {
                            try {
                                mSeatCallbackList.getBroadcastItem(i).onSeatDataSuccess(requestId, responsedata);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mSeatCallbackList.finishBroadcast();
                    break;
                }

                case MsgSendSeatError: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle sperrorBundle = msg.getData();
                    int sperrorId = sperrorBundle.getInt("error");
                    // Seat errors go out with an empty message; only the code from the bundle
                    // reaches the client.
                    String serrorMessage = "";
                    Log.v(TAG, "SEND_ERROR_MSG Remote Reference received is: " + referenceId);
                    int N = mSeatCallbackList.beginBroadcast();
                    Log.v(TAG, "SEND_ERROR_MSG Remote Reference received is: " + referenceId + " Count " + N);
                    if (N > 0) {
                        for (int i = 0; i < N; i++) {
                            if (mSeatCallbackList.getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    mSeatCallbackList.getBroadcastItem(i).onSeatDataError(requestId, sperrorId, serrorMessage);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        mSeatCallbackList.finishBroadcast();
                    }
                    break;
                }

                case MsgClearAirportInfoJob: {
                    // Cancels the airport requests of the refId, in the queue mapped to it, for
                    // each matching cookie.
                    int aiNum = mAirportInfoCallbackList.beginBroadcast();
                    for (int i = 0; i < aiNum; i++) {
                        if (mAirportInfoCallbackList.getBroadcastCookie(i).equals(msg.arg1)) {
                            mRequestAdapter.cancelAllRequestByRefId(msg.arg1, (ServiceType)mRefIdMap.get(msg.arg1));
                        }
                    }
                    mAirportInfoCallbackList.finishBroadcast();
                    break;
                }

                case MsgSendAirportInfoResponse: {
                    int aiReferenceId = msg.arg1;
                    String aiRequestId = (String) msg.obj;
                    Bundle aiResponsedata = msg.getData();
                    String aiReqType = aiResponsedata.getString(KEY_REQUEST_TYPE);

                    // An empty request id marks a cache hit from sendCachedAirportInfoResponse.
                    // Only server answers are split and added to the cache.
                    if (!aiRequestId.isEmpty()) {
                        AirportInfoCacheManager airportInfoCacheManager = AirportInfoCacheManager.getInstance();
                        if (airportInfoCacheManager != null) {
                            if (aiResponsedata.containsKey(KEY_DATA_RESPONSE)) {
                                String[] formattedJson;
                                // parseAggregateResponse gets the codes sent under this request id
                                // and returns two strings: the first replaces the data response
                                // and the second is stored under KEY_INVALID_ICAO.
                                synchronized (pendingIcaos) {
                                    formattedJson = AirportInfoCacheManager.parseAggregateResponse(aiResponsedata.getString(KEY_DATA_RESPONSE), pendingIcaos.get(aiRequestId));
                                }
                                aiResponsedata.remove(KEY_DATA_RESPONSE);
                                aiResponsedata.putString(KEY_DATA_RESPONSE, formattedJson[0]);
                                aiResponsedata.putString(KEY_INVALID_ICAO, formattedJson[1]);
                            }
                            // The cache receives the response as it stands after the swap. Without
                            // a response key, getString gives null.
                            airportInfoCacheManager.addToCache(aiResponsedata.getString(KEY_DATA_RESPONSE));
                        }
                    }
                    Log.v(TAG, "SEND_AIRPORT_INFO_RESPONSE_MSG Remote Reference received is: " + aiReferenceId);
                    Log.v(TAG, "SEND_AIRPORT_INFO_RESPONSE_MSG : Bundle response "
                            + aiResponsedata + ", RequsetType: " + aiReqType);
                    // The modified bundle is what gets delivered, so clients see KEY_INVALID_ICAO
                    // in server answers, while cached answers lack it.
                    int N = mAirportInfoCallbackList.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        if (mAirportInfoCallbackList.getBroadcastCookie(i).equals(msg.arg1)) {
                            try {
                                mAirportInfoCallbackList.getBroadcastItem(i).onAirportInfoSuccess(aiResponsedata);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mAirportInfoCallbackList.finishBroadcast();
                    break;
                }

                case MsgSendAirportInfoError: {
                    int aiRefId = msg.arg1;
                    Bundle aiErrorBundle = msg.getData();
                    int aiErrorId = aiErrorBundle.getInt("error");
                    String aiErrorMessage = "";
                    Log.v(TAG, "SEND_AIRPORT_INFO_ERROR_MSG Remote Reference received is: " + aiRefId);
                    int N = mAirportInfoCallbackList.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        if (mAirportInfoCallbackList.getBroadcastCookie(i).equals(msg.arg1)) {
                            try {
                                mAirportInfoCallbackList.getBroadcastItem(i).onAirportInfoError(aiErrorId, aiErrorMessage);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mAirportInfoCallbackList.finishBroadcast();
                    break;
                }

                case MsgClearSystemServiceInfoJob: {
                    // Same clear step for the system service queue mapped to the refId.
                    int syNum = mSystemServiceInfoCallbackList.beginBroadcast();
                    for (int i = 0; i < syNum; i++) {
                        if (mSystemServiceInfoCallbackList.getBroadcastCookie(i).equals(msg.arg1)) {
                            mRequestAdapter.cancelAllRequestByRefId(msg.arg1, (ServiceType)mRefIdMap.get(msg.arg1));
                        }
                    }
                    mSystemServiceInfoCallbackList.finishBroadcast();
                    break;
                }

                case MsgSendSystemServiceInfoResponse: {
                    int sysReferenceId = msg.arg1;
                    String sysRequestId = (String) msg.obj;
                    Bundle sysResponsedata = msg.getData();
                    // The request type is read only for the log. The same callback method receives
                    // every system service answer.
                    String sysReqType = sysResponsedata.getString(KEY_REQUEST_TYPE);
                    Log.v(TAG, "SEND_SYSTEM_SERVICE_INFO_RESPONSE_MSG Remote Reference received is: " + sysReferenceId);
                    Log.v(TAG, "SEND_SYSTEM_SERVICE_INFO_RESPONSE_MSG : Bundle response "
                            + sysRequestId + ", RequsetType: " + sysReqType);
                    int N = mSystemServiceInfoCallbackList.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        if (mSystemServiceInfoCallbackList.getBroadcastCookie(i).equals(msg.arg1)) {
                            try {
                                    mSystemServiceInfoCallbackList.getBroadcastItem(i).onSystemServicesListSuccess(sysResponsedata);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mSystemServiceInfoCallbackList.finishBroadcast();
                    break;
                }

                case MsgSendSystemServiceInfoError: {
                    int sysRefId = msg.arg1;
                    Bundle sysErrorBundle = msg.getData();
                    int sysErrorId = sysErrorBundle.getInt("error");
                    // System service errors go out with an empty message and only the bundle's
                    // code.
                    String sysErrorMessage = "";
                    Log.v(TAG, "SEND_SYSTEM_SERVICE_INFO_ERROR_MSG Remote Reference received is: " + sysRefId);
                    int N = mSystemServiceInfoCallbackList.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        if (mSystemServiceInfoCallbackList.getBroadcastCookie(i).equals(msg.arg1)) {
                            try {
                                mSystemServiceInfoCallbackList.getBroadcastItem(i).onSystemServicesListError(sysErrorId,sysErrorMessage);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mSystemServiceInfoCallbackList.finishBroadcast();
                    break;
                }

                case MsgSendParentalControlResponse: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle responsedata = msg.getData();
                    Log.v(TAG, "MsgSendParentalControlResponse Remote Reference received is : " + referenceId + " for " + requestId);

                    // Parental control success passes the request id, so get and set answers
                    // sharing the parental-control- prefix are still matched by their full id.
                    int N = mParentalControlCallbackList.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        if (mParentalControlCallbackList.getBroadcastCookie(i).equals(msg.arg1)) {
                            try {
                                mParentalControlCallbackList.getBroadcastItem(i).onParentalControlDataSuccess(requestId, responsedata);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mParentalControlCallbackList.finishBroadcast();
                    break;
                }

                case MsgSendParentalControlError: {
                    int referenceId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle sperrorBundle = msg.getData();
                    int sperrorId = sperrorBundle.getInt("error");
                    // The message is empty, as for seat errors; only the code reaches the client.
                    String serrorMessage = "";
                    Log.v(TAG, "MsgSendParentalControlError Remote Reference received is: " + referenceId);
                    int N = mParentalControlCallbackList.beginBroadcast();
                    if (N > 0) {
                        for (int i = 0; i < N; i++) {
                            if (mParentalControlCallbackList.getBroadcastCookie(i).equals(msg.arg1)) {
                                try {
                                    mParentalControlCallbackList.getBroadcastItem(i).onParentalControlDataError(requestId, sperrorId, serrorMessage);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        mParentalControlCallbackList.finishBroadcast();
                    }
                    break;
                }

                // The catalog, session, component and extv families delegate to methods on their
                // inner callback-list classes instead of inlining the broadcast here.
                case MsgClearShoppingJob:
                    mCatalogCallbackList.clearCallbackByReferenceId(msg.arg1);
                    break;
                case MsgSendShoppingResponse:
                    mCatalogCallbackList.sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                    break;
                case MsgSendShoppingError:
                    mCatalogCallbackList.sendError(msg.arg1, (String) msg.obj, msg.getData());
                    break;
                case MsgClearSessionJob:
                    mSessionCallbackList.clearCallbackByReferenceId(msg.arg1);
                    break;
                case MsgSendSessionResponse:
                    mSessionCallbackList.sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                    break;
                case MsgSendSessionError:
                    mSessionCallbackList.sendError(msg.arg1, (String) msg.obj, msg.getData());
                    break;
                case MsgClearComponentJob:
                    mComponentCallbackList.clearCallbackByReferenceId(msg.arg1);
                    break;
                case MsgSendComponentProgressUpdate:
                    mComponentCallbackList.sendProgressUpdate(msg.arg1, (String) msg.obj, msg.getData());
                    break;
                case MsgSendComponentResponse:
                    mComponentCallbackList.sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                    break;
                case MsgSendComponentError:
                    mComponentCallbackList.sendError(msg.arg1, (String) msg.obj, msg.getData());
                    break;
                case MsgClearServiceDiscoveryJob: {
                    // Same clear step for the service discovery queue mapped to the refId.
                    int discoveryNum = mServiceDiscoveryCallbackList.beginBroadcast();
                    for (int i = 0; i < discoveryNum; i++) {
                        if (mServiceDiscoveryCallbackList.getBroadcastCookie(i).equals(msg.arg1)) {
                            mRequestAdapter.cancelAllRequestByRefId(msg.arg1,(ServiceType)mRefIdMap.get(msg.arg1));
                        }
                    }
                    mServiceDiscoveryCallbackList.finishBroadcast();
                    break;
                }

                case MsgSendServiceDiscoveryResponse: {
                    int discoveryReferenceId = msg.arg1;
                    String discoveryRequestId = (String) msg.obj;
                    Bundle discoveryResponsedata = msg.getData();
                    String discoveryReqType = discoveryResponsedata
                            .getString(KEY_REQUEST_TYPE);
                    Log.v(TAG,
                            "SEND_SERVICE_DISCOVERY_RESPONSE_MSG Remote Reference received is: "
                                    + discoveryReferenceId);
                    Log.v(TAG,
                            "SEND_SERVICE_DISCOVERY_RESPONSE_MSG : Bundle response "
                                    + discoveryRequestId + ", RequsetType: "
                                    + discoveryReqType);
                    int N = mServiceDiscoveryCallbackList
                            .beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        if (mServiceDiscoveryCallbackList
                                .getBroadcastCookie(i).equals(msg.arg1)) {
                            try {
                                mServiceDiscoveryCallbackList.getBroadcastItem(
                                        i).onServiceDiscoverySuccess(
                                        discoveryResponsedata);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mServiceDiscoveryCallbackList.finishBroadcast();
                    break;
                }

                case MsgSendServiceDiscoveryError: {
                    int discoveryRefId = msg.arg1;
                    Bundle discoveryErrorBundle = msg.getData();
                    int discoveryErrorId = discoveryErrorBundle.getInt("error");
                    String discoveryErrorMessage = "";
                    Log.v(TAG,
                            "SEND_SERVICE_DISCOVERY_ERROR_MSG Remote Reference received is: "
                                    + discoveryRefId);
                    int N = mServiceDiscoveryCallbackList.beginBroadcast();
                    for (int i = 0; i < N; i++) {
                        if (mServiceDiscoveryCallbackList.getBroadcastCookie(i)
                                .equals(msg.arg1)) {
                            try {
                                mServiceDiscoveryCallbackList.getBroadcastItem(i)
                                        .onServiceDiscoveryError(discoveryErrorId,discoveryErrorMessage);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mServiceDiscoveryCallbackList.finishBroadcast();
                    break;
                }

                // Connection notices reach each service discovery callback regardless of refId;
                // these messages carry no arg1.
                case MsgSendServerReconnectionToServiceDiscovery:
                    Log.v(TAG,"MsgSendServerReconnectionToServiceDiscovery");
                    int num = mServiceDiscoveryCallbackList.beginBroadcast();
                    for (int i = 0; i < num; i++) {
                        try {
                            mServiceDiscoveryCallbackList.getBroadcastItem(i).onReconnect();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    mServiceDiscoveryCallbackList.finishBroadcast();
                    break;
                // The disconnect case logs each cookie and msg.arg1, which is 0 for these
                // messages, but does not filter on them.
                case MsgSendServerDisconnectionToServiceDiscovery:
                    int num2 = mServiceDiscoveryCallbackList.beginBroadcast();
                    Log.v(TAG,"MsgSendServerDisconnectionToServiceDiscovery, num = " + num2);
                    for (int i = 0; i < num2; i++) {
                        Log.v(TAG,"mServiceDiscoveryCallbackList.getBroadcastCookie(i) = " + mServiceDiscoveryCallbackList.getBroadcastCookie(i));
                        Log.v(TAG,"msg.arg1 = " + msg.arg1);
                        try {
                            mServiceDiscoveryCallbackList.getBroadcastItem(i).onDisconnect();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    mServiceDiscoveryCallbackList.finishBroadcast();
                    break;
                case MsgClearExtvMetadataJob: {
                    mExtvMetadataCallbackList.clearCallbackByReferenceId(msg.arg1);
                    break;
                }
                case MsgSendExtvMetadataResponse: {
                    mExtvMetadataCallbackList.sendResponse(msg.arg1, (String) msg.obj, msg.getData());
                    break;
                }
                case MsgSendExtvMetadataError: {
                    mExtvMetadataCallbackList.sendError(msg.arg1, (String) msg.obj, msg.getData());
                    break;
                }
                case MsgClearAnalyticsJob: {
                    // The analytics clear cancels the queue mapped to the refId, as in the
                    // metadata case, once for each matching cookie.
                    int refId = msg.arg1;
                    Log.v(TAG, "clearCallbackByReferenceId() refId = " + refId);
                    int count = mAnalyticsCallbackList.beginBroadcast();
                    for (int i = 0; i < count; i++) {
                        if (mAnalyticsCallbackList.getBroadcastCookie(i).equals(refId)) {
                            mRequestAdapter.cancelAllRequestByRefId(refId,(ServiceType)mRefIdMap.get(refId));
                        }
                    }
                    mAnalyticsCallbackList.finishBroadcast();
                    break;
                }

                case MsgSendAnalyticsResponse: {
                    int refId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle bundle = msg.getData();
                    Log.v(TAG, "sendResponse() refId = " + refId + ", requestId = " + requestId);
                    int count = mAnalyticsCallbackList.beginBroadcast();
                    for (int i = 0; i < count; i++) {
                        if (mAnalyticsCallbackList.getBroadcastCookie(i).equals(refId)) {
                            try {
                                mAnalyticsCallbackList.getBroadcastItem(i).onAnalyticsSuccess(bundle);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mAnalyticsCallbackList.finishBroadcast();
                    break;
                }

                case MsgSendAnalyticsError: {
                    int refId = msg.arg1;
                    String requestId = (String) msg.obj;
                    Bundle bundle = msg.getData();
                    Log.v(TAG, "sendError() refId = " + refId + "' requestId = " + requestId);
                    int count = mAnalyticsCallbackList.beginBroadcast();
                    for (int i = 0; i < count; i++) {
                        if (mAnalyticsCallbackList.getBroadcastCookie(i).equals(refId)) {
                            try {
                                // Analytics errors send the bundle's code with an empty message.
                                mAnalyticsCallbackList.getBroadcastItem(i).onAnalyticsError(bundle.getInt("error"), "");
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mAnalyticsCallbackList.finishBroadcast();
                    break;
                }

                default:
                    super.handleMessage(msg);
                    break;
            }
        }

    }

    /*
     * RemoteCallbackList to interact with Remote Process/Application
     */
    // Metadata Callback List
    private static final class MetadataCallbackList extends RemoteCallbackList<IMetadataCallback> {

        /**
         * Mirrors the registrations by refId so that isValidRefId can check a refId without a
         * broadcast.
         */
        private final HashMap<Integer, IMetadataCallback> mCallbacks = new HashMap<Integer, IMetadataCallback>();

        /**
         * A non-null callback is registered with the refId as cookie and replaces any earlier one
         * for that refId, which is then unregistered. Null removes and unregisters the stored
         * callback. The identity check keeps the list from unregistering a callback that was just
         * registered again under the same refId.
         */
        public void setCallback(int refId, IMetadataCallback cb) {

            synchronized (mCallbacks) {

                IMetadataCallback callback;
                if (null != cb) {
                    register(cb, refId);
                    callback = mCallbacks.put(refId, cb);
                } else {
                    callback = mCallbacks.remove(refId);
                }
                if (callback != null && callback != cb) {
                    unregister(callback);
                }
            }
        }

        // Called when the remote process holding the callback dies
        @Override
        public void onCallbackDied(IMetadataCallback callback, Object cookie) {

            // The cookie is the refId passed to register in setCallback. The map entry is dropped
            // and a clear message is posted, which the handler turns into cancelAllRequestByRefId
            // for the metadata queue mapped to this refId.
            Integer refId = (Integer) cookie;
            synchronized (mCallbacks) {
                mCallbacks.remove(refId);
            }

            unregister(callback);

            // Reset DataControllerMetadata Queue
            Message msg = new Message();
            msg.what = MsgClearMetadataJob;
            msg.arg1 = refId;
            mResponseHandler.sendMessage(msg);
        }

        /**
         * Clears the mirror map, then kills the underlying list, so later register calls fail and
         * no callback is reachable through it.
         */
        @Override
        public void kill() {
            synchronized (mCallbacks) {
                mCallbacks.clear(); // Remove all the callbacks from remote
                // process
                super.kill();
            }
        }
    }

    // Flight Callback List
    private static final class FlightDataCallbackList extends RemoteCallbackList<IFlightDataCallback> {

        /**
         * Same scheme as the metadata list: keyed by refId and read by isValidRefId for flight
         * data types.
         */
        private final HashMap<Integer, IFlightDataCallback> mFlightDataCallbacks = new HashMap<Integer, IFlightDataCallback>();

        public void setCallback(int refId, IFlightDataCallback cb) {

            synchronized (mFlightDataCallbacks) {

                IFlightDataCallback callback;
                if (null != cb) {
                    register(cb, refId);
                    callback = mFlightDataCallbacks.put(refId, cb);
                } else {
                    callback = mFlightDataCallbacks.remove(refId);
                }
                if (callback != null && callback != cb) {
                    unregister(callback);
                }
            }
        }

        // Called when the remote process holding the callback dies
        @Override
        public void onCallbackDied(IFlightDataCallback callback, Object cookie) {

            // On death the refId's entry is dropped and MsgClearFlightDataJob is posted, which
            // cancels its flight data requests.
            Integer refId = (Integer) cookie;
            synchronized (mFlightDataCallbacks) {
                mFlightDataCallbacks.remove(refId);
            }

            unregister(callback);

            // Reset DataControllerFlight
            Message msg = new Message();
            msg.what = MsgClearFlightDataJob;
            msg.arg1 = refId;
            mResponseHandler.sendMessage(msg);
        }

        /**
         * Clears the map under its lock, then kills the list so that later registrations are
         * refused.
         */
        @Override
        public void kill() {
            synchronized (mFlightDataCallbacks) {
                mFlightDataCallbacks.clear(); // Remove all the callbacks from
                // remote process
                super.kill();
            }
        }
    }

    // Flight Map Image Callback List
    private static final class FlightMapImageCallbackList extends RemoteCallbackList<IFlightMapImageCallback> {

        /**
         * Not final, because kill sets it to null after clearing it.
         */
        private HashMap<Integer, IFlightMapImageCallback> mFlightMapImageCallbacks =
                new HashMap<Integer, IFlightMapImageCallback>();

        public void setCallback(int refId, IFlightMapImageCallback cb) {

            synchronized (mFlightMapImageCallbacks) {

                IFlightMapImageCallback callback;
                if (null != cb) {
                    register(cb, refId);
                    callback = mFlightMapImageCallbacks.put(refId, cb);
                } else {
                    callback = mFlightMapImageCallbacks.remove(refId);
                }
                if (callback != null && callback != cb) {
                    unregister(callback);
                }
            }
        }

        // Called when the remote process holding the callback dies
        @Override
        public void onCallbackDied(IFlightMapImageCallback callback, Object cookie) {

            // Death drops the refId's entry and posts MsgClearFlightMapImageJob for it.
            Integer refId = (Integer) cookie;
            synchronized (mFlightMapImageCallbacks) {
                mFlightMapImageCallbacks.remove(refId);
            }

            unregister(callback);

            // Reset Flight Map Image Queue
            Message msg = new Message();
            msg.what = MsgClearFlightMapImageJob;
            msg.arg1 = refId;
            mResponseHandler.sendMessage(msg);
        }

        @Override
        public void kill() {
            synchronized (mFlightMapImageCallbacks) {
                mFlightMapImageCallbacks.clear(); // Remove all the callbacks from
                // remote process
                super.kill();
            }

            mFlightMapImageCallbacks = null;
        }
    }

    // Seat Pairing Callback List
    private static final class SeatPairingCallbackList extends RemoteCallbackList<ISeatCallback> {

        /**
         * Keyed by refId and read by isValidRefId for seat types.
         */
        private final HashMap<Integer, ISeatCallback> mSeatCallbacks = new HashMap<Integer, ISeatCallback>();

        /**
         * Follows the replace-and-unregister rule of the metadata list, so each refId holds one
         * seat callback.
         */
        public void setCallback(int refId, ISeatCallback cb) {

            synchronized (mSeatCallbacks) {

                ISeatCallback callback;
                if (null != cb) {
                    register(cb, refId);
                    Log.v(TAG, "Adding Callback");
                    callback = mSeatCallbacks.put(refId, cb);
                } else {
                    callback = mSeatCallbacks.remove(refId);
                }
                if (callback != null && callback != cb) {
                    unregister(callback);
                }
            }
        }

        // Called when the remote process holding the callback dies
        @Override
        public void onCallbackDied(ISeatCallback callback, Object cookie) {

            // Death removes the refId and posts the seat clear message with the refId as arg1.
            Integer refId = (Integer) cookie;
            synchronized (mSeatCallbacks) {
                mSeatCallbacks.remove(refId);
            }

            unregister(callback);

            // Reset SeatPairing Queue
            Message msg = new Message();
            msg.what = MsgClearSeatPairingJob;
            msg.arg1 = refId;
            mResponseHandler.sendMessage(msg);
        }

        @Override
        public void kill() {
            synchronized (mSeatCallbacks) {
                mSeatCallbacks.clear(); // Remove all the callbacks from remote
                // process
                super.kill();
            }
        }
    }

    // Airport Info Callback List
    private static final class AirportInfoCallbackList extends RemoteCallbackList<IAirportInfoCallback> {

        /**
         * Keyed by refId and read by isValidRefId for airport types.
         */
        private final HashMap<Integer, IAirportInfoCallback> mAirportInfoCallbacks = new HashMap<Integer, IAirportInfoCallback>();
        public void setCallback(int refId, IAirportInfoCallback cb) {
            synchronized (mAirportInfoCallbacks) {

                IAirportInfoCallback callback;
                if (null != cb) {
                    register(cb, refId);
                    Log.v(TAG, "Adding Callback");
                    callback = mAirportInfoCallbacks.put(refId, cb);
                } else {
                    callback = mAirportInfoCallbacks.remove(refId);
                }
                if (callback != null && callback != cb) {
                    unregister(callback);
                }
            }
        }

        // Called when the remote process holding the callback dies
        @Override
        public void onCallbackDied(IAirportInfoCallback callback, Object cookie) {

            // Death posts MsgClearAirportInfoJob, whose handler case cancels the refId's airport
            // requests.
            Integer refId = (Integer) cookie;
            synchronized (mAirportInfoCallbacks) {
                mAirportInfoCallbacks.remove(refId);
            }

            unregister(callback);

            // Reset AirportInfo Queue
            Message msg = new Message();
            msg.what = MsgClearAirportInfoJob;
            msg.arg1 = refId;
            mResponseHandler.sendMessage(msg);
        }

        /**
         * Killing the airport list also empties the airport cache, so after a restart the cache
         * starts empty.
         */
        @Override
        public void kill() {
            synchronized (mAirportInfoCallbacks) {
                AirportInfoCacheManager airportInfoCacheManager = AirportInfoCacheManager.getInstance();
                airportInfoCacheManager.clearCache();
                mAirportInfoCallbacks.clear(); // Remove all the callbacks from remote
                // process
                super.kill();
            }
        }
    }

    // System Service Info Callback List
    private static final class SystemServiceInfoCallbackList extends RemoteCallbackList<ISystemServiceInfoCallback> {

        /**
         * Keyed by refId and read by isValidRefId for system service types.
         */
        private final HashMap<Integer, ISystemServiceInfoCallback> mSystemServiceInfoCallbacks = new HashMap<Integer, ISystemServiceInfoCallback>();
        public void setCallback(int refId, ISystemServiceInfoCallback cb) {
            synchronized (mSystemServiceInfoCallbacks) {

                ISystemServiceInfoCallback callback;
                if (null != cb) {
                    register(cb, refId);
                    Log.v(TAG, "Adding Callback");
                    callback = mSystemServiceInfoCallbacks.put(refId, cb);
                } else {
                    callback = mSystemServiceInfoCallbacks.remove(refId);
                }
                if (callback != null && callback != cb) {
                    unregister(callback);
                }
            }
        }

        // Called when the remote process holding the callback dies
        @Override
        public void onCallbackDied(ISystemServiceInfoCallback callback, Object cookie) {

            // Death drops the entry and posts MsgClearSystemServiceInfoJob for the refId.
            Integer refId = (Integer) cookie;
            synchronized (mSystemServiceInfoCallbacks) {
                mSystemServiceInfoCallbacks.remove(refId);
            }

            unregister(callback);

            Message msg = new Message();
            msg.what = MsgClearSystemServiceInfoJob;
            msg.arg1 = refId;
            mResponseHandler.sendMessage(msg);
        }

        @Override
        public void kill() {
            synchronized (mSystemServiceInfoCallbacks) {
                mSystemServiceInfoCallbacks.clear(); // Remove all the callbacks from remote
                // process
                super.kill();
            }
        }
    }

    // Parental Control Callback List
    private static final class ParentalControlCallbackList extends RemoteCallbackList<IParentalControlCallback> {

        /**
         * Keyed by refId and read by isValidRefId for parental control get and set types.
         */
        private final HashMap<Integer, IParentalControlCallback> mParentalControlCallbacks = new HashMap<Integer, IParentalControlCallback>();

        public void setCallback(int refId, IParentalControlCallback cb) {
            synchronized (mParentalControlCallbacks) {

                IParentalControlCallback callback;
                if (null != cb) {
                    register(cb, refId);
                    Log.v(TAG, "Adding Callback");
                    callback = mParentalControlCallbacks.put(refId, cb);
                } else {
                    callback = mParentalControlCallbacks.remove(refId);
                }
                if (callback != null && callback != cb) {
                    unregister(callback);
                }
            }
        }

        // Called when the remote process holding the callback dies
        @Override
        public void onCallbackDied(IParentalControlCallback callback, Object cookie) {

            // Death removes the refId's entry and posts the parental control clear message.
            Integer refId = (Integer) cookie;
            synchronized (mParentalControlCallbacks) {
                mParentalControlCallbacks.remove(refId);
            }

            unregister(callback);

            // Reset ParentalControl Queue
            Message msg = new Message();
            msg.what = MsgClearParentalControlJob;
            msg.arg1 = refId;
            mResponseHandler.sendMessage(msg);
        }

        @Override
        public void kill() {
            synchronized (mParentalControlCallbacks) {
                mParentalControlCallbacks.clear(); // Remove all the callbacks from remote
                // process
                super.kill();
            }
        }
    }

    // Shopping Callback List
    private final class CatalogCallbackList extends RemoteCallbackList<ICatalogCallback> {

        /**
         * This list is not static, unlike the seven lists above, so its helper methods can reach
         * the service's mRequestAdapter. It logs under its own TAG.
         */
        private final String TAG = CatalogCallbackList.class.getSimpleName();

        /**
         * Keyed by reference id; isValidRefId checks it for catalog reads and adjustments.
         */
        private final HashMap<Integer, ICatalogCallback> mCatalogCallbacks = new HashMap<>();

        /**
         * Registers with the referenceId as cookie. A previous callback stored for that id is
         * unregistered unless it is the same object.
         */
        public void setCallback(int referenceId, ICatalogCallback shoppingCallback) {
            Log.v(TAG, "setCallback(): refId=" + referenceId + ", callback hashcode=" + shoppingCallback);
            synchronized (shoppingCallback) {
                ICatalogCallback callback;
                if (shoppingCallback != null) {
                    register(shoppingCallback, referenceId);
                    Log.v(TAG, "Add Catalog callback");
                    callback = mCatalogCallbacks.put(referenceId, shoppingCallback);
                } else {
                    callback = mCatalogCallbacks.remove(referenceId);
                }
                if (callback != null && callback != shoppingCallback) {
                    unregister(callback);
                }
            }
        }

        /**
         * For each stored refId, cancels its catalog requests through a broadcast, then empties
         * the map. kill is separate and does not cancel anything.
         */
        public void clear() {
            for (Integer refId : mCatalogCallbacks.keySet()) {
                clearCallbackByReferenceId(refId);
            }
            mCatalogCallbacks.clear();
        }

        // Called when the remote process holding the callback dies
        @Override
        public void onCallbackDied(ICatalogCallback callback, Object cookie) {
            // Death removes the refId, unregisters the callback and posts MsgClearShoppingJob,
            // which calls clearCallbackByReferenceId on the handler thread.
            Integer refId = (Integer) cookie;
            Log.v(TAG, "onCallbackDied() callback hashcode=" + callback.hashCode() + ", refId=" + refId);
            synchronized (mCatalogCallbacks) {
                mCatalogCallbacks.remove(refId);
            }
            unregister(callback);

            // Reset Shopping Queue
            android.os.Message message = new android.os.Message();
            message.what = MsgClearShoppingJob;
            message.arg1 = refId;
            mResponseHandler.sendMessage(message);
        }

        /**
         * Clears the map under its lock, then kills the list outside that lock.
         */
        @Override
        public void kill() {
            Log.v(TAG, "kill()");
            synchronized (mCatalogCallbacks) {
                mCatalogCallbacks.clear();
            }
            super.kill();
        }

        /**
         * Cancels the refId's catalog requests once for each broadcast entry whose cookie matches
         * it.
         */
        public void clearCallbackByReferenceId(int referenceId) {
            Log.v(TAG, "clearCallbackByReferenceId() refId=" + referenceId);
            int count = beginBroadcast();
            for (int i = 0; i < count; i++) {
                if (getBroadcastCookie(i).equals(referenceId)) {
                    mRequestAdapter.cancelAllRequestByRefId(referenceId, ServiceType.SERVICE_CATALOG);
                }
            }
            finishBroadcast();
        }

        /**
         * Delivers to each callback whose cookie equals the referenceId. The request id goes with
         * the bundle, so the client can match it to the id that sendCatalogRequest returned.
         */
        public void sendResponse(int referenceId, String requestId, Bundle data) {
            Log.v(TAG, "sendResponse() refId=" + referenceId + ", requestId=" + requestId);
            int count = beginBroadcast();
            for (int i = 0; i < count; i++) {
                if (getBroadcastCookie(i).equals(referenceId)) {
                    try {
                        getBroadcastItem(i).onCatalogRequestSuccess(requestId, data);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            finishBroadcast();
        }

        /**
         * The error code comes from the bundle's "error" int, and the message passed to the client
         * is empty.
         */
        public void sendError(int referenceId, String requestId, Bundle data) {
            Log.v(TAG, "sendError() refId=" + referenceId + ", requestId=" + requestId);
            int count = beginBroadcast();
            for (int i = 0; i < count; i++) {
                if (getBroadcastCookie(i).equals(referenceId)) {
                    try {
                        getBroadcastItem(i).onCatalogRequestError(requestId, data.getInt("error"), "");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            finishBroadcast();
        }

        // Callback function to cancel the request being called by the remote process
        public synchronized void cancelRequest(int referenceId, String requestId) throws RemoteException {
            // Takes the service lock inside the list lock. A null or empty requestId cancels the
            // catalog requests of the refId; any other id cancels that one request.
            synchronized (IfeDataService.this) {
                Log.v(TAG, "cancelRequest() refId=" + referenceId + ", requestId=" + requestId);
                if (null != mRequestAdapter) {
                    if (null != requestId && !requestId.isEmpty()) {
                        mRequestAdapter.cancelRequest(ServiceType.SERVICE_CATALOG, requestId);
                    } else {
                        mRequestAdapter.cancelAllRequestByRefId(referenceId, ServiceType.SERVICE_CATALOG);
                    }
                }
            }
        }
    }

    // Session Callback List
    private final class SessionCallbackList extends RemoteCallbackList<ICrewSessionCallback> {
        /**
         * Inner, like the catalog list, so its helpers can reach mRequestAdapter. It logs under
         * its own TAG.
         */
        private final String TAG = SessionCallbackList.class.getSimpleName();

        /**
         * Keyed by reference id; isValidRefId checks it for session requests.
         */
        private final HashMap<Integer, ICrewSessionCallback> mSessionCallbacks = new HashMap<>();

        public void setCallback(int referenceId, ICrewSessionCallback sessionCallback) {
            Log.v(TAG, "setCallback(): refId=" + referenceId + ", callback hashcode=" + sessionCallback);
            synchronized (sessionCallback) {
                ICrewSessionCallback callback;
                if (null != sessionCallback) {
                    register(sessionCallback, referenceId);
                    Log.v(TAG, "Add Catalog callback");
                    callback = mSessionCallbacks.put(referenceId, sessionCallback);
                } else {
                    callback = mSessionCallbacks.remove(referenceId);
                }
                if (callback != null && callback != sessionCallback) {
                    unregister(callback);
                }
            }
        }

        /**
         * Cancels each stored refId's session requests through a broadcast, then empties the map.
         */
        public void clear() {
            for (Integer refId : mSessionCallbacks.keySet()) {
                clearCallbackByReferenceId(refId);
            }
            mSessionCallbacks.clear();
        }

        // Called when the remote process holding the callback dies
        @Override
        public void onCallbackDied(ICrewSessionCallback callback, Object cookie) {
            // Death removes the refId, unregisters the callback and posts MsgClearSessionJob for
            // the handler.
            Integer refId = (Integer) cookie;
            Log.v(TAG, "onCallbackDied() callback hashcode=" + callback.hashCode() + ", refId=" + refId);
            synchronized (mSessionCallbacks) {
                mSessionCallbacks.remove(refId);
            }
            unregister(callback);

            // Reset Session Queue
            android.os.Message message = new android.os.Message();
            message.what = MsgClearSessionJob;
            message.arg1 = refId;
            mResponseHandler.sendMessage(message);
        }

        @Override
        public void kill() {
            Log.v(TAG, "kill()");
            synchronized (mSessionCallbacks) {
                mSessionCallbacks.clear();
            }
            super.kill();
        }

        /**
         * Cancels the refId's session requests for each broadcast entry whose cookie matches.
         */
        public void clearCallbackByReferenceId(int referenceId) {
            Log.v(TAG, "clearCallbackByReferenceId() refId=" + referenceId);
            int count = beginBroadcast();
            for (int i = 0; i < count; i++) {
                if (getBroadcastCookie(i).equals(referenceId)) {
                    mRequestAdapter.cancelAllRequestByRefId(referenceId, ServiceType.SERVICE_SESSION);
                }
            }
            finishBroadcast();
        }

        /**
         * Sends the request id and bundle to the callbacks registered under the referenceId.
         */
        public void sendResponse(int referenceId, String requestId, Bundle data) {
            Log.v(TAG, "sendResponse() refId=" + referenceId + ", requestId=" + requestId);
            int count = beginBroadcast();
            for (int i = 0; i < count; i++) {
                if (getBroadcastCookie(i).equals(referenceId)) {
                    try {
                        getBroadcastItem(i).onSessionRequestSuccess(requestId, data);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            finishBroadcast();
        }

        /**
         * Passes the bundle's "error" code with an empty message.
         */
        public void sendError(int referenceId, String requestId, Bundle data) {
            Log.v(TAG, "sendError() refId=" + referenceId + ", requestId=" + requestId);
            int count = beginBroadcast();
            for (int i = 0; i < count; i++) {
                if (getBroadcastCookie(i).equals(referenceId)) {
                    try {
                        getBroadcastItem(i).onSessionRequestError(requestId, data.getInt("error"), "");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            finishBroadcast();
        }

        // Callback function to cancel the request being called by the remote process
        public synchronized void cancelRequest(int referenceId, String requestId) throws RemoteException {
            // A null or empty requestId cancels the session requests of the refId; any other id
            // cancels that one request. Both run under the service lock.
            synchronized (IfeDataService.this) {
                Log.v(TAG, "cancelRequest() refId=" + referenceId + ", requestId=" + requestId);
                if (null != mRequestAdapter) {
                    if (null != requestId && !requestId.isEmpty()) {
                        mRequestAdapter.cancelRequest(ServiceType.SERVICE_SESSION, requestId);
                    } else {
                        mRequestAdapter.cancelAllRequestByRefId(referenceId, ServiceType.SERVICE_SESSION);
                    }
                }
            }
        }
    }

    // Component Callback List
    private final class ComponentCallbackList extends RemoteCallbackList<IComponentCallback> {
        /**
         * Inner so its helpers can reach mRequestAdapter. Besides success and error, it relays
         * upload progress.
         */
        private final String TAG = ComponentCallbackList.class.getSimpleName();

        /**
         * Keyed by reference id; isValidRefId checks it for component upload requests.
         */
        private final HashMap<Integer, IComponentCallback> mComponentCallbacks = new HashMap<>();

        /**
         * Registers with the referenceId as cookie and unregisters a different callback previously
         * stored for that id.
         */
        public void setCallback(int referenceId, IComponentCallback componentCallback) {
            Log.v(TAG, "setCallback(): refId=" + referenceId + ", callback hashcode=" + componentCallback);
            synchronized (mComponentCallbacks) {
                IComponentCallback callback;
                if (null != mComponentCallbacks) {
                    register(componentCallback, referenceId);
                    Log.v(TAG, "Add Component callback");
                    callback = mComponentCallbacks.put(referenceId, componentCallback);
                } else {
                    callback = mComponentCallbacks.remove(referenceId);
                }
                if (callback != null && callback != componentCallback) {
                    unregister(callback);
                }
            }
        }

        /**
         * Cancels each stored refId's component requests through a broadcast, then empties the
         * map.
         */
        public void clear() {
            for (Integer refId : mComponentCallbacks.keySet()) {
                clearCallbackByReferenceId(refId);
            }
            mComponentCallbacks.clear();
        }

        // Called when the remote process holding the callback dies
        @Override
        public void onCallbackDied(IComponentCallback callback, Object cookie) {
            // Death removes the refId, unregisters the callback and posts MsgClearComponentJob for
            // the handler.
            Integer refId = (Integer) cookie;
            Log.v(TAG, "onCallbackDied() callback hashcode=" + callback.hashCode() + ", refId=" + refId);
            synchronized (mComponentCallbacks) {
                mComponentCallbacks.remove(refId);
            }
            unregister(callback);

            // Reset Component Queue
            android.os.Message message = new android.os.Message();
            message.what = MsgClearComponentJob;
            message.arg1 = refId;
            mResponseHandler.sendMessage(message);
        }

        @Override
        public void kill() {
            Log.v(TAG, "kill()");
            synchronized (mComponentCallbacks) {
                mComponentCallbacks.clear();
            }
            super.kill();
        }

        /**
         * Cancels the refId's component requests in the adapter for each broadcast entry whose
         * cookie matches. The shared upload queue is left as it is.
         */
        public void clearCallbackByReferenceId(int referenceId) {
            Log.v(TAG, "clearCallbackByReferenceId() refId=" + referenceId);
            int count = beginBroadcast();
            for (int i = 0; i < count; i++) {
                if (getBroadcastCookie(i).equals(referenceId)) {
                    mRequestAdapter.cancelAllRequestByRefId(referenceId, ServiceType.SERVICE_COMPONENT);
                }
            }
            finishBroadcast();
        }

        /**
         * Sends the request id and bundle to the callbacks registered under the referenceId.
         */
        public void sendResponse(int referenceId, String requestId, Bundle data) {
            Log.v(TAG, "sendResponse() refId=" + referenceId + ", requestId=" + requestId);
            int count = beginBroadcast();
            for (int i = 0; i < count; i++) {
                if (getBroadcastCookie(i).equals(referenceId)) {
                    try {
                        getBroadcastItem(i).onComponentUploadRequestSuccess(requestId, data);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            finishBroadcast();
        }

        /**
         * Progress updates use the same cookie matching as responses; each one carries the request
         * id and a bundle for onComponentUploadRequestProgressChanged.
         */
        public void sendProgressUpdate(int referenceId, String requestId, Bundle data) {
            Log.v(TAG, "sendProgressUpdate() refId=" + referenceId + ", requestId=" + requestId);
            int count = beginBroadcast();
            for (int i = 0; i < count; i++) {
                if (getBroadcastCookie(i).equals(referenceId)) {
                    try {
                        getBroadcastItem(i).onComponentUploadRequestProgressChanged(requestId, data);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            finishBroadcast();
        }

        /**
         * Unlike the catalog and session lists, the whole bundle goes to the client as the third
         * argument instead of an empty message.
         */
        public void sendError(int referenceId, String requestId, Bundle data) {
            Log.v(TAG, "sendError() refId=" + referenceId + ", requestId=" + requestId);
            int count = beginBroadcast();
            for (int i = 0; i < count; i++) {
                if (getBroadcastCookie(i).equals(referenceId)) {
                    try {
                        getBroadcastItem(i).onComponentUploadRequestError(requestId, data.getInt("error"), data);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            finishBroadcast();
        }

        // Callback function to cancel the request being called by the remote process
        public synchronized void cancelRequest(int referenceId, String requestId) throws RemoteException {
            // A null or empty requestId cancels the component requests of the refId in the
            // adapter; any other id cancels that one. The upload queue is handled by the stub's
            // cancelComponentRequest.
            synchronized (IfeDataService.this) {
                Log.v(TAG, "cancelRequest() refId=" + referenceId + ", requestId=" + requestId);
                if (null != mRequestAdapter) {
                    if (null != requestId && !requestId.isEmpty()) {
                        mRequestAdapter.cancelRequest(ServiceType.SERVICE_COMPONENT, requestId);
                    } else {
                        mRequestAdapter.cancelAllRequestByRefId(referenceId, ServiceType.SERVICE_COMPONENT);
                    }
                }
            }
        }
    }

    // Service Discovery Callback List
    private static final class ServiceDiscoveryCallbackList extends
            RemoteCallbackList<IServiceDiscoveryCallback> {

        /**
         * Keyed by refId and read by isValidRefId for discovery requests. The connection notices
         * in the handler bypass it and reach every registered callback.
         */
        private final HashMap<Integer, IServiceDiscoveryCallback> mServiceDiscoveryCallbacks = new HashMap<Integer, IServiceDiscoveryCallback>();

        /**
         * Follows the replace-and-unregister rule of the metadata list, so each refId holds one
         * discovery callback.
         */
        public void setCallback(int refId, IServiceDiscoveryCallback cb) {
            Log.d(TAG, "ServiceDiscoveryCallbackList.setCallback()");
            synchronized (mServiceDiscoveryCallbacks) {
                IServiceDiscoveryCallback callback;
                if (null != cb) {
                    register(cb, refId);
                    Log.v(TAG, "Add ServiceDiscovery callback");
                    callback = mServiceDiscoveryCallbacks.put(refId, cb);
                } else {
                    callback = mServiceDiscoveryCallbacks.remove(refId);
                }
                if (callback != null && callback != cb) {
                    unregister(callback);
                }
            }
        }

        /**
         * Death drops the entry, unregisters the callback and posts MsgClearServiceDiscoveryJob
         * for the refId.
         */
        @Override
        public void onCallbackDied(IServiceDiscoveryCallback callback, Object cookie) {
            Integer refId = (Integer) cookie;
            synchronized (mServiceDiscoveryCallbacks) {
                mServiceDiscoveryCallbacks.remove(refId);
            }
            unregister(callback);

            Message msg = new Message();
            msg.what = MsgClearServiceDiscoveryJob;
            msg.arg1 = refId;
            mResponseHandler.sendMessage(msg);
        }

        @Override
        public void kill() {
            synchronized (mServiceDiscoveryCallbacks) {
                mServiceDiscoveryCallbacks.clear();
                super.kill();
            }
        }
    }

    // Analytics Callback List
    private static final class AnalyticsCallbackList extends RemoteCallbackList<IAnalyticsCallback> {

        /**
         * Keyed by refId. isValidRefId returns true at once when a refId is found here for an
         * analytics type.
         */
        private final HashMap<Integer, IAnalyticsCallback> mAnalyticsCallbacks = new HashMap<Integer, IAnalyticsCallback>();

        public void setCallback(int refId, IAnalyticsCallback analyticsCallback) {
            Log.d(TAG, "AnalyticsCallbackList.setCallback()");
            synchronized (mAnalyticsCallbacks) {
                IAnalyticsCallback callback;
                if (null != analyticsCallback) {
                    register(analyticsCallback, refId);
                    Log.v(TAG, "Register analyticsCallback");
                    callback = mAnalyticsCallbacks.put(refId, analyticsCallback);
                } else {
                    callback = mAnalyticsCallbacks.remove(refId);
                }
                if (callback != null && callback != analyticsCallback) {
                    unregister(callback);
                }
            }
        }


        @Override
        public void onCallbackDied(IAnalyticsCallback callback, Object cookie) {
            // Death drops the entry, unregisters the callback and posts MsgClearAnalyticsJob for
            // the refId.
            Integer refId = (Integer) cookie;
            synchronized (mAnalyticsCallbacks) {
                mAnalyticsCallbacks.remove(refId);
            }

            unregister(callback);

            // Reset Analytics Queue
            Message msg = new Message();
            msg.what = MsgClearAnalyticsJob;
            msg.arg1 = refId;
            mResponseHandler.sendMessage(msg);
        }

        @Override
        public void kill() {
            synchronized (mAnalyticsCallbacks) {
                mAnalyticsCallbacks.clear();
                super.kill();
            }
        }
    }

    // Extv Metadata Callback List
    private final class ExtvMetadataCallbackList extends RemoteCallbackList<IExtvMetadataCallback> {
        /**
         * Keyed by refId. The list is inner so that clearCallbackByReferenceId and cancelRequest
         * can reach mRequestAdapter.
         */
        private final HashMap<Integer, IExtvMetadataCallback> mExtvMetadataCallbacks = new HashMap<Integer, IExtvMetadataCallback>();

        public void setCallback(int refId, IExtvMetadataCallback extvMetadataCallback) {
            Log.d(TAG, "AnalyticsCallbackList.setCallback()");
            synchronized (extvMetadataCallback) {
                IExtvMetadataCallback callback;
                if (null != extvMetadataCallback) {
                    register(extvMetadataCallback, refId);
                    Log.v(TAG, "Register extvMetadataCallback");
                    callback = mExtvMetadataCallbacks.put(refId, extvMetadataCallback);
                } else {
                    callback = mExtvMetadataCallbacks.remove(refId);
                }
                if (callback != null && callback != extvMetadataCallback) {
                    unregister(callback);
                }

            }
        }

        @Override
        public void onCallbackDied(IExtvMetadataCallback callback, Object cookie) {
            Integer refId = (Integer) cookie;
            synchronized (mExtvMetadataCallbacks) {
                mExtvMetadataCallbacks.remove(refId);
            }

            unregister(callback);

            Message msg = new Message();
            msg.what = MsgClearExtvMetadataJob;
            msg.arg1 = refId;
            mResponseHandler.sendMessage(msg);
        }

        @Override
        public void kill() {
            synchronized (mExtvMetadataCallbacks) {
                mExtvMetadataCallbacks.clear();
                super.kill();
            }
        }

        /**
         * Sends the request id and bundle to the callbacks registered under refId.
         */
        public void sendResponse(int refId, String requestId, Bundle bundle) {
            Log.v(TAG, "sendResponse() refId=" + refId + ", requestId=" + requestId);

            int count = beginBroadcast();
            for (int i = 0; i < count; i++) {
                if (getBroadcastCookie(i).equals(refId)) {
                    try {
                        getBroadcastItem(i).onExtvMetadataSuccess(requestId, bundle);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            finishBroadcast();
        }

        /**
         * Passes the bundle's "error" code with an empty message.
         */
        public void sendError(int refId, String requestId, Bundle bundle) {
            Log.v(TAG, "sendError() refId=" + refId + ", requestId=" + requestId);

            int count = beginBroadcast();
            for (int i = 0; i < count; i++) {
                if (getBroadcastCookie(i).equals(refId)) {
                    try {
                        getBroadcastItem(i).onExtvMetadataError(requestId, bundle.getInt("error"), "");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            finishBroadcast();
        }

        /**
         * Cancels the refId's extv requests for each broadcast entry whose cookie matches.
         */
        public void clearCallbackByReferenceId(int refId) {
            Log.v(TAG, "clearCallbackByReferenceId() refId=" + refId);
            int callbackCount = beginBroadcast();
            for (int i = 0; i < callbackCount; i++) {
                if (getBroadcastCookie(i).equals(refId)) {
                    mRequestAdapter.cancelAllRequestByRefId(refId, ServiceType.SERVICE_EXTV_METADATA);
                }
            }
            finishBroadcast();
        }

        public synchronized void cancelRequest(int refId, String requestId) throws RemoteException {
            // A null or empty requestId cancels the extv requests of the refId; any other id
            // cancels that one request. Both run under the service lock.
            synchronized (IfeDataService.this) {
                Log.v(TAG, "cancelRequest() refId=" + refId + ", requestId=" + requestId);
                if (null != mRequestAdapter) {
                    if (null != requestId && !requestId.isEmpty()) {
                        mRequestAdapter.cancelRequest(ServiceType.SERVICE_EXTV_METADATA, requestId);
                    } else {
                        mRequestAdapter.cancelAllRequestByRefId(refId, ServiceType.SERVICE_EXTV_METADATA);
                    }
                }
            }
        }
    }

    /**
     * IfeServiceConnection define service connection with IfeRemoteService
     */
    private class IfeServiceConnection implements ServiceConnection {
        /**
         * Null until onServiceConnected, and null again after onServiceDisconnected or unregister.
         * suscribe, unsuscribe and unregister check it before any remote call.
         */
        private IIfeServiceApi mIfeServiceApi = null;
        /**
         * Registers this service for flight data events, the Pac internal event with logging
         * updates, and IFE system events, using IfeDataService.this.hashCode() as the client id in
         * each call so that unregister names the same registrations. OPEN_FLIGHT and CLOSE_FLIGHT
         * ordinals are added before subscribing, so the size check passes here.
         */
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.v(TAG, "IfeDataService.onRemoteServiceConnected(" + className + ")");
            mIfeServiceApi = IIfeServiceApi.Stub.asInterface(service);
            if (null != mIfeServiceApi) {
                Log.v(TAG, "bind to IfeRemoteService succeed");
                try {
                    mIfeServiceApi.registerFlightDataEventController(IfeDataService.this.hashCode(), mFlightDataEventCallback);
                    mFDSubscribeEventIds.add(FlightDataV1Info.OPEN_FLIGHT.ordinal());
                    mFDSubscribeEventIds.add(FlightDataV1Info.CLOSE_FLIGHT.ordinal());
                    if (mFDSubscribeEventIds.size() > 0) {
                        mIfeServiceApi.subscribeFlightDataEvent(mFDSubscribeEventIds, IfeDataService.this.hashCode(), mFlightDataEventCallback);
                    }

                    mIfeServiceApi.registerPacInternalEvent(IfeDataService.this.hashCode(), mPacInternalEventCallback);
                    mIfeServiceApi.subscribeLoggingUpdateEvent(IfeDataService.this.hashCode());

                    // System events arrive in mIfeServiceEventCallback, which relays reconnection
                    // and disconnection to service discovery clients through the handler.
                    mIfeServiceApi.registerIfeSystemEvent(IfeDataService.this.hashCode(), mIfeServiceEventCallback);
                    mIfeServiceApi.subscribeSystemServiceEvent(IfeDataService.this.hashCode());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Nulling the API makes suscribe, unsuscribe and unregister skip remote calls until
            // the next connection.
            Log.v(TAG, "FlightDataEventController.onServiceDisconnected(" + className + ")");
            mIfeServiceApi = null;
        }

        /**
         * Replaces the subscription list with the given events' ordinals and subscribes to them.
         * Without a connection the list is still replaced, and only a warning is logged.
         */
        public void suscribe(List<FlightDataV1Info> flightDataInfo) {
            mFDSubscribeEventIds.clear();
            for (FlightDataV1Info info : flightDataInfo) {
                mFDSubscribeEventIds.add(info.ordinal());
            }

            if(null != mIfeServiceApi) {
                try {
                    Log.i(TAG, "start subscribing: " + mFDSubscribeEventIds.toString());
                    mIfeServiceApi.subscribeFlightDataEvent(mFDSubscribeEventIds, IfeDataService.this.hashCode(), mFlightDataEventCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }else {
                Log.w(TAG, "mIfeServiceApi is null");
            }
        }

        /**
         * Drops the given ordinals from the local list and asks the remote side to stop those
         * events. When not connected it does nothing, not even the local edit.
         */
        public void unsuscribe(List<FlightDataV1Info> flightDataInfo) {
            if(null != mIfeServiceApi) {
                try {
                    List<Integer> eventIds = new ArrayList<Integer>();
                    for(FlightDataV1Info info : flightDataInfo) {
                        eventIds.add(info.ordinal());
                        if(mFDSubscribeEventIds.contains(info.ordinal())) {
                            // indexOf turns the value into a position. List.remove(int) with the
                            // ordinal itself would remove by index, so ordinal 1 would drop the
                            // second element rather than the value 1.
                            mFDSubscribeEventIds.remove(mFDSubscribeEventIds.indexOf(info.ordinal()));
                        }
                    }
                    Log.i(TAG, "start unsubscribing: " + eventIds.toString());
                    mIfeServiceApi.unsubscribeFlightDataEvent(eventIds, IfeDataService.this.hashCode(), mFlightDataEventCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }else {
                Log.w(TAG, "mIfeServiceApi is null");
            }
        }

        /**
         * Makes four unregister and unsubscribe calls with the same hashCode id used when
         * connecting. A RemoteException stops the remaining calls, but the API is still nulled
         * afterwards.
         */
        public void unregister() {
            if(null != mIfeServiceApi) {
                try {
                    mIfeServiceApi.unregisterFlightDataEventController(IfeDataService.this.hashCode());
                    mIfeServiceApi.unsubscribeLoggingUpdateEvent(IfeDataService.this.hashCode());
                    mIfeServiceApi.unregisterPacInternalEvent(IfeDataService.this.hashCode());
                    mIfeServiceApi.unregisterIfeSystemEvent(IfeDataService.this.hashCode());
                }catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG, "FlightDataServiceConnection.onServiceConnected() error!");
                }
                mIfeServiceApi = null;
            }
        }
    }

    /**
     * Only logs the event id and data. No state in this service changes when an open or close
     * flight event arrives.
     */
    private final IFlightDataEventCallback.Stub mFlightDataEventCallback = new IFlightDataEventCallback.Stub() {
        /**
         * Callback registered at the remote IFE service
         * @param eventId
         *                  eventId is FlightDataV1Info's ordinal, which indicate what
         *                  event is.
         * @param data
         *                  FlightDataEvent data
         */
        @Override
        public void onFlightDataEventUpdate(int eventId, String data)
                throws RemoteException {
            Log.i(TAG, "onFlightDataEventUpdate(" + eventId + ", " + data + ")");

        }

        @Override
        public void onUnsuscribeDone() throws RemoteException {
            Log.v(TAG, "IFlightDataEventCallback.onUnsuscribeDone()");
        }

        @Override
        public void onConnectionReset() throws RemoteException {
        }
    };

    /**
     * Passes each internal event payload to PacInternalEventHelper.handleLoggingSet. It is
     * registered in onServiceConnected together with the logging subscription.
     */
    private final IPacInternalEventCallback.Stub mPacInternalEventCallback = new IPacInternalEventCallback.Stub() {
        @Override
        public void onPacInternalEventUpdate(String data) throws RemoteException {
            Log.v(TAG, "onPacInternalEventUpdate() " + data);

            PacInternalEventHelper.handleLoggingSet(data);
        }

        @Override
        public void onConnectionReset() throws RemoteException {
        }
    };

    /**
     * onIfeServiceEvent only logs. Connection state changes are the part this service acts on.
     */
    private IIfeServiceEventCallback.Stub mIfeServiceEventCallback = new IIfeServiceEventCallback.Stub() {
        @Override
        public void onIfeServiceEvent(int eventId, String msg) throws RemoteException {
            Log.v(TAG, "IfeServiceConnection.onIfeServiceEvent: eventId = " + eventId + ", msg = " + msg);
        }

        @Override
        public void onConnectionStateChange(int status, String msg) throws RemoteException {
            Log.v(TAG, "IfeServiceConnection.onIfeServiceEvent: status = " + status + ", msg = " + msg);
            // status is used as an ordinal of IfeService.IfeServiceEvent, so a value outside 0 to
            // values().length - 1 throws ArrayIndexOutOfBoundsException in this binder call.
            // RECONNECTION and DISCONNECTION become handler messages that fan out to service
            // discovery callbacks, and other events are ignored.
            switch (IfeService.IfeServiceEvent.values()[status]) {
                case RECONNECTION:
                    Message m1 = new Message();
                    m1.what = MsgSendServerReconnectionToServiceDiscovery;
                    mResponseHandler.sendMessage(m1);
                    break;

                case DISCONNECTION:
                    Message m2 = new Message();
                    m2.what = MsgSendServerDisconnectionToServiceDiscovery;
                    mResponseHandler.sendMessage(m2);
                    break;

                default:
                    break;
            }
        }
    };
}
