/*
 * Provides the harness the service tests share. bind creates IfeDataService under Robolectric,
 * registers its binder with the shadow application so that bindService delivers it, and wraps the
 * binder as IDataApi. Callbacks from every test push a Heard onto one blocking queue through hear,
 * and next, answer and next(what) take them off in arrival order while idling the main looper so
 * posted work runs. destroy drains the response handler, destroys the service and disconnects the
 * service's own bound connections, so nothing from one test reaches the next.
 */
package aero.panasonic.inflight.services.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IFlightDataCallback;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.InFlightServerStandIn;

/**
 * Binds IfeDataService the way a client does (an explicit intent, bindService) against the server
 * stand-in, and collects what the client's callbacks hear.
 */
abstract class DataServiceTestBase {

    /** What a callback heard: its name, the request id, the error code and the bundle. */
    static final class Heard {
        final String what;
        final String requestId;
        final int code;
        final Bundle bundle;

        Heard(String what, String requestId, int code, Bundle bundle) {
            this.what = what;
            this.requestId = requestId;
            this.code = code;
            this.bundle = bundle;
        }

        /**
         * Needs a non-null bundle; the error callbacks here hear null and carry no data.
         */
        String data() {
            return bundle.getString(IfeDataService.KEY_DATA_RESPONSE);
        }

        JSONObject object() throws Exception {
            return new JSONObject(data());
        }

        JSONArray array() throws Exception {
            return new JSONArray(data());
        }
    }

    /**
     * The client reference that every test registers its callbacks under and passes with its
     * requests.
     */
    static final int REF = 7;

    /**
     * Filled from binder and handler threads and drained by the test thread, hence a thread-safe
     * blocking queue.
     */
    final LinkedBlockingQueue<Heard> heard = new LinkedBlockingQueue<Heard>();
    IfeDataService service;
    IDataApi api;

    @Before
    public void bind() throws Exception {
        InFlightServerStandIn.get();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, IfeDataService.class);
        // setupService runs the service's onCreate, and onBind then gives the binder that the
        // shadow hands out for this intent.
        service = Robolectric.setupService(IfeDataService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, IfeDataService.class), service.onBind(intent));
        // An array so that the anonymous connection can pass the binder back to this method.
        final IBinder[] bound = new IBinder[1];
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // bindService delivers onServiceConnected through the main looper, so the looper is idled
        // before bound[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        api = IDataApi.Stub.asInterface(bound[0]);
        assertNotNull(api);
    }

    @After
    public void destroy() throws InterruptedException {
        // The last callback may still be inside its broadcast on the response thread.
        CountDownLatch drained = new CountDownLatch(1);
        // The latch counts down only after everything posted to mResponseHandler before it has
        // run; the wait is capped at 2 s.
        IfeDataService.mResponseHandler.post(drained::countDown);
        drained.await(2, TimeUnit.SECONDS);
        service.onDestroy();
        // The clients still bound lose the service, as when its process ends: IfeService may
        // call them after this test (on a connection reset of its event feed).
        Application app = RuntimeEnvironment.getApplication();
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            // Only IfeDataServiceConnection instances are disconnected, so the test's own
            // anonymous connection from bind is left alone.
            if (connection instanceof IfeDataServiceConnection) {
                connection.onServiceDisconnected(new ComponentName(app, IfeDataService.class));
            }
        }
    }

    /** A flight data client, heard as "success" or "error". */
    final IFlightDataCallback.Stub flightData = new IFlightDataCallback.Stub() {
        @Override
        public void onFlightDataSuccess(Bundle data) {
            hear("success", null, 0, data);
        }

        @Override
        public void onFlightDataError(int errorCode, String errorMessage) {
            hear("error", null, errorCode, null);
        }
    };

    void hear(String what, String requestId, int code, Bundle bundle) {
        heard.add(new Heard(what, requestId, code, bundle));
    }

    /** The next thing a callback heard, waiting up to 10 s. */
    Heard next() throws InterruptedException {
        // 200 rounds of 50 ms make the 10 s limit; each round idles the main looper first so
        // callbacks posted there can run.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Heard next = heard.poll(50, TimeUnit.MILLISECONDS);
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("no callback");
    }

    /** The next callback, which must answer the request of that id. */
    Heard answer(String requestId) throws InterruptedException {
        Heard next = next();
        assertEquals(requestId, next.requestId);
        return next;
    }

    /** The next callback, which must be the given one. */
    Heard next(String what) throws InterruptedException {
        Heard next = next();
        // On a mismatch, the failure message shows what was heard instead, with its code and data,
        // which helps when an error arrives where a success was expected.
        assertEquals(next.what + " " + next.code + " " + (next.bundle == null ? "" : next.data()), what, next.what);
        return next;
    }
}
