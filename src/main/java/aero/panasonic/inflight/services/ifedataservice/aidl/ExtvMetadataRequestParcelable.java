/*
 * Holds an external-TV metadata request, made of a request type, a station id and an image URL,
 * packed for Binder transfer. The three public constructors let callers leave out the station id,
 * which then stays 0, and the image URL, which then stays null. The type crosses as the id from
 * getRequestTypeId, the station id as an int and the URL as a string. readFromParcel reads them
 * back in that same order.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtvMetadataRequestParcelable implements Parcelable {
	private RequestType mRequestType;
	private String mImageUrl;
	private int mStationId;


	public ExtvMetadataRequestParcelable(RequestType requestType) {
		this.mRequestType = requestType;
	}

	public ExtvMetadataRequestParcelable(RequestType requestType, int stationId) {
		this.mRequestType = requestType;
		this.mStationId = stationId;
	}

	public ExtvMetadataRequestParcelable(RequestType requestType, int stationId, String imageUrl) {
		this.mRequestType = requestType;
		this.mStationId = stationId;
		this.mImageUrl = imageUrl;
	}

	/**
	 * This constructor is package-private, so code outside the package rebuilds instances from a
	 * Parcel through CREATOR.
	 */
	ExtvMetadataRequestParcelable(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel source) {
		// The id written by getRequestTypeId is turned back into a constant by
		// RequestType.getRequestTypeById rather than by ordinal.
		mRequestType = RequestType.getRequestTypeById(source.readInt());
		mStationId = source.readInt();
		mImageUrl = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mRequestType.getRequestTypeId());
		dest.writeInt(mStationId);
		dest.writeString(mImageUrl);
	}

	public static final Creator<ExtvMetadataRequestParcelable> CREATOR = new Creator<ExtvMetadataRequestParcelable>() {

		public ExtvMetadataRequestParcelable createFromParcel(Parcel source) {
			return new ExtvMetadataRequestParcelable(source);
		}

		public ExtvMetadataRequestParcelable[] newArray(int size) {
			return new ExtvMetadataRequestParcelable[size];
		}

	};

	public void setRequestType(RequestType requestType) {
		this.mRequestType = requestType;
	}

	public RequestType getRequestType() {
		return mRequestType;
	}

	public int getStationId() {
		return mStationId;
	}

	public void setStationId(int stationId) {
		this.mStationId = stationId;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setStationId(String imageUrl) {
		this.mImageUrl = imageUrl;
	}

	@Override
	public String toString() {
		return "ExtvMetadataRequestParcelable [StationId=" + mStationId + ", ImageUrl =" + mImageUrl + "]";
	}
}
