/*
 * Abstract base for widgets drawn as a track with a progress asset over it and a scrubber.
 * Subclasses inherit plain accessors for the track asset, progress asset and track height. The
 * nested Scrubber object holds its own assets and size and is created on first access.
 */
package aero.panasonic.inflight.services.shellapp;

/**
 * Base class for widgets that have a track, a progress asset and a scrubber.
 */

abstract class WidgetScrubbable extends Widget {
    private BaseAsset progressAsset;

    private Scrubber scrubber;

    private BaseAsset trackAsset;

    /**
     * Stored as a string exactly as set; nothing here parses or checks it.
     */
    private String trackHeight;

    /**
     * Creates the Scrubber the first time it is asked for and returns that same instance after
     * that, so callers never get null. Setters called on the returned object change this widget's
     * scrubber directly.
     */
    public Scrubber getScrubber() {

        if (scrubber == null) {
            scrubber = new Scrubber();
            return scrubber;
        } else {

            return scrubber;
        }
    }

    public BaseAsset getProgressAsset() {

        return progressAsset;
    }

    public void setProgressAsset(final BaseAsset progressAsset) {

        this.progressAsset = progressAsset;
    }

    public BaseAsset getTrackAsset() {

        return trackAsset;
    }

    public void setTrackAsset(final BaseAsset trackAsset) {

        this.trackAsset = trackAsset;
    }

    public String getTrackHeight() {

        return trackHeight;
    }

    public void setTrackHeight(final String trackHeight) {

        this.trackHeight = trackHeight;
    }

    /**
     * Holds the scrubber's width and height as strings and three assets named up, down and
     * disabled. Every field stays null until its setter is called.
     */
    public static class Scrubber {
        private BaseAsset disabledAsset;

        private BaseAsset downAsset;

        private String height;

        private BaseAsset upAsset;

        private String width;

        public BaseAsset getDisabledAsset() {

            return disabledAsset;
        }

        public void setDisabledAsset(final BaseAsset disabledAsset) {

            this.disabledAsset = disabledAsset;
        }

        public BaseAsset getDownAsset() {

            return downAsset;
        }

        public void setDownAsset(final BaseAsset downAsset) {

            this.downAsset = downAsset;
        }

        public String getHeight() {

            return height;
        }

        public void setHeight(final String height) {

            this.height = height;
        }

        public BaseAsset getUpAsset() {

            return upAsset;
        }

        public void setUpAsset(final BaseAsset upAsset) {

            this.upAsset = upAsset;
        }

        public String getWidth() {

            return width;
        }

        public void setWidth(final String width) {

            this.width = width;
        }
    }
}
