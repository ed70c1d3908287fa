/*
 * Copies every key of a JSON object into a string-to-string map, reading each value through
 * getString, for lookup through getLanguageMap.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that represents a hash map with language name mappings
 */
class AssetLanguageNames extends BaseAsset {

    private static final String TAG = AssetLanguageNames.class.getSimpleName();

    private HashMap<String, String> languageMap;

    public HashMap<String, String> getLanguageMap() {
        return languageMap;
    }

    /**
     * A null object leaves the map empty. If getString throws part way, the entries copied so far
     * are kept and the error is only logged.
     */
    public AssetLanguageNames(JSONObject map) {
        try {
            languageMap = new HashMap<>();
            if (map != null) {
                Iterator<String> iterator = map.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Log.v(TAG, "Key: " + key + ", value: " + map.getString(key));
                    languageMap.put(key, map.getString(key));
                }
            }
        } catch (JSONException ex) {
            Log.e(TAG, "Error occurred while parsing: " + map.toString() + ", error: " + ex.getMessage());
        }
    }

    //region Object overrides

    @Override
    public String toString() {
        return "AssetLanguageNames: " + "map: " + languageMap;
    }

    @Override
    public boolean equals(Object o) {
        // BaseAsset does not override equals, so this is an identity comparison, consistent with
        // the inherited hashCode.
        return super.equals(o);
    }
    //endregion
}
