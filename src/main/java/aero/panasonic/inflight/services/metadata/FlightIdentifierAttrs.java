/*
 * Holds the identifying attributes of one flight as mutable strings, filled by the constructor and
 * changed through setters. isAvailable tells callers whether the four fields it checks are
 * present. The constructor never sets the sub-type, so it stays null until setAircraftSubType is
 * called, and toString leaves it out.
 */
package aero.panasonic.inflight.services.metadata;

public class FlightIdentifierAttrs {
    private String mTravelDate;
    private String mOrigin;
    private String mDestination;
    private String mAircraftTailNumber;
    private String mAircraftFlightNumber;
    private String mAircraftType;
    private String mAircraftSubType;


    /**
     * True only when travel date, origin, destination and tail number are all non-null and
     * non-empty. Flight number and aircraft type are not checked, so an object built with null for
     * both still counts as available.
     */
    public boolean isAvailable() {
        return ((mTravelDate != null && !mTravelDate.equals("")) &&
                (mOrigin != null && !mOrigin.equals("")) &&
                (mDestination != null && !mDestination.equals("")) &&
                (mAircraftTailNumber != null && !mAircraftTailNumber.equals(""))
        );
    }

    public FlightIdentifierAttrs(String travelDate, String origin, String dest, String tailNumber, String flightNumber, String aircraftType){
        mTravelDate = travelDate;
        mOrigin = origin;
        mDestination = dest;
        mAircraftTailNumber = tailNumber;
        mAircraftFlightNumber = flightNumber;
        mAircraftType = aircraftType;
    }

    public void setTravelDate(String date) {
        mTravelDate = date;
    }

    public String getTravelDate() {
        return mTravelDate;
    }

    public void setOrigin(String origin) {
        mOrigin = origin;
    }

    public String getOrigin() {
        return mOrigin;
    }

    public void setDestination(String destination) {
        mDestination = destination;
    }

    public String getDestination() {
        return mDestination;
    }

    public void setAircraftTailNumber(String tailNum) {
        mAircraftTailNumber = tailNum;
    }

    public String getAircraftTailNumber() {
        return mAircraftTailNumber;
    }

    public void setAircraftFlightNumber(String flightNum) {
        mAircraftFlightNumber = flightNum;
    }

    public String getAircraftFlightNumber() {
        return mAircraftFlightNumber;
    }

    public void setAircraftType(String type) {
        mAircraftType = type;
    }

    /**
     * Returns the value stored through the constructor's aircraftType argument or through
     * setAircraftType.
     */
    public String getAircraftFlightType() {
        return mAircraftType;
    }

    public void setAircraftSubType(String type) {
        mAircraftSubType = type;
    }
    public String getAircraftFlightSubType() {
        return mAircraftSubType;
    }

    @Override
    public String toString() {
        // Prints the six constructor-set values in constructor order, separated by commas, with
        // any null field shown as the text null.
        return "FlightIdentifierAttrs{" +
                mTravelDate + ", " +
                mOrigin + ", " +
                mDestination + ", " +
                mAircraftTailNumber + ", " +
                mAircraftFlightNumber + ", " +
                mAircraftType + "}";
    }
}
