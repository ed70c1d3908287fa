/*
 * Drives seat pairing through IfeDataService with a callback registered under REF before each
 * test. pair sends a passcode pairing and returns the auth_token from the answer, later control
 * messages carry that token, and unpair ends the pairing and checks the reported status. Each step
 * waits with next for the following success, and each test that pairs a seat unpairs it before
 * ending. status sends a PED_PAIR_STATUS request through initiateSeatPairing, the same call that
 * carries several other request types.
 */
package aero.panasonic.inflight.services.service;

import static org.junit.Assert.assertEquals;

import aero.panasonic.inflight.services.ifedataservice.aidl.ISeatCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.SeatPairingRequestParcelable;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SeatPairingServiceTest extends DataServiceTestBase {

    @Before
    public void register() throws Exception {
        api.registerSeatPairing(REF, new ISeatCallback.Stub() {
            @Override
            public void onSeatDataSuccess(String requestId, Bundle resultData) {
                hear("success", requestId, 0, resultData);
            }

            @Override
            public void onSeatDataError(String requestId, int errorCode, String message) {
                hear("error", requestId, errorCode, null);
            }
        });
    }

    /**
     * Device name "Tablet" and message "Pair me" are the same in every request; only the type,
     * seat, passcode and token vary.
     */
    private static SeatPairingRequestParcelable parcel(RequestType type, String seat, String passcode, String token) {
        return new SeatPairingRequestParcelable(type, seat, passcode, "Tablet", "Pair me", token);
    }

    private String pair(String seat, String passcode) throws Exception {
        api.initiateSeatPairingWithPasscode(parcel(RequestType.REQUEST_INITIATE_PAIRING_WITH_PASSCODE, seat, passcode, null), REF);
        return next("success").object().getString("auth_token");
    }

    private void unpair(String token) throws Exception {
        api.unpairSeatPairing(REF, parcel(RequestType.REQUEST_UNPAIR, null, null, token));
        assertEquals("unpaired", next("success").object().getString("status"));
    }

    private JSONObject status() throws Exception {
        api.initiateSeatPairing(parcel(RequestType.REQUEST_PED_PAIR_STATUS, null, null, null), REF);
        return next("success").object();
    }

    @Test
    public void initiatePairWithThePasscodeSendAMessageAndUnpair() throws Exception {
        // The capability list goes out with the first request and comes back in the answer in the
        // same order.
        SeatPairingRequestParcelable initiate = new SeatPairingRequestParcelable(RequestType.REQUEST_INITIATE_PAIRING,
                "12A", null, "Tablet", "Pair me", Arrays.asList("media_control", "volume"), null);
        String requestId = api.initiateSeatPairing(initiate, REF);
        Heard pending = next("success");
        assertEquals(requestId, pending.requestId);
        assertEquals("[\"media_control\",\"volume\"]", pending.object().getJSONArray("pairing_capabilities").toString());
        // After the initial request, and before any passcode, the seat reads as pending.
        assertEquals("pending", status().getString("status"));

        // Seat 12A pairs with 4711, while 12B with the same passcode is refused in the last test.
        String token = pair("12A", "4711");
        assertEquals("12A", status().getString("seat_number"));

        // The token from pairing lets the remote-control message reach the seat, and the answer
        // reports it delivered.
        api.sendRemoteControlMessage("{\"media_uri\":\"movie-001\",\"action\":\"play\"}", token, REF);
        assertEquals(true, next("success").object().getBoolean("delivered"));

        unpair(token);
        assertEquals("unpaired", status().getString("status"));
    }

    @Test
    public void aPairedSeatSwitchesItsPairMode() throws Exception {
        String token = pair("1A", "2468");
        // The switch request carries only the new mode, and the answer still names seat 1A, the
        // seat paired just before.
        String requestId = api.initiateSeatPairing(new SeatPairingRequestParcelable(RequestType.REQUEST_SWITCH_PAIR_MODE, "remote"), REF);
        Heard switched = next("success");
        assertEquals(requestId, switched.requestId);
        assertEquals("1A remote", switched.object().getString("seat_number") + " " + switched.object().getString("pair_mode"));
        unpair(token);
    }

    @Test
    public void aMediaControlMessageReachesThePairedSeat() throws Exception {
        String token = pair("1A", "2468");
        // A media control request carries its JSON payload and the pairing token, and its answer
        // names seat 1A.
        String requestId = api.initiateSeatPairing(new SeatPairingRequestParcelable(RequestType.REQUEST_MEDIA_CONTROL,
                null, null, null, "{\"action\":\"pause\"}", token), REF);
        Heard delivered = next("success");
        assertEquals(requestId, delivered.requestId);
        assertEquals("1A", delivered.object().getString("seat_number"));
        unpair(token);
    }

    @Test
    public void aWrongPasscodeIsRefused() throws Exception {
        String requestId = api.initiateSeatPairingWithPasscode(
                parcel(RequestType.REQUEST_INITIATE_PAIRING_WITH_PASSCODE, "12B", "4711", null), REF);
        // The refusal arrives on the error callback with the same request id that the call
        // returned.
        Heard refused = next("error");
        assertEquals(requestId, refused.requestId);
        assertEquals(DataError.DATA_ERROR_ACCESS_FORBIDDEN.getErrorId(), refused.code);
    }
}
