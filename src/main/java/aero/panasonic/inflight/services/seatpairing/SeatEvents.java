/*
 * Names the single seat event: its toString gives the event name and its ordinal serves as a
 * request type id.
 */
package aero.panasonic.inflight.services.seatpairing;

import aero.panasonic.inflight.services.utils.RequestType;

public enum SeatEvents {
    S_SEAT_EVENTS_NOTIFY("SeatEventsNotify");

    private String mEventName;

    SeatEvents(String eventName) {
        mEventName = eventName;
    }

    @Override
    public String toString() {
        return mEventName;
    }

    public int getRequestTypeId() {
        return ordinal();
    }

    /**
     * Indexes RequestType.values(), not this enum, by the id; an id outside that array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static RequestType getRequestTypeById(int id) {
        return RequestType.values()[id];
    }
}
