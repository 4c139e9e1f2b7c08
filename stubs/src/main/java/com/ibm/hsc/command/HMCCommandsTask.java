// Stand-in for the console host: a command that the console runs as a task. invokeViaTasklet runs
// performCommand on the caller's thread (failures come back as client or console exceptions); the
// output rows go into taskletOutput.
package com.ibm.hsc.command;

import java.util.Vector;

import com.ibm.hsc.common.exceptions.HSCException;
import com.ibm.hsc.common.exceptions.PIHscClientException;

public abstract class HMCCommandsTask extends CommandImpl {
    /** The rows (data beans or message strings) the command produced. */
    protected Vector taskletOutput = new Vector();

    public abstract void performCommand() throws Exception;

    /**
     * Runs the command; returns 0 when it completes. Client, console and unchecked exceptions go to
     * the caller as they are; any other failure of the command comes as an HSCException with its
     * message.
     */
    public int invokeViaTasklet() throws PIHscClientException, HSCException {
        taskletOutput.clear();
        try {
            performCommand();
        } catch (PIHscClientException e) {
            throw e;
        } catch (HSCException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            HSCException h = new HSCException(e.getMessage() != null ? e.getMessage() : e.toString());
            h.initCause(e);
            throw h;
        }
        return 0;
    }
}
