/*
 * Stand-in for the Android device that runs the test app: Robolectric hosts PlayerActivity, with the
 * in-flight server stand-in running and the SDK's services (IfeService, IfeDataService,
 * IfeAodService) delivered by bindService as their real binders. start() builds the activity the
 * way a launcher starts it; run() then plays what the web engine and the portal page would do (the
 * page loads, then calls "BridgeInterface": version, an app event, exit) and prints what the app
 * does. main() runs it: `mvn -B -q test-compile exec:exec@start` (see the README). The web view
 * keeps, in PortalWebView, each url it is given to load.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.ifeaodservice.IfeAodService;
import aero.panasonic.inflight.services.ifeservice.IfeService;
import aero.panasonic.inflight.services.service.IfeDataService;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obdaren.dummyairline.PlayerActivity;
import com.obdaren.dummyairline.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.InFlightServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerActivityHost.PortalWebView.class)
public class PlayerActivityHost {

    /**
     * Robolectric's web view, which also keeps every url it is given to load (a page, or a script
     * that brings the page an event).
     */
    @Implements(WebView.class)
    public static class PortalWebView extends ShadowWebView {
        public final List<String> loaded = new ArrayList<String>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    /**
     * Starts the server stand-in, makes bindService deliver the services' binders and starts
     * PlayerActivity as the launcher does, run up to resumed with the main looper idle.
     */
    public static ActivityController<PlayerActivity> start() throws Exception {
        InFlightServerStandIn.get();
        Application app = RuntimeEnvironment.getApplication();
        // IfeService first: the other two bind it.
        offer(new Intent(IfeService.REMOTE_SERVICE_ACTION).setComponent(new ComponentName(app, IfeService.class)),
                IfeService.class);
        offer(new Intent(app, IfeDataService.class), IfeDataService.class);
        offer(new Intent(IfeAodService.AOD_SERVICE_ACTION).setComponent(new ComponentName(app, IfeAodService.class)),
                IfeAodService.class);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(app, PlayerActivity.class)).setup();
        idle();
        return controller;
    }

    /** The services offered, the last first. */
    private static final List<Service> services = new ArrayList<Service>();

    /**
     * Destroys the activity, then the services it bound, as the system does when their last client
     * has gone.
     */
    public static void stop(ActivityController<PlayerActivity> controller) {
        controller.pause().stop().destroy();
        idle();
        // Every offered service is destroyed here, newest first, whether or not a client still
        // binds it; Android destroys a bound-only service only once its last client unbinds.
        for (Service service : services) {
            service.onDestroy();
        }
        services.clear();
        idle();
    }

    /**
     * A bindService with this intent gets the binder of the service, created as the system would.
     */
    private static void offer(Intent intent, Class<? extends Service> serviceClass) {
        // setupService creates the service (onCreate) now, before any client binds, and onBind
        // runs once here with this intent; on Android, a service started only by binding is
        // created and bound when the first bindService with BIND_AUTO_CREATE arrives.
        Service service = Robolectric.setupService(serviceClass);
        services.add(0, service);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                intent.getComponent(), service.onBind(intent));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The portal's web view, which ShellAppV1 puts first into the activity's fragment container.
     */
    public static WebView portal(PlayerActivity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.fl_fragment_container)).getChildAt(0);
    }

    /** The urls the web view was given to load, in order. */
    public static List<String> loaded(WebView webView) {
        return ((PortalWebView) Shadow.extract(webView)).loaded;
    }

    /**
     * Calls the page's "BridgeInterface" as the page's script does: BridgeInterface.call(name, args, uId).
     */
    public static String callBridge(WebView webView, String name, String argsJson) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("BridgeInterface");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        return (String) call.invoke(bridge, name, argsJson, null);
    }

    private int logsShown;
    private int urlsShown;

    /**
     * Idles the main looper, then prints the test app's new log lines and the new urls its portal
     * web view was given.
     */
    private void play(PlayerActivity activity) {
        idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            if (logs.get(logsShown).tag.startsWith("ShellApp Test App")) {
                System.out.println("  app log: " + logs.get(logsShown).msg);
            }
        }
        WebView webView = portal(activity);
        List<String> urls = webView == null ? new ArrayList<String>() : loaded(webView);
        for (; urlsShown < urls.size(); urlsShown++) {
            System.out.println("  web view loads " + urls.get(urlsShown));
        }
    }

    @Test
    public void run() throws Exception {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle data = intent.getBundleExtra(InFlightIntentExtras.EVENT_DATA.getKeyName());
                StringBuilder text = new StringBuilder();
                for (String key : data.keySet()) {
                    text.append(' ').append(key).append('=').append(data.get(key));
                }
                System.out.println("ACTION_SHELLAPP_EVENT "
                        + intent.getStringExtra(InFlightIntentExtras.EVENT_NAME.getKeyName()) + text);
            }
        }, new IntentFilter(InFlightIntentActions.ACTION_SHELLAPP_EVENT.getIntentAction()));

        System.out.println("in-flight server stand-in on https://" + InFlightServerStandIn.get().host());
        System.out.println("starting PlayerActivity");
        ActivityController<PlayerActivity> controller = start();
        PlayerActivity activity = controller.get();
        play(activity);

        WebView webView = portal(activity);
        String page = null;
        for (String url : loaded(webView)) {
            page = page == null && !url.startsWith("javascript:") ? url : page;
        }
        System.out.println("the web engine loads the page " + page);
        // Robolectric's web view fetches and runs no page, so the page's start and finish are
        // reported to the app's WebViewClient by hand, as a real WebView would report them after
        // loading the page itself.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, page, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        play(activity);

        String[][] calls = {
                {"sendPortalNotification", "[\"ifapi.portal.version\", \"1.0.0\"]"},
                {"sendPortalNotification", "[\"app.open_browser\", \"https://duty-free.example/\"]"},
                {"sendPortalNotification", "[\"ifapi.portal.exit\", \"\"]"}};
        for (String[] call : calls) {
            System.out.println("the page calls BridgeInterface.call(\"" + call[0] + "\", '" + call[1] + "')");
            callBridge(webView, call[0], call[1]);
            play(activity);
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println("  activity started: " + started.getAction() + " " + started.getDataString());
            }
        }
        System.out.println("PlayerActivity finishing: " + activity.isFinishing());
        stop(controller);
        play(activity);
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(PlayerActivityHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
