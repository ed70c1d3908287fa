package aero.panasonic.inflight.services.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import aero.panasonic.inflight.services.ifedataservice.aidl.IServiceDiscoveryCallback;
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

    private Heard serviceList() throws Exception {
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
        return heard;
    }

    @Test
    public void systemServicesListPassesThroughTheFileProviderOffASeatback() throws Exception {
        String list = serviceList().data();
        assertEquals(list, IfeFileProvider.getResponseString(RuntimeEnvironment.getApplication().getContentResolver(), list));
        JSONArray services = new JSONArray(list);
        assertEquals(4, services.length());
        assertTrue(services.getJSONObject(3).getBoolean("blocked"));
    }

    @Test
    public void onASeatbackTheListIsReadBackFromTheFileProvider() throws Exception {
        Robolectric.setupContentProvider(IICoreProviderStandIn.class, IICoreProviderStandIn.AUTHORITY);
        Robolectric.setupContentProvider(IfeFileProvider.class, IfeFileProvider.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String key = serviceList().data();
        assertTrue(key, key.startsWith("content://" + IfeFileProvider.AUTHORITY + "/"));
        assertEquals("svcPedAVOD", new JSONArray(IfeFileProvider.getResponseString(resolver, key)).getJSONObject(0).getString("media_uri"));
    }

    @Test
    public void serviceDiscoveryListAndServiceVersion() throws Exception {
        api.registerServiceDiscovery(new IServiceDiscoveryCallback.Stub() {
            @Override
            public void onServiceDiscoverySuccess(Bundle resultData) {
                hear("success", resultData.getString(IfeDataService.KEY_REQUEST_ID), 0, resultData);
            }

            @Override
            public void onServiceDiscoveryError(int errorCode, String message) {
                hear("error", null, errorCode, null);
            }

            @Override
            public void onReconnect() {
            }

            @Override
            public void onDisconnect() {
            }
        }, REF);
        assertNull(api.getAvailableServices(REF + 1));
        String requestId = api.getAvailableServices(REF);
        Heard services = next("success");
        assertEquals(requestId, services.requestId);
        assertEquals("{\"name\":\"internet\",\"state\":\"DISABLED\"}", services.array().getJSONObject(4).toString());
        assertEquals("V1", api.getServiceVersion());
    }
}
