/*
 * Carries a weight on wheels event as a single int state, tagged with the WEIGHT_ON_WHEELS id in
 * the inherited myEventId field.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.EventDetail;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;

public class FlightDataWeightOnWheelsEventDetail extends EventDetail {
    private static final long serialVersionUID = 4498575848885769999L;
    protected int state;

    public FlightDataWeightOnWheelsEventDetail() {
        super();
        this.myEventId = SystemV1Events.WEIGHT_ON_WHEELS;
    }

    /**
     * Use this factory rather than the bare constructor when a state is known; the constructor
     * alone leaves state at 0.
     */
    public static FlightDataWeightOnWheelsEventDetail getFlightDataWeightOnWheelsEventDetail(int state) {
        FlightDataWeightOnWheelsEventDetail flightDataWeightOnWheelsEventDetail = new FlightDataWeightOnWheelsEventDetail();
        flightDataWeightOnWheelsEventDetail.state=state;
        return flightDataWeightOnWheelsEventDetail;
    }

    public int getState() {
        return this.state;
    }

}
