/*
 * Creates In-Flight service objects on request and hands them to the client through an
 * IInFlightCallback. initService first checks the platform level and, off the seatback, the device
 * clock, and reports a failure straight to the listener. Otherwise it builds a serviceInit under a
 * static lock and runs its dispatch, which matches the service name and creates the service, or
 * reuses an attached fragment for the media player and shell app. Results reach the client on the
 * main thread through mHandler, either at once or when the service's own ready or error listener
 * fires. The outer fields, above all mAppActivity and mFragmentManager, are shared by every
 * request made through one InFlight instance.
 */
package aero.panasonic.inflight.services;

import aero.panasonic.inflight.services.airportinfo.AirportInfoV1;
import aero.panasonic.inflight.services.analytics.AnalyticsV1;
import aero.panasonic.inflight.services.appauth.HttpAuthConnection;
import aero.panasonic.inflight.services.catalog.CatalogDataV1;
import aero.panasonic.inflight.services.flightdata.FlightDataV1;
import aero.panasonic.inflight.services.map.BroadcastMapV1;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1;
import aero.panasonic.inflight.services.metadata.GroundMetadataV1;
import aero.panasonic.inflight.services.metadata.MetadataV1;
import aero.panasonic.inflight.services.parentalcontrol.ParentalControlV1;
import aero.panasonic.inflight.services.seatpairing.SeatPairingV1;
import aero.panasonic.inflight.services.servicecontrol.SystemServiceV1;
import aero.panasonic.inflight.services.servicediscovery.ServiceDiscoveryV1;
import aero.panasonic.inflight.services.shellapp.ShellAppV1;
import aero.panasonic.inflight.services.systemevents.SystemV1;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServerHostManager;
import aero.panasonic.inflight.services.utils.ServiceUtil;
import aero.panasonic.inflight.services.utils.Utils;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * This class enables the application to initialize and access In-Flight
 * services. Please refer to the documentation for each specific service to
 * learn how to initialize the application for using that service.
 */
public class InFlight {
    public static final boolean USE_CERTIFICATE_PINNING = false;

    //Minimum sdk version support
    public static final int MIN_VERSION = 16;

    private static final String TAG = InFlight.class.getSimpleName();
    /**
     * Read once, when the class is initialised; getSDKVersion builds its text from it on every
     * call.
     */
    private static final String SDK_VERSION_NUMBER = Utils.getSdkVersionName();
    /**
     * Public and mutable, so any code may change it; getSDKVersion reads it on each call to choose
     * between the "EM." and "P." prefixes.
     */
    public static boolean IS_EMULATOR_VERSION = false;

    /**
     * Each serviceInit constructor writes it, and the end of initService sets it back to null, so
     * it holds an activity only while a request is being handled.
     */
    private Activity mAppActivity;

    // Objects for each service
    private MediaPlayerV1 mMediaPlayerv1;
    /**
     * Each request for a service of the same kind overwrites its field, so each field keeps only
     * the most recent object; the client keeps its own reference from the callback. mMetadataV1
     * holds either a MetadataV1 or a GroundMetadataV1, whichever was made last.
     */
    private SystemV1 mSystemV1;
    private ShellAppV1 mShellAppV1;
    private MetadataV1 mMetadataV1;
    private FlightDataV1 mFlightDataV1;
    private BroadcastMapV1 mBroadcastMapV1;
    private AirportInfoV1 mAirportInfoV1;
    private SystemServiceV1 mSystemServiceInfoV1;
    private ParentalControlV1 mParentalControlV1;
    private CatalogDataV1 mCatalogDataV1;
    private ServiceDiscoveryV1 mServiceDiscoveryV1;
    private AnalyticsV1 mAnalyticsV1;

    // Posts the callbacks to the client on the main thread
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept across calls. The media player and shell app branches of initService read it again from
     * each request's activity.
     */
    private FragmentManager mFragmentManager;
    private int mContainerId;

    /**
     * Static, so this one lock serialises initService across every InFlight instance in the
     * process, not only within one instance.
     */
    private static volatile Object objLock = new Object();
    // Resolves the air server host name when the class is loaded
    static {
        // Runs once, when the class is first loaded, before any instance is built or any static
        // method runs.
        ServerHostManager.getInstance().getAirServerHostName();
    }


    /**
     * A null context throws at getApplicationContext; the key holder is given the application
     * context, never the passed context itself.
     */
    public void setAppId(Context context, String appId) {
        Log.v(TAG, "setAppId()");
        HttpAuthConnection.getInstance().setAirlineKey(context.getApplicationContext(), appId);
    }

    /**
     * This function initializes individual services that will be attached to
     * an Activity
     *
     * @param activity An instance of the client's Activity.
     * @param serviceName One of the strings from the {@link InFlightServices} enumeration.
     * @param serviceInstanceId unique id passed required by service. If not it can be any unique string for example file name
     * @param listener If the function is synchronous, returns the service interface;
     * If the function is asynchronous, returns a callback triggered by an async function.
     */
    public void initService(Activity activity, final String serviceName, final String serviceInstanceId,
                            final IInFlightCallback listener) {
        // Example: a device at API level 15 is below MIN_VERSION (16) and fails here, before the
        // date check is made.
        if (Build.VERSION.SDK_INT < InFlight.MIN_VERSION) {
            // On both failure paths the listener is called directly on the caller's thread, not
            // posted through mHandler as success results are, and a null listener throws here.
            listener.InFlightInitServiceFailed(serviceName, Error.ERROR_SYSTEM_VERSION_NOT_SUPPORTED);
        } else if (!ServiceUtil.isOnSeatback(activity) && System.currentTimeMillis() < Utils.getSdkBuildTimestamp()) {
            // Only off the seatback: a device whose clock reads earlier than the SDK build
            // timestamp, for example a clock reset to 0 ms, is treated as having a wrong date,
            // since the SDK cannot have been built after the current time.
            listener.InFlightInitServiceFailed(serviceName, Error.ERROR_SYSTEM_DATE_INVALID);
        } else {
            // Only initService is called, directly on the caller's thread; run() is not invoked
            // here. The constructor writes mAppActivity, so it runs under the lock as well.
            synchronized (objLock) {
                serviceInit initTask = new serviceInit(serviceName, serviceInstanceId, activity, listener);
                // Returns once the dispatch has run; the asynchronous services report later
                // through their own listeners, after the lock has been released.
                initTask.initService();
            }
        }
    }

    /**
     * This method returns the version details of the SDK to the Application.
     */
    public static String getSDKVersion() {
        // Example: with a version name of "1.2", this yields "P.1.2" on a normal build and
        // "EM.1.2" when IS_EMULATOR_VERSION is true; the logged and returned text puts "SDK
        // Version: " in front of that.
        StringBuilder version = new StringBuilder(SDK_VERSION_NUMBER);
        if (IS_EMULATOR_VERSION) {
            version.insert(0, "EM.");
        } else {
            version.insert(0, "P.");
        }

        Log.d(TAG, "SDK Version: " + version.toString());
        return "SDK Version: " + version.toString();
    }

    /**
     * All of the errors for the In-Flight Services. Users can use Error.getErrorId function to
     * retrieve the error id, use Error.getErrorMessage to get the error message, and use
     * Error.getInFlightErrorById to get the Error object by the error id.
     */
    public static enum Error {
        /**
         * Android Platform OS version not supported.
         */
        ERROR_SYSTEM_VERSION_NOT_SUPPORTED,

        /**
         * Error ids are ordinals, so this declaration order is part of the contract:
         * ERROR_SYSTEM_VERSION_NOT_SUPPORTED is 0 and ERROR_SYSTEM_DATE_INVALID is 1, and
         * inserting or reordering constants changes the ids clients see.
         */
        ERROR_SYSTEM_DATE_INVALID;

        /**
         * Both current constants have a case, so the default text is reached only by a constant
         * added later without one; a null argument throws NullPointerException at the switch.
         */
        public static String getErrorMessage(Error error) {
            String errorMsg;
            switch (error) {
                case ERROR_SYSTEM_VERSION_NOT_SUPPORTED:
                    errorMsg = "Android Platform OS version not supported.";
                    break;
                case ERROR_SYSTEM_DATE_INVALID:
                    errorMsg = "Device Date seems to be invalid.";
                    break;
                default:
                    errorMsg = "Error code not found.";
            }
            return errorMsg;
        }

        /**
         * Stays stable only while the constant order above is kept.
         */
        public int getErrorId() {
            return ordinal();
        }

        /**
         * The inverse of getErrorId: 1 gives ERROR_SYSTEM_DATE_INVALID, and any id outside 0 to 1,
         * such as 2 or -1, throws ArrayIndexOutOfBoundsException. values() builds a new array on
         * each call.
         */
        public static Error getInFlightErrorById(int i) {
            return Error.values()[i];
        }
    }

    // tag for fragment identification
    public static final String FRAGMENT_INDEX = "fragmentID";

    // Creates the requested service and reports it to the client
    private class serviceInit implements Runnable {
        /**
         * Holds one request. The name and instance id are fixed at construction, while the
         * activity goes into the outer mAppActivity rather than a field of this class.
         */
        private final String mServiceName;
        private final String mServiceInstanceId;
        /**
         * sendResponse nulls it after the first delivery, so each request reports to the client at
         * most once.
         */
        private IInFlightCallback mCallbackListener = null;
        /**
         * The object this request made, which a listener that fires later hands to the client.
         */
        private Object mService;

        /**
         * Nothing is checked here. A null name fails later at the first contentEquals, and a null
         * activity fails in whichever branch first reads it.
         */
        serviceInit(String serviceName, String serviceInstanceId, Activity AppActivity, IInFlightCallback listener) {
            mServiceName = serviceName;
            mServiceInstanceId = serviceInstanceId;
            mAppActivity = AppActivity;
            this.mCallbackListener = listener;
        }


        /**
         * Hands the current activity to InflightLibLoader.Load, so mAppActivity must still be set
         * when this runs; the media player branches call it before any fragment lookup.
         */
        private void loadSDKLibs() {
            if (InflightLibLoader.isLoaded()) {
                Log.v(TAG, " do nothing ");
            } else {
                Log.v(TAG, " startPreload ");
                InflightLibLoader.Load(mAppActivity);
            }
        }

        /**
         * Posts the delivery to the main thread, so the client is called there even when a service
         * listener fires on another thread. The check and clear of mCallbackListener also run on
         * that thread, so if a service fires both its ready and its error listener, only the first
         * delivery reaches the client.
         */
        private void sendResponse(final Object mServiceObject, final String serviceName) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallbackListener != null) {
                        mCallbackListener.InFlightInitServiceComplete(mServiceObject, serviceName);
                        mCallbackListener = null;
                    }
                }
            });

        }

        /**
         * Compares mServiceName with each known service name in turn. A name that matches none
         * produces no callback at all, and the request ends with mAppActivity cleared. Synchronous
         * services are delivered at once, while flight data, system service info, parental control
         * and service discovery report from their own listeners.
         */
        private void initService() {
            Log.d(TAG, "ServiceName: " + mServiceName);
            if (mServiceName.contentEquals(InFlightServices.MEDIA_PLAYER_V1_SERVICE.getServiceName())) {
                //For Ground version we need to load media player classes. Only need to do this
                // the first time though: the call to loadSDKLibs() will not happen once the
                // loading has completed. The mAppActivity (outer class) reference is explicitly
                // nulled afterwards to avoid memory leak.
                mFragmentManager = mAppActivity.getFragmentManager();
                // Seatback devices skip the load; on other devices it happens before any fragment
                // work.
                if (!ServiceUtil.isOnSeatback(mAppActivity)) {
                    loadSDKLibs();
                }

                // Check if the Media player object is already running and return the same to the client
                if (mFragmentManager == null) {
                    mFragmentManager = mAppActivity.getFragmentManager();
                }
                // A null or empty instance id cannot serve as a fragment tag, so the client gets a
                // null service together with the service name, and no fragment is made.
                if (mServiceInstanceId == null) {
                    Log.v(TAG, "Pass fragment ID to attach to MediaPlayerV1");
                    sendResponse(null, mServiceName);
                    return;
                } else if (mServiceInstanceId.isEmpty()) {
                    sendResponse(null, mServiceName);
                    return;
                } else {

                    // The instance id doubles as the fragment tag, so a second request with the
                    // same id on the same activity gets the fragment already attached instead of a
                    // new one. A fragment of another type under that tag would throw
                    // ClassCastException here.
                    mMediaPlayerv1 = (MediaPlayerV1) mFragmentManager.findFragmentByTag(mServiceInstanceId);

                    if (mMediaPlayerv1 == null) {
                        Log.d(TAG, "Creating MediaPlayerV1 instance " + mServiceInstanceId);
                        mMediaPlayerv1 = new MediaPlayerV1();
                        // The id is also stored in the fragment's arguments under FRAGMENT_INDEX,
                        // which the platform keeps when it re-creates the fragment, so the
                        // fragment can read its own id.
                        final Bundle args = new Bundle();
                        args.putString(FRAGMENT_INDEX, mServiceInstanceId);
                        mMediaPlayerv1.setArguments(args);
                        // On a finishing activity the fragment is not added, yet it is still
                        // returned to the client below, unattached.
                        if (!mAppActivity.isFinishing()) {
                            // Added by tag only, without a container view. commitAllowingStateLoss
                            // lets the commit go through after the activity has saved its state,
                            // where commit() would throw.
                            mFragmentManager.beginTransaction().add(mMediaPlayerv1, mServiceInstanceId).commitAllowingStateLoss();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mAppActivity != null && !mAppActivity.isFinishing()) {
                                        mFragmentManager.executePendingTransactions();
                                    }
                                }
                            });
                        }
                    }
                    // Reached for both a found and a newly made fragment, so a non-empty id always
                    // yields a MediaPlayerV1 for the client.
                    sendResponse(mMediaPlayerv1, mServiceName);
                }
            } else if (mServiceName.contentEquals(InFlightServices.SYSTEM_V1_SERVICE.getServiceName())) {
                // Built from the application context, so the activity that initService clears at
                // its end is not handed to this object.
                mSystemV1 = new SystemV1(mAppActivity.getApplicationContext(),
                                         mServiceInstanceId);
                sendResponse(mSystemV1, mServiceName);
            } else if (mServiceName.contentEquals(InFlightServices.SHELL_APP_V1_SERVICE.getServiceName())) {

                // The manager of this request's activity, as in the media player branch
                mFragmentManager = mAppActivity.getFragmentManager();
                // Check if the Shell player object is already running and return the same to the client
                if (mFragmentManager == null) {
                    mFragmentManager = mAppActivity.getFragmentManager();
                }

                // Unlike the media player branch, only null is refused here: an empty id goes on
                // to be used as a fragment tag. On null, the client receives null for the service
                // name as well as for the object.
                if (mServiceInstanceId == null) {
                    Log.v(TAG, "Pass fragment ID to attach to ShellAppV1");
                    sendResponse(null, null);
                    return;
                } else {

                    // Uses the same tag-based reuse as the media player branch, with the same cast
                    // on whatever fragment holds the tag.
                    mShellAppV1 = (ShellAppV1) mFragmentManager.findFragmentByTag(mServiceInstanceId);
                    if (mShellAppV1 == null) {
                        Log.d(TAG, "Creating ShellAppV1 instance " + mServiceInstanceId);
                        mShellAppV1 = new ShellAppV1();
                        final Bundle args = new Bundle();
                        args.putString(FRAGMENT_INDEX, mServiceInstanceId);
                        mShellAppV1.setArguments(args);
                        if (!mAppActivity.isFinishing()) {
                            mFragmentManager.beginTransaction().add(mShellAppV1, mServiceInstanceId).commitAllowingStateLoss();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mAppActivity != null && !mAppActivity.isFinishing()) {
                                        mFragmentManager.executePendingTransactions();
                                    }
                                }
                            });
                        }
                    }
                    Log.d(TAG, "Passing ShellAppV1 instance " + mShellAppV1 + " " + mServiceInstanceId);
                    sendResponse(mShellAppV1, mServiceName);
                }

            } else if (mServiceName.contentEquals(InFlightServices.METADATA_V1_SERVICE.getServiceName())) {
                mMetadataV1 = new MetadataV1(mAppActivity.getApplicationContext(), mServiceInstanceId);
                sendResponse(mMetadataV1, mServiceName);

            } else if (mServiceName.contentEquals(InFlightServices.GND_METADATA_V1_SERVICE.getServiceName())) {
                // GroundMetadataV1 goes into mMetadataV1 as well, so that field holds whichever
                // metadata object was made last.
                mMetadataV1 = new GroundMetadataV1(mAppActivity.getApplicationContext(), mServiceInstanceId);
                sendResponse(mMetadataV1, mServiceName);

            } else if (mServiceName.contentEquals(InFlightServices.FLIGHTDATA_V1_SERVICE.getServiceName())) {
                // Asynchronous. The client hears back only when the listener fires, with the same
                // object on success and on error, so this callback alone does not distinguish
                // them.
                mFlightDataV1 = new FlightDataV1(mAppActivity.getApplicationContext(), mServiceInstanceId,
                                                 new FlightDataV1.FlightDataReadyListener() {
                                                     @Override
                                                     public void onFlightDataReady(FlightDataV1 fd) {
                                                         Log.i(TAG, "post client with flight data ready");
                                                         // The object comes from the listener's argument, so
                                                         // what the client receives does not depend on when
                                                         // the constructor returns.
                                                         sendResponse(fd, mServiceName);

                                                     }

                                                     @Override
                                                     public void onFlightDataError(FlightDataV1 fd) {
                                                         Log.i(TAG, "post client with flight data error.");
                                                         sendResponse(fd, mServiceName);
                                                     }
                                                 }
                );

            } else if (mServiceName.contentEquals(InFlightServices.BROADCAST_MAP_V1_SERVICE.getServiceName())) {
                mBroadcastMapV1 = new BroadcastMapV1(mAppActivity.getApplicationContext(), mServiceInstanceId);
                sendResponse(mBroadcastMapV1, mServiceName);
            } else if (mServiceName.contentEquals(InFlightServices.AIRPORT_INFO_V1_SERVICE.getServiceName())) {
                mAirportInfoV1 = new AirportInfoV1(mAppActivity.getApplicationContext(), mServiceInstanceId);
                sendResponse(mAirportInfoV1, mServiceName);
            } else if (mServiceName.contentEquals(InFlightServices.SYSTEM_SERVICE_INFO_V1_SERVICE.getServiceName())) {

                // The listeners read mService, a field of this request, so a later request that
                // overwrites mSystemServiceInfoV1 does not change what this one delivers. Both
                // outcomes deliver the same object, so the callback alone does not tell success
                // from error.
                mService = mSystemServiceInfoV1 = new SystemServiceV1(mAppActivity.getApplicationContext(),
                                                           mServiceInstanceId,
                                                           new SystemServiceV1.AvailableServicesListReadyListener() {
                                                               @Override
                                                               public void onAvailableServicesListReady() {
                                                                   sendResponse(mService, mServiceName);
                                                               }

                                                               @Override
                                                               public void onAvailableServicesListError() {
                                                                   sendResponse(mService, mServiceName);
                                                               }
                                                           }
                );

            } else if (mServiceName.contentEquals(InFlightServices.PARENTAL_CONTROL_V1_SERVICE.getServiceName())) {
                // ParentalControlV1 takes no instance id. Each request follows only one branch, so
                // mService holds only this object.
                mService = mParentalControlV1 = new ParentalControlV1(mAppActivity.getApplicationContext(),
                                                           new ParentalControlV1.AvailableRatingListReadyListener() {
                                                               @Override
                                                               public void onAvailableRatingListReady() {
                                                                   sendResponse(mService, mServiceName);
                                                               }

                                                               @Override
                                                               public void onAvailableRatingListError() {
                                                                   sendResponse(mService, mServiceName);
                                                               }
                                                           }
                );
            } else if (mServiceName.contentEquals(InFlightServices.SHOPPING_V1_SERVICE.getServiceName())) {
                // Shopping and hospitality both use CatalogDataV1 and are told apart by
                // CatalogType; the second argument here is the service name, not the instance id.
                mCatalogDataV1 = new CatalogDataV1(mAppActivity.getApplicationContext(), mServiceName, CatalogDataV1.CatalogType.SHOPPING);
                sendResponse(mCatalogDataV1, mServiceName);
            } else if (mServiceName.contentEquals(InFlightServices.HOSPITALITY_V1_SERVICE.getServiceName())) {
                mCatalogDataV1 = new CatalogDataV1(mAppActivity.getApplicationContext(), mServiceName, CatalogDataV1.CatalogType.HOSPITALITY);
                sendResponse(mCatalogDataV1, mServiceName);
            } else if (mServiceName.contentEquals(InFlightServices.SEATPAIRING_V1_SERVICE.getServiceName())) {
                // Kept only in a local variable, so no InFlight field refers to the seat pairing
                // object.
                final SeatPairingV1 seatPair = new SeatPairingV1(mAppActivity.getApplicationContext(), mServiceInstanceId);
                sendResponse(seatPair, mServiceName);
            } else if (mServiceName.contentEquals(InFlightServices.SERVICE_DISCOVERY_V1_SERVICE.getServiceName())) {

                // As in the two branches above, delivery waits for the discovery listener, and
                // both outcomes hand over the same object.
                mService = mServiceDiscoveryV1 = new ServiceDiscoveryV1(mAppActivity.getApplicationContext(),
                                                             new ServiceDiscoveryV1.ServiceDiscoveryListReadyListener() {

                                                                 @Override
                                                                 public void onServiceDiscovered() {
                                                                     sendResponse(mService, mServiceName);
                                                                 }

                                                                 @Override
                                                                 public void onServiceDiscoveryError() {
                                                                     sendResponse(mService, mServiceName);
                                                                 }
                                                             }
                );
            } else if (mServiceName.contentEquals(InFlightServices.ANALYTICS_V1_SERVICE.getServiceName())) {
                // Analytics takes only the application context, and the instance id is not passed.
                mAnalyticsV1 = new AnalyticsV1(mAppActivity.getApplicationContext());
                sendResponse(mAnalyticsV1, mServiceName);
            }

            // Reached after each branch that does not return early. The asynchronous listeners
            // above never read the activity, so clearing it here does not affect their later
            // callbacks.
            mAppActivity = null;
        }


        /**
         * Holds the same dispatch for the media player, system, shell app, metadata, flight data,
         * broadcast map, airport info, system service info and parental control services, on
         * whatever thread runs it. Unlike initService, it commits fragment transactions and
         * executes them at once, makes no finishing check and leaves mAppActivity set.
         */
        @Override
        public void run() {
            Log.d(TAG, "ServiceName: " + mServiceName);
            if (mServiceName.contentEquals(InFlightServices.MEDIA_PLAYER_V1_SERVICE.getServiceName())) {
                //For Ground version we need to load media player classes. Only need to do this
                // the first time though: the call to loadSDKLibs() will not happen once the
                // loading has completed.
                mFragmentManager = mAppActivity.getFragmentManager();
                if (!ServiceUtil.isOnSeatback(mAppActivity)) {
                    loadSDKLibs();
                }

                // Check if the Media player object is already running and return the same to the client
                if (mFragmentManager == null) {
                    mFragmentManager = mAppActivity.getFragmentManager();
                }
                // Here the null and empty cases do not return, but every remaining branch is an
                // else-if, so nothing more runs either.
                if (mServiceInstanceId == null) {
                    Log.v(TAG, "Pass fragment ID to attach to MediaPlayerV1");
                    sendResponse(null, mServiceName);

                } else if (mServiceInstanceId.isEmpty()) {
                    sendResponse(null, mServiceName);
                } else {

                    mMediaPlayerv1 = (MediaPlayerV1) mFragmentManager.findFragmentByTag(mServiceInstanceId);

                    if (mMediaPlayerv1 == null) {
                        Log.d(TAG, "Creating MediaPlayerV1 instance " + mServiceInstanceId);
                        mMediaPlayerv1 = new MediaPlayerV1();
                        final Bundle args = new Bundle();
                        args.putString(FRAGMENT_INDEX, mServiceInstanceId);
                        mMediaPlayerv1.setArguments(args);
                        // commit() throws IllegalStateException if the activity has already saved
                        // its state, unlike the commitAllowingStateLoss used in initService.
                        mFragmentManager.beginTransaction().add(mMediaPlayerv1, mServiceInstanceId).commit();
                        // Runs the add straight away, which the platform allows only on the main
                        // thread, so the fragment is attached before the client receives it.
                        mFragmentManager.executePendingTransactions();
                    }

                    sendResponse(mMediaPlayerv1, mServiceName);
                }
            } else if (mServiceName.contentEquals(InFlightServices.SYSTEM_V1_SERVICE.getServiceName())) {
                mSystemV1 = new SystemV1(mAppActivity.getApplicationContext(),
                                         mServiceInstanceId);
                sendResponse(mSystemV1, mServiceName);
            } else if (mServiceName.contentEquals(InFlightServices.SHELL_APP_V1_SERVICE.getServiceName())) {

                // Check if the Shell player object is already running and return the same to the client
                if (mFragmentManager == null) {
                    mFragmentManager = mAppActivity.getFragmentManager();
                }

                if (mServiceInstanceId == null) {
                    Log.v(TAG, "Pass fragment ID to attach to ShellAppV1");
                    sendResponse(null, null);
                } else {

                    mShellAppV1 = (ShellAppV1) mFragmentManager.findFragmentByTag(mServiceInstanceId);
                    if (mShellAppV1 == null) {
                        Log.v(TAG, "Creating ShellAppV1 instance " + mServiceInstanceId);
                        mShellAppV1 = new ShellAppV1();
                        final Bundle args = new Bundle();
                        args.putString(FRAGMENT_INDEX, mServiceInstanceId);
                        mShellAppV1.setArguments(args);
                        mFragmentManager.beginTransaction().add(mShellAppV1, mServiceInstanceId).commitAllowingStateLoss();
                        mFragmentManager.executePendingTransactions();
                    }
                    Log.d(TAG, "Passing ShellAppV1 instance " + mShellAppV1 + " " + mServiceInstanceId);
                    sendResponse(mShellAppV1, mServiceName);
                }

            } else if (mServiceName.contentEquals(InFlightServices.METADATA_V1_SERVICE.getServiceName())) {
                mMetadataV1 = new MetadataV1(mAppActivity.getApplicationContext(), mServiceInstanceId);
                sendResponse(mMetadataV1, mServiceName);
            } else if (mServiceName.contentEquals(InFlightServices.FLIGHTDATA_V1_SERVICE.getServiceName())) {
                // The FlightDataV1 is kept in no field; the client gets it only as the listener's
                // argument.
                new FlightDataV1(mAppActivity.getApplicationContext(), mServiceInstanceId,
                                                             new FlightDataV1.FlightDataReadyListener() {
                                                                 @Override
                                                                 public void onFlightDataReady(FlightDataV1 fd) {
                                                                     Log.i(TAG, "post client with flight data ready");
                                                                     sendResponse(fd, mServiceName);

                                                                 }

                                                                 @Override
                                                                 public void onFlightDataError(FlightDataV1 fd) {
                                                                     Log.i(TAG, "post client with flight data error.");
                                                                     sendResponse(fd, mServiceName);
                                                                 }
                                                             }
                );

            } else if (mServiceName.contentEquals(InFlightServices.BROADCAST_MAP_V1_SERVICE.getServiceName())) {
                mBroadcastMapV1 = new BroadcastMapV1(mAppActivity.getApplicationContext(), mServiceInstanceId);
                sendResponse(mBroadcastMapV1, mServiceName);
            } else if (mServiceName.contentEquals(InFlightServices.AIRPORT_INFO_V1_SERVICE.getServiceName())) {
                mAirportInfoV1 = new AirportInfoV1(mAppActivity.getApplicationContext(), mServiceInstanceId);
                sendResponse(mAirportInfoV1, mServiceName);
            } else if (mServiceName.contentEquals(InFlightServices.SYSTEM_SERVICE_INFO_V1_SERVICE.getServiceName())) {
                // Delivery waits for the services-list listener, and both outcomes deliver the
                // object that the outer field mSystemServiceInfoV1 holds when the listener fires.
                mSystemServiceInfoV1 = new SystemServiceV1(mAppActivity.getApplicationContext(),
                                                           mServiceInstanceId,
                                                           new SystemServiceV1.AvailableServicesListReadyListener() {
                                                               @Override
                                                               public void onAvailableServicesListReady() {
                                                                   sendResponse(mSystemServiceInfoV1, mServiceName);
                                                               }

                                                               @Override
                                                               public void onAvailableServicesListError() {
                                                                   sendResponse(mSystemServiceInfoV1, mServiceName);
                                                               }
                                                           }
                );

            } else if (mServiceName.contentEquals(InFlightServices.PARENTAL_CONTROL_V1_SERVICE.getServiceName())) {
                // As above, both rating-list outcomes deliver the object that the outer field
                // mParentalControlV1 holds when the listener fires.
                mParentalControlV1 = new ParentalControlV1(mAppActivity.getApplicationContext(),
                                                           new ParentalControlV1.AvailableRatingListReadyListener() {
                                                               @Override
                                                               public void onAvailableRatingListReady() {
                                                                   sendResponse(mParentalControlV1, mServiceName);
                                                               }

                                                               @Override
                                                               public void onAvailableRatingListError() {
                                                                   sendResponse(mParentalControlV1, mServiceName);
                                                               }
                                                           }
                );
            }
        }
    }
}
