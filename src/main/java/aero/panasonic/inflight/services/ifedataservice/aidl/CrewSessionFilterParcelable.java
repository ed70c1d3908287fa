/*
 * Passes a crew login over a binder call as two strings, written and read in the same order.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The crew member's login name and password for a crew session request.
 */
public class CrewSessionFilterParcelable implements Parcelable {

    // User name
    private String userName;
    // Password
    private String password;

    public CrewSessionFilterParcelable(String userName, String password) {
        // Nulls become empty strings, so both fields are non-null when built this way; the parcel
        // constructor keeps whatever was written.
        this.userName = userName == null ? "" : userName;
        this.password = password == null ? "" : password;
    }

    /**
     * Reads in the order writeToParcel writes, user name then password; changing the order on one
     * side swaps the values.
     */
    public CrewSessionFilterParcelable(Parcel source) {
        userName = source.readString();
        password = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(password);
    }

    public static final Creator<CrewSessionFilterParcelable> CREATOR = new Creator<CrewSessionFilterParcelable>() {

        @Override
        public CrewSessionFilterParcelable createFromParcel(Parcel source) {
            return new CrewSessionFilterParcelable(source);
        }

        @Override
        public CrewSessionFilterParcelable[] newArray(int size) {
            return new CrewSessionFilterParcelable[size];
        }
    };

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        // The password is left out of the log.
        return "CrewSessionFilterParcelable {userName=" + userName + "}";
    }
}
