/*
 * Defines a clickable play-button overlay widget that also holds an index and a fade-steps value.
 * Both values are plain strings set and read through accessors.
 */
package aero.panasonic.inflight.services.shellapp;

import com.android.volley.toolbox.ImageLoader;

/**
 * The WidgetPlayButtonOverlay represents a clickable Play button overlay widget with an index
 * and fade steps.
 */
class WidgetPlayButtonOverlay extends WidgetClickable {
    /**
     * Kept as an unparsed string, null until set; the setter stores any value, including null.
     */
    private String fadeSteps;

    /**
     * Also an unparsed string with no range check, null until set.
     */
    private String index;

    public WidgetPlayButtonOverlay(final ImageLoader imageLoader) {

        super(imageLoader);
    }

    public String getIndex() {

        return index;
    }

    public void setIndex(final String index) {

        this.index = index;
    }

    public String getFadeSteps() {

        return fadeSteps;
    }

    public void setFadeSteps(final String fadeSteps) {

        this.fadeSteps = fadeSteps;
    }

    @Override
    public WIDGET_TYPE getType() {

        return WIDGET_TYPE.PLAY_BUTTON_OVERLAY;
    }

    @Override
    public WIDGET_BASE_TYPE getBaseType() {

        return WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
    }
}
