package aero.panasonic.inflight.services.data.iicore;

import aero.panasonic.inflight.services.data.iicore.cp.IICoreQuery;
import aero.panasonic.inflight.services.data.listener.IfeDataProvider;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

/**
 * This class provides access to {@link IfeDataProvider} to read information
 * delivered by IICore
 */
public class IICoreDataSource implements IfeDataProvider {

    private static final String TAG = IICoreDataSource.class.getSimpleName();

    private IICoreQuery mIICoreQuery;

    public IICoreDataSource(final Context context) {
        Log.v(TAG, "IICoreDataSource()");
        mIICoreQuery = new IICoreQuery(context);
    }

    /**
     * Return the PA status see {@link aero.panasonic.inflight.services.data.listener.SystemEventListener}
     * @return PA status value, 0 if it can't be read
     */
    @Override
    public int getPaState() {
        // 0 is returned both when the query yields no values and when the URI cannot be formatted.
        int paState = 0;

        Log.v(TAG, "getPaState()");
        try {
            int[] ints = mIICoreQuery.queryIntegers(
                    IICoreQuery.formatUri("content://aero.panasonic.iicoreservice.iicoreProvider/data", 16));
            if (ints.length > 0) {
                paState = ints[0]; // only one value required
            }
        } catch (IICoreQuery.IICoreQueryFormatException e) {
            e.printStackTrace();
            Log.e(TAG, "getPaState error: " + e.getLocalizedMessage());
        }
        return paState;
    }

    /**
     * Return decompression status see {@link aero.panasonic.inflight.services.data.listener.SystemEventListener}
     * @return decompression status, false if it can't be read
     */
    @Override
    public boolean getDecompressionStatus() {
        boolean decompressionStatus = false;
        Log.v(TAG, "getDecompressionStatus()");
        try {
            boolean[] booleans = mIICoreQuery.queryBooleans(
                    IICoreQuery.formatUri("content://aero.panasonic.iicoreservice.iicoreProvider/data", 0));
            if (booleans.length > 0) {
                decompressionStatus = booleans[0]; // only one value required
            }
        } catch (IICoreQuery.IICoreQueryFormatException e) {
            e.printStackTrace();
            Log.e(TAG, "getPaState error: " + e.getLocalizedMessage());
        }
        return decompressionStatus;
    }

    /**
     * Return weight on wheels status see {@link aero.panasonic.inflight.services.data.listener.SystemEventListener}
     * @return true: On ground
     *         false: Not on ground
     */
    @Override
    public boolean getWeightOnWheelsStatus() {
        Log.v(TAG, "getWeightOnWheelsStatus()");
        // On a format error, false is returned, which reads the same as not on ground.
        boolean result = false;
        try {
            // Data item 3 has no case in IICoreEventObserver, so this value is only read when
            // asked for, never pushed.
            result = mIICoreQuery.queryBoolean(
                    IICoreQuery.formatUri("content://aero.panasonic.iicoreservice.iicoreProvider/data", 3));
        } catch (IICoreQuery.IICoreQueryFormatException e) {
            e.printStackTrace();
            Log.e(TAG, "getWeightOnWheelsStatus() error: " + e.getLocalizedMessage());
        }
        return result;
    }
}
