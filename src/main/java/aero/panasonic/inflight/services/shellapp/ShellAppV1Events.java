/*
 * Names the portal lifecycle and display events the shell app exchanges with the web portal; each
 * constant carries the string used on the wire, and toString returns that string.
 */
package aero.panasonic.inflight.services.shellapp;

/**
 * This class contains ShellApp Version 1 Event names
 * <p>
 * Defines public supported events and events that are used for communication within ShellApp but are not supported as public events.
 *
 */

public enum ShellAppV1Events {

    /**
     * When the portal has started loading, this event should be emitted as some apps may have functionality that  should be disabled
     */
    PORTAL_LOADING_STARTED("PORTAL_LOADING_STARTED"),

    /**
     * This event should be emitted once the portal has loaded and is fully interactive.
     * <p>
     * Other events may follow the emission of this event
     */
    PORTAL_LOADING_COMPLETE("PORTAL_LOADING_COMPLETE"),

    /**
     * Emmitted if there is an unrecoverable loading error which prevents the Portal from being fully interactive. At the developers discretion error handling can be implemented but ultimately this event should be emitted so the InFlight service knows no further portal interaction will take place and all resource related to portal can be released locally.
     */
    PORTAL_LOADING_ERROR("PORTAL_LOADING_ERROR"),

    /**
     * This event should be emitted on resume - messaging for supported apps can then be displayed to the user.
     */
    PORTAL_NOTIFICATION("PORTAL_NOTIFICATION"),

    /**
     * This event should be emitted before unload allowing the shellapp to release all resources locally.
     */
    PORTAL_EXIT("PORTAL_EXIT"),

    /**
     * This event should be emitted on load. The value should be the version number of the portal. For example: "4.1.37"
     */
    PORTAL_VERSION("PORTAL_VERSION"),

    /**
     * This event notifies the javascript portal when the device screen is off and on. For example when the foreground activity has changed. The value of this event should be parsed as a boolean
     */
    MEDIA_DISPLAY_STATE_CHANGE("MEDIA_DISPLAY_STATE_CHANGE");

    /**
     * Set once per constant when the enum is loaded; it is the value callers see through toString.
     */
    private String mEventName;

    ShellAppV1Events() {

    }

    /**
     * Every constant uses this constructor with a string equal to its own name, so toString and
     * name agree, for example PORTAL_EXIT gives "PORTAL_EXIT".
     */
    ShellAppV1Events(String eventName){
        this.mEventName = eventName;
    }

    /**
     * Overrides Enum.toString so that concatenation and logging use the stored event name;
     * renaming a constant would not change this value.
     */
    public String toString(){
        return mEventName;
    }


}
