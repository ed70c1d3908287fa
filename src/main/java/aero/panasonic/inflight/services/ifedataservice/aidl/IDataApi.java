/*
 * Carries calls between a client process and a service over Binder: Stub is the receiving side and
 * Proxy the sending side. asInterface gives callers either the Stub itself, when it lives in the
 * same process, or a Proxy. The Proxy flattens each call into a Parcel and sends it under a
 * numbered transaction code, then reads back an exception header and, for String-returning calls,
 * one string. onTransact checks the interface token, reads the arguments in the same order and
 * calls the matching abstract method. Most features follow register-with-callback, request or
 * cancel, and unregister, all keyed by one int.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service API of IfeDataService: requests to the on-board server, keyed by the client's int
 * refId. Requests return their request id; results come back through the client's callback. Every
 * call is two-way: the caller blocks until the service returns.
 */
public interface IDataApi extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements IDataApi {
        /**
         * Interface token written at the head of every request and checked by enforceInterface on
         * receipt; it is also the key that attachInterface registers and queryLocalInterface looks
         * up. If it differs between the two sides, every call fails the token check. A
         * same-process lookup also misses, so a Proxy is built instead of the Stub being returned.
         */
        private static final String DESCRIPTOR = "aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi";
        /**
         * Codes start at 1, the first code Binder leaves to applications, and run one per method
         * up to 52. The Proxy sends these numbers and onTransact switches on them, so both ends
         * must share the same table. If a code is renumbered on one side only, the service runs a
         * different method and reads the arguments with the wrong layout. A new method needs a
         * code not yet taken, such as 53.
         */
        static final int TRANSACTION_registerMetadata = 1;
        static final int TRANSACTION_unregisterMetadata = 2;
        static final int TRANSACTION_sendMetadataRequest = 3;
        static final int TRANSACTION_cancelRequest = 4;
        static final int TRANSACTION_unregisterFlightData = 5;
        static final int TRANSACTION_registerFlightData = 6;
        static final int TRANSACTION_fetchFlightData = 7;
        static final int TRANSACTION_getServiceVersion = 8;
        static final int TRANSACTION_registerFlightMapImage = 9;
        static final int TRANSACTION_getAvailableFlightMapImageResolutions = 10;
        static final int TRANSACTION_downloadFlightMapImage = 11;
        static final int TRANSACTION_unregisterFlightMapImage = 12;
        static final int TRANSACTION_registerSeatPairing = 13;
        static final int TRANSACTION_initiateSeatPairing = 14;
        static final int TRANSACTION_initiateSeatPairingWithPasscode = 15;
        static final int TRANSACTION_unregisterSeatPairing = 16;
        static final int TRANSACTION_unpairSeatPairing = 17;
        static final int TRANSACTION_sendRemoteControlMessage = 18;
        static final int TRANSACTION_registerAirportInfo = 19;
        static final int TRANSACTION_requestAirportInfoByIcao = 20;
        static final int TRANSACTION_unregisterAirportInfo = 21;
        static final int TRANSACTION_registerParentalControl = 22;
        static final int TRANSACTION_setParentalControlRating = 23;
        static final int TRANSACTION_unregisterParentalControl = 24;
        static final int TRANSACTION_registerSystemServiceInfo = 25;
        static final int TRANSACTION_getAvailableServiceList = 26;
        static final int TRANSACTION_unregisterSystemServiceInfo = 27;
        static final int TRANSACTION_registerCatalog = 28;
        static final int TRANSACTION_sendCatalogRequest = 29;
        static final int TRANSACTION_unregisterCatalog = 30;
        static final int TRANSACTION_cancelCatalogRequest = 31;
        static final int TRANSACTION_registerCrewSession = 32;
        static final int TRANSACTION_sendCrewAuthenticationRequest = 33;
        static final int TRANSACTION_unregisterCrewSession = 34;
        static final int TRANSACTION_cancelSessionRequest = 35;
        static final int TRANSACTION_registerServiceDiscovery = 36;
        static final int TRANSACTION_getAvailableServices = 37;
        static final int TRANSACTION_getServerStatus = 38;
        static final int TRANSACTION_unregisterServiceDiscovery = 39;
        static final int TRANSACTION_registerAnalytics = 40;
        static final int TRANSACTION_sendAnalyticsRequest = 41;
        static final int TRANSACTION_unregisterAnalytics = 42;
        static final int TRANSACTION_registerExtvMetadata = 43;
        static final int TRANSACTION_sendExtvMetadataRequest = 44;
        static final int TRANSACTION_cancelExtvMetadataRequest = 45;
        static final int TRANSACTION_unregisterExtvMetadata = 46;
        static final int TRANSACTION_registerComponentController = 47;
        static final int TRANSACTION_sendComponentRequest = 48;
        static final int TRANSACTION_startComponentUploadRequest = 49;
        static final int TRANSACTION_skipCurrentComponent = 50;
        static final int TRANSACTION_unregisterComponentController = 51;
        static final int TRANSACTION_cancelComponentRequest = 52;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on this binder
            // returns it. That is what lets asInterface hand back the Stub directly to callers in
            // the same process instead of wrapping it in a Proxy; without it, even local callers
            // would go through Parcels.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IDataApi interface,
         * generating a proxy if needed.
         */
        public static IDataApi asInterface(IBinder obj) {
            // A null binder gives a null interface rather than a Proxy, so callers must check the
            // result before use.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the object attached under DESCRIPTOR only when the
            // binder lives in this process; for a binder from another process it returns null. In
            // the local case, calls are plain Java method calls with no Parcel in between, so
            // request objects and Bundles reach the implementation as the same instances rather
            // than as copies rebuilt by CREATOR.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDataApi))) {
                return ((IDataApi) iin);
            }
            // For a remote binder a new Proxy is made on every call; asInterface keeps no cache,
            // so two calls with the same binder give two Proxy objects that share one underlying
            // binder.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder object, so the binder handed to other processes for
            // this interface is this very instance.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            // Each case reads the arguments in exactly the order the matching Proxy method wrote
            // them, calls the abstract method, then writes a no-exception header and, for String
            // methods, the string. Every handled case returns true. Nothing here checks that the
            // layout matches what was sent, so a difference in order between the two sides shows
            // up only as misread values.
            switch (code) {
                // Framework query for the interface name, sent when another process asks this
                // binder for its descriptor. It carries no interface token, so it is answered
                // before any enforceInterface check and needs no header in the reply.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Wire layout: token, callback binder, refId, ground-mode flag as an int. For
                // example registerMetadata(cb, 7, true) arrives as token, the binder of cb, 7, 1,
                // and the reply holds only the header.
                case TRANSACTION_registerMetadata: {
                    // Reads and checks the token the Proxy wrote first. If the caller sent a
                    // different descriptor it throws SecurityException, so no argument is read and
                    // the implementation is not called. Every case below starts with the same
                    // check.
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a reference to a binder object in the client's
                    // process; asInterface wraps it so that later calls on it travel back to that
                    // process. A null callback from the Proxy arrives here as a null binder.
                    IMetadataCallback callback = IMetadataCallback.Stub.asInterface(data.readStrongBinder());
                    int refId = data.readInt();
                    // Booleans travel as ints: the Proxy writes 1 or 0, and this reads any
                    // non-zero value as true, so a stray 2 would also count as true.
                    boolean isGroundMode = (0 != data.readInt());
                    this.registerMetadata(callback, refId, isGroundMode);
                    // Reached only if registerMetadata returned normally; this header is what the
                    // Proxy's readException checks. If the implementation throws, the exception
                    // leaves onTransact before this line runs.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterMetadata: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unregisterMetadata(refId);
                    reply.writeNoException();
                    return true;
                }
                // Layout: token, presence marker, request body if the marker is 1, refId,
                // ground-mode flag. A null request travels as a single 0 with no body, so
                // sendMetadataRequest(null, 7, false) arrives as token, 0, 7, 0.
                case TRANSACTION_sendMetadataRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    MetadataRequestParcelable metadataRequest;
                    // The presence marker decides whether a body follows. Reading a body when the
                    // marker is 0 would consume refId and the flag as request fields and shift
                    // every later read.
                    if (0 != data.readInt()) {
                        // CREATOR builds a new request object from the Parcel, so the
                        // implementation gets its own copy. It must read exactly the fields that
                        // writeToParcel wrote, or refId will be read from the wrong position.
                        metadataRequest = MetadataRequestParcelable.CREATOR.createFromParcel(data);
                    } else {
                        metadataRequest = null;
                    }
                    int refId = data.readInt();
                    boolean isGroundMode = (0 != data.readInt());
                    // The implementation's String goes into the reply after the header. A null
                    // result is carried as null and comes back as null from the Proxy's
                    // readString.
                    String result = this.sendMetadataRequest(metadataRequest, refId, isGroundMode);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // Layout: token, refId, requestId string. The id is read with readString, so a
                // null id sent by the Proxy reaches cancelRequest as null; the reply carries
                // nothing but the header.
                case TRANSACTION_cancelRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    String requestId = data.readString();
                    this.cancelRequest(refId, requestId);
                    reply.writeNoException();
                    return true;
                }
                // Layout: token, refId. Like the other unregister cases, the int is the only
                // argument passed on; no callback is sent to identify the registration.
                case TRANSACTION_unregisterFlightData: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unregisterFlightData(refId);
                    reply.writeNoException();
                    return true;
                }
                // Layout: token, callback binder, refId. The flight map, airport, parental
                // control, system service, catalog, crew session, service discovery, analytics,
                // Extv and component register cases use the same shape, each with its own callback
                // type.
                case TRANSACTION_registerFlightData: {
                    data.enforceInterface(DESCRIPTOR);
                    IFlightDataCallback callback = IFlightDataCallback.Stub.asInterface(data.readStrongBinder());
                    int refId = data.readInt();
                    this.registerFlightData(callback, refId);
                    reply.writeNoException();
                    return true;
                }
                // Layout: token, refId. The reply is the header followed by the String from
                // fetchFlightData, which may be null.
                case TRANSACTION_fetchFlightData: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    String result = this.fetchFlightData(refId);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // The only transaction with no arguments after the token; the reply holds the
                // header and the version string.
                case TRANSACTION_getServiceVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getServiceVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_registerFlightMapImage: {
                    data.enforceInterface(DESCRIPTOR);
                    IFlightMapImageCallback callback = IFlightMapImageCallback.Stub.asInterface(data.readStrongBinder());
                    int refId = data.readInt();
                    this.registerFlightMapImage(callback, refId);
                    reply.writeNoException();
                    return true;
                }
                // Although the name reads like a query, the method is void and the reply holds
                // only the header. The Proxy therefore returns nothing to its caller, and any
                // resolutions have to reach the client outside this reply.
                case TRANSACTION_getAvailableFlightMapImageResolutions: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.getAvailableFlightMapImageResolutions(refId);
                    reply.writeNoException();
                    return true;
                }
                // Here refId comes before the optional Bundle, unlike the request methods, which
                // send the request first. Layout: token, refId, marker, Bundle body if the marker
                // is 1. downloadFlightMapImage(3, null) arrives as token, 3, 0.
                case TRANSACTION_downloadFlightMapImage: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    Bundle flightMapImageConfig;
                    if (0 != data.readInt()) {
                        flightMapImageConfig = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        flightMapImageConfig = null;
                    }
                    this.downloadFlightMapImage(refId, flightMapImageConfig);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterFlightMapImage: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unregisterFlightMapImage(refId);
                    reply.writeNoException();
                    return true;
                }
                // The only register case that reads refId before the callback binder, matching
                // registerSeatPairing's parameter order. Reading the binder first, as the other
                // register cases do, would misread what the Proxy wrote.
                case TRANSACTION_registerSeatPairing: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    ISeatCallback callback = ISeatCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerSeatPairing(refId, callback);
                    reply.writeNoException();
                    return true;
                }
                // Layout: token, marker, optional SeatPairingRequestParcelable, refId.
                // initiateSeatPairingWithPasscode below uses the identical layout and request type
                // and differs only in its code and the method it calls.
                case TRANSACTION_initiateSeatPairing: {
                    data.enforceInterface(DESCRIPTOR);
                    SeatPairingRequestParcelable seatPairingRequest;
                    if (0 != data.readInt()) {
                        seatPairingRequest = SeatPairingRequestParcelable.CREATOR.createFromParcel(data);
                    } else {
                        seatPairingRequest = null;
                    }
                    int refId = data.readInt();
                    String result = this.initiateSeatPairing(seatPairingRequest, refId);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_initiateSeatPairingWithPasscode: {
                    data.enforceInterface(DESCRIPTOR);
                    SeatPairingRequestParcelable seatPairingRequest;
                    if (0 != data.readInt()) {
                        seatPairingRequest = SeatPairingRequestParcelable.CREATOR.createFromParcel(data);
                    } else {
                        seatPairingRequest = null;
                    }
                    // refId is read only after the optional body, so its position depends on
                    // whether the marker was 1. A request whose CREATOR reads fewer or more fields
                    // than were written makes this value wrong.
                    int refId = data.readInt();
                    String result = this.initiateSeatPairingWithPasscode(seatPairingRequest, refId);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_unregisterSeatPairing: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unregisterSeatPairing(refId);
                    reply.writeNoException();
                    return true;
                }
                // Unlike the two initiate cases, refId precedes the optional request here: token,
                // refId, marker, request body. unpairSeatPairing(5, null) arrives as token, 5, 0,
                // and the String result follows the header in the reply.
                case TRANSACTION_unpairSeatPairing: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    SeatPairingRequestParcelable seatPairingRequest;
                    if (0 != data.readInt()) {
                        seatPairingRequest = SeatPairingRequestParcelable.CREATOR.createFromParcel(data);
                    } else {
                        seatPairingRequest = null;
                    }
                    String result = this.unpairSeatPairing(refId, seatPairingRequest);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // Layout: token, payload string, auth token string, refId. Both strings are plain
                // readString values, so either may arrive as null; this layer checks nothing about
                // their content.
                case TRANSACTION_sendRemoteControlMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String payload = data.readString();
                    String authToken = data.readString();
                    int refId = data.readInt();
                    String result = this.sendRemoteControlMessage(payload, authToken, refId);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_registerAirportInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    IAirportInfoCallback callback = IAirportInfoCallback.Stub.asInterface(data.readStrongBinder());
                    int refId = data.readInt();
                    this.registerAirportInfo(callback, refId);
                    reply.writeNoException();
                    return true;
                }
                // Layout: token, marker, optional AirportInfoRequestParcelable, refId. The String
                // result follows the header in the reply.
                case TRANSACTION_requestAirportInfoByIcao: {
                    data.enforceInterface(DESCRIPTOR);
                    AirportInfoRequestParcelable airportInfoRequest;
                    if (0 != data.readInt()) {
                        airportInfoRequest = AirportInfoRequestParcelable.CREATOR.createFromParcel(data);
                    } else {
                        airportInfoRequest = null;
                    }
                    int refId = data.readInt();
                    String result = this.requestAirportInfoByIcao(airportInfoRequest, refId);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_unregisterAirportInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unregisterAirportInfo(refId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerParentalControl: {
                    data.enforceInterface(DESCRIPTOR);
                    IParentalControlCallback callback = IParentalControlCallback.Stub.asInterface(data.readStrongBinder());
                    int refId = data.readInt();
                    this.registerParentalControl(callback, refId);
                    reply.writeNoException();
                    return true;
                }
                // Same request-then-refId layout as the other send cases, here with a
                // ParentalControlRequestParcelable. The String returned by
                // setParentalControlRating is written after the header.
                case TRANSACTION_setParentalControlRating: {
                    data.enforceInterface(DESCRIPTOR);
                    ParentalControlRequestParcelable parentalControlRequest;
                    if (0 != data.readInt()) {
                        parentalControlRequest = ParentalControlRequestParcelable.CREATOR.createFromParcel(data);
                    } else {
                        parentalControlRequest = null;
                    }
                    int refId = data.readInt();
                    String result = this.setParentalControlRating(parentalControlRequest, refId);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_unregisterParentalControl: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unregisterParentalControl(refId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerSystemServiceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    ISystemServiceInfoCallback callback = ISystemServiceInfoCallback.Stub.asInterface(data.readStrongBinder());
                    int refId = data.readInt();
                    this.registerSystemServiceInfo(callback, refId);
                    reply.writeNoException();
                    return true;
                }
                // Layout: token, refId. The service list comes back as a single String after the
                // header, not as a structured list.
                case TRANSACTION_getAvailableServiceList: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    String result = this.getAvailableServiceList(refId);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_unregisterSystemServiceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unregisterSystemServiceInfo(refId);
                    reply.writeNoException();
                    return true;
                }
                // Named referenceId here but read from the same int slot that the Proxy fills.
                // refId and referenceId are interchangeable on the wire; only the position
                // matters.
                case TRANSACTION_registerCatalog: {
                    data.enforceInterface(DESCRIPTOR);
                    ICatalogCallback callback = ICatalogCallback.Stub.asInterface(data.readStrongBinder());
                    int referenceId = data.readInt();
                    this.registerCatalog(callback, referenceId);
                    reply.writeNoException();
                    return true;
                }
                // Layout: token, marker, optional CatalogRequestParcelable, refId, with the
                // resulting String after the header in the reply.
                case TRANSACTION_sendCatalogRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    CatalogRequestParcelable catalogRequest;
                    if (0 != data.readInt()) {
                        catalogRequest = CatalogRequestParcelable.CREATOR.createFromParcel(data);
                    } else {
                        catalogRequest = null;
                    }
                    int refId = data.readInt();
                    String result = this.sendCatalogRequest(catalogRequest, refId);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_unregisterCatalog: {
                    data.enforceInterface(DESCRIPTOR);
                    int referenceId = data.readInt();
                    this.unregisterCatalog(referenceId);
                    reply.writeNoException();
                    return true;
                }
                // cancelCatalogRequest, cancelSessionRequest, cancelExtvMetadataRequest,
                // skipCurrentComponent and cancelComponentRequest all share this layout: token,
                // int id, requestId string. Each reply holds only the header.
                case TRANSACTION_cancelCatalogRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    String requestId = data.readString();
                    this.cancelCatalogRequest(refId, requestId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCrewSession: {
                    data.enforceInterface(DESCRIPTOR);
                    ICrewSessionCallback callback = ICrewSessionCallback.Stub.asInterface(data.readStrongBinder());
                    int referenceId = data.readInt();
                    this.registerCrewSession(callback, referenceId);
                    reply.writeNoException();
                    return true;
                }
                // Layout: token, marker, optional CrewSessionRequestParcelable, refId. The request
                // object is rebuilt by its CREATOR, and the String result is written back after
                // the header.
                case TRANSACTION_sendCrewAuthenticationRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    CrewSessionRequestParcelable crewSessionRequest;
                    if (0 != data.readInt()) {
                        crewSessionRequest = CrewSessionRequestParcelable.CREATOR.createFromParcel(data);
                    } else {
                        crewSessionRequest = null;
                    }
                    int refId = data.readInt();
                    String result = this.sendCrewAuthenticationRequest(crewSessionRequest, refId);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_unregisterCrewSession: {
                    data.enforceInterface(DESCRIPTOR);
                    int referenceId = data.readInt();
                    this.unregisterCrewSession(referenceId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelSessionRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    String requestId = data.readString();
                    this.cancelSessionRequest(refId, requestId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerServiceDiscovery: {
                    data.enforceInterface(DESCRIPTOR);
                    IServiceDiscoveryCallback callback = IServiceDiscoveryCallback.Stub.asInterface(data.readStrongBinder());
                    int refId = data.readInt();
                    this.registerServiceDiscovery(callback, refId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAvailableServices: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    String result = this.getAvailableServices(refId);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // getServerStatus and getAvailableServices share one layout, token then refId, and
                // each returns one String; they differ only in code and in the method called.
                case TRANSACTION_getServerStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    String result = this.getServerStatus(refId);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_unregisterServiceDiscovery: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unregisterServiceDiscovery(refId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerAnalytics: {
                    data.enforceInterface(DESCRIPTOR);
                    IAnalyticsCallback callback = IAnalyticsCallback.Stub.asInterface(data.readStrongBinder());
                    int refId = data.readInt();
                    this.registerAnalytics(callback, refId);
                    reply.writeNoException();
                    return true;
                }
                // Layout: token, marker, optional AnalyticsRequestParcelable, refId. As in every
                // send case, the marker is read before refId, so a null request still leaves refId
                // in the expected place.
                case TRANSACTION_sendAnalyticsRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    AnalyticsRequestParcelable analyticsRequest;
                    if (0 != data.readInt()) {
                        analyticsRequest = AnalyticsRequestParcelable.CREATOR.createFromParcel(data);
                    } else {
                        analyticsRequest = null;
                    }
                    int refId = data.readInt();
                    String result = this.sendAnalyticsRequest(analyticsRequest, refId);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_unregisterAnalytics: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unregisterAnalytics(refId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerExtvMetadata: {
                    data.enforceInterface(DESCRIPTOR);
                    IExtvMetadataCallback callback = IExtvMetadataCallback.Stub.asInterface(data.readStrongBinder());
                    int refId = data.readInt();
                    this.registerExtvMetadata(callback, refId);
                    reply.writeNoException();
                    return true;
                }
                // Layout: token, marker, optional ExtvMetadataRequestParcelable, refId, with the
                // String result after the header. Unlike sendMetadataRequest, no ground-mode flag
                // follows refId.
                case TRANSACTION_sendExtvMetadataRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    ExtvMetadataRequestParcelable extvMetadataRequest;
                    if (0 != data.readInt()) {
                        extvMetadataRequest = ExtvMetadataRequestParcelable.CREATOR.createFromParcel(data);
                    } else {
                        extvMetadataRequest = null;
                    }
                    int refId = data.readInt();
                    String result = this.sendExtvMetadataRequest(extvMetadataRequest, refId);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_cancelExtvMetadataRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    String requestId = data.readString();
                    this.cancelExtvMetadataRequest(refId, requestId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterExtvMetadata: {
                    data.enforceInterface(DESCRIPTOR);
                    int refId = data.readInt();
                    this.unregisterExtvMetadata(refId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerComponentController: {
                    data.enforceInterface(DESCRIPTOR);
                    IComponentCallback callback = IComponentCallback.Stub.asInterface(data.readStrongBinder());
                    int referenceId = data.readInt();
                    this.registerComponentController(callback, referenceId);
                    reply.writeNoException();
                    return true;
                }
                // Layout: token, marker, optional ComponentRequestParcelable, referenceId. The
                // String from sendComponentRequest follows the header.
                case TRANSACTION_sendComponentRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    ComponentRequestParcelable componentRequest;
                    if (0 != data.readInt()) {
                        componentRequest = ComponentRequestParcelable.CREATOR.createFromParcel(data);
                    } else {
                        componentRequest = null;
                    }
                    int referenceId = data.readInt();
                    String result = this.sendComponentRequest(componentRequest, referenceId);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                // Reads the same ComponentRequestParcelable layout as sendComponentRequest, but
                // startComponentUploadRequest is void. No string follows the header, and the
                // caller gets no id back from this call.
                case TRANSACTION_startComponentUploadRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    ComponentRequestParcelable componentRequest;
                    if (0 != data.readInt()) {
                        componentRequest = ComponentRequestParcelable.CREATOR.createFromParcel(data);
                    } else {
                        componentRequest = null;
                    }
                    int referenceId = data.readInt();
                    this.startComponentUploadRequest(componentRequest, referenceId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_skipCurrentComponent: {
                    data.enforceInterface(DESCRIPTOR);
                    int referenceId = data.readInt();
                    String requestId = data.readString();
                    this.skipCurrentComponent(referenceId, requestId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterComponentController: {
                    data.enforceInterface(DESCRIPTOR);
                    int referenceId = data.readInt();
                    this.unregisterComponentController(referenceId);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelComponentRequest: {
                    data.enforceInterface(DESCRIPTOR);
                    int referenceId = data.readInt();
                    String requestId = data.readString();
                    this.cancelComponentRequest(referenceId, requestId);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not in this switch go to Binder.onTransact, which handles the framework's own
            // codes and returns false for anything else, telling the sender that the transaction
            // was not handled.
            return super.onTransact(code, data, reply, flag);
        }

        /**
         * Proxy implementation of IDataApi.
         */
        private static class Proxy implements IDataApi {
            /**
             * The remote binder that every call is sent through. It is set once in the constructor
             * and returned by asBinder, so passing a Proxy's binder elsewhere passes the service's
             * binder, not the Proxy.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Answers from the local constant without a transaction. It reports what this Proxy
             * expects, not what the remote binder implements.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void registerMetadata(IMetadataCallback callback, int refId, boolean isGroundMode) throws RemoteException {
                // Both Parcels come from the framework's pool and go back to it in the finally
                // block, so they are recycled even when transact or readException throws. They
                // must not be touched after recycle.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first because the Stub's enforceInterface reads it before any
                    // argument.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Only the callback's binder is sent. A null callback is written as a null
                    // binder instead of failing here, and the Stub passes it on.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(refId);
                    data.writeInt(isGroundMode ? 1 : 0);
                    // Flags 0 makes this a blocking call that fills reply, which is why
                    // readException can follow. The code must be the one the Stub maps to
                    // registerMetadata.
                    this.mRemote.transact(TRANSACTION_registerMetadata, data, reply, 0);
                    // Rethrows an exception that the service wrote into the reply. When the header
                    // says there is none, the void method simply returns.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterMetadata(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unregisterMetadata, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String sendMetadataRequest(MetadataRequestParcelable metadataRequest, int refId, boolean isGroundMode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Writes 1 followed by the body, or a lone 0 for null, matching the Stub's
                    // marker check. writeToParcel gets flags 0 because the request is an argument,
                    // not a return value.
                    if (metadataRequest != null) {
                        data.writeInt(1);
                        metadataRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(refId);
                    // true becomes 1 and false becomes 0. The Stub treats any non-zero value as
                    // true.
                    data.writeInt(isGroundMode ? 1 : 0);
                    this.mRemote.transact(TRANSACTION_sendMetadataRequest, data, reply, 0);
                    reply.readException();
                    // The string is read before the finally block recycles reply, so the returned
                    // value stays valid after the Parcels go back to the pool.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelRequest(int refId, String requestId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    // A null requestId is written as null and reaches the service's cancelRequest
                    // as null.
                    data.writeString(requestId);
                    this.mRemote.transact(TRANSACTION_cancelRequest, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterFlightData(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unregisterFlightData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerFlightData(IFlightDataCallback callback, int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Register methods send the callback's binder before refId;
                    // registerSeatPairing is the one exception.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_registerFlightData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String fetchFlightData(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_fetchFlightData, data, reply, 0);
                    reply.readException();
                    // fetchFlightData returns whatever String the service wrote, including null.
                    // No other result field is read.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getServiceVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Only the token is written, so the Stub reads nothing more before calling
                    // getServiceVersion.
                    this.mRemote.transact(TRANSACTION_getServiceVersion, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerFlightMapImage(IFlightMapImageCallback callback, int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_registerFlightMapImage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getAvailableFlightMapImageResolutions(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_getAvailableFlightMapImageResolutions, data, reply, 0);
                    // No value is read after readException; the method returns nothing to its
                    // caller from this call.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void downloadFlightMapImage(int refId, Bundle flightMapImageConfig) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // refId is written before the Bundle, matching the Stub's read order for
                    // downloadFlightMapImage. Swapping these writes would make the Stub read the
                    // marker as refId.
                    data.writeInt(refId);
                    if (flightMapImageConfig != null) {
                        data.writeInt(1);
                        // The Bundle flattens itself into the same Parcel. Its values must be
                        // types a Parcel can carry, or writing fails here, before any transaction
                        // is sent.
                        flightMapImageConfig.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_downloadFlightMapImage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterFlightMapImage(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unregisterFlightMapImage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerSeatPairing(int refId, ISeatCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // refId is written before the callback binder, the reverse of every other
                    // register method; the Stub's registerSeatPairing case reads in this same
                    // order.
                    data.writeInt(refId);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_registerSeatPairing, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String initiateSeatPairing(SeatPairingRequestParcelable seatPairingRequest, int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (seatPairingRequest != null) {
                        data.writeInt(1);
                        seatPairingRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // In both initiate methods refId follows the optional request, so its offset
                    // in the Parcel depends on whether a request was written.
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_initiateSeatPairing, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String initiateSeatPairingWithPasscode(SeatPairingRequestParcelable seatPairingRequest, int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (seatPairingRequest != null) {
                        data.writeInt(1);
                        seatPairingRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_initiateSeatPairingWithPasscode, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterSeatPairing(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unregisterSeatPairing, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String unpairSeatPairing(int refId, SeatPairingRequestParcelable seatPairingRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // refId precedes the request marker here, unlike initiateSeatPairing, where
                    // the request comes first.
                    data.writeInt(refId);
                    if (seatPairingRequest != null) {
                        data.writeInt(1);
                        seatPairingRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_unpairSeatPairing, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String sendRemoteControlMessage(String payload, String authToken, int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // payload and authToken are written as plain strings in this order and read
                    // back in the same order. Exchanging them at either end would deliver each
                    // value in the other's place.
                    data.writeString(payload);
                    data.writeString(authToken);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_sendRemoteControlMessage, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerAirportInfo(IAirportInfoCallback callback, int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_registerAirportInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String requestAirportInfoByIcao(AirportInfoRequestParcelable airportInfoRequest, int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // For a null request only the 0 marker is written, so
                    // requestAirportInfoByIcao(null, 4) sends token, 0, 4.
                    if (airportInfoRequest != null) {
                        data.writeInt(1);
                        airportInfoRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_requestAirportInfoByIcao, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterAirportInfo(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unregisterAirportInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerParentalControl(IParentalControlCallback callback, int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_registerParentalControl, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String setParentalControlRating(ParentalControlRequestParcelable parentalControlRequest, int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same marker scheme as the other send methods: a null
                    // ParentalControlRequestParcelable becomes a single 0, and the Stub passes
                    // null to setParentalControlRating.
                    if (parentalControlRequest != null) {
                        data.writeInt(1);
                        parentalControlRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_setParentalControlRating, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterParentalControl(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unregisterParentalControl, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerSystemServiceInfo(ISystemServiceInfoCallback callback, int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_registerSystemServiceInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getAvailableServiceList(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_getAvailableServiceList, data, reply, 0);
                    reply.readException();
                    // The list comes back as a single String read after the header, possibly null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterSystemServiceInfo(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unregisterSystemServiceInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCatalog(ICatalogCallback callback, int referenceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The parameter is named referenceId, but it fills the same int slot that
                    // refId fills in other register methods.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(referenceId);
                    this.mRemote.transact(TRANSACTION_registerCatalog, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String sendCatalogRequest(CatalogRequestParcelable catalogRequest, int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (catalogRequest != null) {
                        data.writeInt(1);
                        catalogRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_sendCatalogRequest, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCatalog(int referenceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(referenceId);
                    this.mRemote.transact(TRANSACTION_unregisterCatalog, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelCatalogRequest(int refId, String requestId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    // requestId is written after the int, matching the Stub's cancelCatalogRequest
                    // read order.
                    data.writeString(requestId);
                    this.mRemote.transact(TRANSACTION_cancelCatalogRequest, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCrewSession(ICrewSessionCallback callback, int referenceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(referenceId);
                    this.mRemote.transact(TRANSACTION_registerCrewSession, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String sendCrewAuthenticationRequest(CrewSessionRequestParcelable crewSessionRequest, int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (crewSessionRequest != null) {
                        data.writeInt(1);
                        // The crew request is flattened with flags 0 right after its 1 marker, and
                        // refId follows the body.
                        crewSessionRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_sendCrewAuthenticationRequest, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCrewSession(int referenceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(referenceId);
                    this.mRemote.transact(TRANSACTION_unregisterCrewSession, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelSessionRequest(int refId, String requestId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    data.writeString(requestId);
                    this.mRemote.transact(TRANSACTION_cancelSessionRequest, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerServiceDiscovery(IServiceDiscoveryCallback callback, int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // The service discovery callback binder is sent before refId, like the other
                    // register methods apart from seat pairing.
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_registerServiceDiscovery, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getAvailableServices(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_getAvailableServices, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getServerStatus(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    // getServerStatus sends the same bytes as getAvailableServices except for the
                    // transaction code, so the code alone selects which method the Stub calls.
                    this.mRemote.transact(TRANSACTION_getServerStatus, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterServiceDiscovery(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unregisterServiceDiscovery, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerAnalytics(IAnalyticsCallback callback, int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_registerAnalytics, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String sendAnalyticsRequest(AnalyticsRequestParcelable analyticsRequest, int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (analyticsRequest != null) {
                        data.writeInt(1);
                        analyticsRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // refId follows the request body, or the lone 0 marker when analyticsRequest
                    // is null.
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_sendAnalyticsRequest, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterAnalytics(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unregisterAnalytics, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerExtvMetadata(IExtvMetadataCallback callback, int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_registerExtvMetadata, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String sendExtvMetadataRequest(ExtvMetadataRequestParcelable extvMetadataRequest, int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (extvMetadataRequest != null) {
                        data.writeInt(1);
                        extvMetadataRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Only the request and refId are written, with no ground-mode flag, so this
                    // layout is one int shorter than sendMetadataRequest's for the same inputs.
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_sendExtvMetadataRequest, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelExtvMetadataRequest(int refId, String requestId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    data.writeString(requestId);
                    this.mRemote.transact(TRANSACTION_cancelExtvMetadataRequest, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterExtvMetadata(int refId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(refId);
                    this.mRemote.transact(TRANSACTION_unregisterExtvMetadata, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerComponentController(IComponentCallback callback, int referenceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The component callback's binder is written first, then referenceId.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(referenceId);
                    this.mRemote.transact(TRANSACTION_registerComponentController, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String sendComponentRequest(ComponentRequestParcelable componentRequest, int referenceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (componentRequest != null) {
                        data.writeInt(1);
                        componentRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(referenceId);
                    this.mRemote.transact(TRANSACTION_sendComponentRequest, data, reply, 0);
                    reply.readException();
                    // The request id string is the only thing read after the header.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startComponentUploadRequest(ComponentRequestParcelable componentRequest, int referenceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The request is written the same way as in sendComponentRequest, but
                    // readException is the last read, because the Stub writes no string for this
                    // method.
                    if (componentRequest != null) {
                        data.writeInt(1);
                        componentRequest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(referenceId);
                    this.mRemote.transact(TRANSACTION_startComponentUploadRequest, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void skipCurrentComponent(int referenceId, String requestId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(referenceId);
                    // The int-then-string order is shared with the cancel methods, and the Stub
                    // reads it back in the same order.
                    data.writeString(requestId);
                    this.mRemote.transact(TRANSACTION_skipCurrentComponent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterComponentController(int referenceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(referenceId);
                    this.mRemote.transact(TRANSACTION_unregisterComponentController, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelComponentRequest(int referenceId, String requestId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(referenceId);
                    data.writeString(requestId);
                    this.mRemote.transact(TRANSACTION_cancelComponentRequest, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Registers callback under refId; isGroundMode crosses a process boundary as an int 1 or 0. In
     * the same process the Stub is called directly and receives the callback object itself.
     */
    void registerMetadata(IMetadataCallback callback, int refId, boolean isGroundMode) throws RemoteException;

    void unregisterMetadata(int refId) throws RemoteException;

    /**
     * Returns the String the implementation produced; over Binder it is the string read after the
     * reply header, and a null request is allowed.
     */
    String sendMetadataRequest(MetadataRequestParcelable metadataRequest, int refId, boolean isGroundMode) throws RemoteException;

    void cancelRequest(int refId, String requestId) throws RemoteException;

    void unregisterFlightData(int refId) throws RemoteException;

    void registerFlightData(IFlightDataCallback callback, int refId) throws RemoteException;

    String fetchFlightData(int refId) throws RemoteException;

    String getServiceVersion() throws RemoteException;

    void registerFlightMapImage(IFlightMapImageCallback callback, int refId) throws RemoteException;

    /**
     * Void although named as a getter, so no resolutions come back from this call itself.
     */
    void getAvailableFlightMapImageResolutions(int refId) throws RemoteException;

    /**
     * flightMapImageConfig may be null; it crosses as a 0 marker with no body.
     */
    void downloadFlightMapImage(int refId, Bundle flightMapImageConfig) throws RemoteException;

    void unregisterFlightMapImage(int refId) throws RemoteException;

    /**
     * Parameter order is refId first, then the callback, and the wire layout follows this order.
     */
    void registerSeatPairing(int refId, ISeatCallback callback) throws RemoteException;

    String initiateSeatPairing(SeatPairingRequestParcelable seatPairingRequest, int refId) throws RemoteException;

    String initiateSeatPairingWithPasscode(SeatPairingRequestParcelable seatPairingRequest, int refId) throws RemoteException;

    void unregisterSeatPairing(int refId) throws RemoteException;

    /**
     * refId comes before the request, the reverse of the initiate methods; the wire layout follows
     * this order.
     */
    String unpairSeatPairing(int refId, SeatPairingRequestParcelable seatPairingRequest) throws RemoteException;

    /**
     * Both strings travel unchanged in the order given and may be null.
     */
    String sendRemoteControlMessage(String payload, String authToken, int refId) throws RemoteException;

    void registerAirportInfo(IAirportInfoCallback callback, int refId) throws RemoteException;

    String requestAirportInfoByIcao(AirportInfoRequestParcelable airportInfoRequest, int refId) throws RemoteException;

    void unregisterAirportInfo(int refId) throws RemoteException;

    void registerParentalControl(IParentalControlCallback callback, int refId) throws RemoteException;

    String setParentalControlRating(ParentalControlRequestParcelable parentalControlRequest, int refId) throws RemoteException;

    void unregisterParentalControl(int refId) throws RemoteException;

    void registerSystemServiceInfo(ISystemServiceInfoCallback callback, int refId) throws RemoteException;

    String getAvailableServiceList(int refId) throws RemoteException;

    void unregisterSystemServiceInfo(int refId) throws RemoteException;

    void registerCatalog(ICatalogCallback callback, int referenceId) throws RemoteException;

    String sendCatalogRequest(CatalogRequestParcelable catalogRequest, int refId) throws RemoteException;

    void unregisterCatalog(int referenceId) throws RemoteException;

    void cancelCatalogRequest(int refId, String requestId) throws RemoteException;

    void registerCrewSession(ICrewSessionCallback callback, int referenceId) throws RemoteException;

    String sendCrewAuthenticationRequest(CrewSessionRequestParcelable crewSessionRequest, int refId) throws RemoteException;

    void unregisterCrewSession(int referenceId) throws RemoteException;

    void cancelSessionRequest(int refId, String requestId) throws RemoteException;

    void registerServiceDiscovery(IServiceDiscoveryCallback callback, int refId) throws RemoteException;

    String getAvailableServices(int refId) throws RemoteException;

    String getServerStatus(int refId) throws RemoteException;

    void unregisterServiceDiscovery(int refId) throws RemoteException;

    void registerAnalytics(IAnalyticsCallback callback, int refId) throws RemoteException;

    String sendAnalyticsRequest(AnalyticsRequestParcelable analyticsRequest, int refId) throws RemoteException;

    void unregisterAnalytics(int refId) throws RemoteException;

    void registerExtvMetadata(IExtvMetadataCallback callback, int refId) throws RemoteException;

    String sendExtvMetadataRequest(ExtvMetadataRequestParcelable extvMetadataRequest, int refId) throws RemoteException;

    void cancelExtvMetadataRequest(int refId, String requestId) throws RemoteException;

    void unregisterExtvMetadata(int refId) throws RemoteException;

    void registerComponentController(IComponentCallback callback, int referenceId) throws RemoteException;

    String sendComponentRequest(ComponentRequestParcelable componentRequest, int referenceId) throws RemoteException;

    /**
     * Takes the same request type as sendComponentRequest but returns nothing.
     */
    void startComponentUploadRequest(ComponentRequestParcelable componentRequest, int referenceId) throws RemoteException;

    void skipCurrentComponent(int referenceId, String requestId) throws RemoteException;

    void unregisterComponentController(int referenceId) throws RemoteException;

    void cancelComponentRequest(int referenceId, String requestId) throws RemoteException;
}
