/*
 * Turns a skin JSON description into named assets and a tree of widgets, then renders that tree
 * into a player view. The constructor queues creation of a Volley request queue and a byte-limited
 * bitmap cache on the main looper. setSkin stores the player id, listener and load flag, reads
 * baseUrl, parses assets, then parses widgets against those assets and the image loader, and
 * finally notifies the listener. getplayerSkin wraps the current widgets in a root widget and
 * passes them to SkinRenderer. onAssetsReady notifies the listener again and relies on setSkin
 * having already set it.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class SkinManager implements SkinDownloadManager.AssetsListener {

    private static String TAG = SkinManager.class.getSimpleName();
    /**
     * Read as bytes because sizeOf reports each bitmap's byte count: 1024 * 1024 = 1,048,576
     * bytes, so four 256x256 ARGB_8888 bitmaps (262,144 bytes each) fill it before eviction
     * starts.
     */
    private static int LRU_CACHE_SIZE = 1024 * 1024;
    private SkinParser mSkinParser;
    private SkinRenderer mSkinRenderer;
    private String mPlayerId;
    private Avod mAvod;
    private SkinListener mSkinListener;
    private String baseUrl = "";
    private RequestQueue mVolleyRequestQueue;
    private ImageLoader mVolleyImageLoader;
    private SkinDownloadManager mSkinDownloadManager;
    private Context mContext;
    private Handler mHandler;
    /**
     * Stays -1 until setSkin runs, and is returned to the listener unchanged.
     */
    private int mIsLoad = -1;
    private String mSkinJson;
    /**
     * Only onAssetsReady assigns this map; nothing in this class reads it.
     */
    private HashMap<Integer, Bitmap> cachedBitmap;

    private ArrayList<BaseAsset> assets = new ArrayList<>();
    private ArrayList<Widget> widgets = new ArrayList<>();

    public SkinManager(Context context) {
        mSkinParser = new SkinParser();
        mSkinRenderer = new SkinRenderer();

        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        mSkinJson = null;

        // The queue and loader are built later, on the main thread, so both fields stay null until
        // this runnable has run. A setSkin call made before then passes a null loader to
        // parseWidgets.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                mVolleyRequestQueue = Volley.newRequestQueue(mContext);
                mVolleyImageLoader = new ImageLoader(mVolleyRequestQueue,
                        new ImageLoader.ImageCache() {
                            // The limit counts the cached bitmaps' bytes.
                            private final LruCache<String, Bitmap>
                                    mCache = new LruCache<String, Bitmap>(LRU_CACHE_SIZE) {
                                        @Override
                                        protected int sizeOf(String key, Bitmap bitmap) {
                                            return bitmap.getByteCount();
                                        }
                                    };

                            public void putBitmap(String url, Bitmap bitmap) {
                                Log.v("CACHE", "Putting to the cache: " + url);

                                mCache.put(url, bitmap);
                            }

                            public Bitmap getBitmap(String url) {
                                Log.v("CACHE", "Getting from the cache: " + url);
                                Log.v("CACHE", "Is available: " + mCache.get(url));
                                // A miss returns null, which Volley's ImageLoader treats as the
                                // signal to fetch the image over the network.
                                return mCache.get(url);
                            }
                        });
            }
        });
    }

    /**
     * Scans the list in order and returns the first asset whose name matches exactly. It returns
     * null for a null name or when nothing matches, and a non-null name needs a non-null list.
     */
    public static BaseAsset getAsset(String assetName, ArrayList<BaseAsset> providedAssets) {
        BaseAsset ret = null;

        if (assetName != null) {

            Iterator<BaseAsset> assetIterator = providedAssets.iterator();
            while (assetIterator.hasNext()) {
                BaseAsset asset = assetIterator.next();
                Log.v(TAG,"asset : "+asset.getName()+" , assetName= "+assetName);
                if (asset.getName().equals(assetName)) {
                    ret = asset;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Builds a new root on each call, with an opaque green colour background, and hands it the
     * current widget list as its children.
     */
    public Widget getRootWidget() {
        Widget w = new Widget();
        AssetColor colour = new AssetColor();
        colour.setAlpha(1f);
        colour.setColor("#00FF00");
        w.setBackgroundAsset(colour);
        Log.d(TAG, "Arraylist of widgets: " + widgets);

        w.setWidgets(widgets);
        Log.d(TAG, "Returning  widget: " + w);
        return w;
    }


    /**
     * If skinJson does not parse, skinObject stays null and baseUrl keeps its earlier value. In
     * that case widget parsing is skipped and the previous widgets remain.
     */
    public synchronized void setSkin(String playerId, String skinJson, SkinListener listener, int isLoad) {
        mPlayerId = playerId;
        JSONObject skinObject = null;
        mSkinListener = listener;
        Log.d(TAG, "Skinjson in SetSKin " + skinJson);
        mSkinJson = skinJson;
        mIsLoad = isLoad;

        try {
            skinObject = new JSONObject(skinJson);
            baseUrl = skinObject.getString("baseUrl");
            Log.v(TAG, "BaseUrl in SetSkin" + baseUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /* Parse base assets first */
        ArrayList<BaseAsset> baseAssetList = mSkinParser.parseAssets(skinJson);
        // The asset list is cleared and refilled in place, so a failed parse leaves it empty
        // rather than stale.
        if (assets != null) {
            assets.clear();
        }

        if (baseAssetList != null) {
            for (BaseAsset asset : baseAssetList)
                assets.add(asset);
        }

        /* Use parsed base assets to parse widgets */
        if (skinObject != null) {
            try {
                String widgetsArray = skinObject.getJSONArray("widgets").toString();

                Log.v(TAG, "Parsed Base Assets: " + assets);

                if (widgets != null) {
                    widgets.clear();
                }
                // Widgets receive the freshly parsed assets so they can refer to them by name. The
                // field becomes whatever parseWidgets returns, replacing the cleared list.
                widgets = mSkinParser.parseWidgets(playerId, widgetsArray, assets, mVolleyImageLoader);
                Log.v(TAG, "Parsed Base widgets: " + widgets);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Log.v(TAG, "On skin ready called: ");
        // This runs even after a JSON failure, so the listener cannot tell a good skin from a bad
        // one.
        mSkinListener.onSkinReady(mPlayerId,mIsLoad);
    }

    public View getplayerSkin(Context context, IAvod avod, CustomSkinView customSkinView, IJsCallbacks webview) {
        Log.v(TAG, "Get player Skin called: " + widgets);

        Widget w = getRootWidget();
        // The URL used here is the one read by the most recent setSkin, or "" if no skin has set
        // one.
        return SkinRenderer.renderSkin(mPlayerId, w, avod, context, customSkinView, webview, mVolleyImageLoader, baseUrl);
    }


    public String getUrl() {
        return baseUrl;
    }

    /**
     * This fires a second onSkinReady with the same player id and load flag that setSkin already
     * reported.
     */
    @Override
    public void onAssetsReady(HashMap<Integer, Bitmap> bitmapHash) {
        cachedBitmap = bitmapHash;
        mSkinListener.onSkinReady(mPlayerId,mIsLoad);
    }


    public interface SkinListener {
        void onSkinReady(String playerId, int isLoad);
    }
}
