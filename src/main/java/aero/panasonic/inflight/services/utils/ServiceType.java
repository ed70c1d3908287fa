package aero.panasonic.inflight.services.utils;

/**
 * IDs are ordinals, so changing the order or set of constants changes existing IDs. An
 * out-of-range ID throws ArrayIndexOutOfBoundsException.
 */
public enum ServiceType {
    SERVICE_METADATA,
    SERVICE_FLIGHTDATA,
    SERVICE_BROADCASTMAP,
    SERVICE_SEATPAIRING,
    SERVICE_AIRPORTINFO,
    SERVICE_PARENTAL_CONTROL,
    SERVICE_SYSTEMSERVICE,
    SERVICE_DEFAULT,
    SERVICE_GRND_METADATA,
    SERVICE_SESSION,
    SERVICE_CATALOG,
    SERVICE_COMPONENT,
    SERVICE_SERVICEDISCOVERY,
    SERVICE_ANALYTICS,
    SERVICE_EXTV_METADATA;

    /**
     * Returns the integer value associated with this enum.
     */
    public int getServiceTypeId() {
        return this.ordinal();
    }

    /**
     * @return ServiceType enum that matches given ID.
     */
    public static ServiceType getServiceTypeById(int id) {
        return ServiceType.values()[id];
    }
}
