/*
 * Owns a looper thread for media player list messages. run prepares a looper on the calling
 * thread, binds a MultiPlayerListManagerHandler to it and loops until stopLooper quits it. Each
 * instance creates its own MediaPlayerListManager in mMediaPlayerList.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Looper;

class MultiPlayerListManagerThread implements Runnable
{
    private static final String LOGTAG = MultiPlayerListManagerThread.class.getName();
    
    private static MultiPlayerListManagerThread instance = null;
    private Handler mServiceMainHandler = null;
    private MultiPlayerListManagerHandler mMyHandler = null;
    protected MediaPlayerListManager mMediaPlayerList = null;

    private MultiPlayerListManagerThread(Handler serviceMainHandler)
    {
        mServiceMainHandler = serviceMainHandler;
        mMediaPlayerList = new MediaPlayerListManager();    
        
    }
    
    /**
     * Creates the instance only when none exists; later calls keep the first instance and the main
     * handler it was built with.
     */
    protected static void initInstance(Handler serviceMainHandler)
    {
        if (instance == null)
        {
            instance = new MultiPlayerListManagerThread(serviceMainHandler); 
        }
    }
    public static MultiPlayerListManagerThread getInstance()
    {
        return instance;
    }
    /**
     * Before run has created the handler, getLooper and stopLooper throw NullPointerException and
     * getHandler returns null.
     */
    protected Looper getLooper()
    {
        return mMyHandler.getLooper();
    }

    protected Handler getHandler()
    {
        return mMyHandler;
    } 
    
    protected void stopLooper()
    {
        mMyHandler.getLooper().quit();
    }

    public static void deleteInstance()
    {
        instance = null;
    }
    
    public void run()
    {   
        Log.v(LOGTAG,"MultiPlayerListManager Thread started");
        Looper.prepare();
        // Created after Looper.prepare so the handler binds to this thread's looper; it is given
        // this instance.
        mMyHandler = new MultiPlayerListManagerHandler (this);
        Looper.loop();        
    }   
}
