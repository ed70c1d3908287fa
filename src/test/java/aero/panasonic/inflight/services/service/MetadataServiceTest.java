package aero.panasonic.inflight.services.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import aero.panasonic.inflight.services.appauth.HttpAuthConnection;
import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.android.volley.Cache;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.DataApi;

@RunWith(RobolectricTestRunner.class)
public class MetadataServiceTest extends DataServiceTestBase {

    /**
     * Success is heard with code 0 and the response bundle; an error is heard with no bundle and
     * what set to "error:" plus the message.
     */
    private final IMetadataCallback.Stub callback = new IMetadataCallback.Stub() {
        @Override
        public void onMetadataSuccess(String requestId, Bundle response) {
            hear("success", requestId, 0, response);
        }

        @Override
        public void onMetadataError(String requestId, int errorCode, String errorMessage) {
            hear("error:" + errorMessage, requestId, errorCode, null);
        }
    };

    /**
     * Registers on every call, because a request under a ref id that is not registered returns
     * null, as the last test shows. The ground flag goes to both calls, so the callback and the
     * request use the same mode.
     */
    private Heard request(RequestType type, MetadataFilterParcelable filter, boolean ground) throws Exception {
        api.registerMetadata(callback, REF, ground);
        return answer(api.sendMetadataRequest(new MetadataRequestParcelable(type.getRequestTypeId(), filter), REF, ground));
    }

    /**
     * A filter with only the seat class set; tests add whatever else the request type needs.
     */
    private static MetadataFilterParcelable filter(String seatClass) {
        MetadataFilterParcelable filter = new MetadataFilterParcelable();
        filter.setSeatClass(seatClass);
        return filter;
    }

    /**
     * Joins each item's value for key with commas in array order; an empty array gives "". For two
     * items with media_uri movie-001 and movie-002 the result is "movie-001,movie-002".
     */
    private static String uris(JSONArray items, String key) throws Exception {
        StringBuilder uris = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            // The comma is prepended only once the builder holds text, so no leading comma
            // appears.
            uris.append(uris.length() == 0 ? "" : ",").append(items.getJSONObject(i).getString(key));
        }
        return uris.toString();
    }

    @Test
    public void categoriesOfASeatClassAndRootType() throws Exception {
        MetadataFilterParcelable filter = filter("economy");
        filter.setRootCategory("video");
        assertEquals("movies,tv", uris(request(RequestType.REQUEST_CATEGORY, filter, false).array(), "category_id"));
    }

    @Test
    public void mediaOfACategoryForTheSeatClass() throws Exception {
        MetadataFilterParcelable filter = filter("economy");
        filter.setCategoryId("movies");
        assertEquals("movie-001,movie-002", uris(request(RequestType.REQUEST_CATEGORY_MEDIA, filter, false).array(), "media_uri"));
    }

    @Test
    public void mediaMetadataAndItsImage() throws Exception {
        MetadataFilterParcelable filter = new MetadataFilterParcelable();
        filter.setMediaUri("movie-001");
        Heard movie = request(RequestType.REQUEST_MEDIA_METADATA, filter, false);
        assertEquals("Night Over the Atlantic", movie.object().getString("title"));

        // The image is fetched by putting the metadata's image_uri into the mediaUri field, and
        // the reply bundle carries a Bitmap under KEY_DATA_RESPONSE, 120 by 180 as served.
        filter.setMediaUri(movie.object().getString("image_uri"));
        Bitmap image = request(RequestType.REQUEST_MEDIA_META_IMAGE, filter, false).bundle.getParcelable(IfeDataService.KEY_DATA_RESPONSE);
        assertEquals(120, image.getWidth());
        assertEquals(180, image.getHeight());
    }

    @Test
    public void anAnswerStaysCachedAfterTheNextOne() throws Exception {
        MetadataFilterParcelable filter = new MetadataFilterParcelable();
        filter.setMediaUri("movie-001");
        request(RequestType.REQUEST_MEDIA_METADATA, filter, false);
        filter.setMediaUri("movie-002");
        request(RequestType.REQUEST_MEDIA_METADATA, filter, false);
        // Reads the Volley queue that RequestQueueManagerList keeps for SERVICE_METADATA, the
        // queue that served both requests.
        Cache cache = ((RequestQueueManager) RequestQueueManagerList.getInstance()
                .getComponent(ServiceType.SERVICE_METADATA)).mVolleyRequestqueue.getCache();
        // The key holds the full URL with the media_uri query, so movie-002's answer was stored
        // beside movie-001's rather than in its place.
        assertNotNull(cache.get("0:https://" + System.getProperty("inflight.air.host")
                + "/inflight/services/metadata/v1/media_metadata?media_uri=movie-001"));
    }

    @Test
    public void childMediaOfAnAlbum() throws Exception {
        MetadataFilterParcelable filter = new MetadataFilterParcelable();
        filter.setMediaUri("album-001");
        assertEquals("Takeoff,Cruise,Landing", uris(request(RequestType.REQUEST_MEDIA_AGGREGATE, filter, false).array(), "title"));
    }

    @Test
    public void textSearchOfAMediaType() throws Exception {
        MetadataFilterParcelable filter = filter("economy");
        filter.setSearchText("skyline kitchen");
        filter.setMediaType("TV_EPISODE");
        assertEquals("episode-001,episode-002", uris(request(RequestType.REQUEST_MEDIA_SEARCH, filter, false).array(), "media_uri"));
    }

    @Test
    public void searchByFields() throws Exception {
        MetadataFilterParcelable filter = filter("business");
        filter.setDirector("Lee Park");
        filter.setCast("Ana Ruiz");
        filter.setYear("2024");
        assertEquals("movie-003", uris(request(RequestType.REQUEST_MEDIA_SEARCH_BY_FIELD, filter, false).array(), "media_uri"));
    }

    @Test
    public void groundModeAsksForTheFlightOfItsParameters() throws Exception {
        MetadataFilterParcelable filter = filter("economy");
        filter.setCategoryId("movies");
        filter.setGrdFlightNumber("DA123");
        filter.setGrdOrigin("KLAX");
        assertEquals("movie-001", uris(request(RequestType.REQUEST_CATEGORY_MEDIA, filter, true).array(), "media_uri"));

        filter.setGrdFlightNumber("DA999");
        Heard unknownFlight = request(RequestType.REQUEST_CATEGORY_MEDIA, filter, true);
        assertEquals("error:DATA_ERROR_SERVER_ERROR", unknownFlight.what);
    }

    @Test
    public void theAppKeyStillReachesTheAirServerAfterAGroundRequest() throws Exception {
        HttpAuthConnection.getInstance().setAirlineKey(RuntimeEnvironment.getApplication(), "app-key-1");
        DataApi.requireAppKey("app-key-1");
        try {
            MetadataFilterParcelable filter = filter("economy");
            filter.setCategoryId("movies");
            filter.setGrdFlightNumber("DA123");
            assertEquals("success", request(RequestType.REQUEST_CATEGORY_MEDIA, filter, true).what);
            api.registerFlightData(flightData, REF);
            // A flight data fetch on the air server after the ground request must still succeed,
            // and next waits for that success.
            api.fetchFlightData(REF);
            next("success");
        } finally {
            DataApi.requireAppKey(null);
            HttpAuthConnection.getInstance().setAirlineKey(RuntimeEnvironment.getApplication(), null);
        }
    }

    @Test
    public void unknownMediaIsAnErrorAndAnUnregisteredRefIdIsRefused() throws Exception {
        MetadataFilterParcelable filter = new MetadataFilterParcelable();
        filter.setMediaUri("movie-999");
        Heard error = request(RequestType.REQUEST_MEDIA_METADATA, filter, false);
        // An unknown media uri comes back as an error whose code is DATA_ERROR_SERVER_ERROR.
        assertEquals(DataError.DATA_ERROR_SERVER_ERROR.getErrorId(), error.code);

        // REF + 1 was never registered, so no request id is handed out for it.
        assertNull(api.sendMetadataRequest(new MetadataRequestParcelable(
                RequestType.REQUEST_MEDIA_METADATA.getRequestTypeId(), filter), REF + 1, false));
    }
}
