package aero.panasonic.inflight.services.shellapp;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

/**
 * Parses the skin json into assets and widgets.
 */
class SkinParser {

    /**
     * @param skinJson the whole skin json
     * @return the assets of the skin, or null
     */
    public ArrayList<BaseAsset> parseAssets(String skinJson) {
        return null; // TODO(P7)
    }

    /**
     * @param widgetsJson the json array of the widgets
     * @param assets      the parsed assets the widgets refer to by name
     * @param imageLoader loader for the widget images, may be null
     */
    public ArrayList<Widget> parseWidgets(String playerId, String widgetsJson, ArrayList<BaseAsset> assets,
                                          ImageLoader imageLoader) {
        return null; // TODO(P7)
    }
}
