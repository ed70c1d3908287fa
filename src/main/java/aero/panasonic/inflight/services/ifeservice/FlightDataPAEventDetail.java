/*
 * Carries a public address event as a single int state, tagged with the PA event id so receivers
 * of the shared EventDetail type can tell it apart.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.EventDetail;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;

public class FlightDataPAEventDetail extends EventDetail {
    private static final long serialVersionUID = 4300217957887218048L;
    /**
     * Set only through the factory; the value is stored as given, with no check against the
     * constants below.
     */
    protected int state;
    public static final int STATE_OFF = 0;
    public static final int STATE_AUDIO = 1;
    public static final int STATE_VIDEO = 2;
    public static final int STATE_VIDEO_ANNOUNCEMENT = 4;
    public static final int STATE_OTHER = 8;


    public FlightDataPAEventDetail() {
        super();
        this.myEventId = SystemV1Events.PA;
    }
    
    /**
     * Builds a fresh detail whose event id is already PA, then sets its state.
     */
    public static FlightDataPAEventDetail getFlightDataPAEventDetail(int state) {
        FlightDataPAEventDetail flightDataPAEventDetail = new FlightDataPAEventDetail();
        flightDataPAEventDetail.state=state;
        return flightDataPAEventDetail;
    }
    
    public int getState() {
        return this.state;
    }

   
}
