/*
 * Wraps a request type and an optional MetadataFilterParcelable into one Parcelable for Binder
 * calls. The type travels as its integer id: RequestType.getRequestTypeById converts it on
 * construction and on read, and getRequestTypeId converts it back on write. The filter is nested
 * as its own Parcelable after the id.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

public class MetadataRequestParcelable implements Parcelable {

	private RequestType mRequestType;
	private MetadataFilterParcelable mMetadataFilterParcelable;
	/**
	 * Constructor
	 * @param requestTypeValue
	 */
	public MetadataRequestParcelable(int requestTypeValue) {
		mRequestType = RequestType.getRequestTypeById(requestTypeValue);
		// No filter is attached. writeParcelable then writes a null marker, and the receiver's
		// getMetadataFilterParcelable returns null.
		mMetadataFilterParcelable = null;
	}

	/**
	 * Constructor
	 * @param in
	 */
	public MetadataRequestParcelable(Parcel in) {
		readFromParcel(in);
	}


	/**
	 * Constructor
	 * @param requestType
	 * @param metadataFilterParcelable
	 */
	public MetadataRequestParcelable(int requestType, MetadataFilterParcelable metadataFilterParcelable) {
		mRequestType = RequestType.getRequestTypeById(requestType);
		this.mMetadataFilterParcelable = metadataFilterParcelable;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel in) {
		this.mRequestType = RequestType.getRequestTypeById(in.readInt());
		// The filter's class loader is passed so that the class name written by writeParcelable
		// can be resolved on the receiving side. A filter written as null comes back as null.
		this.mMetadataFilterParcelable = in.readParcelable(MetadataFilterParcelable.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// mRequestType must be non-null here, because getRequestTypeId is called on it directly.
		// The int goes first and the filter second, matching readFromParcel.
		dest.writeInt(mRequestType.getRequestTypeId());
		dest.writeParcelable(mMetadataFilterParcelable, 0);
	}

	public static final Parcelable.Creator<MetadataRequestParcelable> CREATOR
	= new Parcelable.Creator<MetadataRequestParcelable>() {

		@Override
		public MetadataRequestParcelable createFromParcel(Parcel in) {
			return new MetadataRequestParcelable(in) ;
		}

		@Override
		public MetadataRequestParcelable[] newArray(int size) {
			return new MetadataRequestParcelable[size];
		}
	};

	/**
	 * @param requestType
	 */
	public void setRequestType(RequestType requestType){		
		this.mRequestType = requestType;
	}

	/**
	 * @return the request
	 */
	public RequestType getRequestType() {
		return mRequestType;
	}

	/**
	 * @param metadataFilterParcelable
	 */
	public void setRequestFilter(MetadataFilterParcelable metadataFilterParcelable){
		this.mMetadataFilterParcelable = metadataFilterParcelable;
	}

	public MetadataFilterParcelable getMetadataFilterParcelable() {
		return mMetadataFilterParcelable;
	}

	@Override
	public String toString() {
		return "MetadataRequestParcelable [mRequestType=" + mRequestType
				+ ", mMetadataFilterParcelable=" + mMetadataFilterParcelable + "]";
	}

}
