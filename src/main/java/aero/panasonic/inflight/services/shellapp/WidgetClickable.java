package aero.panasonic.inflight.services.shellapp;

import com.android.volley.toolbox.ImageLoader;

/**
 * Base class for widgets that are clicked; their images are fetched with the ImageLoader.
 */
class WidgetClickable extends Widget {

    /**
     * May be null when the skin was parsed before the loader existed.
     */
    private final ImageLoader imageLoader;

    /**
     * Path of the image, relative to the skin's base url; null for none.
     */
    private String image;

    public WidgetClickable(final ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
