/*
 * Wraps a request type and an AnalyticsFilterParcelable for transfer over Binder. The type crosses
 * as its enum ordinal and the filter as a nested Parcelable, and the Parcel constructor reads them
 * back in that order.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

public class AnalyticsRequestParcelable implements Parcelable {
	
	private RequestType mRequestType;
	private AnalyticsFilterParcelable mAnalyticsFilterParcelable;
	
	public AnalyticsRequestParcelable(RequestType requestType, AnalyticsFilterParcelable analyticsFilterParcelable){
		this.mRequestType = requestType;
		this.mAnalyticsFilterParcelable = analyticsFilterParcelable;
	}
	
	public AnalyticsRequestParcelable(Parcel source){
		// Decoding by ordinal means both processes must use the same RequestType constant order.
		// An ordinal outside the values() array throws ArrayIndexOutOfBoundsException.
		mRequestType = RequestType.values()[source.readInt()];
		// The filter's class loader is passed so the nested class can be found while
		// unmarshalling. A null filter written by writeParcelable comes back as null.
		mAnalyticsFilterParcelable = source.readParcelable(AnalyticsFilterParcelable.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mRequestType.ordinal());
		dest.writeParcelable(mAnalyticsFilterParcelable, 0);
	}

	public static final Creator<AnalyticsRequestParcelable> CREATOR = new Creator<AnalyticsRequestParcelable>() {
		
		@Override
		public AnalyticsRequestParcelable createFromParcel(Parcel source) {
			return new AnalyticsRequestParcelable(source);
		}
		
		@Override
		public AnalyticsRequestParcelable[] newArray(int size) {
			return new AnalyticsRequestParcelable[size];
		}
	};
	
	public RequestType getRequestType() {
		return mRequestType;
	}
	
	public AnalyticsFilterParcelable getAnalyticsFilterParcelable() {
		return mAnalyticsFilterParcelable;
	}
	
	@Override
	public String toString() {
		return "AnalyticsRequestParcelable {" + 
					"RequestType = " + getRequestType() + ", " + 
					"AnalyticsFilter = " + getAnalyticsFilterParcelable() +
			   "}";
	}

}
