/*
 * Carries a crew-session request, a RequestType plus a CrewSessionFilterParcelable, across
 * processes. The type is sent as its enum ordinal and the filter as a nested Parcelable. The
 * Parcel constructor used by CREATOR reads them back in that order.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

public class CrewSessionRequestParcelable implements Parcelable {

	// RequestType
	private RequestType requestType;
	// CrewSessionFilter
	private CrewSessionFilterParcelable sessionFilterParcelable;

	public CrewSessionRequestParcelable(RequestType requestType, CrewSessionFilterParcelable sessionFilterParcelable) {
		this.requestType = requestType;
		this.sessionFilterParcelable = sessionFilterParcelable;
	}

    public CrewSessionRequestParcelable(Parcel source) {
        // Both ends must share the same RequestType constant order. An ordinal past the end of
        // values() throws ArrayIndexOutOfBoundsException.
        requestType = RequestType.values()[source.readInt()];
        // Passing the filter's class loader lets readParcelable find CrewSessionFilterParcelable,
        // and a null filter comes back as null.
        sessionFilterParcelable = source.readParcelable(CrewSessionFilterParcelable.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // requestType must be non-null, or this line throws NullPointerException.
        dest.writeInt(requestType.ordinal());
        dest.writeParcelable(sessionFilterParcelable, 0);
    }

    public static final Creator<CrewSessionRequestParcelable> CREATOR = new Creator<CrewSessionRequestParcelable>() {

        @Override
        public CrewSessionRequestParcelable createFromParcel(Parcel source) {
            return new CrewSessionRequestParcelable(source);
        }

        @Override
        public CrewSessionRequestParcelable[] newArray(int size) {
            return new CrewSessionRequestParcelable[size];
        }
    };

    public RequestType getRequestType() {
		return requestType;
	}

	public CrewSessionFilterParcelable getSessionFilterParcelable() {
		return sessionFilterParcelable;
	}

	@Override
	public String toString() {
		return "CrewSessionRequestParcelable {" +
				"requestType=" + getRequestType() +
				", sessionRequestFilter=" + getSessionFilterParcelable() +
				"}";
	}
}
