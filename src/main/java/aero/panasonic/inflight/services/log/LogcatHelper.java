package aero.panasonic.inflight.services.log;

import android.util.Log;

/**
 * This class is used to handle logcat log
 */
public class LogcatHelper {
    /**
     * Constant names go straight into the logcat filter spec, so they must stay single logcat
     * priority letters.
     */
    public enum Priority {
        V, D, I, W, E;
    }

    private static final String TAG = LogcatHelper.class.getSimpleName();

    // example: MediaPlayerService
    private String filter;
    private Priority priority;

    /**
     * The default filter is empty and the default priority is V.
     */
    LogcatHelper(){
        this("", Priority.V);
    }

    LogcatHelper(String filter, Priority priority){
        this.filter = filter;
        this.priority = priority;
    }

    /**
     * 
     * @param filter the filtering logs is contained in this string
     */
    public void setFilter(String filter) {
        Log.v(TAG, "setFilter() filter: " + filter);
        this.filter = filter;
    }

    /**
     * set the priority of the logs.
     * example: "I" -> Info mode
     *
     *
     * @param priority
     */
    public void setPriority(Priority priority){
        Log.v(TAG, "setPriority() priority: " + priority);
        this.priority = priority;
    }

    /**
     * This method generates logcat output based on logcat filter and logcat priority
     */
    public String generateLog(){
        Log.v(TAG, "generateLog()");
        // -d makes logcat dump the current buffer and exit, so each call returns a one-off
        // snapshot rather than a stream.
        String commandLine = getCommand();

        CommandExecutor commandExecutor = new CommandExecutor();
        commandExecutor.setCommandLine(commandLine);
        return commandExecutor.execute();
    }

    /**
     * get adb shell command to get log by logcat
     * @return command to get log
     */
    private String getCommand(){
        // example: logcat -d -v threadtime -s MediaPlayerService:I
        return "logcat -d -v threadtime -s " + filter + ":" + priority.name();
    }


}
