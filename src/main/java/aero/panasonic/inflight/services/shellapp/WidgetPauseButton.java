/*
 * Defines the clickable pause-button widget. It hands the image loader to the clickable base and
 * reports the pause-button type and the clickable base type.
 */
package aero.panasonic.inflight.services.shellapp;

import com.android.volley.toolbox.ImageLoader;

/**
 * The WidgetPauseButton represents a clickable Pause button widget.
 */

class WidgetPauseButton extends WidgetClickable {

    public WidgetPauseButton(final ImageLoader imageLoader) {

        super(imageLoader);
    }

    @Override
    public WIDGET_TYPE getType() {

        return WIDGET_TYPE.PAUSE_BUTTON;
    }

    @Override
    public WIDGET_BASE_TYPE getBaseType() {

        return WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
    }

}
