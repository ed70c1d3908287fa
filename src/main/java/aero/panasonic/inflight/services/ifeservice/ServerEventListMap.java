/*
 * Translates in both directions between client event enums and the dotted event names the server
 * uses. Three static EnumMaps hold the names for SystemV1Events, FlightDataV1Info and SeatEvents
 * and are filled by the constructor, while seven other server names are fixed constants, each with
 * its own getter. getEventTypeFromServerEvent sorts an incoming name into an EventType, after
 * which the matching reverse lookup can turn it back into an enum value. Because the maps are
 * static, an instance must have been constructed before any lookup returns a mapped name.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.flightdata.FlightDataV1Info;
import aero.panasonic.inflight.services.seatpairing.SeatEvents;
import aero.panasonic.inflight.services.systemevents.SystemV1Events;

import java.util.EnumMap;
import java.util.Iterator;

class ServerEventListMap {

    /**
     * These names are matched case-insensitively in getEventTypeFromServerEvent, unlike the map
     * values, which are matched exactly.
     */
    private static final String SERVER_SYSTEM_SERVICE_UPDATE ="core.service_control.service_change";
    private static final String SERVER_FLIGHT_MAP_UPDATE = "core.maps.map_update";
    private static final String SERVER_LOGGING_SET = "core.logging.set";
    private static final String SERVER_INVT_ADJST_UPDATE = "cmi.shopping.inventory.item_adjustment";
    private static final String SERVER_SERVICE_DISCOVERY_UPDATE = "cmi.service_discovery.service_state_change";
    private static final String SERVER_CMPT_ACTIVATION_UPDATE = "core.lms.package_load_status";
    private static final String SERVER_STATION_LISTING_CHANGED = "core.extv_metadata.stations_changed";

    /**
     * Static, so shared by all instances; each construction puts the same pairs again, which
     * leaves the contents unchanged.
     */
    private static EnumMap<SystemV1Events, String> mSystemV1EventsMap
            = new EnumMap<>(SystemV1Events.class);

    private static EnumMap<FlightDataV1Info, String> mFlightDataV1InfoEventsMap
            = new EnumMap<>(
            FlightDataV1Info.class);

    private static EnumMap<SeatEvents, String> mSeatPairingV1EventsMap
            = new EnumMap<>(
            SeatEvents.class);

    /**
     * Fills the three static maps; until this has run once, the forward getters return their
     * fallbacks and the reverse lookups fall through to their defaults.
     */
    ServerEventListMap() {
        //SystemV1
        mSystemV1EventsMap.put(SystemV1Events.PA,
                "core.flightdata.td_id_x2_pa_state");
        mSystemV1EventsMap.put(SystemV1Events.DECOMPRESSION,
                "core.flightdata.td_id_decompression");
        mSystemV1EventsMap.put(SystemV1Events.LOCAL_NETWORK_AVAILABILITY,
                "local.network.available");
        mSystemV1EventsMap.put(SystemV1Events.NO_OP, "core.event_server.nop");
        mSystemV1EventsMap
                .put(SystemV1Events.WEIGHT_ON_WHEELS, "core.flightdata.td_id_weight_on_wheels");

        //flightdata v1

        mFlightDataV1InfoEventsMap.put(FlightDataV1Info.TAIL_NUMBER, "core.flightdata.tail_number");
        mFlightDataV1InfoEventsMap.put(FlightDataV1Info.ALTITUDE, "core.flightdata.altitude_feet");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.DEPARTURE_IATA, "core.flightdata.departure_iata");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.DEPARTURE_ICAO, "core.flightdata.departure_icao");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.DESTINATION_IATA, "core.flightdata.destination_iata");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.DESTINATION_ICAO, "core.flightdata.destination_icao");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.DISTANCE_FROM_DEPARTURE,
                        "core.flightdata.distance_from_departure_nautical_miles");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.DISTNACE_TO_DESTINATION,
                        "core.flightdata.distance_to_destination_nautical_miles");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.FLIGHT_NUMBER, "core.flightdata.flight_number");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.GROUND_SPEED, "core.flightdata.ground_speed_knots");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.DEPARTURE_COORDINATES,
                        "core.flightdata.departure_coordinates");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.CURRENT_COORDINATES, "core.flightdata.current_coordinates");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.DESTINATION_COORDINATES,
                        "core.flightdata.destination_coordinates");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.OUTSIDE_AIR_TEMP,
                        "core.flightdata.outside_air_temp_celsius");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.TIME_TO_DESTINATION,
                        "core.flightdata.time_to_destination_minutes");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.TRUE_HEADING, "core.flightdata.true_heading_degree");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.WIND_DIRECTION, "core.flightdata.wind_direction_degree");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.WIND_SPEED, "core.flightdata.wind_speed_knots");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.HEAD_WIND_SPEED, "core.flightdata.head_wind_speed_knots");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.DESTINATION_UTC_OFFSET,
                        "core.flightdata.destination_utc_offset_minutes");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.DEPARTURE_UTC_OFFSET,
                        "core.flightdata.departure_utc_offset_minutes");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.ESTIMATED_ARRIVAL_TIME,
                        "core.flightdata.estimated_arrival_time_utc");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.TIME_AT_TAKEOFF, "core.flightdata.takeoff_time_utc");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.TIME_AT_ORIGIN, "core.flightdata.time_at_origin");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.TIME_AT_DESTINATION,
                        "core.flightdata.time_at_destination");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.MACH, "core.flightdata.flight_speed_mach");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.FLIGHT_PHASE, "core.flightdata.flight_phase");
        // The route control names sit in the flight data map, so getEventTypeFromServerEvent
        // reports them as FLIGHT_DATA even though they lack the core.flightdata prefix.
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.OPEN_FLIGHT, "core.route_control.open_flight_complete");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.CLOSE_FLIGHT, "core.route_control.close_flight_complete");
        mFlightDataV1InfoEventsMap
                .put(FlightDataV1Info.DISTANCE_COVERED_PERCENTAGE, "core.flightdata.distance_covered_percentage");

        //seatpairing
        mSeatPairingV1EventsMap
                .put(SeatEvents.S_SEAT_EVENTS_NOTIFY,
                        "core.remote_comm.message");
    }

    /**
     * Checks the three maps first, then the fixed names, and returns null for anything
     * unrecognised. For example, core.flightdata.altitude_feet is found in the flight data map and
     * gives FLIGHT_DATA. CORE.MAPS.MAP_UPDATE gives BROADCAST_MAPS through the case-insensitive
     * check, while CORE.FLIGHTDATA.ALTITUDE_FEET gives null because map values are compared
     * exactly.
     */
    EventType getEventTypeFromServerEvent(String eventName) {
        EventType recEventName;
        // containsValue scans each map's values and finds no match for null, so a null name
        // reaches the first equalsIgnoreCase call and throws NullPointerException.
        if (mSystemV1EventsMap.containsValue(eventName)) {
            recEventName = EventType.SYSTEM;
        } else if (mFlightDataV1InfoEventsMap.containsValue(eventName)) {
            recEventName = EventType.FLIGHT_DATA;
        } else if (mSeatPairingV1EventsMap.containsValue(eventName)) {
            recEventName = EventType.SEAT_PAIRING;
        }else if (eventName.equalsIgnoreCase(SERVER_FLIGHT_MAP_UPDATE)){
            recEventName = EventType.BROADCAST_MAPS;
        }else if(eventName.equalsIgnoreCase(SERVER_SYSTEM_SERVICE_UPDATE)){
            recEventName = EventType.SYSTEM_SERVICE;
        }else if(eventName.equalsIgnoreCase(SERVER_LOGGING_SET)){
            recEventName = EventType.PAC_INTERNAL;
        }else if(eventName.equalsIgnoreCase(SERVER_INVT_ADJST_UPDATE)){
            recEventName = EventType.INVT_ADJST;
        }else if(eventName.equalsIgnoreCase(SERVER_SERVICE_DISCOVERY_UPDATE)){
            recEventName = EventType.SERVICE_DISCOVERY;
        }else if(eventName.equalsIgnoreCase(SERVER_CMPT_ACTIVATION_UPDATE)){
            recEventName = EventType.CMNT_ACTIVATION;
        }else if(eventName.equalsIgnoreCase(SERVER_STATION_LISTING_CHANGED)){
            recEventName = EventType.STN_LISTING_CHANGED;
        }else {
            recEventName = null;
        }
        return recEventName;
    }

    /**
     * Returns an empty string for any constant that has no entry in the map.
     */
    String getServerEventForSystemV1(SystemV1Events eventname) {
        return (mSystemV1EventsMap.containsKey(eventname))
                ? mSystemV1EventsMap.get(eventname) : "";
    }

    /**
     * Same contract as the system lookup: the mapped name, or an empty string when the constant
     * has no entry.
     */
    String getServerEventForFlightDataV1(FlightDataV1Info flightDataInfo) {
        return (mFlightDataV1InfoEventsMap.containsKey(flightDataInfo))
                ? mFlightDataV1InfoEventsMap.get(flightDataInfo) : "";
    }
    /**
     * The fixed getters return the same constants that getEventTypeFromServerEvent compares
     * against, so a name subscribed through them classifies back to its own EventType.
     */
    String getServerEventForFlightMapImage(){
        return SERVER_FLIGHT_MAP_UPDATE;
    }
    String getServerEventForSystemService(){
        return SERVER_SYSTEM_SERVICE_UPDATE;
    }
    String getServerEventForLoggingSet(){
        return SERVER_LOGGING_SET;
    }

    String getServerEventForInventoryAdjst(){
        return SERVER_INVT_ADJST_UPDATE;
    }

    String getServerEventForServiceDiscovery(){
        return SERVER_SERVICE_DISCOVERY_UPDATE;
    }

    String getServerEventForComponentActivation(){
        return SERVER_CMPT_ACTIVATION_UPDATE;
    }

    String getServerEventForStationListingChanged(){
        return SERVER_STATION_LISTING_CHANGED;
    }

    /**
     * Walks the keys in enum declaration order, which is EnumMap's iteration order, and returns
     * the first whose name equals eventName exactly; if two constants ever shared a name, the
     * earlier declared one would win. Returns null when nothing matches, including for a null
     * name.
     */
    SystemV1Events getSystemV1EventsFromServerEvents(String eventName) {
        String value;
        SystemV1Events events;
        Iterator<SystemV1Events> iterator = mSystemV1EventsMap.keySet()
                .iterator();
        while (iterator.hasNext()) {
            events = iterator.next();
            value = mSystemV1EventsMap.get(events);
            if (value.equals(eventName)) {
                return events;
            }
        }
        return null;
    }

    /**
     * Uses the same exact, ordered reverse scan as the system lookup, over the flight data map,
     * and returns null when nothing matches.
     */
    FlightDataV1Info getFlightDataV1FromServerEvent(String eventName) {

        String value;
        FlightDataV1Info events;
        Iterator<FlightDataV1Info> iterator = mFlightDataV1InfoEventsMap
                .keySet().iterator();
        while (iterator.hasNext()) {
            events = iterator.next();
            value = mFlightDataV1InfoEventsMap.get(events);
            if (value.equals(eventName)) {
                return events;
            }
        }
        return null;
    }

    /**
     * The fallback literal equals the only mapped value, so every SeatEvents argument, mapped or
     * not, yields core.remote_comm.message.
     */
    String getServerEventForSeatPairingV1(SeatEvents seatPairingV1Event) {
        return (mSeatPairingV1EventsMap.containsKey(seatPairingV1Event))
                ? mSeatPairingV1EventsMap.get(seatPairingV1Event)
                : "core.remote_comm.message";
    }

    /**
     * Unlike the other reverse lookups, this one never returns null.
     */
    SeatEvents getSeatPairingV1EventFromServerEvent(String eventName) {

        String value;
        SeatEvents events;
        Iterator<SeatEvents> iterator = mSeatPairingV1EventsMap
                .keySet().iterator();
        while (iterator.hasNext()) {
            events = iterator.next();
            value = mSeatPairingV1EventsMap.get(events);
            if (value.equals(eventName)) {
                return events;
            }
        }
        // Any unmatched name, null included, falls back to S_SEAT_EVENTS_NOTIFY, so the result
        // alone does not show whether the name matched.
        return SeatEvents.S_SEAT_EVENTS_NOTIFY;
    }
}
