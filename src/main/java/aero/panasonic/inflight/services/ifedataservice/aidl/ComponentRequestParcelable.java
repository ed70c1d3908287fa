/*
 * Describes a component request, made of a request type, a request id string, a size in bytes and
 * a ComponentFilterParcelable, packed for Binder transfer. The fields go out as ordinal, string,
 * long and nested Parcelable, and the Parcel constructor must read them back in that exact
 * sequence. setRequestId is the only setter, so the other fields do not change after construction.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

public class ComponentRequestParcelable implements Parcelable {

	// Request type
	private RequestType requestType;
	// Request ID
	private String requestId = "";
	
	private ComponentFilterParcelable componentFilterParcelable;
	private long requestSizeInBytes;
	
	/**
	 * Constructor
	 * @param requestType Request Type
	 * @param requestId   Request ID
	 * @param requestSize Request Size
	 * @param componentFilterParcelable Component Filter Parcelable
	 */
	public ComponentRequestParcelable(RequestType requestType, String requestId, long requestSize, ComponentFilterParcelable componentFilterParcelable) {
		this.requestType = requestType;
		this.requestId = requestId;
		this.componentFilterParcelable = componentFilterParcelable;
		this.requestSizeInBytes = requestSize;
	}

	public ComponentRequestParcelable(Parcel source) {
		// The type is decoded by ordinal, so sender and receiver need the same RequestType
		// constant order.
		requestType = RequestType.values()[source.readInt()];
		requestId = source.readString();
		// The long must be read between requestId and the filter, because writeToParcel writes it
		// there. Swapping these steps would misread every later value.
		requestSizeInBytes = source.readLong();
		// The class loader of ComponentFilterParcelable is supplied so the nested object can be
		// rebuilt. A null filter written on the other side comes back as null.
		componentFilterParcelable = source.readParcelable(ComponentFilterParcelable.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(requestType.ordinal());
		dest.writeString(requestId);
		dest.writeLong(requestSizeInBytes);
		dest.writeParcelable(componentFilterParcelable, 0);
	}

	public static final Creator<ComponentRequestParcelable> CREATOR = new Creator<ComponentRequestParcelable>() {

		@Override
		public ComponentRequestParcelable createFromParcel(Parcel source) {
			return new ComponentRequestParcelable(source);
		}

		@Override
		public ComponentRequestParcelable[] newArray(int size) {
			return new ComponentRequestParcelable[size];
		}

	};

	public RequestType getRequestType() {
		return requestType;
	}

	public ComponentFilterParcelable getComponentFilterParcelable() {
		return componentFilterParcelable;
	}

	public String getRequestId() {
		return requestId;
	}

	/**
	 * Set Request Id
	 * @param requestId request ID
	 */
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	
	public long getRequestSizeInBytes() {
		return requestSizeInBytes;
	}

	@Override
	public String toString() {
		return "ComponentRequestParcelable{" +
				"requestId=" + requestId +
				"requestType=" + requestType +
				"requestSizeInBytes=" + requestSizeInBytes +
				", ComponentFilterParcelable=" + componentFilterParcelable +
				"}";
	}
}
