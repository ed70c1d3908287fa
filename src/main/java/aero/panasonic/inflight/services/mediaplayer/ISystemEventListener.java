package aero.panasonic.inflight.services.mediaplayer;

import android.os.Parcelable;

/**
 * Receives system events (PA announcements, decompression, weight on wheels...) by name, with
 * the event detail that the IFE service sent.
 */
public interface ISystemEventListener {

    public void onSystemEventUpdate(String evt, Parcelable eventDetail);
}
