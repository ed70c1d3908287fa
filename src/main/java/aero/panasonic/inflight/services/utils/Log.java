/*
 * Static logging front end that drops messages below a global minimum level, splits long messages
 * into chunks for android.util.Log and can echo them to standard output. Each level method
 * compares the ordinal of mLogLevel with its own level, so raising the level silences every call
 * site at once. appendLog is a separate file writer and is not called by the level methods. All
 * state is static and shared by every thread, and appendLog is the only synchronized method.
 */
package aero.panasonic.inflight.services.utils;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;

/**
 *  Custom Log Class for ease of log level control and structured log formatting.
 *
 */
public class Log {

    /**
     * Filtering relies on this declaration order: a message passes when its constant comes at or
     * after mLogLevel, so reordering the constants changes what is logged.
     */
    public static enum LOG_LEVEL {VERBOSE, DEBUG, INFO, WARNING, ERROR}

    private static String mPortalVersion;

    //Default log level. Use setLoglevel() to override.
    private static final LOG_LEVEL DEFAULT_LOG_LEVEL = LOG_LEVEL.ERROR;
    //Track log level
    private static LOG_LEVEL mLogLevel = DEFAULT_LOG_LEVEL;
    //Dumps System.out.printlns when enabled.
    private static boolean ENABLE_CONSOLE_LOGGING = false;
    //Split messages longer than this into chunks.
    private static int LOG_LENGTH = 3500;
    //File logging flag.
    private static final boolean PRINT_TO_FILE = false;

    private static BufferedWriter buf;
    private static File logFile;
    private static Calendar calendar;


    /**
     * Adds Device Portal version log after logs has been initialized.
     */
    public static void setPortalVersion(String portalVersion){
        mPortalVersion = portalVersion;

        // Logged at DEBUG, so with the default ERROR level this line is dropped.
        d("ShellAppV1 Log", "PORTAL VERSION: " + mPortalVersion);
    }

    /**
     * Set logging level min level of log to be set.
     */
    public static  void setLogLevel(LOG_LEVEL logLevel){
        // Logged before the new level is stored, so it is filtered by the old level: switching
        // from ERROR to VERBOSE prints nothing for this call.
        v("Log", "setLogLevel(): " + logLevel);
        mLogLevel = logLevel;
    }

    /**
     * Retrieve current log level.
     * @return - Current Log Level.
     */
    public static LOG_LEVEL getLogLevel(){
        return mLogLevel;
    }

    /**
     * Return the default log level.
     */
    public static LOG_LEVEL getDefaultLogLevel(){
        return DEFAULT_LOG_LEVEL;
    }

    ////////////////////////////////////////////////////////////
    //VERBOSE
    ////////////////////////////////////////////////////////////
    public static void v(String TAG, String msg) {
        // With mLogLevel at INFO, ordinal 2, a verbose message fails 2 <= 0 and is dropped; only a
        // VERBOSE setting lets it through.
        if (mLogLevel.ordinal() <= LOG_LEVEL.VERBOSE.ordinal()) {
            printLogInChunks(android.util.Log.VERBOSE, TAG,msg);
            if(ENABLE_CONSOLE_LOGGING) System.out.println("v:"+ TAG + ":" + msg);
        }
    }
    ////////////////////////////////////////////////////////////
    //INFO
    ////////////////////////////////////////////////////////////
    public static void i(String TAG, String msg) {
        if (mLogLevel.ordinal() <= LOG_LEVEL.INFO.ordinal()) {

            printLogInChunks(android.util.Log.INFO, TAG,msg);
            if(ENABLE_CONSOLE_LOGGING) System.out.println("i:"+ TAG + ":" + msg);
        }
    }
    ////////////////////////////////////////////////////////////
    //DEBUG
    ////////////////////////////////////////////////////////////

    public static void d(String TAG, String msg) {
        if (mLogLevel.ordinal() <= LOG_LEVEL.DEBUG.ordinal()) {

            printLogInChunks(android.util.Log.DEBUG, TAG,msg);
            if(ENABLE_CONSOLE_LOGGING) System.out.println("d:"+ TAG + ":" + msg);
        }
    }

    ////////////////////////////////////////////////////////////
    //WARNING
    ////////////////////////////////////////////////////////////
    public static void w(String TAG, String msg) {
        if (mLogLevel.ordinal() <= LOG_LEVEL.WARNING.ordinal()) {
            printLogInChunks(android.util.Log.WARN, TAG,msg);
            if(ENABLE_CONSOLE_LOGGING) System.out.println("w:"+ TAG + ":" + msg);
        }
    }

    ////////////////////////////////////////////////////////////
    //ERROR
    ////////////////////////////////////////////////////////////
    public static void e(String TAG, String msg) {
        if (mLogLevel.ordinal() <= LOG_LEVEL.ERROR.ordinal()) {
            printLogInChunks(android.util.Log.ERROR, TAG,msg);
            if(ENABLE_CONSOLE_LOGGING) System.out.println("e:"+ TAG + ":" + msg);
        }
    }

    ////////////////////////////////////////////////////////////
    //EXCEPTION
    ////////////////////////////////////////////////////////////
    public static void exception(Exception e) {
        // Goes to printStackTrace on standard error rather than the Android log. It is not split
        // by printLogInChunks.
        if (mLogLevel.ordinal() <= LOG_LEVEL.ERROR.ordinal()) {
            e.printStackTrace();
        }
    }

    ////////////////////////////////////////////////////////////
    //File logger
    ////////////////////////////////////////////////////////////
    public static synchronized void appendLog(String text) {
        // The file name is fixed on the first successful call and reused for the rest of the
        // process.
        if (logFile == null) {
            File panasonicDirectory = new File(Environment.getExternalStorageDirectory()
                    + "/Download/Panasonic/");
            // mkdirs returns false when the folder already exists, so isDirectory covers that
            // case.
            if (panasonicDirectory.mkdirs() || panasonicDirectory.isDirectory()) {
                if (calendar == null) {
                    calendar = Calendar.getInstance();
                }

                // Calendar.MONTH is zero-based, hence the + 1. The calendar is created once and
                // never refreshed, so the date in the name stays that of the first call.
                logFile = new File(Environment.getExternalStorageDirectory()
                        + "/Download/Panasonic/panasonic_log"
                        + calendar.get(Calendar.DAY_OF_MONTH)
                        + "_"
                        + (calendar.get(Calendar.MONTH) + 1)
                        + "_"
                        + calendar.get(Calendar.YEAR)
                        + ".txt");
                if (!logFile.exists()) {
                    try {
                        // A failure here is only printed; logFile stays set, and opening the
                        // stream below then fails inside the caught IOException.
                        logFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Without the folder the text is dropped; a later call tries the folder again.
                return;
            }
        }
        try {
            if (buf == null) {
                // Opened to append, so a process started again the same day adds to that day's
                // file.
                buf = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile, true),
                        "UTF-8"));
            }
            buf.append(text);

            buf.newLine();
            // Flushing after each line puts the text in the file at once instead of leaving it in
            // the buffer.
            buf.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the shared calendar, so the time is that of its creation, not of the call; HOUR is on a
     * 12-hour clock and minutes are not zero-padded, giving e.g. 9:5.
     */
    private static String getFormattedCalanderTime() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        return calendar.get(Calendar.HOUR) + ":" + calendar.get(Calendar.MINUTE);
    }

    //////////////////////////////
    //Utilities
    //////////////////////////////
    private static void printLogInChunks(int logLevel,String tag, String log){
        // A null message throws NullPointerException here. Example with LOG_LENGTH 3500 and a
        // 7200-character message: count is 2, giving chunks [0,3500), [3500,7000) and [7000,7200).
        if (log.length() <= LOG_LENGTH){
            printLog(logLevel,tag, log);
        } else {
            int count = (log.length() / LOG_LENGTH);
            for (int i = 0; i <= count; i++){
                int start = (i*LOG_LENGTH);
                int end = (i+1) * LOG_LENGTH;

                if (start < log.length() && end <= log.length()){
                    printLog(logLevel,tag, log.substring(start, end));
                }   else {
                    printLog(logLevel, tag, log.substring(start, log.length()));
                }
            }
        }
    }

    /**
     * Maps an android.util.Log priority to the matching call; any other value is dropped without
     * output.
     */
    private static void printLog(int logLevel, String tag, String log) {
        switch (logLevel) {
            case android.util.Log.VERBOSE:
                android.util.Log.v(tag,log);
                break;
            case android.util.Log.INFO:
                android.util.Log.i(tag,log);
                break;
            case android.util.Log.DEBUG:
                android.util.Log.d(tag,log);
                break;
            case android.util.Log.WARN:
                android.util.Log.w(tag,log);
                break;
            case android.util.Log.ERROR:
                android.util.Log.e(tag,log);
                break;
            default:
                break;
        }
    }
}
