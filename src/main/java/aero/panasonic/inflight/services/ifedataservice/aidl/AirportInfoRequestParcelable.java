/*
 * Carries an airport-information request, made of a request type and an ICAO code string, across a
 * Binder boundary as a Parcelable. writeToParcel and readFromParcel must handle the same fields in
 * the same order. The CREATOR rebuilds an instance on the receiving side through the Parcel
 * constructor.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

public class AirportInfoRequestParcelable implements Parcelable {

	private RequestType mRequestType;
	private String mIcaoCode;

	public AirportInfoRequestParcelable(RequestType requestType, String icaoCode) {
		this.mRequestType = requestType;
		this.mIcaoCode = icaoCode;
	}

	public AirportInfoRequestParcelable(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel source) {
		// The request type travels as the numeric id from getRequestTypeId and is turned back into
		// a constant with RequestType.getRequestTypeById, unlike the request parcelables here that
		// send the enum ordinal.
		mRequestType = RequestType.getRequestTypeById(source.readInt());
		mIcaoCode = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// mRequestType must be set before writing, because a null value throws
		// NullPointerException on this line.
		dest.writeInt(mRequestType.getRequestTypeId());
		dest.writeString(mIcaoCode);
	}

	public static final Creator<AirportInfoRequestParcelable> CREATOR = new Creator<AirportInfoRequestParcelable>() {

		public AirportInfoRequestParcelable createFromParcel(Parcel source) {
			return new AirportInfoRequestParcelable(source);
		}

		public AirportInfoRequestParcelable[] newArray(int size) {
			return new AirportInfoRequestParcelable[size];
		}

	};

	public void setRequestType(RequestType requestType) {
		this.mRequestType = requestType;
	}

	public RequestType getRequestType() {
		return mRequestType;
	}
	
	public String getIcaoCode() {
		return mIcaoCode;
	}

	public void setIcaoCode(String mIcaoCode) {
		this.mIcaoCode = mIcaoCode;
	}

	@Override
	public String toString() {
		return "AirportInfoRequestParcelable [mIcaoCode=" + mIcaoCode + "]";
	}
}
