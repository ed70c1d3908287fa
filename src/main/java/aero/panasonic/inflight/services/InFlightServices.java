/*
 * Names each in-flight service by the string that initService is given. The string, not the
 * constant, is what gets passed, so renaming a constant changes no request, while editing a string
 * changes which service is asked for.
 */
package aero.panasonic.inflight.services;

/**
 * Contains the names of the In-Flight services.
 * Pass one of these names to {@link InFlight#initService} to initialize that service.
 */
public enum InFlightServices {

    MEDIA_PLAYER_V1_SERVICE("MediaPlayerV1"),
    SYSTEM_V1_SERVICE("SystemV1"),
    SHELL_APP_V1_SERVICE("ShellAppV1"),
    METADATA_V1_SERVICE("MetadataV1"),
    GND_METADATA_V1_SERVICE("GroundMetadataV1"),
    FLIGHTDATA_V1_SERVICE("FlightDataV1"),
    BROADCAST_MAP_V1_SERVICE("BroadcastMapV1"),
    AIRPORT_INFO_V1_SERVICE("AirportInfoV1"),
    SYSTEM_SERVICE_INFO_V1_SERVICE("SystemServiceInfoV1"),
    PARENTAL_CONTROL_V1_SERVICE("ParentalControlV1"),
    SHOPPING_V1_SERVICE("ShoppingV1"),
    HOSPITALITY_V1_SERVICE("HospitalityV1"),
    SEATPAIRING_V1_SERVICE("SeatPairingV1"),
    SERVICE_DISCOVERY_V1_SERVICE("ServiceDiscoveryV1"),
    ANALYTICS_V1_SERVICE("AnalyticsV1");

    private String mServiceName;

    InFlightServices(String serviceName) {
        mServiceName = serviceName;
    }

    /**
     * Returns the name given in the declaration, e.g. "GroundMetadataV1" for
     * GND_METADATA_V1_SERVICE.
     */
    public String getServiceName() {
        return mServiceName;
    }

}
