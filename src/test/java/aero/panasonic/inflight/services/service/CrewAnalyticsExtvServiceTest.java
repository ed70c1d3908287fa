/*
 * Covers three more client APIs of the bound service: crew login, analytics logging and
 * external-TV metadata. Each test registers its own callback under REF and then waits on the
 * shared queue of the base class. Crew and extv replies are matched by request id through answer,
 * while analytics callbacks carry no id and are read with next. log turns an analytics reply into
 * one int, the logged count on success or the negated error code on failure, so both outcomes can
 * be checked with assertEquals.
 */
package aero.panasonic.inflight.services.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import aero.panasonic.inflight.services.ifedataservice.aidl.AnalyticsFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.AnalyticsRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.CrewSessionFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.CrewSessionRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.ExtvMetadataRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.IAnalyticsCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ICrewSessionCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.IExtvMetadataCallback;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.graphics.Bitmap;
import android.os.Bundle;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrewAnalyticsExtvServiceTest extends DataServiceTestBase {

    /**
     * Builds the crew session request from the user and password, and returns the callback that
     * answers its id.
     */
    private Heard login(String user, String password) throws Exception {
        return answer(api.sendCrewAuthenticationRequest(new CrewSessionRequestParcelable(RequestType.REQUEST_CREW_SESSION,
                new CrewSessionFilterParcelable(user, password)), REF));
    }

    @Test
    public void crewLoginCheckedAgainstTheCrewList() throws Exception {
        api.registerCrewSession(new ICrewSessionCallback.Stub() {
            @Override
            public void onSessionRequestSuccess(String requestId, Bundle response) {
                hear("success", requestId, 0, response);
            }

            @Override
            public void onSessionRequestError(String requestId, int errorCode, String message) {
                hear("error", requestId, errorCode, null);
            }
        }, REF);
        assertEquals("purser", login("purser", "cabin-crew-1").object().getString("role"));
        // A wrong password for a known user comes back with the missing-or-invalid-token code.
        assertEquals(DataError.DATA_ERROR_MISSING_INVALID_TOKEN.getErrorId(), login("purser", "cabin-crew-2").code);
    }

    private void registerAnalytics() throws Exception {
        api.registerAnalytics(new IAnalyticsCallback.Stub() {
            @Override
            public void onAnalyticsSuccess(Bundle response) {
                hear("success", null, 0, response);
            }

            @Override
            public void onAnalyticsError(int errorCode, String message) {
                hear("error", null, errorCode, null);
            }
        }, REF);
    }

    private void send(String type) throws Exception {
        // Only the entry type varies; the other filter fields are the same for every entry.
        api.sendAnalyticsRequest(new AnalyticsRequestParcelable(RequestType.REQUEST_ANALYTICS,
                new AnalyticsFilterParcelable(type, 1700000000, "home", "movies")), REF);
    }

    private int log(String type) throws Exception {
        send(type);
        Heard heard = next();
        // Negating the code lets a caller compare a failure against -getErrorId() in the same
        // assertEquals it uses for counts.
        return heard.what.equals("success") ? heard.object().getInt("count") : -heard.code;
    }

    @Test
    public void analyticsEntriesAreLoggedAndCounted() throws Exception {
        registerAnalytics();
        // The first count depends on what was logged before, so only growth by one per entry is
        // checked.
        int count = log("SCREEN_CHANGE");
        assertTrue(count > 0);
        assertEquals(count + 1, log("SCREEN_CHANGE"));
        // An unknown type is refused with the required-field-missing code.
        assertEquals(-DataError.DATA_ERROR_REQUIRED_FIELD_MISSING.getErrorId(), log("NAP_TIME"));
    }

    @Test
    public void aBurstOfAnalyticsGoesThroughTheAnalyticsQueueEachAnsweredOnceInOrder() throws Exception {
        registerAnalytics();
        // Checks that the analytics service type is served by AnalyticsRequestQueueManager before
        // sending, so the burst below really goes through that queue.
        assertTrue(RequestQueueManagerList.getInstance().getComponent(ServiceType.SERVICE_ANALYTICS)
                instanceof AnalyticsRequestQueueManager);
        // Six entries are sent without waiting between them, so they are queued together.
        for (int i = 0; i < 6; i++) {
            send("GAME_STATE");
        }
        int first = next("success").object().getInt("count");
        // Each later answer must be exactly one higher than the one before, which fails if an
        // entry is answered twice, dropped or answered out of order.
        for (int i = 1; i < 6; i++) {
            assertEquals(first + i, next("success").object().getInt("count"));
        }
    }

    private Heard extv(ExtvMetadataRequestParcelable parcel) throws Exception {
        return answer(api.sendExtvMetadataRequest(parcel, REF));
    }

    @Test
    public void extvCommissioningStationsStatusAndPoster() throws Exception {
        api.registerExtvMetadata(new IExtvMetadataCallback.Stub() {
            @Override
            public void onExtvMetadataSuccess(String requestId, Bundle response) {
                hear("success", requestId, 0, response);
            }

            @Override
            public void onExtvMetadataError(String requestId, int errorCode, String message) {
                hear("error", requestId, errorCode, null);
            }
        }, REF);
        // The commissioning status request takes nothing but its type.
        assertTrue(extv(new ExtvMetadataRequestParcelable(RequestType.REQUEST_EXTV_METADATA_COMMISSIONING_STATUS))
                .object().getBoolean("commissioned"));
        JSONArray stations = extv(new ExtvMetadataRequestParcelable(RequestType.REQUEST_EXTV_METADATA_AVAILABLE_STATIONS)).array();
        assertEquals("Sports Live", stations.getJSONObject(1).getString("name"));
        // Station status is asked for by station number, and station 2 must report no_signal.
        assertEquals("no_signal", extv(new ExtvMetadataRequestParcelable(RequestType.REQUEST_EXTV_METADATA_STATION_STATUS, 2))
                .object().getString("status"));
        // The poster URL comes from the station list, and the image arrives as a Bitmap parcelable
        // rather than as a JSON string.
        Bitmap poster = extv(new ExtvMetadataRequestParcelable(RequestType.REQUEST_EXTV_METADATA_POSTER_IMAGE, 2,
                stations.getJSONObject(1).getString("poster_url"))).bundle.getParcelable(IfeDataService.KEY_DATA_RESPONSE);
        assertEquals(90, poster.getHeight());

        // A station number that the list lacks must end in an error callback.
        Heard unknown = extv(new ExtvMetadataRequestParcelable(RequestType.REQUEST_EXTV_METADATA_STATION_STATUS, 9));
        assertEquals("error", unknown.what);
    }
}
