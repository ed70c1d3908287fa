package aero.panasonic.inflight.services.shellapp;

import android.os.Handler;

abstract class BaseBridgeImplementor {

    //region Fields

    protected String[] mMethods;
    //endregion

    //region Abstract Methods

    protected abstract String call(MethodCall methodCall, Handler handler);
    //endregion

    //region Helper Methods

    protected String[] getMethods() {
        // Returns the field itself, not a copy.
        return mMethods;
    }

    /**
     * Exact, case-sensitive match. Returns false when mMethods is unset. The method name must be
     * non-null whenever mMethods is non-empty.
     */
    protected boolean supportsMethod(String method) {
        if (mMethods != null) {
            for (String supportedMethod : mMethods) {
                if (method.equals(supportedMethod)) {
                    return true;
                }
            }
        }
        return false;
    }
    //endregion
}
