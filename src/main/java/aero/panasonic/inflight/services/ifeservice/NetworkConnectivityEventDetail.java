/*
 * Carries the local network availability event: the no-argument constructor tags it with
 * LOCAL_NETWORK_AVAILABILITY, and the static factory sets the flag that getState returns, true
 * when the event server connection is up.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.ifeservice.aidl.EventDetail;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;

public class NetworkConnectivityEventDetail extends EventDetail {
    private static final long serialVersionUID = 3620745409120384583L;
    /**
     * Set only by the factory or by code in the package; an instance built with the plain
     * constructor reports false.
     */
    protected boolean state;

    public NetworkConnectivityEventDetail() {
        super();
        this.myEventId = SystemV1Events.LOCAL_NETWORK_AVAILABILITY;
    }

    public static NetworkConnectivityEventDetail getNetworkConnectivityEventDetail(boolean state) {
        NetworkConnectivityEventDetail networkConnectivityEventDetail = new NetworkConnectivityEventDetail();
        networkConnectivityEventDetail.state = state;
        return networkConnectivityEventDetail;
    }

    public boolean getState() {
        return this.state;
    }
}
