/*
 * Holds two independent helpers. bindLatestService resolves every installed service for an action
 * and binds the one from the package with the highest version code. isOnSeatback probes the IICore
 * content provider and stores the answer in a static field, which reads false until
 * isOnSeatback(Context) has run at least once.
 */
package aero.panasonic.inflight.services.utils;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Binds the In-Flight services and tells whether the app runs on a seatback unit.
 */
public class ServiceUtil {
    private static final String TAG = ServiceUtil.class.getSimpleName();

    /**
     * The seatback's IICore content provider; only a seatback unit has it.
     */
    private static final String IICORE_AUTHORITY = "aero.panasonic.iicoreservice.iicoreProvider";

    /**
     * The result of the last {@link #isOnSeatback(Context)}, for the callers that have no Context.
     */
    public static boolean isOnSeatback = false;

    private Context mContext;

    public ServiceUtil(Context context) {
        mContext = context;
    }

    /**
     * Binds the service that answers the action; where several apps hold one, the one of the
     * package with the highest version code. The intent keeps the action, which the service checks.
     */
    public boolean bindLatestService(String action, ServiceConnection connection, int flags) {
        Intent intent = new Intent(action);
        PackageManager packageManager = mContext.getPackageManager();
        List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
        ResolveInfo latest = null;
        // With the null check below, any version wins over this starting value on the first match.
        long latestVersion = Long.MIN_VALUE;
        for (ResolveInfo service : services) {
            long version;
            try {
                // Example: two packages at versions 3 and 5 give 5; on a tie the one found first
                // stays, because the comparison is strictly greater.
                version = packageManager.getPackageInfo(service.serviceInfo.packageName, 0).getLongVersionCode();
            } catch (PackageManager.NameNotFoundException e) {
                // A package removed between the query and this lookup is skipped rather than
                // failing the bind.
                continue;
            }
            if (latest == null || version > latestVersion) {
                latest = service;
                latestVersion = version;
            }
        }
        // Reached when nothing answers the action or every match was skipped; nothing is bound.
        if (latest == null) {
            Log.w(TAG, "no service for " + action);
            return false;
        }
        // Android refuses to bind a service from an implicit intent, so the chosen component is
        // set explicitly.
        intent.setComponent(new ComponentName(latest.serviceInfo.packageName, latest.serviceInfo.name));
        return mContext.bindService(intent, connection, flags);
    }

    public static boolean isOnSeatback(Context context) {
        // Returns null when no provider holds the authority, which is the test for being on a
        // seatback.
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(IICORE_AUTHORITY);
        isOnSeatback = client != null;
        if (client != null) {
            // The client is only needed to prove the provider exists, so it is released at once.
            client.close();
        }
        return isOnSeatback;
    }
}
