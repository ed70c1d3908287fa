package aero.panasonic.inflight.services.shellapp;

import java.util.ArrayList;

/**
 * A widget of a custom skin; the root widget holds the others.
 */
class Widget {

    public void setBackgroundAsset(BaseAsset backgroundAsset) {
        // TODO(P7)
    }

    public void setWidgets(ArrayList<Widget> widgets) {
        // TODO(P7)
    }

    /**
     * getType returns the type of the widget
     */
    public WIDGET_TYPE getType() {
        return null; // TODO(P7)
    }

    /**
     * getBaseType returns the WIDGET_BASE_TYPE to which this widget conforms
     */
    public WIDGET_BASE_TYPE getBaseType() {
        return null; // TODO(P7)
    }
}
