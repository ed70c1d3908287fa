/*
 * Starts the system-events service and delegates event subscriptions and status queries to a
 * SystemEventsController. Startup goes through initService, which checks the OS version and the
 * device clock. It then builds a fresh SystemV1 under a lock shared by all instances and posts the
 * success callback to the main thread. Each SystemV1 owns one controller, created in its
 * constructor. Every later call forwards to that controller.
 */
package aero.panasonic.inflight.services.systemevents;

import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;
import aero.panasonic.inflight.services.utils.Utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class SystemV1 {

    /**
     * This is API level 16, Jelly Bean. initService reports ERROR_SYSTEM_VERSION_NOT_SUPPORTED on
     * any lower SDK_INT.
     */
    public static final int MIN_VERSION = Build.VERSION_CODES.JELLY_BEAN;
    private static final String TAG = SystemV1.class.getSimpleName();
    /**
     * The lock is static, so initService calls on different SystemV1 instances still run one at a
     * time.
     */
    private static volatile Object objLock = new Object();
    /**
     * The constructor sets this field, but each serviceInit task overwrites it with the context
     * passed to initService.
     */
    private Context mAppContext = null;
    /**
     * The handler is bound to the main looper, so the success callback always runs on the main
     * thread, whatever thread called initService.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The constructor creates this controller once, and every subscription and status method below
     * forwards to it.
     */
    private SystemEventsController mSystemEventController = null;

    /**
     * The instance delivered by initService is built here with the caller's application context
     * and the service instance id as appId.
     */
    public SystemV1(Context appContext, String appId) {
        mAppContext = appContext;
        mSystemEventController = new SystemEventsController(mAppContext, appId);
    }
    
    /**
     * Failures are reported synchronously on the caller's thread, so a null listener throws on
     * those paths, while the posted success path checks for null. The SystemV1 delivered on
     * success is a new object, not the one this method was called on.
     */
    public void initService(Context context, String serviceName, String serviceInstanceId,
            ISystemV1EventsCallback listener){

       if(Build.VERSION.SDK_INT < MIN_VERSION){
           listener.systemEventsInitServiceFailed(serviceName, InFlight.Error.ERROR_SYSTEM_VERSION_NOT_SUPPORTED);
           return;
       }
       // A non-seatback device whose clock reads earlier than Utils.getSdkBuildTimestamp() gets
       // ERROR_SYSTEM_DATE_INVALID, for example after a clock reset to an earlier time.
       if (ServiceUtil.isOnSeatback(context)) {
           // seatback devices skip the date check
       } else if (System.currentTimeMillis() < Utils.getSdkBuildTimestamp()){
           listener.systemEventsInitServiceFailed(serviceName, InFlight.Error.ERROR_SYSTEM_DATE_INVALID);
           return;
       }

       // initService is called directly here, not through run(). The instance is built on the
       // caller's thread under the lock, and only the callback is posted. The task's constructor
       // writes mAppContext, so it runs under the lock as well.
       synchronized (objLock) {
           serviceInit initTask = new serviceInit(serviceName,
                   serviceInstanceId, context, listener);
           initTask.initService();
       }

   }
    
    /**
     * The list goes straight to the controller, with no filtering or copying here.
     */
    public void subscribe(List<SystemV1Events> systemEvents) {
        mSystemEventController.subscribe(systemEvents);
    }
    
    public void unSubscribe(List<SystemV1Events> SystemEvents) {
        mSystemEventController.unSubscribe(SystemEvents);
    }
    
    /**
     * The value is returned exactly as the controller reports it.
     */
    public int getPaStatus() {
        return mSystemEventController.getPaStatus();
    }

    public boolean getDecompressionStatus() {
        return mSystemEventController.getDecompressionStatus();
    }

    /**
     * The class is non-static, so it can use the outer mHandler and mAppContext.
     */
    private class serviceInit implements Runnable{
        private final String mServiceName;
        private final String mServiceInstanceId;
        /**
         * The field is cleared after the first delivery, so each task fires its success callback
         * at most once.
         */
        private ISystemV1EventsCallback mCallbackListener = null;
        private SystemV1 mSystemV1;

        serviceInit(String serviceName, String serviceInstanceId, Context context,
                    ISystemV1EventsCallback listener){
            mServiceName = serviceName;
            mServiceInstanceId = serviceInstanceId;
            mAppContext = context;
            mCallbackListener = listener;
        }
    
        /**
         * The values are captured as final so the posted Runnable can read them later on the main
         * thread.
         */
        private void sendResponse(final SystemV1 mServiceObject, final String serviceName) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {                    
                    if (mCallbackListener != null) {
                        mCallbackListener.systemEventsInitServiceComplete(mServiceObject, serviceName);
                        mCallbackListener = null;
                    } 
                }
            });
        }
    
        /**
         * If the name does not match SYSTEM_V1_SERVICE, no instance is built and no callback is
         * posted, so the listener never hears back.
         */
        private void initService() {
            Log.d(TAG, "initService(): ServiceName: " + mServiceName);
            if (mServiceName.contentEquals(InFlightServices.SYSTEM_V1_SERVICE.getServiceName())) {
                mSystemV1 = new SystemV1(mAppContext.getApplicationContext(), mServiceInstanceId);
                sendResponse(mSystemV1, mServiceName);
            }
        }

        /**
         * It does the same work as initService, for when the task is handed to something that
         * calls run.
         */
        @Override
        public void run() {
            Log.d(TAG, "run() : ServiceName: " + mServiceName);
            if (mServiceName.contentEquals(InFlightServices.SYSTEM_V1_SERVICE.getServiceName())) {
                mSystemV1 = new SystemV1(mAppContext.getApplicationContext(), mServiceInstanceId);
                sendResponse(mSystemV1, mServiceName);
            }
        }

    }
}
