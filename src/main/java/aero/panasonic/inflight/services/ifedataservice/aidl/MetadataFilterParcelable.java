/*
 * Carries a media metadata search filter across an Android Binder boundary as a Parcelable: seat
 * class, category, language, search text, title and other attribute criteria, a match value, a
 * media type and six flight identity strings. writeToParcel flattens the fields into a fixed
 * sequence, and readFromParcel (reached through the Parcel constructor that CREATOR calls) pulls
 * them back in that same sequence, so the two methods must always change together. Fields start as
 * empty strings, so an unset criterion is sent as "" rather than null. setFlightIdentifierAttrs
 * fills all six flight fields in one call.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.metadata.FlightIdentifierAttrs;
import aero.panasonic.inflight.services.metadata.MetadataV1;

import android.os.Parcel;
import android.os.Parcelable;

public class MetadataFilterParcelable implements Parcelable{
	
	/**
	 * String fields default to "", so a filter built with the no-argument constructor writes empty
	 * strings. A setter given null replaces that default, and the null is then written and read
	 * back as null.
	 */
	private String mSeatClass = "";
	private String mRootCategory = "";
	private String mCategoryId = "";
	private String mMediaUri = "";
	private String mLang = "";
	private boolean mExactMatch = false;

	private MetadataV1.MediaType mMediaType;
	private String mSearchText  = "";

	private String mTitle  = "";
	private String mGenre = "";
	private String mYear = ""; 
	private String mCast = "";
	private String mDirector = "";
	private String mActor = "";
	private String mRating = "";
	/**
	 * String form of the media type. This is the value writeToParcel turns into the single
	 * media-type slot on the wire.
	 */
	private String mediaType = "";

	/**
	 * Backs getExactMatch and setExactMatch. It stays -1 until set or read from a Parcel.
	 */
	private int mMatch  = -1;
	
	/**
	 * Flight Identifier
	 */
	private String mGrdFlightNumber = "";
	private String mGrdOrigin = "";
	private String mGrdDestination = "";
	private String mGrdTravelDate = "";
	private String mGrdTailNumber = "";

	private String mGrdAircraftType = "";

	public MetadataFilterParcelable() {

	}

	/**
	 * Called by CREATOR. Every field is overwritten with what the Parcel holds, so the "" defaults
	 * do not survive if the sender wrote null.
	 */
	public MetadataFilterParcelable(Parcel in) {
		readFromParcel(in);
	}


	@Override
	public int describeContents() {
		// No file descriptors are flattened, so no content flags are reported.
		return 0;
	}

	/**
	 * Reads 20 strings and one int in exactly the order writeToParcel writes them. Parcel values
	 * carry no field names, so reordering either side shifts every later value into the wrong
	 * member.
	 */
	public void readFromParcel(Parcel in) {
		mSeatClass = in.readString();
		mRootCategory = in.readString();
		mCategoryId = in.readString();
		mMediaUri = in.readString();
		mLang = in.readString();
		mSearchText = in.readString();
		mTitle = in.readString();
		// On the wire, cast comes before genre and year after actor, unlike the field
		// declarations. Only this read/write pair fixes the layout.
		mCast= in.readString();
		mGenre= in.readString();
		mDirector= in.readString();
		mActor= in.readString();
		mYear= in.readString();
		mRating= in.readString();
		// The lone int sits between mRating and mediaType. Reading it as a string would misalign
		// all remaining fields.
		mMatch = in.readInt();
		mediaType = in.readString();
		mGrdFlightNumber = in.readString();
		mGrdOrigin = in.readString();
		mGrdDestination = in.readString();
		mGrdTravelDate = in.readString();
		mGrdTailNumber = in.readString();
		mGrdAircraftType = in.readString();
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mSeatClass);
		dest.writeString(mRootCategory);
		dest.writeString(mCategoryId);
		dest.writeString(mMediaUri);
		dest.writeString(mLang);
		dest.writeString(mSearchText);
		dest.writeString(mTitle);
		dest.writeString(mCast);
		dest.writeString(mGenre);
		dest.writeString(mDirector);
		dest.writeString(mActor);
		dest.writeString(mYear);
		dest.writeString(mRating);
		// read back into mMatch on the other side
		dest.writeInt(mMatch);
		// The media type always occupies one string slot. A null or empty mediaType writes "", so
		// the receiver gets "" rather than null. Otherwise a non-null mMediaType decides the text
		// and the mediaType string is ignored; for example, mediaType "x" with MOVIE writes
		// "movie". With mMediaType null, the string goes out as is, so "tv" writes "tv".
		if (mediaType != null && !mediaType.equals("")) {
			if (mMediaType == null) {
				dest.writeString(mediaType);
			} else {
				switch (mMediaType) {
				case MOVIE:
					dest.writeString("movie");
					break;
				case TV_EPISODE:
					dest.writeString("tv");
					break;
				case ALBUM:
					dest.writeString("album");
					break;
				// Enum values other than MOVIE, TV_EPISODE and ALBUM send "", which the reader
				// stores as an empty mediaType.
				default:
					dest.writeString("");
					break;

				}
			}
		} else {
			dest.writeString("");
		}
		// The six flight identity strings close the layout, in the order readFromParcel expects
		// them.
		dest.writeString(mGrdFlightNumber);
		dest.writeString(mGrdOrigin);
		dest.writeString(mGrdDestination);
		dest.writeString(mGrdTravelDate);
		dest.writeString(mGrdTailNumber);
		dest.writeString(mGrdAircraftType);
	}


	/**
	 * Android looks up this static field by name to rebuild instances. MetadataRequestParcelable
	 * relies on it when it reads the nested filter with readParcelable.
	 */
	public static final Parcelable.Creator<MetadataFilterParcelable> CREATOR
	= new Parcelable.Creator<MetadataFilterParcelable>() {

		@Override
		public MetadataFilterParcelable createFromParcel(Parcel in) {
			return new MetadataFilterParcelable(in) ;
		}

		@Override
		public MetadataFilterParcelable[] newArray(int size) {
			return new MetadataFilterParcelable[size];
		}
	};


	/**
	 * @return the mSeatClass
	 */
	public String getSeatClass() {
		return mSeatClass;
	}
	/**
	 * @param seatClass the mSeatClass to set
	 */
	public void setSeatClass(String seatClass) {
		this.mSeatClass = seatClass;
	}


	/**
	 * @return the mRootCategory
	 */
	public String getRootCategory() {
		return mRootCategory;
	}


	/**
	 * @param rootCategory the mRootCategory to set
	 */
	public void setRootCategory(String rootCategory) {
		this.mRootCategory = rootCategory;
	}


	/**
	 * @return the mCategoryId
	 */
	public String getCategoryId() {
		return mCategoryId;
	}


	/**
	 * @param categoryId the mCategoryId to set
	 */
	public void setCategoryId(String categoryId) {
		this.mCategoryId = categoryId;
	}


	/**
	 * @return the mMediaUri
	 */
	public String getMediaUri() {
		return mMediaUri;
	}


	/**
	 * @param mediaUri the mMediaUri to set
	 */
	public void setMediaUri(String mediaUri) {
		this.mMediaUri = mediaUri;
	}


	/**
	 * @return the mLang
	 */
	public String getLang() {
		return mLang;
	}

	/**
	 * @param mLang the mLang to set
	 */
	public void setLang(String mLang) {
		this.mLang = mLang;
	}

	/**
	 * @return the exact match value
	 */
	public int getExactMatch() {
		return mMatch;
	}

	/**
	 * @param mMatch the exact match value to set
	 */
	public void setExactMatch(int mMatch) {
		this.mMatch = mMatch;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	/**
	 * @return the mSearchText
	 */
	public String getSearchText() {
		return mSearchText;
	}




	public void setSearchText(String mSearchText) {
		this.mSearchText = mSearchText;
	}


	public String getTitle() {
		return mTitle;
	}


	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getGenre() {
		return mGenre;
	}


	public void setGenre(String mGenre) {
		this.mGenre = mGenre;
	}


	public String getCast() {
		return mCast;
	}


	public void setCast(String mCast) {
		this.mCast = mCast;
	}


	public String getDirector() {
		return mDirector;
	}

	public void setDirector(String mDirector) {
		this.mDirector = mDirector;
	}

	public String getActor() {
		return mActor;
	}


	public void setActor(String mActor) {
		this.mActor = mActor;
	}

	public String getYear() {
		return mYear;
	}


	public void setYear(String year) {
		this.mYear = year;
	}


	public String getRating() {
		return mRating;
	}


	public void setRating(String mRating) {
		this.mRating = mRating;
	}



	@Override
	public String toString() {
		return "MetadataFilterParcelable [mSeatClass=" + mSeatClass + ", mRootCategory=" + mRootCategory + ", mCategoryId="
				+ mCategoryId + ", mMediaUri=" + mMediaUri + ", mLang=" + mLang + ", mExactMatch=" + mMatch +
				", mMediaType=" + mediaType + ", mSearchText=" + mSearchText + ", mTitle=" + mTitle +
				", mGenre=" + mGenre + ", mYear=" + mYear + ", mCast=" + mCast + ", mDirector=" + mDirector + ", mRating=" + mRating+
				", mGrdFlightNumber=" + mGrdFlightNumber + ", mGrdOrigin=" + mGrdOrigin + ", mGrdDestination=" + mGrdDestination + ", mGrdTravelDate=" + mGrdTravelDate + ", mGrdTailNumber=" + mGrdTailNumber 
				+ ", mGrdAircraftType=" + mGrdAircraftType +"]";
	}

	public String getGrdFlightNumber() {
		return mGrdFlightNumber;
	}

	public void setGrdFlightNumber(String mGrdFlightNumber) {
		this.mGrdFlightNumber = mGrdFlightNumber;
	}

	public String getGrdOrigin() {
		return mGrdOrigin;
	}

	public void setGrdOrigin(String mGrdOrigin) {
		this.mGrdOrigin = mGrdOrigin;
	}

	public String getGrdDestination() {
		return mGrdDestination;
	}

	public void setGrdDestination(String mGrdDestination) {
		this.mGrdDestination = mGrdDestination;
	}

	public String getGrdTravelDate() {
		return mGrdTravelDate;
	}

	public void setGrdTravelDate(String mGrdTravelDate) {
		this.mGrdTravelDate = mGrdTravelDate;
	}

	/**
	 * A null argument leaves all six flight fields unchanged. Otherwise each field is overwritten
	 * with the getter's value as returned, null included. Aircraft type comes from
	 * getAircraftFlightType and flight number from getAircraftFlightNumber.
	 */
	public void setFlightIdentifierAttrs(FlightIdentifierAttrs flightIdentifierAttrs) {
		if(flightIdentifierAttrs != null) {
			setGrdAircraftType(flightIdentifierAttrs.getAircraftFlightType());
			setGrdDestination(flightIdentifierAttrs.getDestination());
			setGrdFlightNumber(flightIdentifierAttrs.getAircraftFlightNumber());
			setGrdOrigin(flightIdentifierAttrs.getOrigin());
			setGrdTailNumber(flightIdentifierAttrs.getAircraftTailNumber());
			setGrdTravelDate(flightIdentifierAttrs.getTravelDate());
		}
	}

	public String getGrdTailNumber() {
		return mGrdTailNumber;
	}

	public void setGrdTailNumber(String mGrdTailNumber) {
		this.mGrdTailNumber = mGrdTailNumber;
	}

	public String getGrdAircraftType() {
		return mGrdAircraftType;
	}

	public void setGrdAircraftType(String mGrdAircraftType) {
		this.mGrdAircraftType = mGrdAircraftType;
	}

}
