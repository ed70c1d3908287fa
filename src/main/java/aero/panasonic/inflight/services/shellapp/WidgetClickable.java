/*
 * Adds the image path that a clicked control draws to the fields of a Widget. The path is relative
 * to the skin's base url and is resolved only when the skin is rendered. The constructor's loader
 * is accepted but never stored.
 */
package aero.panasonic.inflight.services.shellapp;

import com.android.volley.toolbox.ImageLoader;

/**
 * Base class for widgets that are clicked; their images are fetched with the ImageLoader.
 */
class WidgetClickable extends Widget {

    /**
     * Path of the image, relative to the skin's base url; null for none.
     */
    private String image;

    /**
     * The loader is not kept: SkinRenderer loads the image with the skin manager's loader, given
     * to it at render time (this one, given at parse time, may still be null).
     */
    public WidgetClickable(final ImageLoader imageLoader) {
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
