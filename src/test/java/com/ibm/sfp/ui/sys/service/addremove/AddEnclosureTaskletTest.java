/*
 * Tests the enclosure add path in two ways. The first test copies the whole console home and
 * starts a second JVM, where Run boots the console and feeds INPUT to AddEnclosureTasklet for the
 * 9125-F2C target. The captured output must list the 24-inch drawer, the server's frame and its
 * free cage, and show the MES install procedure starting. The second test runs in the test's own
 * JVM: it points CONSOLE_PATH at a copy of the home, builds a PIIODrawer24InstallEnclosure with a
 * state context, and checks that setDelay changes isDelayed from false to true. It restores the
 * property afterwards.
 */
package com.ibm.sfp.ui.sys.service.addremove;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.sfp.p.service.io.PIIODrawer24InstallEnclosure;
import com.ibm.sfp.p.service.managedsystem.ManagedSystemManager;
import com.ibm.sfp.p.service.statetransition.Context;
import com.ibm.sfp.p.service.statetransition.Variable;

import standin.TaskRunner;

/**
 * The add-enclosure wizard from the text task runner after the console's boot, in a JVM of its own
 * on a copy of the console home: a 24-inch I/O drawer for the fixture's 9125-F2C goes through the
 * frame panel (its frame 9458-100) and the location panel (the frame's free I/O cage) and ends by
 * starting the repair driver with the MES install of the enclosure.
 */
public class AddEnclosureTaskletTest {

    /**
     * One command per line: each table selection takes row 0, and the final quit ends the runner
     * after the procedure is launched.
     */
    static final String INPUT = "select EnclosureTable 5803-001\npress AddButton\npress NextButton\n"
        + "select FrameMTMSTable 0\npress NextButton\nselect FrameLocationTable 0\npress AddButton\n"
        + "select PendingActionsTable 0\npress LaunchProcedureButton\nquit\n";

    @TempDir
    File home;

    /** The test's JVM: boot, then run the wizard on the fixture's server in a frame with INPUT. */
    public static class Run {
        public static void main(String[] args) throws Exception {
            TaskRunner.boot();
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(INPUT.getBytes("UTF-8")), System.out);
            Map params = new HashMap();
            // The target is given as "cec:" followed by the server's MTMS.
            params.put("targets", "cec:9125-F2C*0212345");
            runner.start(AddEnclosureTasklet.class.getName(), params);
            runner.run();
            System.out.flush();
            System.exit(0);
        }
    }

    @Test
    void drawerGoesThroughFrameAndLocationToTheInstallProcedure() throws Exception {
        // Unlike the repair driver test, this copies the whole console home.
        copy(new File(System.getProperty("CONSOLE_PATH", "console")), home);
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + File.separator);
        cmd.add("-Dtrace.masks=XRVPMRET");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(Run.class.getName());
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        pb.redirectOutput(log);
        Process p = pb.start();
        // Gives the child 180 seconds, then destroys it and waits ten more; the log is read
        // whether or not it finished.
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(log);
        byte[] buf = new byte[4096];
        // Reads the log in 4096-byte chunks until read returns -1.
        for (int n; (n = in.read(buf)) > 0;) {
            bytes.write(buf, 0, n);
        }
        in.close();
        String out = bytes.toString("UTF-8");
        assertTrue(out.contains("0: 5803-001 | 5803-001 | 24-inch PCIe I/O drawer"), "no 24-inch drawer offered; output:\n" + out);
        assertTrue(out.contains("0: 9458-100/BPA1234"), "the server's frame was not listed; output:\n" + out);
        assertTrue(out.contains("0: U9458.100.BPA1234-X10 |  | Available"), "the free cage was not listed; output:\n" + out);
        assertTrue(out.contains("PIMesInstallEnclosure.start"), "the MES install procedure did not start; output:\n" + out);
    }

    /** The drawer's install, on the delay choice of its power-on panel, reads the delay back and powers nothing on. */
    @Test
    void delayChosenOnThePowerOnPanelIsKept() throws Exception {
        String oldHome = System.getProperty("CONSOLE_PATH");
        copy(new File(oldHome == null ? "console" : oldHome), home);
        // No child JVM is used here, so the property is changed in this JVM and must be put back
        // for later tests.
        System.setProperty("CONSOLE_PATH", home.getPath() + File.separator);
        try {
            Context context = new Context();
            // The context holds the user's CONTINUE choice and an overall SUCCESS status.
            context.addVariable(new Variable("USER_SELECTION_VARIABLE", "CONTINUE"));
            context.addVariable(new Variable("OVERALL_STATUS_VARIABLE", "SUCCESS"));
            Map userData = new HashMap();
            userData.put("STS_CONTEXT", context);
            // The same server as the text run, looked up by type, model and serial taken apart
            // from "9125-F2C*0212345".
            userData.put("MANAGED_SYSTEM", ManagedSystemManager.getManager().getManagedSystem("9125", "F2C", "0212345"));
            PIIODrawer24InstallEnclosure install = new PIIODrawer24InstallEnclosure(null, "9125-F2C*0212345", "9458-100*BPA1234",
                true, null, null, userData);
            // Checked before setDelay, so a later true can come only from the choice.
            assertFalse(install.isDelayed(), "delayed before the choice");
            install.setDelay();
            assertTrue(install.isDelayed(), "the delay chosen on the power-on panel was not seen");
        } finally {
            if (oldHome == null) {
                // setProperty throws on a null value, so a property that was unset is cleared
                // instead.
                System.clearProperty("CONSOLE_PATH");
            } else {
                System.setProperty("CONSOLE_PATH", oldHome);
            }
        }
    }

    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; i < names.length; i++) {
                copy(new File(from, names[i]), new File(to, names[i]));
            }
            return;
        }
        InputStream in = new FileInputStream(from);
        // FileOutputStream replaces any existing file at the target, so copying into a non-empty
        // directory does not throw.
        OutputStream out = new FileOutputStream(to);
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
    }
}
