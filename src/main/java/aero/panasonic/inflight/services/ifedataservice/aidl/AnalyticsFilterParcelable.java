/*
 * Holds an analytics filter, made of a type string, an int time and two free parameter strings,
 * and flattens it into a Parcel so it can travel inside AnalyticsRequestParcelable. Each field is
 * written and read back in one fixed order. Any new field must take the same position in both
 * writeToParcel and readFromParcel.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class AnalyticsFilterParcelable implements Parcelable {
	private String mType;
	private int mTime;
	private String mPara1;
	private String mPara2;

	public AnalyticsFilterParcelable(String type, int time, String para1, String para2) {
		this.mType = type;
		this.mTime = time;
		this.mPara1 = para1;
		this.mPara2 = para2;
	}

	/**
	 * Reached through CREATOR, which is also what readParcelable in AnalyticsRequestParcelable
	 * uses to unpack the nested filter.
	 */
	public AnalyticsFilterParcelable(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel source) {
		// Strings may be null: Parcel.writeString and readString carry null through unchanged, so
		// a null parameter is still null on the other side.
		mType = source.readString();
		mTime = source.readInt();
		mPara1 = source.readString();
		mPara2 = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mType);
		dest.writeInt(mTime);
		dest.writeString(mPara1);
		dest.writeString(mPara2);
	}

	public static final Creator<AnalyticsFilterParcelable> CREATOR = new Creator<AnalyticsFilterParcelable>() {

		@Override
		public AnalyticsFilterParcelable createFromParcel(Parcel source) {
			return new AnalyticsFilterParcelable(source);
		}

		@Override
		public AnalyticsFilterParcelable[] newArray(int size) {
			return new AnalyticsFilterParcelable[size];
		}

	};

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public int getTime() {
		return mTime;
	}

	public void setTime(int time) {
		this.mTime = time;
	}

	public String getPara1() {
		return mPara1;
	}

	public void setPara1(String para1) {
		this.mPara1 = para1;
	}

	public String getPara2() {
		return mPara2;
	}

	public void setPara2(String para2) {
		this.mPara2 = para2;
	}

	@Override
	public String toString() {
		return "AnalyticsFilterParcelable: mType = " + mType + ", mTime = " + mTime + ", mPara1 = " + mPara1 + ", mPara2 = " + mPara2;
	}
}
