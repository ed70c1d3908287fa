package aero.panasonic.inflight.services.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import aero.panasonic.inflight.services.ifedataservice.aidl.ISystemServiceInfoCallback;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.ContentResolver;
import android.os.Bundle;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.iicore.IICoreProviderStandIn;

@RunWith(RobolectricTestRunner.class)
public class SystemServiceDiscoveryTest extends DataServiceTestBase {

    @After
    public void offTheSeatback() {
        ServiceUtil.isOnSeatback = false;
    }

    @Test
    public void onASeatbackTheListIsReadBackFromTheFileProvider() throws Exception {
        Robolectric.setupContentProvider(IICoreProviderStandIn.class, IICoreProviderStandIn.AUTHORITY);
        Robolectric.setupContentProvider(IfeFileProvider.class, IfeFileProvider.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        api.registerSystemServiceInfo(new ISystemServiceInfoCallback.Stub() {
            @Override
            public void onSystemServicesListSuccess(Bundle resultData) {
                hear("success", resultData.getString(IfeDataService.KEY_REQUEST_ID), 0, resultData);
            }

            @Override
            public void onSystemServicesListError(int errorCode, String message) {
                hear("error", null, errorCode, null);
            }
        }, REF);
        assertNull(api.getAvailableServiceList(REF + 1));
        String requestId = api.getAvailableServiceList(REF);
        Heard heard = next("success");
        assertEquals(requestId, heard.requestId);
        String key = heard.data();
        assertTrue(key, key.startsWith("content://" + IfeFileProvider.AUTHORITY + "/"));
        assertEquals("svcPedAVOD", new JSONArray(IfeFileProvider.getResponseString(resolver, key)).getJSONObject(0).getString("media_uri"));
    }
}
