package aero.panasonic.inflight.services.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Runs a shell command and returns the lines it prints.
 */
public class ExecShell {
    private static final String TAG = ExecShell.class.getSimpleName();

    public enum SHELL_CMD {
        check_su_binary(new String[] {"/system/xbin/which", "su"});

        String[] command;

        SHELL_CMD(String[] command) {
            this.command = command;
        }
    }

    /**
     * @return the lines the command printed, or null when it printed nothing or could not run
     */
    public ArrayList<String> executeCommand(SHELL_CMD shellCmd) {
        ArrayList<String> fullResponse = new ArrayList<String>();
        try {
            Process process = Runtime.getRuntime().exec(shellCmd.command);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                fullResponse.add(line);
            }
            in.close();
        } catch (Exception e) {
            Log.v(TAG, "executeCommand() " + e.getMessage());
            return null;
        }
        return fullResponse.isEmpty() ? null : fullResponse;
    }
}
