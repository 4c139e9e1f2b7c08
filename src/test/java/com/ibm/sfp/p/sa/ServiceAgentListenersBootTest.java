/*
 * Boots the console in a separate JVM (the nested Run class), changes the customer information
 * there, and checks the outcome in two ways. First, exactly one enrollment update is scheduled.
 * Second, running that update writes exactly one enrollment update for machine type 8233 to the
 * outbox. Run prints the count of scheduled operations, and the parent test reads it back from the
 * child's log. The outbox under the shared temporary home carries the rest of the result.
 */
package com.ibm.sfp.p.sa;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.hwmca.base.custinfo.CustomerInfoData;
import com.ibm.hwmca.base.custinfo.CustomerInfoManager;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.schedops.HMCScheduler;
import com.ibm.hwmca.fw.schedops.ScheduledOperation;

import standin.TaskRunner;

/**
 * After the console's boot (in a JVM of its own, stubs/bin on PATH), a change of the customer
 * information reaches the enrollment updater the start registered: it schedules one enrollment
 * update, which (run at once here instead of five minutes later) resubmits the enrollment of
 * each managed system through call home.
 */
public class ServiceAgentListenersBootTest {

    @TempDir
    File home;

    /** The test's JVM: boot, change the customer information, run the scheduled update. */
    public static class Run {
        public static void main(String[] args) throws Exception {
            // The boot comes first, so the manager and scheduler used below exist in this JVM.
            TaskRunner.boot();
            CustomerInfoManager m = CustomerInfoManager.getCustomerInfoManager();
            CustomerInfoData info = m.getCustomerInfo();
            info.set("company", "Example Company");
            // Storing the changed data is the event that should lead to a scheduled enrollment
            // update.
            m.setCustomerInfo(info);
            // Asks the scheduler for the operations on the HMC that belong to an
            // ESAEnrollmentUpdater. The count is printed so the parent can assert on it.
            List ops = HMCScheduler.getHMCScheduler().getScheduledOperations(HMC.getHMC(), new ESAEnrollmentUpdater());
            System.out.println("SCHEDULED " + ops.size());
            // The update runs at once only when exactly one is scheduled; with any other count
            // nothing is sent, and the outbox assertion fails too.
            if (ops.size() == 1) {
                new ESAEnrollmentUpdater().performScheduledOperation((ScheduledOperation) ops.get(0));
            }
            Thread.sleep(2000);
            // System.exit ends the JVM even if threads started by the boot keep running, so the
            // parent's waitFor returns.
            System.exit(0);
        }
    }

    private static String read(File f) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A missing file reads as "", so an absent log still gives a readable failure message.
        if (f.isFile()) {
            InputStream in = new FileInputStream(f);
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
        }
        return out.toString("UTF-8");
    }

    @Test
    void customerInfoChangeResubmitsEnrollment() throws Exception {
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + "/");
        cmd.add("-cp");
        cmd.add(XmitServiceInfoTaskTest.classPath());
        // For the nested class this is the binary name with "$Run", which the java launcher
        // accepts as a main class.
        cmd.add(Run.class.getName());
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        pb.redirectOutput(log);
        Process p = pb.start();
        // Waits at most 120 seconds and destroys a child still running; the log and outbox are
        // checked either way.
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroy();
        }
        String out = read(log);
        assertTrue(out.indexOf("SCHEDULED 1") >= 0, "one enrollment update scheduled: " + out);
        int updates = 0;
        File[] sent = new File(home, "outbox").listFiles();
        for (int i = 0; sent != null && i < sent.length; i++) {
            String s = read(sent[i]);
            // Counts files holding both the enrollment description and the machine element for
            // type 8233. The assertion below needs exactly one, so a duplicate resubmission fails
            // as much as none.
            if (s.indexOf("description: Enrollment update") >= 0 && s.indexOf("<MACHINE TYPE=\"8233\"") >= 0) {
                updates++;
            }
        }
        assertTrue(updates == 1, "the fixture's server resubmitted its enrollment: " + out);
    }
}
