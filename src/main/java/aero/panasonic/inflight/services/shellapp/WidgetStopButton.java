package aero.panasonic.inflight.services.shellapp;

import com.android.volley.toolbox.ImageLoader;

/**
 * The WidgetStopButton represents a clickable Stop button widget.
 */
class WidgetStopButton extends WidgetClickable {

    public WidgetStopButton(final ImageLoader imageLoader) {

        super(imageLoader);
    }

    /**
     * getType returns the type of the widget
     */
    @Override
    public WIDGET_TYPE getType() {

        // Only this type sets the stop button apart; getBaseType groups it with the other
        // clickable widgets.
        return WIDGET_TYPE.STOP_BUTTON;
    }

    /**
     * getBaseType returns the WIDGET_BASE_TYPE to which this widget conforms
     */
    @Override
    public WIDGET_BASE_TYPE getBaseType() {

        return WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
    }
}
