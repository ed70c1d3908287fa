/*
 * Each instance binds IfeDataService in its constructor and keeps the IDataApi once connected.
 * call either runs the call at once or parks it in mPendingCalls, and onServiceConnected drains
 * the parked calls in batches before it publishes the binder. The lock on this object guards
 * mPendingCalls and mDataApi, but calls run outside it, so a slow call does not block other
 * callers. After a disconnect, calls are parked again until the service reconnects.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.utils.Log;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * How the client services reach IfeDataService: an explicit intent to the service in this package,
 * bound with the context they were given. Calls made before the bind completes are kept and run in
 * order once the service is connected, on the thread that delivers the connection.
 */
public class IfeDataServiceConnection implements ServiceConnection {
    private static final String TAG = IfeDataServiceConnection.class.getSimpleName();

    /**
     * One call to the service.
     */
    public interface Call {
        void run(IDataApi dataApi) throws RemoteException;
    }

    private final Context mContext;
    private IDataApi mDataApi = null;
    private final List<Call> mPendingCalls = new ArrayList<Call>();
    private boolean mIsBound;

    public IfeDataServiceConnection(Context context) {
        mContext = context;
        // If bindService returns false, onServiceConnected never comes, so every call stays
        // parked.
        mIsBound = mContext.bindService(new Intent(mContext, IfeDataService.class), this, Context.BIND_AUTO_CREATE);
        if (!mIsBound) {
            Log.e(TAG, "IfeDataService cannot be bound");
        }
    }

    /**
     * Runs the call now if the service is connected, otherwise once it is.
     */
    public void call(Call call) {
        IDataApi dataApi;
        synchronized (this) {
            dataApi = mDataApi;
            // Checking and parking under one lock keeps a call from slipping in between
            // onServiceConnected's last empty check and its setting of mDataApi.
            if (dataApi == null) {
                mPendingCalls.add(call);
                return;
            }
        }
        // Runs outside the lock, on the caller's thread.
        run(dataApi, call);
    }

    public synchronized void unbind() {
        mPendingCalls.clear();
        mDataApi = null;
        if (mIsBound) {
            mIsBound = false;
            // Unbinds only when a bind succeeded and has not already been undone, so a second
            // unbind does nothing more.
            mContext.unbindService(this);
        }
    }

    private void run(IDataApi dataApi, Call call) {
        try {
            call.run(dataApi);
        } catch (RemoteException e) {
            // A failing call is logged, and the calls after it still run.
            Log.exception(e);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d(TAG, "IfeDataService connected");
        IDataApi dataApi = IDataApi.Stub.asInterface(service);
        // asInterface returns null only for a null binder; the parked calls then stay parked.
        if (dataApi == null) {
            Log.e(TAG, "IfeDataService gave no binder");
            return;
        }
        // The service is handed to new calls only once the kept ones have run, so all run in order.
        while (true) {
            List<Call> calls;
            synchronized (this) {
                if (mPendingCalls.isEmpty()) {
                    mDataApi = dataApi;
                    return;
                }
                // Calls parked while this batch runs outside the lock are picked up on the next
                // pass of the loop.
                calls = new ArrayList<Call>(mPendingCalls);
                mPendingCalls.clear();
            }
            for (Call call : calls) {
                run(dataApi, call);
            }
        }
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        Log.i(TAG, "IfeDataService stopped unexpectedly");
        mDataApi = null;
    }
}
