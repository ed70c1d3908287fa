/*
 * A FrameLayout that holds the views a SkinManager builds for one player and keeps that skin's
 * play and pause buttons in step with the player's events. initializeReferences must come before
 * createCustomWidgetsView, which dereferences the SkinManager, and before registerListener, which
 * filters on the player id. Media player events arrive as local broadcasts for all players. The
 * receiver drops those for other players and walks the view tree on the relevant ones, finding
 * buttons by their view tag. unInitialize undoes the registration and dismisses any popup.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1Events;
import aero.panasonic.inflight.services.utils.Log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The view of a custom skin, given to MediaPlayerV1 as its controls. While registered, it shows
 * the play buttons when its player is not playing and the pause buttons when it is.
 */
class CustomSkinView extends FrameLayout {

    private static final String TAG = CustomSkinView.class.getSimpleName();

    private IAvod mAvod;
    private SkinManager mSkinManager;
    private IJsCallbacks mCallbacks;
    private String mPlayerId;
    /**
     * At most one popup is open at a time; showPopup dismisses the old one before storing the new
     * one.
     */
    private PopupRadioGroup mPopup;
    /**
     * Non-null exactly while registered; this guards against registering twice and unregistering
     * twice.
     */
    private BroadcastReceiver mMediaPlayerEventReceiver;

    public CustomSkinView(Context context) {
        super(context);
    }

    public void initializeReferences(IAvod avod, SkinManager skinManager, IJsCallbacks callbacks, String playerId) {
        mAvod = avod;
        mSkinManager = skinManager;
        mCallbacks = callbacks;
        mPlayerId = playerId;
    }

    public void initializeViews() {
        // Call this before createCustomWidgetsView when rebuilding; otherwise the new skin is
        // added on top of the old one.
        removeAllViews();
    }

    /**
     * Adds the views of the skin that the SkinManager holds.
     */
    public void createCustomWidgetsView() {
        // This view, the IAvod and the callbacks go to the skin builder; a null result adds
        // nothing and leaves the view empty.
        View skin = mSkinManager.getplayerSkin(getContext(), mAvod, this, mCallbacks);
        if (null != skin) {
            addView(skin, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Listens to the events of its player to switch between the play and pause buttons.
     */
    public void registerListener() {
        // A second call keeps the first receiver, so each event switches the buttons only once.
        if (null != mMediaPlayerEventReceiver) {
            return;
        }
        mMediaPlayerEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast action is shared by every player, so events carrying another
                // player id are ignored; with no player id set, all of them are ignored.
                if (null != mPlayerId
                        && mPlayerId.equals(intent.getStringExtra(InFlightIntentExtras.SERVICE_INSTANCE_ID.getKeyName()))) {
                    onPlayerEvent(intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName()));
                }
            }
        };
        // LocalBroadcastManager delivers to receivers on the main thread, where the visibility
        // changes below may touch views.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMediaPlayerEventReceiver,
                new IntentFilter(InFlightIntentActions.ACTION_MEDIAPLAYER_EVENT.getIntentAction()));
    }

    private void onPlayerEvent(String eventName) {
        boolean playing;
        // Only these events change the buttons: PLAYING shows pause, while PAUSE, STOP, ENDED and
        // PLAYLIST_END show play; any other name, or null, changes nothing.
        if (MediaPlayerV1Events.PLAYING.toString().equals(eventName)) {
            playing = true;
        } else if (MediaPlayerV1Events.PAUSE.toString().equals(eventName)
                || MediaPlayerV1Events.STOP.toString().equals(eventName)
                || MediaPlayerV1Events.ENDED.toString().equals(eventName)
                || MediaPlayerV1Events.PLAYLIST_END.toString().equals(eventName)) {
            playing = false;
        } else {
            return;
        }
        Log.v(TAG, "Player " + mPlayerId + " playing: " + playing);
        showButtons(this, playing);
    }

    private static void showButtons(View view, boolean playing) {
        // Tags are compared by identity with the WIDGET_TYPE constants, so the skin must set those
        // exact objects as tags. For example, playing true hides PLAYBUTTON and
        // PLAY_BUTTON_OVERLAY and shows PAUSE_BUTTON.
        if (view.getTag() == WIDGET_TYPE.PLAYBUTTON || view.getTag() == WIDGET_TYPE.PLAY_BUTTON_OVERLAY) {
            view.setVisibility(playing ? View.GONE : View.VISIBLE);
        } else if (view.getTag() == WIDGET_TYPE.PAUSE_BUTTON) {
            view.setVisibility(playing ? View.VISIBLE : View.GONE);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showButtons(((ViewGroup) view).getChildAt(i), playing);
            }
        }
    }

    /**
     * Stops listening to the player and closes the popup.
     */
    public void unInitialize() {
        if (null != mMediaPlayerEventReceiver) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMediaPlayerEventReceiver);
            // Clearing the field after unregistering lets registerListener register again later.
            mMediaPlayerEventReceiver = null;
        }
        cleanPopup();
    }

    /**
     * The player is not kept: the skin reaches it through IAvod.
     */
    public void setMediaPlayer(MediaPlayerV1 mediaPlayer) {
    }

    /**
     * Shows a popup of the skin next to its anchor, in place of any popup open before.
     */
    void showPopup(PopupRadioGroup popup, View anchor, boolean isFullScreen) {
        // Dismissing first means a new popup replaces the old one rather than stacking on it.
        cleanPopup();
        mPopup = popup;
        popup.showBesidesAnchor(anchor, this, isFullScreen);
    }

    /**
     * Dismisses an open popup of the skin.
     */
    public void cleanPopup() {
        // Does nothing when no popup is open, so unInitialize and showPopup can call it at any
        // time.
        if (null != mPopup) {
            mPopup.dismiss();
            mPopup = null;
        }
    }
}
