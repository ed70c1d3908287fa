package aero.panasonic.inflight.services.shellapp;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Downloads the images of a skin.
 */
class SkinDownloadManager {

    // TODO(P7)

    /**
     * Told when the images of a skin are downloaded.
     */
    interface AssetsListener {
        void onAssetsReady(HashMap<Integer, Bitmap> bitmapHash);
    }
}
