/*
 * Event detail for a decompression system event: construction tags it with
 * SystemV1Events.DECOMPRESSION, and the factory sets the boolean state that getState returns.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.EventDetail;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;

public class FlightDataDecompressionEventDetail extends EventDetail {
    private static final long serialVersionUID = -6155129394522871316L;
    protected boolean state;

    public FlightDataDecompressionEventDetail() {
        super();
        // myEventId comes from EventDetail; setting it here gives every instance the decompression
        // id.
        this.myEventId = SystemV1Events.DECOMPRESSION;
    }

    public static FlightDataDecompressionEventDetail getFlightDataDecompressionEventDetail(boolean state) {
        FlightDataDecompressionEventDetail flightDataDecompressionEventDetail = new FlightDataDecompressionEventDetail();
        // An instance from the bare constructor reports false until state is assigned.
        flightDataDecompressionEventDetail.state = state;
        return flightDataDecompressionEventDetail;
    }

    public boolean getState() {
        return this.state;
    }
}
