/*
 * Loads media-control icon bitmaps and keeps them in an in-memory LRU cache keyed by the bare
 * image file name. loadBitmap decodes on the calling thread from packaged drawable resources found
 * through MAP_ICONS. BitmapWorkerTask decodes on a background thread from classpath files picked
 * by screen density in decodeSampledBitmapFromFile. Both paths store into the same cache and put
 * the result into an ImageView, so a name cached by one path is served to the other. The static
 * helpers convert between image files, PNG byte arrays and bitmaps and do not touch the cache.
 */
package aero.panasonic.inflight.services.utils;

import aero.panasonic.inflight.android.sdk.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ImageFactory {
    private static final String LOGTAG = ImageFactory.class.getSimpleName();
    private static final String mIconPackageName = "aero/panasonic/inflight/services/mediaplayer/icons/";
    /**
     * Maps an icon file name to its drawable resource id; loadBitmap can only decode names that
     * are keys here.
     */
    private static Map<String, Integer> MAP_ICONS;
    private static final String MEDIA_CONTROL_ARROW_IMAGE = "ic_media_arrow_down.png";
    private static final String MEDIA_CONTROL_PLAY_IMAGE = "ic_media_play.png";
    private static final String MEDIA_CONTROL_PAUSE_IMAGE = "ic_media_pause.png";
    private static final String MEDIA_CONTROL_FULLSCREEN_IMAGE = "ic_media_fullscreen.png";
    private static final String MEDIA_CONTROL_FULLSCREEN_EXIT_IMAGE = "ic_media_fullscreen_exit.png";
    private static final String MEDIA_CONTROL_STOP_IMAGE = "ic_media_stop.png";
    private static final String MEDIA_CONTROL_PREVIOUS_IMAGE = "ic_media_previous.png";
    private static final String MEDIA_CONTROL_NEXT_IMAGE = "ic_media_next.png";
    private static final String MEDIA_CONTROL_PREVIOUS_GREY_IMAGE = "ic_media_previous_grey.png";
    private static final String MEDIA_CONTROL_NEXT_GREY_IMAGE = "ic_media_next_grey.png";
    private static final String MEDIA_CONTROL_EXIT_IMAGE = "ic_media_exit.png";
    private static final String MEDIA_CONTROL_SUBTITLE_IMAGE = "ic_media_subtitles.png";
    private static final String MEDIA_CONTROL_SOUND_IMAGE = "ic_media_sound_track.png";


    static {
        MAP_ICONS = new HashMap<String, Integer>();
        MAP_ICONS.put(MEDIA_CONTROL_ARROW_IMAGE, R.drawable.ic_media_arrow_down);
        MAP_ICONS.put(MEDIA_CONTROL_PLAY_IMAGE, R.drawable.ic_media_play);
        MAP_ICONS.put(MEDIA_CONTROL_PAUSE_IMAGE, R.drawable.ic_media_pause);
        MAP_ICONS.put(MEDIA_CONTROL_FULLSCREEN_IMAGE, R.drawable.ic_media_fullscreen);
        MAP_ICONS.put(MEDIA_CONTROL_FULLSCREEN_EXIT_IMAGE, R.drawable.ic_media_fullscreen_exit);
        MAP_ICONS.put(MEDIA_CONTROL_STOP_IMAGE, R.drawable.ic_media_stop);
        MAP_ICONS.put(MEDIA_CONTROL_PREVIOUS_IMAGE, R.drawable.ic_media_previous);
        MAP_ICONS.put(MEDIA_CONTROL_NEXT_IMAGE, R.drawable.ic_media_next);
        MAP_ICONS.put(MEDIA_CONTROL_PREVIOUS_GREY_IMAGE, R.drawable.ic_media_previous_grey);
        MAP_ICONS.put(MEDIA_CONTROL_NEXT_GREY_IMAGE, R.drawable.ic_media_next_grey);
        MAP_ICONS.put(MEDIA_CONTROL_EXIT_IMAGE, R.drawable.ic_media_exit);
        MAP_ICONS.put(MEDIA_CONTROL_SUBTITLE_IMAGE, R.drawable.ic_media_subtitles);
        MAP_ICONS.put(MEDIA_CONTROL_SOUND_IMAGE, R.drawable.ic_media_sound_track);
    }

    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    // Cache size in kilobytes, measured by sizeOf().
    final int cacheSize = 1024 * 1024 / 2;
    private Context mContext;
    private LruCache<String, Bitmap> mMemoryCache;

    /**
     * Puts only when the key is absent, so an existing entry is never replaced; with forcedUpdate,
     * loadBitmap shows the new bitmap while the cache keeps the old one.
     */
    protected void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * LruCache.get also marks the entry as most recently used, which delays its eviction.
     */
    protected Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public ImageFactory(Context context) {
        mContext = context;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Reports size in kilobytes to match cacheSize; a 96x96 ARGB_8888 bitmap is 36864
                // bytes, counted as 36, and a bitmap under 1024 bytes counts as 0.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * On a cache hit without forcedUpdate the view gets the cached bitmap. The view must be an
     * ImageView, or the cast below throws ClassCastException. Decoding runs on the calling thread.
     */
    public void loadBitmap(String imageName, View imageButton, int maxWidth, boolean forcedUpdate) {
        Log.v(LOGTAG, "loadBitmap() " + imageName);
        Bitmap bitmap = getBitmapFromMemCache(imageName);

        if ((bitmap == null) || forcedUpdate) {
            // MAP_ICONS.get returns null for an unknown name, and unboxing that null into the int
            // parameter throws NullPointerException, so imageName must be a map key.
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), MAP_ICONS.get(imageName));
            addBitmapToMemoryCache(imageName,bitmap);
        }

        ((ImageView) imageButton).setImageBitmap(bitmap);
    }

    /**
     * Any failure, including decodeFile returning null for an unreadable file, is caught and
     * logged, and the caller gets the empty array.
     */
    protected static byte[] convertFileToByteArray(String imgname){
		
    	byte [] bitmapData = {};
		 try{
			Bitmap bm;
			bm = BitmapFactory.decodeFile(imgname);
		    ByteArrayOutputStream blob = new ByteArrayOutputStream();
		    // PNG is lossless, so the quality value of 100 does not change the output.
		    bm.compress(Bitmap.CompressFormat.PNG, 100, blob);
		    bitmapData = blob.toByteArray();

		} catch (Exception e) {
			Log.exception(e);
		}
    	
    	return bitmapData;
    }
    
    /**
     * A null array throws NullPointerException at bitmapdata.length; bytes that cannot be decoded
     * give null.
     */
    protected static Bitmap convertByteArrayToBitmap(byte[] bitmapdata){
    	return BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
    }

	private Bitmap decodeSampledBitmapFromFile(String name, boolean scale, int maxWidth) {
        Bitmap bitmap = null;

        String imgname;


        // Densities without a case, such as 213 or 420 dpi, fall back to the mdpi folder.
        switch (DeviceInfo.getDisplayMetrics(mContext).densityDpi) {
            case DisplayMetrics.DENSITY_XXXHIGH:
                imgname = "drawable-xxxhdpi/"+name;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                imgname = "drawable-xxhdpi/"+name;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                imgname = "drawable-xhdpi/"+name;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                imgname = "drawable-hdpi/"+name;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                imgname = "drawable-mdpi/"+name;
                break;
            case DisplayMetrics.DENSITY_LOW:
                imgname = "drawable-ldpi/"+name;
                break;
            default:
                imgname = "drawable-mdpi/"+name;
                break;
        }

        // Reads through the class loader, so the image comes from a classpath file under
        // mIconPackageName, not from Android resources.
        InputStream is = ImageFactory.class.getClassLoader().getResourceAsStream(mIconPackageName+imgname);

        if(is == null) {
            Log.e(LOGTAG,"error retrieving " + imgname);
        } else {
            // Decode bitmap with inSampleSize set
            BitmapFactory.Options opts = new BitmapFactory.Options();

            if (scale == true) {
                // An inSampleSize of 1 decodes at full size.
                opts.inSampleSize = 1;

            } else {
                opts.inSampleSize = 1;
            }

            Bitmap bm = BitmapFactory.decodeStream(is, null, opts);
            // Resize Bitmap

            if ((bm.getWidth() > maxWidth) && (maxWidth > 0)) {
                // Scales to a square of maxWidth by maxWidth, so aspect ratio is lost: 144x120
                // with maxWidth 96 becomes 96x96; a maxWidth of 0 or less leaves the size
                // unchanged.
                bm = Bitmap.createScaledBitmap(bm, maxWidth, maxWidth, true);
            }

            try {
                is.close();
                // bitmap is set only after the stream closes, so an IOException on close makes the
                // method return null.
                bitmap = bm;
            } catch (IOException e) {
                Log.exception(e);
            }
        }
        return bitmap;
    }


    /**
     * Being an inner class, it decodes and caches through its enclosing ImageFactory; the view
     * passed in must be an ImageView.
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private View mImageButton;
        private Bitmap mBitMap;

        public BitmapWorkerTask(View imageButton) {
            mImageButton = imageButton;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // params[0] is the image name and cache key; params[1] is the maximum width as a
            // decimal string, and a non-numeric value throws NumberFormatException.
            Bitmap bitmap = decodeSampledBitmapFromFile(params[0], false, Integer.parseInt(params[1]));
            Log.v(LOGTAG, "Bitmap after decoding " + bitmap + ", imageName: " + params[0] + ", image Width = " + Integer.parseInt(params[1]));
            if (bitmap != null) {
                addBitmapToMemoryCache(params[0], bitmap);
                mBitMap = bitmap;

            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Runs on the UI thread; a null result leaves the view's current image in place.
            if (result != null) {
                ((ImageView) mImageButton).setImageBitmap(result);
            }
        }
    }
}
