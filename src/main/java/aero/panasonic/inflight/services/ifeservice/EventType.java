/*
 * Ten event categories; declaration order sets each constant's ordinal().
 */
package aero.panasonic.inflight.services.ifeservice;

enum EventType {
   SYSTEM,
   FLIGHT_DATA,
   BROADCAST_MAPS,
   SEAT_PAIRING,
   SYSTEM_SERVICE,
   PAC_INTERNAL,
   INVT_ADJST,
   SERVICE_DISCOVERY,
   CMNT_ACTIVATION,
   STN_LISTING_CHANGED
}
