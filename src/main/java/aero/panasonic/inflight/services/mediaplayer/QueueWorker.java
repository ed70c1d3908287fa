package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;

/*
 * Thread class which picks up the messages from the queue and make use of HTTPConnection to connect to media Manager.
 */

class QueueWorker extends Thread {
	private Integer mCurrentReqType = 0;
	private MediaManagerClient mMMClient = null;
	private Integer mCurrentJobId = 0;
	/**
	 * Set true in run() and cleared only when the queue is found empty, which ends the thread; a
	 * later request needs a new worker.
	 */
	protected boolean mIsThreadAlive = false;
	private Handler mainHandler= null;
	private String TAG = QueueWorker.class.getSimpleName();
	private boolean mIsMessageAvailable = false;
	private RequestQueue mProcessQueue;
	/*
	 * Constructor of the QueueWorker
	 */
	public QueueWorker(final RequestQueue reqQueue){
		this.mProcessQueue = reqQueue;
		Log.v(TAG,"Worker thread constructor");
		mMMClient = MediaManagerClient.getInstance();
		 mainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void run(){
		Log.v(TAG, "queueWorker thread started: " + mProcessQueue);

		mIsThreadAlive= true;
		String mmReqURL = null;
		MediaManagerController mmRef = null;
		/*
		 * Thread keeps running until the queue is empty.
		 */
		while(mIsThreadAlive){

			// The request is taken under the queue monitor, but the HTTP call runs outside it so
			// producers are not blocked during the network round trip.
			synchronized (mProcessQueue) {
				if(mProcessQueue.empty()){
					Log.d(TAG, "Queue empty.Stop the thead: ");
					/*
					 * Queue empty, so stop the thread.
					 */
					mIsThreadAlive = false;
				}else{
					Log.v(TAG, "Obtaining lock for the queue ");
					Log.v(TAG, "Msg available in the Queue");
					 /*
                     * Obtain the first element from the queue
                     */
					LinkedHashMap<MediaManagerController,MediaManagerRequestData> rqData = (LinkedHashMap<MediaManagerController,MediaManagerRequestData>) mProcessQueue.getNextRequest();

					// A null request leaves mIsMessageAvailable false, so the loop checks the
					// queue again without sending anything.
					if(rqData !=null){
						/*
	                     * Read all the info from the Element
	                     */
						mmRef = rqData.keySet().iterator().next();
						Log.v(TAG, "mmRef got is: "+mmRef);
						Log.v(TAG, "mCurrentReqType got is: "+mCurrentReqType);
						MediaManagerRequestData data = rqData.get(mmRef);
						mCurrentJobId = data.mJobID;
						mmReqURL = data.getMMReqURL();
						mCurrentReqType = data.mReqType;
						mIsMessageAvailable = true;

	                    /*
	                     * Notify threads waiting on the queue
	                     */
						mProcessQueue.notify();
					}
				
				}
			}// synch
			/*
	         * Sending the request to MM 
	         */
			if(mIsMessageAvailable){

                // Cleared before sending so the next pass takes a new request instead of sending
                // this one again.
                mIsMessageAvailable=false;
                
				/*
				 * send the request to media manager and get the response
				 */
				String res = HTTPConnection.sendMediaManagerRequest(mmReqURL,"");
				Log.v(TAG, "Sending response to media manager client: "+this.mMMClient);
				Log.v(TAG, "Sending response to media manager client: "+mCurrentJobId);
				Log.d(TAG, "Sending response to media manager client: "+res);
				Log.d(TAG, "Sending response to media manager controller: "+mmRef);
				// The client is fetched again here if it was still null at construction.
				if(this.mMMClient == null){
					this.mMMClient = MediaManagerClient.getInstance();
				}

				mMMClient.sendResponse(res,mmRef,mCurrentReqType,mCurrentJobId);
			}
		} /* while loop */

	
		Log.d(TAG,"Leaving the thread");
	}
}
