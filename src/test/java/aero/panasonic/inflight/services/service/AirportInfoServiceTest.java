/*
 * Checks airport lookups by ICAO code end to end: a fresh binding registers an airport callback,
 * asks for a known and an unknown code, then, once the cache holds the known one, asks again and
 * expects the answer from the cache. The first reply carries the request id, one airport and the
 * unknown code under KEY_INVALID_ICAO. The cached reply shows up as an empty request id, both from
 * the call and in the callback, and has no invalid-code key.
 */
package aero.panasonic.inflight.services.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import aero.panasonic.inflight.services.ifedataservice.aidl.AirportInfoRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.IAirportInfoCallback;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AirportInfoServiceTest extends DataServiceTestBase {

    /**
     * Sends the codes as one comma-separated string and returns the request id the service gives
     * back.
     */
    private String request(String icaoCodes) throws Exception {
        return api.requestAirportInfoByIcao(new AirportInfoRequestParcelable(RequestType.REQUEST_AIRPORT_INFO_BY_ICAOS, icaoCodes), REF);
    }

    @Test
    public void airportsByIcaoCodeThenFromTheCacheAfterARestart() throws Exception {
        // A service bound again in the same process keeps the cache manager of the first one.
        destroy();
        // Tears down the binding the base class made in @Before and binds again, so the lookup
        // runs on a service created after another one was destroyed.
        bind();
        api.registerAirportInfo(new IAirportInfoCallback.Stub() {
            @Override
            public void onAirportInfoSuccess(Bundle bundle) {
                hear("success", bundle.getString(IfeDataService.KEY_REQUEST_ID), 0, bundle);
            }

            @Override
            public void onAirportInfoError(int errorResponseCode, String errorMessage) {
                hear("error", null, errorResponseCode, null);
            }
        }, REF);
        String requestId = request("KLAX,ZZZZ");
        Heard answer = next("success");
        assertEquals(requestId, answer.requestId);
        JSONArray airports = answer.array();
        assertEquals(1, airports.length());
        assertEquals("LAX", airports.getJSONObject(0).getString("iata"));
        String invalid = answer.bundle.getString(IfeDataService.KEY_INVALID_ICAO);
        assertTrue(invalid, invalid.contains("ZZZZ") && !invalid.contains("KLAX"));

        // The cache is written on its own thread.
        for (int i = 0; i < 100 && AirportInfoCacheManager.getInstance().getFromCache("KLAX")[0].isEmpty(); i++) {
            Thread.sleep(20);
        }
        // An empty id coming back from the request is how a cache hit shows here, and the callback
        // must carry the same empty id.
        assertEquals("", request("KLAX"));
        Heard cached = next("success");
        assertEquals("", cached.requestId);
        assertEquals("Los Angeles", cached.array().getJSONObject(0).getString("city"));
        assertFalse(cached.bundle.containsKey(IfeDataService.KEY_INVALID_ICAO));
    }
}
