/*
 * Declares only the AssetsListener callback, which receives downloaded skin bitmaps in a HashMap
 * keyed by Integer.
 */
package aero.panasonic.inflight.services.shellapp;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Downloads the images of a skin. Only its listener is in use: the images of a skin are loaded
 * by SkinRenderer through Volley's ImageLoader.
 */
class SkinDownloadManager {

    /**
     * Told when the images of a skin are downloaded.
     */
    interface AssetsListener {
        void onAssetsReady(HashMap<Integer, Bitmap> bitmapHash);
    }
}
