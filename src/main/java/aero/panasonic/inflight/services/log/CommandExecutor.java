package aero.panasonic.inflight.services.log;

import aero.panasonic.inflight.services.utils.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs a command line and returns what it prints.
 */
public class CommandExecutor {
    private static final String TAG = CommandExecutor.class.getSimpleName();

    private String commandLine;

    public void setCommandLine(String commandLine) {
        this.commandLine = commandLine;
    }

    /**
     * @return the command's output, or "" when it could not run
     */
    public String execute() {
        StringBuilder output = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec(commandLine);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                output.append(line).append('\n');
            }
            in.close();
        } catch (Exception e) {
            Log.e(TAG, "execute() " + e.getMessage());
        }
        return output.toString();
    }
}
