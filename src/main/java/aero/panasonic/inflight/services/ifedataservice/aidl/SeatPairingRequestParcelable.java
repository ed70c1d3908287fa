package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Seat pairing request passed across processes. Which fields are filled depends on the constructor
 * used. Unset strings stay null and are parcelled as null.
 */
public class SeatPairingRequestParcelable implements Parcelable {

	/**
	 * Seat Pairing Attributes
	 */
	private String mSeatNumber;
	private String mPasscode;
	private String mDeviceName;
	private String mMessageToDisplay;
	private String mAuthToken;
	private RequestType mRequestType;
	private List<String> mPairingCapability;
	private String mPairMode;

	/**
	 * Constructor
	 * @param requestType
	 * @param seatNumber
	 * @param passcode
	 * @param deviceName
	 * @param msgToDisplay
	 * @param authToken
	 */
	public SeatPairingRequestParcelable(RequestType requestType, String seatNumber, String passcode, String deviceName,String msgToDisplay,String authToken) {
		// Leaves mPairingCapability and mPairMode null.
		this.mRequestType = requestType;
		this.mSeatNumber = seatNumber;
		this.mPasscode = passcode;
		this.mDeviceName = deviceName;
		this.mMessageToDisplay = msgToDisplay;
		this.mAuthToken = authToken;
	}

	/**
	 * Constructor
	 * @param requestType
	 * @param seatNumber
	 * @param passcode
	 * @param deviceName
	 * @param msgToDisplay
	 * @param pairingCapability
	 * @param authToken
	 */
	public SeatPairingRequestParcelable(RequestType requestType, String seatNumber, String passcode, String deviceName,String msgToDisplay,List<String> pairingCapability,String authToken) {
		this.mRequestType = requestType;
		this.mSeatNumber = seatNumber;
		this.mPasscode = passcode;
		this.mDeviceName = deviceName;
		this.mMessageToDisplay = msgToDisplay;
		this.mAuthToken = authToken;
		this.mPairingCapability = pairingCapability;
	}

	/**
	 * Constructor
	 * @param requestType
	 * @param pairMode
	 */
	public SeatPairingRequestParcelable(RequestType requestType,String pairMode) {
		// Only the request type and pair mode are set; every other string stays null.
		this.mRequestType = requestType;
		this.mPairMode = pairMode;
	}

	/**
	 * Constructor
	 * @param in
	 */
	public SeatPairingRequestParcelable(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}


	public void readFromParcel(Parcel in) {
		// The request type id comes first, before the strings, as in writeToParcel.
		this.mRequestType = RequestType.getRequestTypeById(in.readInt());

		/**
		 * Read in order they are written
		 */
		this.mSeatNumber = in.readString();
		this.mPasscode = in.readString();
		this.mDeviceName = in.readString();
		this.mMessageToDisplay = in.readString();
		this.mAuthToken = in.readString();
		this.mPairMode = in.readString();
		// A new list is always created, so after reading mPairingCapability is never null. If the
		// sender's list was null, it arrives empty.
		this.mPairingCapability = new ArrayList<String>();
		// The elements are Strings, which Parcel reads without a class loader, so null is enough
		// here.
		in.readList(mPairingCapability,null);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// mRequestType must be non-null, otherwise this throws NullPointerException.
		dest.writeInt(mRequestType.getRequestTypeId());

		//Values MUST be written in the same order as they are read in readFromParcel.

		dest.writeString(mSeatNumber);
		dest.writeString(mPasscode);
		dest.writeString(mDeviceName);
		dest.writeString(mMessageToDisplay);
		dest.writeString(mAuthToken);
		dest.writeString(mPairMode);
		dest.writeList(mPairingCapability);

	}

	public static final Parcelable.Creator<SeatPairingRequestParcelable> CREATOR
	= new Parcelable.Creator<SeatPairingRequestParcelable>() {

		@Override
		public SeatPairingRequestParcelable createFromParcel(Parcel in) {
			return new SeatPairingRequestParcelable(in) ;
		}

		@Override
		public SeatPairingRequestParcelable[] newArray(int size) {
			return new SeatPairingRequestParcelable[size];
		}

	};

	/**
	 * @return the seatNumber
	 */
	public String getSeatNumber() {
		return mSeatNumber;
	}

	/**
	 * @param seatNumber the seatNumber to set
	 */
	public void setSeatNumber(String seatNumber) {
		this.mSeatNumber = seatNumber;
	}

	/**
	 * @return the deviceName
	 */
	public String getDeviceName() {
		return mDeviceName;
	}

	/**
	 * @param passcode the passcode to set
	 */
	public void setPasscode(String passcode) {
		this.mPasscode = passcode;
	}

	/**
	 * @return the passcode
	 */
	public String getPasscode() {
		return mPasscode;
	}

	/**
	 * @param authToken the authToken to set
	 */
	public void setAuthToken(String authToken) {
		this.mAuthToken = authToken;
	}

	/**
	 * @return the authToken
	 */
	public String getAuthToken() {
		return mAuthToken;
	}

	/**
	 * @param deviceName the deviceName to set
	 */
	public void setDeviceName(String deviceName) {
		this.mDeviceName = deviceName;
	}

	/**
	 * @return the messageToDisplay
	 */
	public String getMessageToDisplay() {
		return mMessageToDisplay;
	}

	/**
	 * @param msg the messageToDisplay to set
	 */
	public void setMessageToDisplay(String msg) {
		this.mMessageToDisplay = msg;
	}

	/**
	 * @param requestType
	 */
	public void setRequestType(RequestType requestType){		
		this.mRequestType = requestType;
	}

	/**
	 * @return the pairingCapability
	 */
	public List<String> getPairingCapability() {
		// Returns the held list itself, so changes made by the caller show up in this object.
		return mPairingCapability;
	}

	/**
	 * @param pairingCapability the pairing capability to set
	 */	
	public void setPairingCapability(List<String> pairingCapability) {
		this.mPairingCapability = pairingCapability;
	}

	/**
	 * @return the pairMode
	 */

	public String getPairMode() {
		return mPairMode;
	}

	/**
	 * @param pairMode the pairMode to set
	 */	
	public void setPairMode(String pairMode) {
		this.mPairMode = pairMode;
	}

	/**
	 * @return the request
	 */
	public RequestType getRequestType() {
		return mRequestType;
	}

	@Override
	public String toString() {
		// Includes only seat number, device name and message. Passcode, auth token, pair mode and
		// capabilities are left out.
		return "SeatPairingRequestParcelable [mSeatNumber=" + mSeatNumber + ", mDeviceName=" + mDeviceName +  ", mMessageToDisplay=" + mMessageToDisplay + "]";
	}
}
