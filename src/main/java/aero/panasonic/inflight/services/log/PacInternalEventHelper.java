/*
 * Applies a remote logging-level change carried in a JSON event, and can undo it after a timeout.
 * handleLoggingSet maps the level text onto Log.LOG_LEVEL and applies it at once. It posts a
 * main-thread task that turns WebView remote debugging on or off, then replaces any pending revert
 * timer. That timer is static shared state guarded by the class monitor.
 */
package aero.panasonic.inflight.services.log;

import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.utils.Log;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PacInternalEventHelper {

    private static final String TAG = PacInternalEventHelper.class.getSimpleName();
    private static Timer mTimerLoggingSetter;

    public static synchronized void handleLoggingSet(String event) {
        Log.v(TAG,"PacInternalEventHelper.handleLoggingSet() "
                + event.toString());

        final Handler handler = new Handler(Looper.getMainLooper());

        try {
            // A malformed event raises JSONException, which is caught below, so the level and any
            // existing timer stay as they were.
            JSONObject dataJson = new JSONObject(event);
            JSONObject loggingSetJsonObj = dataJson.optJSONObject("data");

            // Get log level information
            String logLevel = loggingSetJsonObj.optString("level", Log.getDefaultLogLevel().name());
            // A missing timeout means 0, and so does any value that is not positive: the new level
            // stays with no revert timer.
            long timeout = loggingSetJsonObj.optLong("timeout", 0);
            Log.LOG_LEVEL newLogLevel;

            // Example: a timeout of 5 becomes 5 × 60 × 1000 = 300000 ms.
            timeout *= 60; // minutes to seconds
            timeout *= 1000; // seconds to milliseconds

            // Overrides current set log level, with provided information.

            newLogLevel = Log.getLogLevel();

            // Matching ignores case. "critical" leaves the current level untouched, while
            // "default" and any unrecognised text both fall back to the default level.
            if("critical".equalsIgnoreCase(logLevel)) {
                // There is no CRITICAL in android, keep the current level
            } else if("error".equalsIgnoreCase(logLevel)) {
                newLogLevel = Log.LOG_LEVEL.ERROR;
            } else if("warn".equalsIgnoreCase(logLevel)) {
                newLogLevel = Log.LOG_LEVEL.WARNING;
            } else if("info".equalsIgnoreCase(logLevel)) {
                newLogLevel = Log.LOG_LEVEL.INFO;
            } else if("debug".equalsIgnoreCase(logLevel)) {
                newLogLevel = Log.LOG_LEVEL.DEBUG;
            } else if("trace".equalsIgnoreCase(logLevel)) {
                newLogLevel = Log.LOG_LEVEL.VERBOSE;
            } else if ("default".equalsIgnoreCase(logLevel)) {
                newLogLevel = Log.getDefaultLogLevel();
            } else {
                newLogLevel = Log.getDefaultLogLevel();
            }

            Log.setLogLevel(newLogLevel);
            final Log.LOG_LEVEL log_level = newLogLevel;

            // SetWebContentsDebuggingEnabled for D and V
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Remote debugging stays on for emulator builds and is otherwise enabled only
                    // for VERBOSE and DEBUG.
                    setWebContentsDebuggingEnabled(InFlight.IS_EMULATOR_VERSION ||
                            log_level == Log.LOG_LEVEL.VERBOSE ||
                            log_level == Log.LOG_LEVEL.DEBUG);
                }
            });

            // An earlier revert timer is cancelled first, so only the latest event's timeout can
            // restore the default.
            if (mTimerLoggingSetter != null) {
                mTimerLoggingSetter.cancel();
                mTimerLoggingSetter = null;
            }

            if (timeout > 0)
            {
                final Timer timer = new Timer();
                mTimerLoggingSetter = timer;
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // This takes the same monitor as the static synchronized handleLoggingSet,
                        // so the check and reset below cannot interleave with a new event.
                        synchronized (PacInternalEventHelper.class) {
                            // A newer event has cancelled this timer; its level and timer stay.
                            if (mTimerLoggingSetter != timer) {
                                return;
                            }
                            Log.setLogLevel(Log.getDefaultLogLevel());
                            mTimerLoggingSetter = null;
                        }
                        // Runs on the Timer thread after the lock is released, and turns remote
                        // debugging off unless this is an emulator build.
                        setWebContentsDebuggingEnabled(InFlight.IS_EMULATOR_VERSION);
                    }
                };

                mTimerLoggingSetter.schedule(timerTask, timeout);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private static void setWebContentsDebuggingEnabled(boolean isDebuggable){
        // WebView.setWebContentsDebuggingEnabled exists from KitKat (API 19); older versions skip
        // the call, which is why the NewApi lint warning is suppressed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(isDebuggable);
        }
    }
    
}
