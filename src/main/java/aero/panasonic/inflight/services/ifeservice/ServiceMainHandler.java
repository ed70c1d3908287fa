package aero.panasonic.inflight.services.ifeservice;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on IfeService's looper.
 */
class ServiceMainHandler extends Handler {

    ServiceMainHandler(Looper looper) {
        super(looper);
        // TODO(P4)
    }
}
