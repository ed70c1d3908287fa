/*
 * Defines the clickable play-button widget. It hands the image loader to the clickable base and
 * reports the play-button type and the clickable base type.
 */
package aero.panasonic.inflight.services.shellapp;

import com.android.volley.toolbox.ImageLoader;

/**
 * The WidgetPlayButton represents a clickable Play button widget.
 */
class WidgetPlayButton extends WidgetClickable {

    public WidgetPlayButton(final ImageLoader imageLoader) {

        super(imageLoader);
    }

    @Override
    public WIDGET_TYPE getType() {

        return WIDGET_TYPE.PLAYBUTTON;
    }

    @Override
    public WIDGET_BASE_TYPE getBaseType() {

        return WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
    }
}
