/*
 * Carries one system event through binder calls by handing the whole object, subclass fields
 * included, to Java serialization inside the parcel. writeToParcel and CREATOR are the two halves
 * of that round trip.
 */
package aero.panasonic.inflight.services.ifeservice.aidl;

import aero.panasonic.inflight.services.systemevents.SystemV1Events;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One system event with its state. Subclasses carry the state of each event; they are parceled as a
 * whole through serialization, so the creator rebuilds the subclass that was written.
 */
public class EventDetail implements Parcelable, Serializable {
    /**
     * Both ends must hold the same value, or reading the serialized bytes back fails.
     */
    private static final long serialVersionUID = -2858427612484522016L;

    public SystemV1Events myEventId;

    public EventDetail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<EventDetail> CREATOR = new Creator<EventDetail>() {
        @Override
        public EventDetail createFromParcel(Parcel source) {
            return (EventDetail) source.readSerializable();
        }

        @Override
        public EventDetail[] newArray(int size) {
            return new EventDetail[size];
        }
    };
}
