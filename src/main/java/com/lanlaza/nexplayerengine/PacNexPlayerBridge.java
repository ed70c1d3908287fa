/*
 * Keeps a Context in a static field so getFilesDirPathName can return the app's files directory
 * with a trailing slash; until setContext is called it returns null.
 */
package com.lanlaza.nexplayerengine;

import android.content.Context;

public class PacNexPlayerBridge extends SecurityManager {

    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    public static String getFilesDirPathName() {
        String res = null;
        if (PacNexPlayerBridge.mContext != null) {
            res = PacNexPlayerBridge.mContext.getFilesDir().getAbsolutePath() + "/";
        }
        return res;
    }
}
