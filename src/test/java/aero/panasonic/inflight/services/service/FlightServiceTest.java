/*
 * Tests flight data and flight map images through the bound service, plus two direct uses of
 * internal classes. The flight map callback maps resolutions, images and errors onto the shared
 * queue, folding the error message into the heard name so that next(what) checks both. Map images
 * are fetched by putting a URL from the resolution list under KEY_FMI_IMAGE_FILTER. The last two
 * tests build Volley requests and a DataResponseController outside the service to check delivery
 * without and with a job.
 */
package aero.panasonic.inflight.services.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import aero.panasonic.inflight.services.ifedataservice.aidl.IFlightMapImageCallback;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlightServiceTest extends DataServiceTestBase {

    private final IFlightMapImageCallback.Stub maps = new IFlightMapImageCallback.Stub() {
        @Override
        public void onFlightMapImageResolutionAvailable(Bundle resolutions) {
            hear("resolutions", null, 0, resolutions);
        }

        @Override
        public void onFlightMapImageDownloadComplete(Bundle image) {
            hear("image", null, 0, image);
        }

        @Override
        public void onFlightMapImageError(int errorCode, String errorMessage) {
            // Because the message is part of what, next("error:DATA_ERROR_SERVER_ERROR") asserts
            // the message as well as the kind.
            hear("error:" + errorMessage, null, errorCode, null);
        }
    };

    @Test
    public void flightDataOfTheFlightUnderWay() throws Exception {
        api.registerFlightData(flightData, REF);
        // A ref with no registered flight data callback gets null back from fetchFlightData.
        assertNull(api.fetchFlightData(REF + 1));
        api.fetchFlightData(REF);

        JSONObject flight = next("success").object();
        assertEquals("DA123", flight.getString("flight_number"));
        assertEquals("JFK", flight.getString("destination_iata"));
        long flown = flight.getLong("distance_from_departure_nautical_miles");
        long left = flight.getLong("distance_to_destination_nautical_miles");
        // The flown and remaining distances must both be positive and must add up to 2146 within
        // 1, which allows for each part being rounded on its own.
        assertTrue(flown + " + " + left, flown > 0 && left > 0 && Math.abs(flown + left - 2146) <= 1);
    }

    @Test
    public void mapResolutionsAndTheImageOfOne() throws Exception {
        api.registerFlightMapImage(maps, REF);
        api.getAvailableFlightMapImageResolutions(REF);
        JSONArray resolutions = next("resolutions").array();
        assertEquals(2, resolutions.length());

        Bundle filter = new Bundle();
        // The second resolution's own URL is used, and the image it gives must be 640 by 480.
        filter.putString(IfeDataService.KEY_FMI_IMAGE_FILTER, resolutions.getJSONObject(1).getString("image_url"));
        api.downloadFlightMapImage(REF, filter);
        Bitmap map = next("image").bundle.getParcelable(IfeDataService.KEY_DATA_RESPONSE);
        assertEquals(640, map.getWidth());
        assertEquals(480, map.getHeight());
    }

    @Test
    public void aResolutionTheServerLacksIsAnError() throws Exception {
        api.registerFlightMapImage(maps, REF);
        Bundle filter = new Bundle();
        // A URL on the configured inflight.air.host for a size the resolution list does not offer;
        // the server error arrives with its name as the message.
        filter.putString(IfeDataService.KEY_FMI_IMAGE_FILTER,
                "https://" + System.getProperty("inflight.air.host") + "/inflight/services/maps/images/flight_map_1x1.png");
        api.downloadFlightMapImage(REF, filter);
        assertEquals(DataError.DATA_ERROR_SERVER_ERROR.getErrorId(), next("error:DATA_ERROR_SERVER_ERROR").code);
    }

    @Test
    public void aRequestWithoutAJobFailsQuietly() {
        // Each request is made with no job attached and handed an error directly; the test passes
        // as long as deliverError throws nothing, and the listener ignores what it gets.
        Response.ErrorListener ignore = error -> { };
        new VolleyStringRequest(Request.Method.GET, "https://h/", response -> { }, ignore).deliverError(new NetworkError());
        new VolleyImageRequest("https://h/", response -> { }, ignore).deliverError(new ServerError());
        new VolleyJsonRequest("https://h/", null, response -> { }, ignore).deliverError(new TimeoutError());
        new VolleyJsonArrayRequest("https://h/", response -> { }, ignore).deliverError(new NoConnectionError());
    }

    @Test
    public void aTextAnswerGivenWithARunnableReachesTheClient() throws Exception {
        api.registerFlightData(flightData, REF);
        // The job is built by hand with REF and the flight data type, and run() is called on the
        // test thread; the text given to the controller must reach the flight data callback
        // registered under REF.
        new DataResponseController(new Job(REF, "id-1", "", RequestType.REQUEST_FLIGHT_DATA,
                ServiceType.SERVICE_FLIGHTDATA), "{\"flight_number\":\"DA1\"}", null).run();
        assertEquals("DA1", next("success").object().getString("flight_number"));
    }
}
