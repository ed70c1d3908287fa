/*
 * Defines the clickable subtitle-button widget. It holds a language-names asset, a title and an
 * off label for other code in the package. Each setter ignores null, so a value, once set, can be
 * replaced but never cleared.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

import com.android.volley.toolbox.ImageLoader;

class WidgetSubtitleButton extends WidgetClickable {
    private static final String TAG = WidgetSubtitleButton.class.getSimpleName();

    private AssetLanguageNames mAssetLanguageNames;
    private String mTitle;
    /**
     * Null until setOffLabel receives a non-null value.
     */
    private String offLabel;

    public WidgetSubtitleButton(final ImageLoader imageLoader) {
        super(imageLoader);
    }

    /**
     * getType returns the type of the widget
     */
    @Override
    public WIDGET_TYPE getType() {
        return WIDGET_TYPE.SUBTITLE_BUTTON;
    }

    /**
     * getBaseType returns the WIDGET_BASE_TYPE to which this widget conforms
     */
    @Override
    public WIDGET_BASE_TYPE getBaseType() {
        return WIDGET_BASE_TYPE.WIDGET_CLICKABLE;
    }

    protected AssetLanguageNames getLanguageNamesAsset() {
        return mAssetLanguageNames;
    }

    /**
     * A null asset is skipped, so the stored asset is kept. A non-null asset is logged through its
     * toString and then stored.
     */
    protected void setLanguageNamesAsset(AssetLanguageNames assetLanguageNames) {
        if (assetLanguageNames != null) {
            Log.v(TAG, "Language asset: " + (assetLanguageNames != null ? assetLanguageNames.toString() :"language name is null"));
            mAssetLanguageNames = assetLanguageNames;
        }
    }

    protected String getTitle() {
        return mTitle;
    }

    /**
     * A null title is ignored. A non-null title is logged and then replaces the stored one.
     */
    protected void setTitle(String title) {
        if (title != null) {
            Log.v(TAG, "Language asset Title : " + (title != null ? title : ""));
            mTitle = title;
        }
    }

    public String getOffLabel() {
        return offLabel;
    }

    /**
     * A null label leaves the previous label in place. Any other value, including an empty string,
     * is logged and stored.
     */
    public void setOffLabel(String offLabel) {
        if (offLabel != null) {
            Log.v(TAG, "Language asset offLabel : " + offLabel);
            this.offLabel = offLabel;
        }
    }
}
