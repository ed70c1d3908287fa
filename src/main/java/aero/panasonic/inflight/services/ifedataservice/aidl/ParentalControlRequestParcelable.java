/*
 * Carries a parental control request type, together with a rating and a passcode, across a Binder
 * boundary as a Parcelable. The type travels as its integer id, followed by the passcode and then
 * the rating. readFromParcel, called from the Parcel constructor that CREATOR uses, reads them
 * back in that order. Setters let the same object be adjusted before it is written.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

public class ParentalControlRequestParcelable implements Parcelable {

	private RequestType mRequestType;
	private String mParentalControlRating;
	private String mPasscode;

	/**
	 * Constructor
	 * @param requestType
	 * @param parentalControlRating
	 * @param passcode
	 */
	public ParentalControlRequestParcelable(RequestType requestType, String parentalControlRating, String passcode) {
		// Stores the arguments as given. A null rating or passcode is written as null and read
		// back as null.
		this.mRequestType = requestType;
		this.mParentalControlRating = parentalControlRating;
		this.mPasscode = passcode;
	}


	/**
	 * Constructor
	 * @param requestType
	 */
	public ParentalControlRequestParcelable(RequestType requestType) {
		// Rating and passcode default to "", so a type-only request still writes two strings and
		// is read back without nulls.
		this.mRequestType = requestType;
		this.mParentalControlRating = "";
		this.mPasscode = "";
	}
	
	/**
	 * Constructor
	 * @param in
	 */
	public ParentalControlRequestParcelable(Parcel in) {
		readFromParcel(in);
	}


	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel in) {
		// The passcode is read before the rating, the reverse of the constructor's argument order.
		// This must mirror writeToParcel, or the two strings silently swap.
		this.mRequestType = RequestType.getRequestTypeById(in.readInt());
		this.mPasscode = in.readString();
		this.mParentalControlRating = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The request type must be set before writing, because getRequestTypeId is called on it
		// directly. A null type passed to a constructor or to setRequestType fails here.
		dest.writeInt(mRequestType.getRequestTypeId());
		dest.writeString(mPasscode);
		dest.writeString(mParentalControlRating);
	}

	/**
	 * Android reads this static field to rebuild the object on the receiving side through the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<ParentalControlRequestParcelable> CREATOR
	= new Parcelable.Creator<ParentalControlRequestParcelable>() {

		@Override
		public ParentalControlRequestParcelable createFromParcel(Parcel in) {
			return new ParentalControlRequestParcelable(in) ;
		}

		@Override
		public ParentalControlRequestParcelable[] newArray(int size) {
			return new ParentalControlRequestParcelable[size];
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
	 * @return the parentalControlRating
	 */
	public String getParentalControlRating() {
		return mParentalControlRating;
	}

	/**
	 * @param parentalControlRating the parentalControlRating to set
	 */
	public void setParentalControlRating(String parentalControlRating) {
		this.mParentalControlRating = parentalControlRating;
	}

	public String getPasscode() {
		return mPasscode;
	}

	public void setPasscode(String passcode) {
		this.mPasscode = passcode;
	}

	@Override
	public String toString() {
		return "ParentalControlRequestParcelable [mPasscode=" + mPasscode + "mParentalControlRating =" + mParentalControlRating + "]";
	}
}
