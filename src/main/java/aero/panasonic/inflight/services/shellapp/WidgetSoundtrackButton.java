/*
 * Defines the clickable soundtrack-button widget. Besides the type it reports, it holds a
 * language-names asset and a title that other code in the package sets and reads.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

import com.android.volley.toolbox.ImageLoader;

class WidgetSoundtrackButton extends WidgetClickable {
    private static final String TAG = WidgetSoundtrackButton.class.getSimpleName();

    private AssetLanguageNames mAssetLanguageNames;
    private String mTitle;

    public WidgetSoundtrackButton(final ImageLoader imageLoader) {
        super(imageLoader);
    }

    /**
     * getType returns the type of the widget
     */
    @Override
    public WIDGET_TYPE getType() {
        return WIDGET_TYPE.SOUNDTRACK_BUTTON;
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
     * Stores any value, including null, so it can clear an asset set earlier.
     */
    protected void setLanguageNamesAsset(AssetLanguageNames assetLanguageNames) {
        mAssetLanguageNames = assetLanguageNames;
    }

    protected String getTitle() {
        return mTitle;
    }

    /**
     * A null title is ignored, so a title set earlier is kept. A non-null title is logged at
     * verbose level and then stored.
     */
    protected void setTitle(String title) {
        if (title != null) {
            Log.v(TAG, "Language asset Title : " + (title != null ? title : ""));
            mTitle = title;
        }
    }
}
