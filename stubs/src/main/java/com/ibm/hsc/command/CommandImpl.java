// Stand-in for the console host: base of the command-line commands: the permission check against
// the current user's role (standin.Users), argument counting and trace of the command steps.
package com.ibm.hsc.command;

import java.util.HashMap;

import com.ibm.hsc.common.util.Trace;
import standin.Users;

public abstract class CommandImpl {
    /** The access-control subsystem of the command-line (web user interface) permissions. */
    public static final String WUISUBSYS = "WUIPermission";

    /** The user the command runs for (-Dstandin.user, default hscroot). */
    public String getCurrentUser() {
        return Users.getCurrentUser();
    }

    /** Whether user may run command (with these parameters) in the access subsystem. */
    public boolean ciCheckPermit(String user, String subsystem, String command, HashMap parameters) {
        boolean ok = Users.isPermitted(user, command);
        Trace.trace("CMDPERMT", "permission of " + user + " for " + subsystem + "/" + command + ": " + ok);
        return ok;
    }

    /** The number of arguments including the command name. */
    public int getArgCount(String[] args) {
        return args == null ? 0 : args.length;
    }

    public void logInfo(String mask, Object source, String method, String text) {
        Trace.trace(mask, getClass().getName() + "." + method + " " + text);
    }
}
