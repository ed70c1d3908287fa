package aero.panasonic.inflight.services.data;

import aero.panasonic.inflight.services.data.iicore.IICoreDataSource;

import android.content.Context;

/**
 * This class provide access to {@link aero.panasonic.inflight.services.data.listener.IfeDataProvider}
 */
public class IfeDataSourceManager {

    private IICoreDataSource mIICoreDataSource;

    /**
     * Each manager builds its own IICoreDataSource from the given context. IICoreEventObserver
     * builds a separate one, so the two share no query state.
     */
    public IfeDataSourceManager(final Context context) {
        mIICoreDataSource = new IICoreDataSource(context);
    }

    /**
     * Retrieve the status of the PA from {@link IICoreDataSource}
     * @return PA status value
     */
    public int getPaStatus() {
        // A return of 0 can also mean the PA value could not be read, so callers cannot tell that
        // case apart from a real 0 state.
        return mIICoreDataSource.getPaState();
    }

    /**
     * Retrieve the decompression status from {@link IICoreDataSource}
     * @return true: The aircraft is in decompression status
     *         false: The aircraft is in pressurization
     */
    public boolean getDecompressionStatus() {
        return mIICoreDataSource.getDecompressionStatus();
    }

    /**
     * Retrieve the weight on wheels status from {@link IICoreDataSource}
     * @return true: On ground
     *         false: Not on ground
     */
    public boolean getWeightOnWheelsStatus() {
        return mIICoreDataSource.getWeightOnWheelsStatus();
    }
}
