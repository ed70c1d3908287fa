/*
 * Turns parsed skin widgets into a FrameLayout of ImageViews and binds each one to player actions.
 * renderSkin colours the root, then builds a button for every clickable widget, sized and placed
 * in device-dependent units. It starts the button's image load and attaches a WidgetClickListener
 * holding the player id, the widget, the IAvod and the CustomSkinView. Clicks call IAvod directly.
 * Track buttons read the current track lists at click time and show a popup through the
 * CustomSkinView, which is cleaned once a choice is made.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.android.sdk.R;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.Utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

import java.util.Map;

/**
 * Builds the views of a custom skin from its widgets and wires them to the player.
 * <p>
 * Each clickable widget becomes an ImageView tagged with its WIDGET_TYPE, placed at its position
 * in the root, with its background colour and its image. A click reaches the player through
 * IAvod: play and the play overlay play, pause pauses, stop stops, previous plays the previous
 * playlist item; the subtitle and soundtrack buttons open a PopupRadioGroup of the player's
 * tracks, named with the skin's language names, and the choice sets the track.
 */
class SkinRenderer {

    private static final String TAG = SkinRenderer.class.getSimpleName();
    /**
     * Display state that counts as full screen when a track popup is shown; it is compared
     * ignoring case.
     */
    private static final String DISPLAY_STATE_FULL_SCREEN = "absolute";

    /**
     * @param rootWidget the widget holding the skin's widgets
     * @param baseUrl    url the image paths of the skin are relative to
     * @return the view of the skin
     */
    public static View renderSkin(String playerId, Widget rootWidget, IAvod avod, Context context,
                                  CustomSkinView customSkinView, IJsCallbacks callbacks, ImageLoader imageLoader,
                                  String baseUrl) {
        FrameLayout root = new FrameLayout(context);
        setBackground(root, rootWidget);
        for (Widget widget : rootWidget.getWidgets()) {
            // Only clickable widgets get a view; the WidgetClickable cast below relies on this
            // filter.
            if (widget.getBaseType() != WIDGET_BASE_TYPE.WIDGET_CLICKABLE) {
                Log.w(TAG, "Widget not rendered: " + widget.getName());
                continue;
            }
            ImageView button = new ImageView(context);
            // The tag is the WIDGET_TYPE value; the widget's name becomes the content description
            // instead.
            button.setTag(widget.getType());
            button.setContentDescription(widget.getName());
            button.setScaleType(ImageView.ScaleType.FIT_CENTER);
            setBackground(button, widget);
            loadImage(button, (WidgetClickable) widget, imageLoader, baseUrl);
            // Width and height go through toSize: 0 or less wraps the image, and a positive value
            // is converted to device-dependent pixels by Utils.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(toSize(widget.getWidth(), context),
                    toSize(widget.getHeight(), context));
            // x and y become the left and top margins, which place the button from the root's
            // top-left corner.
            params.leftMargin = Utils.convertSizeToDeviceDependent(widget.getX(), context);
            params.topMargin = Utils.convertSizeToDeviceDependent(widget.getY(), context);
            root.addView(button, params);
            button.setOnClickListener(new WidgetClickListener(playerId, widget, avod, customSkinView));
        }
        return root;
    }

    /**
     * A size of 0 or less lets the view take the size of its image.
     */
    private static int toSize(int size, Context context) {
        return (size > 0) ? Utils.convertSizeToDeviceDependent(size, context) : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private static void setBackground(View view, Widget widget) {
        // Only a colour asset sets a background; a missing asset or one of another type leaves the
        // view's own background.
        if (widget.getBackgroundAsset() instanceof AssetColor) {
            view.setBackgroundColor(((AssetColor) widget.getBackgroundAsset()).getColor());
        }
    }

    private static void loadImage(ImageView view, WidgetClickable widget, ImageLoader imageLoader, String baseUrl) {
        if (null != widget.getImage() && null != imageLoader) {
            // The image url is the base url followed by the path, so base "skin/" and image
            // "play.png" give "skin/play.png"; a null base leaves the path alone. Placeholder and
            // error ids of 0 mean no image is shown before the load or on failure.
            imageLoader.get(((null != baseUrl) ? baseUrl : "") + widget.getImage(),
                    ImageLoader.getImageListener(view, 0, 0));
        }
    }

    private static class WidgetClickListener implements View.OnClickListener {
        private final String mPlayerId;
        private final Widget mWidget;
        private final IAvod mAvod;
        private final CustomSkinView mCustomSkinView;

        WidgetClickListener(String playerId, Widget widget, IAvod avod, CustomSkinView customSkinView) {
            mPlayerId = playerId;
            mWidget = widget;
            mAvod = avod;
            mCustomSkinView = customSkinView;
        }

        @Override
        public void onClick(View view) {
            Log.v(TAG, "Clicked " + mWidget.getType() + " of player " + mPlayerId);
            // Each listener is fixed to one widget and one player; types without an action fall
            // through to default and do nothing.
            switch (mWidget.getType()) {
                case PLAYBUTTON:
                case PLAY_BUTTON_OVERLAY:
                    mAvod.play(mPlayerId);
                    break;
                case PAUSE_BUTTON:
                    mAvod.pause(mPlayerId);
                    break;
                case STOP_BUTTON:
                    mAvod.stop(mPlayerId);
                    break;
                case PREVIOUS_BUTTON:
                    mAvod.playlistPlayPrevious(mPlayerId);
                    break;
                case SUBTITLE_BUTTON:
                    WidgetSubtitleButton subtitle = (WidgetSubtitleButton) mWidget;
                    // The track list and selection are read from the player at click time, so the
                    // popup shows tracks that changed after rendering; only the subtitle popup
                    // gets an off label.
                    showTracks(view, subtitle.getTitle(), subtitle.getLanguageNamesAsset(),
                            mAvod.getSubtitleList(mPlayerId), mAvod.getSubtitle(mPlayerId), subtitle.getOffLabel(),
                            new PopupRadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckChanged(String code) {
                                    mAvod.setSubtitle(mPlayerId, code);
                                    // The popup is cleaned right after the choice, and every click
                                    // builds a new PopupRadioGroup in showTracks.
                                    mCustomSkinView.cleanPopup();
                                }
                            });
                    break;
                case SOUNDTRACK_BUTTON:
                    WidgetSoundtrackButton soundtrack = (WidgetSoundtrackButton) mWidget;
                    showTracks(view, soundtrack.getTitle(), soundtrack.getLanguageNamesAsset(),
                            mAvod.getSoundtrackList(mPlayerId), mAvod.getSoundTrack(mPlayerId), null,
                            new PopupRadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckChanged(String code) {
                                    mAvod.setSoundTrack(mPlayerId, code);
                                    mCustomSkinView.cleanPopup();
                                }
                            });
                    break;
                default:
                    break;
            }
        }

        private void showTracks(View anchor, String title, AssetLanguageNames languageNames,
                                Map<String, String> tracks, String selected, String offLabel,
                                PopupRadioGroup.OnCheckedChangeListener listener) {
            Context context = anchor.getContext();
            ImageView arrow = new ImageView(context);
            arrow.setImageResource(R.drawable.ic_media_arrow_down);
            PopupRadioGroup popup = new PopupRadioGroup(context, context, title, arrow);
            // Without a language-names asset, the popup gets a null name map alongside the
            // player's tracks.
            popup.setRadioItems((null != languageNames) ? languageNames.getLanguageMap() : null, tracks, selected,
                    offLabel, listener);
            mCustomSkinView.showPopup(popup, anchor,
                    DISPLAY_STATE_FULL_SCREEN.equalsIgnoreCase(mAvod.getDisplayState(mPlayerId)));
        }
    }
}
