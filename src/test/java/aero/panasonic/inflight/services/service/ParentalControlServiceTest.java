/*
 * Registers a parental control callback under REF before each test and sends every request type,
 * including the reads, through setParentalControlRating; send waits for the answer to the request
 * id it returns, and rating reads the current rating with a GET_RATING request.
 */
package aero.panasonic.inflight.services.service;

import static org.junit.Assert.assertEquals;

import aero.panasonic.inflight.services.ifedataservice.aidl.IParentalControlCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ParentalControlRequestParcelable;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParentalControlServiceTest extends DataServiceTestBase {

    @Before
    public void register() throws Exception {
        api.registerParentalControl(new IParentalControlCallback.Stub() {
            @Override
            public void onParentalControlDataSuccess(String requestId, Bundle resultData) {
                hear("success", requestId, 0, resultData);
            }

            @Override
            public void onParentalControlDataError(String requestId, int errorCode, String message) {
                hear("error", requestId, errorCode, null);
            }
        }, REF);
    }

    private Heard send(ParentalControlRequestParcelable parcel) throws Exception {
        return answer(api.setParentalControlRating(parcel, REF));
    }

    private String rating() throws Exception {
        return send(new ParentalControlRequestParcelable(RequestType.REQUEST_PARENTAL_CONTROL_GET_RATING)).object().getString("rating");
    }

    @Test
    public void ratingsThenSetAndResetTheRating() throws Exception {
        assertEquals("[\"G\",\"PG\",\"PG-13\",\"R\",\"NC-17\"]", send(new ParentalControlRequestParcelable(
                RequestType.REQUEST_PARENTAL_CONTROL_GET_RATINGS)).object().getJSONArray("ratings").toString());

        // Setting PG takes passcode 1234, while the reset below takes no rating and passcode
        // 987654 and returns the rating to NC-17, the last of the listed ratings.
        send(new ParentalControlRequestParcelable(RequestType.REQUEST_PARENTAL_CONTROL_SET_RATING, "PG", "1234"));
        assertEquals("PG", rating());

        send(new ParentalControlRequestParcelable(RequestType.REQUEST_PARENTAL_CONTROL_RESET_RATING, null, "987654"));
        assertEquals("NC-17", rating());
    }

    @Test
    public void aWrongPasscodeIsRefusedAndTheRatingKept() throws Exception {
        // Read first so the check holds whatever rating an earlier test left behind.
        String before = rating();
        Heard refused = send(new ParentalControlRequestParcelable(RequestType.REQUEST_PARENTAL_CONTROL_SET_RATING, "G", "0000"));
        assertEquals("error", refused.what);
        // Passcode 0000 is refused with DATA_ERROR_ACCESS_FORBIDDEN, and the following read shows
        // the rating unchanged.
        assertEquals(DataError.DATA_ERROR_ACCESS_FORBIDDEN.getErrorId(), refused.code);
        assertEquals(before, rating());
    }
}
