/*
 * Names every kind of clickable player control that a custom skin can define.
 */
package aero.panasonic.inflight.services.shellapp;

/**
 * Types of the widgets of a custom skin.
 */
enum WIDGET_TYPE {
    PLAYBUTTON,
    PAUSE_BUTTON,
    PLAY_BUTTON_OVERLAY,
    PREVIOUS_BUTTON,
    SOUNDTRACK_BUTTON,
    STOP_BUTTON,
    SUBTITLE_BUTTON
}
