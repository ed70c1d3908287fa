package aero.panasonic.inflight.services.shellapp;

import org.json.JSONObject;

/**
 * Callbacks from the native bridges into the portal's JavaScript.
 */
interface IJsCallbacks {

    /**
     * Returns the result of an asynchronous client call to the caller registered under uId.
     *
     * @param uId     id given to the portal when the call was made
     * @param payload json encoded result
     */
    void onCallback(String uId, String payload);

    /**
     * Dispatches a native event of one media player to the portal.
     *
     * @param playerId  id of the player the event belongs to
     * @param eventName native event name
     * @param data      json event data, may be null
     */
    void onDispatchEvent(String playerId, String eventName, JSONObject data);

    /**
     * Dispatches a native event to the portal.
     *
     * @param eventName native event name
     * @param data      json event data, may be null
     */
    void onDispatchEvent(String eventName, JSONObject data);

    /**
     * Loads a url opened from the portal.
     */
    void loadHyperlinkUrl(String url);

    /**
     * Tells the portal that the app has woken up.
     */
    void onAppWakeUp();
}
