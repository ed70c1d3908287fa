/*
 * Defines the clickable previous-button widget. It hands the image loader to the clickable base
 * and reports the previous-button type and the clickable base type.
 */
package aero.panasonic.inflight.services.shellapp;

import com.android.volley.toolbox.ImageLoader;

/**
 * The WidgetPreviousButton represents a clickable Previous button widget.
 */
class WidgetPreviousButton extends WidgetClickable {

    public WidgetPreviousButton(final ImageLoader imageLoader) {

        super(imageLoader);
    }

    @Override
    public WIDGET_TYPE getType() {

        return WIDGET_TYPE.PREVIOUS_BUTTON;
    }

    @Override
    public WIDGET_BASE_TYPE getBaseType() {

        return WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
    }
}
