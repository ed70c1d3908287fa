package aero.panasonic.inflight.services.shellapp;

import android.content.Context;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;

/**
 * Builds the views of a custom skin from its widgets and wires them to the player.
 */
class SkinRenderer {

    /**
     * @param rootWidget the widget holding the skin's widgets
     * @param baseUrl    url the image paths of the skin are relative to
     * @return the view of the skin
     */
    public static View renderSkin(String playerId, Widget rootWidget, IAvod avod, Context context,
                                  CustomSkinView customSkinView, IJsCallbacks callbacks, ImageLoader imageLoader,
                                  String baseUrl) {
        return null; // TODO(P7)
    }
}
