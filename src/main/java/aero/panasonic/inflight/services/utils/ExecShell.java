/*
 * Runs one of the fixed commands listed in SHELL_CMD through CommandExecutor and returns its
 * printed output. Taking an enum rather than a string means callers can run only the command lines
 * defined here.
 */
package aero.panasonic.inflight.services.utils;

import aero.panasonic.inflight.services.log.CommandExecutor;

/**
 * Runs a shell command and returns what it prints.
 */
public class ExecShell {

    public enum SHELL_CMD {
        check_su_binary("/system/xbin/which su");

        /**
         * The full command line that CommandExecutor runs for this constant.
         */
        String command;

        SHELL_CMD(String command) {
            this.command = command;
        }
    }

    /**
     * @return what the command printed, or null when it printed nothing or could not run
     */
    public String executeCommand(SHELL_CMD shellCmd) {
        CommandExecutor commandExecutor = new CommandExecutor();
        commandExecutor.setCommandLine(shellCmd.command);
        String output = commandExecutor.execute();
        // Empty output becomes null, so for check_su_binary a null result means which found no su.
        return output.isEmpty() ? null : output;
    }
}
