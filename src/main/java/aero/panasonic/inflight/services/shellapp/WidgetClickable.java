package aero.panasonic.inflight.services.shellapp;

import com.android.volley.toolbox.ImageLoader;

/**
 * Base class for widgets that are clicked; their images are fetched with the ImageLoader.
 */
class WidgetClickable extends Widget {

    public WidgetClickable(final ImageLoader imageLoader) {
        // TODO(P7)
    }
}
