/*
 * Checks that the Add FRU tasklet, run with a fixed command script on one server after the console
 * boots, offers an empty slot, adds it, installs it through the repair driver and ends back on the
 * location panel. The test copies the shipped console home into a temporary directory and starts
 * Run in a child JVM on it. After the child finishes, the test reads both the combined output log
 * and the repair driver's trace from the copied home.
 */
package com.ibm.sfp.ui.sys.service.addremove;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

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

import standin.HardwareServer;
import standin.TaskRunner;

/**
 * Add FRU from the text task runner after the console's boot, with the stand-in hardware server
 * answering the readiness checks, in a JVM of its own on a copy of the console home: the empty
 * memory DIMM slot of the fixture's server (a location of the FRU table that the server does not
 * report) is offered, chosen and installed through the repair driver (the rules' install step,
 * not the exchange), to the procedure's end.
 */
public class AddFRUTaskletTest {

    static final String TASKLET = "com.ibm.sfp.ui.sys.service.addremove.AddFRUTasklet";

    /**
     * One runner command per line: take row 0 of the FRU table, go to the locations, take row 1,
     * add it and launch the procedure; quit ends the runner.
     */
    static final String INPUT = "select FRUTable 0\npress NextButton\nselect FRULocationTable 1\npress AddButton\n"
        + "press LaunchProcedureButton\nquit\n";

    @TempDir
    File home;

    /** The test's JVM: hardware server, boot, then the tasklet on the fixture's server with INPUT. */
    public static class Run {
        /**
         * Takes no arguments: it always boots, and the task, target and input are fixed.
         */
        public static void main(String[] args) throws Exception {
            HardwareServer hws = HardwareServer.start(0);
            System.setProperty("HWS_PORT_NUMBER", String.valueOf(hws.getPort()));
            TaskRunner.boot();
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(INPUT.getBytes("UTF-8")), System.out);
            Map params = new HashMap();
            params.put("targets", "cec:8233-E8B*10A1B2C");
            runner.start(TASKLET, params);
            runner.run();
            System.out.flush();
            System.exit(0);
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
        OutputStream out = new FileOutputStream(to);
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
    }

    static String read(File f) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (f.isFile()) {
            InputStream in = new FileInputStream(f);
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
        }
        // Decodes as UTF-8, so bytes that are not valid UTF-8 become replacement characters; a
        // missing file gives an empty string.
        return out.toString("UTF-8");
    }

    @Test
    void emptyDimmSlotIsInstalledToTheProcedureEnd() throws Exception {
        boolean built;
        // Loading both classes first lets assumeTrue skip the test, rather than fail it, when
        // either class is absent or cannot be initialized; catching Throwable also covers linkage
        // errors.
        try {
            Class.forName(TASKLET);
            Class.forName("com.ibm.sfp.p.service.tasklet.ServiceActionDriverTasklet");
            built = true;
        } catch (Throwable e) {
            built = false;
        }
        assumeTrue(built, "Add FRU is not in the build yet");
        copy(new File(System.getProperty("CONSOLE_PATH", "console")), home);
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + File.separator);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(Run.class.getName());
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        pb.redirectOutput(log);
        Process p = pb.start();
        // A child still running after 180 seconds is destroyed and given 10 more seconds; whatever
        // the log holds by then is checked.
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        String out = read(log);
        // The empty slot appears as row 1 of the location table with an Unknown part before the
        // add, and as row 0 with Memory DIMM after it.
        assertTrue(out.contains("1: U78A0.001.DNWGGL3-P1-C10-C2 | Unknown"), "the empty slot was not offered; output:\n" + out);
        assertTrue(out.contains("0: U78A0.001.DNWGGL3-P1-C10-C2 | Memory DIMM"), "the slot was not added; output:\n" + out);
        String trace = read(new File(home, "data/service/RVTrace_MES_INSTALL_FRU"));
        assertTrue(trace.contains("formattedServiceActionName=Install FRU") && trace.contains("ServiceAction completed"),
            "the repair driver did not run the install; trace:\n" + trace);
        // The state change and the InstallFrus rule must both appear and no ExchangeFrus rule may
        // fire, which tells the install path from the exchange.
        assertTrue(trace.contains("new state INSTALL_FRUS") && trace.contains("<- InstallFrus.fire")
            && !trace.contains("ExchangeFrus.fire"), "the rules did not install the part; trace:\n" + trace);
        // The location panel header is searched for only after "Procedure ended", so a panel shown
        // before the procedure ran does not count.
        int end = out.indexOf("Procedure ended");
        assertTrue(end >= 0 && out.indexOf("=== AddInstallFRUSelectLocation", end) >= 0,
            "the procedure did not end back on the location panel; output:\n" + out);
    }
}
