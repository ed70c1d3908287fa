/*
 * Lists the system event types a client can subscribe to and maps each one to a string name and a
 * number. The name returned for each constant is the same as its own name(), whether it comes from
 * the nested string enum or from name(). The number is the constant's ordinal, so it depends on
 * declaration order.
 */
package aero.panasonic.inflight.services.systemevents;

public enum SystemV1Events {
    PA,
    DECOMPRESSION,
    LOCAL_NETWORK_AVAILABILITY,
    NO_OP,
    WEIGHT_ON_WHEELS,
    ;
    
    /**
     * Only PA and DECOMPRESSION read their names from here. Both strings equal the outer constant
     * names.
     */
    private static enum SystemV1EventsString {
        S_PA("PA"),
        S_DECOMPRESSION("DECOMPRESSION"),
        S_LOCAL_NETWORK_AVAILABILITY("LOCAL_NETWORK_AVAILABILITY"),
        S_NO_OP("NO_OP"),
        S_WEIGHT_ON_WHEELS("WEIGHT_ON_WHEELS"),
        ;
    
        private String mEventName;
        
        SystemV1EventsString(String eventName) {
            mEventName = eventName;
        }
        
        public String toString() {
            return mEventName;
        }
    };
    
    /**
     * Switching on a null eventId throws NullPointerException. The default branch, which would
     * return null, is only reached by a constant that has no case.
     */
    public static String getSystemV1EventName(SystemV1Events eventId) {
        String eventName = null;
            
        switch (eventId) {
            case PA:
                eventName = SystemV1EventsString.S_PA.toString();
                break;
            case DECOMPRESSION:
                eventName = SystemV1EventsString.S_DECOMPRESSION.toString();
                break;
            case LOCAL_NETWORK_AVAILABILITY:
                eventName = LOCAL_NETWORK_AVAILABILITY.name();
                break;
            case NO_OP:
                eventName = NO_OP.name();
                break;
            case WEIGHT_ON_WHEELS:
                eventName = WEIGHT_ON_WHEELS.name();
                break;
            default:
                break;
        }
        
        return eventName;
    }
    
    /**
     * The results are PA 0, DECOMPRESSION 1, LOCAL_NETWORK_AVAILABILITY 2, NO_OP 3 and
     * WEIGHT_ON_WHEELS 4. Reordering or inserting constants changes these numbers.
     */
    public static int getSystemV1EventNum(SystemV1Events eventId) {
        int eventNum = 0;
            
        switch (eventId) {
            case PA:
                eventNum = PA.ordinal();
                break;
            case DECOMPRESSION:
                eventNum = DECOMPRESSION.ordinal();
                break;
            case LOCAL_NETWORK_AVAILABILITY:
                eventNum = LOCAL_NETWORK_AVAILABILITY.ordinal();
                break;
            case NO_OP:
                eventNum = NO_OP.ordinal();
                break;
            case WEIGHT_ON_WHEELS:
                eventNum = WEIGHT_ON_WHEELS.ordinal();
                break;
            default:
                break;
        }
        
        return eventNum;
    }
};
