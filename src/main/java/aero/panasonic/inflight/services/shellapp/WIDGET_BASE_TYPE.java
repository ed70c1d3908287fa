/*
 * Two-level classification of skin widgets; WIDGET_CLICKABLE is the only base type.
 */
package aero.panasonic.inflight.services.shellapp;

/**
 * Base types to which the widgets of a custom skin conform.
 */
enum WIDGET_BASE_TYPE {
    WIDGET_CLICKABLE
}
