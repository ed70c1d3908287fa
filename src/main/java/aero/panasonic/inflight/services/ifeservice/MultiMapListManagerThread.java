/*
 * Owns the looper thread that serves map activation messages. Whichever thread runs this Runnable
 * gets a looper prepared on it and a MultiMapListManagerHandler bound to that looper. Messages
 * sent to getHandler are then handled on that thread until stopLooper quits the loop. The
 * constructor makes sure the flight map image manager singleton exists, so the handler can reach
 * it through mFlightMapImageEventManager.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Looper;

public class MultiMapListManagerThread implements Runnable {
	private static final String LOGTAG = MultiMapListManagerThread.class.getName();
	
	private static MultiMapListManagerThread instance = null;
	private Handler mServiceMainHandler = null;
	private MultiMapListManagerHandler mMyHandler = null;
	protected FlightMapImageEventManager mFlightMapImageEventManager = null;

	private MultiMapListManagerThread(Handler serviceMainHandler) {
		mServiceMainHandler = serviceMainHandler;
		mFlightMapImageEventManager = FlightMapImageEventManager.getInstance();
		if(mFlightMapImageEventManager == null) {
			FlightMapImageEventManager.initInstance();
			mFlightMapImageEventManager = FlightMapImageEventManager.getInstance();
		}
	}
	
	protected static synchronized void initInstance(Handler serviceMainHandler) {
		if (instance == null) {
			instance = new MultiMapListManagerThread(serviceMainHandler); 
		}
	}

	public static synchronized MultiMapListManagerThread getInstance() {
		return instance ;
	}
		
	/**
	 * getLooper, getHandler and stopLooper depend on run having created the handler. Before that,
	 * getHandler returns null and the other two throw NullPointerException.
	 */
	protected Looper getLooper() {
		return mMyHandler.getLooper();
	}

	protected Handler getHandler() {
	    Log.v(LOGTAG,"Getting MultiMapListManager Handler :"+mMyHandler);
		return mMyHandler;
	}	
	
	protected void stopLooper() {
		mMyHandler.getLooper().quit();
	}

	/**
	 * Only clears the static reference; the looper keeps running unless stopLooper was called.
	 */
	public static void deleteInstance() {
		instance = null;
	}
	
	public void run() {	
		Log.v(LOGTAG,"MultiMapListManager Thread started");
		Looper.prepare();
		mMyHandler = new MultiMapListManagerHandler(this);
		Log.v(LOGTAG,"MultiMapListManager Handler :"+mMyHandler);
		Looper.loop();		
	}	
}
