/*
 * Turns skin JSON into model objects in two passes. parseAssets builds the named colour and
 * language-name assets, then parseWidgets builds widgets that look those assets up by name through
 * SkinManager.getAsset. The two passes fail differently: any JSON error in the assets loses the
 * whole list, while an error in the widgets keeps the widgets parsed before it. createWidget picks
 * the widget class from the type and fills its type-specific fields, and parseWidgets then sets
 * the fields that all widgets share.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the skin json into assets and widgets.
 * <p>
 * A skin: {"baseUrl": url, "assets": [asset...], "widgets": [widget...]}.
 * <ul>
 * <li>asset: {"name", "type": "color", "color": "#RRGGBB", "alpha": 0..1 (default 1)} or
 * {"name", "type": "languageNames", "map": {code: display name...}}</li>
 * <li>widget: {"type": a WIDGET_TYPE name (PLAYBUTTON, PAUSE_BUTTON, STOP_BUTTON, PREVIOUS_BUTTON,
 * PLAY_BUTTON_OVERLAY, SUBTITLE_BUTTON, SOUNDTRACK_BUTTON), "name", "x", "y", "width", "height",
 * "background": color asset name, "image": path relative to baseUrl}; the subtitle and soundtrack
 * buttons also take "languageNames" (asset name), "title", and the subtitle button "offLabel";
 * the overlay takes "index" and "fadeSteps".</li>
 * </ul>
 * Unknown types are skipped.
 */
class SkinParser {

    private static final String TAG = SkinParser.class.getSimpleName();

    /**
     * @param skinJson the whole skin json
     * @return the assets of the skin, or null
     */
    public ArrayList<BaseAsset> parseAssets(String skinJson) {
        ArrayList<BaseAsset> assets = new ArrayList<>();
        try {
            // A missing or non-array "assets" gives null here, so the loop runs zero times and an
            // empty list is returned; text that is not a JSON object throws and yields null.
            JSONArray assetsArray = new JSONObject(skinJson).optJSONArray("assets");
            for (int i = 0; null != assetsArray && i < assetsArray.length(); i++) {
                JSONObject assetObject = assetsArray.getJSONObject(i);
                String type = assetObject.optString("type");
                BaseAsset asset;
                if ("color".equals(type)) {
                    AssetColor color = new AssetColor();
                    // "color" is required: a colour asset without it throws, and the whole result
                    // becomes null. A missing "alpha" means fully opaque, 1.
                    color.setColor(assetObject.getString("color"));
                    color.setAlpha((float) assetObject.optDouble("alpha", 1));
                    asset = color;
                } else if ("languageNames".equals(type)) {
                    asset = new AssetLanguageNames(assetObject.optJSONObject("map"));
                } else {
                    Log.w(TAG, "Unknown asset type: " + type);
                    // Unknown types are skipped before "name" is read, so they need no name; a
                    // known type without a name fails the whole parse.
                    continue;
                }
                asset.setName(assetObject.getString("name"));
                assets.add(asset);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error while parsing the assets: " + e.getMessage());
            return null;
        }
        return assets;
    }

    /**
     * @param widgetsJson the json array of the widgets
     * @param assets      the parsed assets the widgets refer to by name
     * @param imageLoader loader for the widget images, may be null
     */
    public ArrayList<Widget> parseWidgets(String playerId, String widgetsJson, ArrayList<BaseAsset> assets,
                                          ImageLoader imageLoader) {
        ArrayList<Widget> widgets = new ArrayList<>();
        try {
            // An exception ends the loop, but the widgets already added are still returned; for
            // example, if the third entry is not an object, the first two come back.
            JSONArray widgetsArray = new JSONArray(widgetsJson);
            for (int i = 0; i < widgetsArray.length(); i++) {
                JSONObject widgetObject = widgetsArray.getJSONObject(i);
                Widget widget = createWidget(widgetObject, assets, imageLoader);
                if (null == widget) {
                    Log.w(TAG, "Unknown widget of player " + playerId + ": " + widgetObject);
                    continue;
                }
                // Missing position and size fields become 0; SkinRenderer treats a width or height
                // of 0 as wrap content.
                widget.setName(widgetObject.optString("name"));
                widget.setX(widgetObject.optInt("x"));
                widget.setY(widgetObject.optInt("y"));
                widget.setWidth(widgetObject.optInt("width"));
                widget.setHeight(widgetObject.optInt("height"));
                widget.setBackgroundAsset(SkinManager.getAsset(getString(widgetObject, "background"), assets));
                widgets.add(widget);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error while parsing the widgets of player " + playerId + ": " + e.getMessage());
        }
        return widgets;
    }

    private Widget createWidget(JSONObject widgetObject, ArrayList<BaseAsset> assets, ImageLoader imageLoader) {
        WidgetClickable widget;
        // A missing type reads as the empty string and falls to default, so parseWidgets skips
        // such widgets with a warning.
        switch (widgetObject.optString("type")) {
            case "PLAYBUTTON":
                widget = new WidgetPlayButton(imageLoader);
                break;
            case "PAUSE_BUTTON":
                widget = new WidgetPauseButton(imageLoader);
                break;
            case "STOP_BUTTON":
                widget = new WidgetStopButton(imageLoader);
                break;
            case "PREVIOUS_BUTTON":
                widget = new WidgetPreviousButton(imageLoader);
                break;
            case "PLAY_BUTTON_OVERLAY":
                WidgetPlayButtonOverlay overlay = new WidgetPlayButtonOverlay(imageLoader);
                // index and fadeSteps are passed on as text, or as null when absent.
                overlay.setIndex(getString(widgetObject, "index"));
                overlay.setFadeSteps(getString(widgetObject, "fadeSteps"));
                widget = overlay;
                break;
            case "SUBTITLE_BUTTON":
                WidgetSubtitleButton subtitle = new WidgetSubtitleButton(imageLoader);
                subtitle.setLanguageNamesAsset(getLanguageNames(widgetObject, assets));
                subtitle.setTitle(getString(widgetObject, "title"));
                subtitle.setOffLabel(getString(widgetObject, "offLabel"));
                widget = subtitle;
                break;
            case "SOUNDTRACK_BUTTON":
                WidgetSoundtrackButton soundtrack = new WidgetSoundtrackButton(imageLoader);
                soundtrack.setLanguageNamesAsset(getLanguageNames(widgetObject, assets));
                soundtrack.setTitle(getString(widgetObject, "title"));
                widget = soundtrack;
                break;
            default:
                return null;
        }
        // Every clickable widget kind gets its image path here; SkinRenderer later prefixes it
        // with the skin's base url.
        widget.setImage(getString(widgetObject, "image"));
        return widget;
    }

    private AssetLanguageNames getLanguageNames(JSONObject widgetObject, ArrayList<BaseAsset> assets) {
        BaseAsset asset = SkinManager.getAsset(getString(widgetObject, "languageNames"), assets);
        // A name that resolves to a colour asset, or to nothing, leaves the button with no
        // language names instead of throwing.
        return (asset instanceof AssetLanguageNames) ? (AssetLanguageNames) asset : null;
    }

    private static String getString(JSONObject object, String key) {
        // A missing key or JSON null both give null here; optString alone would give "" for the
        // first and the text "null" for the second.
        return object.isNull(key) ? null : object.optString(key);
    }
}
