package aero.panasonic.inflight.services.shellapp;

import android.os.Handler;

abstract class BaseBridgeImplementor {

    //region Fields

    protected String[] sMethods;
    //endregion

    //region Abstract Methods

    protected abstract String call(MethodCall methodCall, Handler handler);
    //endregion

    //region Helper Methods

    protected String[] getMethods() {
        // Returns the field itself, not a copy.
        return sMethods;
    }

    /**
     * Exact, case-sensitive match. Returns false when sMethods is unset. The method name must be
     * non-null whenever sMethods is non-empty.
     */
    protected boolean supportsMethod(String method) {
        if (sMethods != null) {
            for (String supportedMethod : sMethods) {
                if (method.equals(supportedMethod)) {
                    return true;
                }
            }
        }
        return false;
    }
    //endregion
}
