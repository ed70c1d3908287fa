package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view of a custom skin, given to MediaPlayerV1 as its controls.
 */
class CustomSkinView extends FrameLayout {

    public CustomSkinView(Context context) {
        super(context);
    }

    public void initializeReferences(IAvod avod, SkinManager skinManager, IJsCallbacks callbacks, String playerId) {
        // TODO(P7)
    }

    public void initializeViews() {
        // TODO(P7)
    }

    public void createCustomWidgetsView() {
        // TODO(P7)
    }

    public void registerListener() {
        // TODO(P7)
    }

    public void unInitialize() {
        // TODO(P7)
    }

    public void setMediaPlayer(MediaPlayerV1 mediaPlayer) {
        // TODO(P7)
    }

    /**
     * Dismisses an open popup of the skin.
     */
    public void cleanPopup() {
        // TODO(P7)
    }
}
