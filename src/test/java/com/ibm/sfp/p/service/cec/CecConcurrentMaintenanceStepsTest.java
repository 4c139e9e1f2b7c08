/*
 * Runs the oscillator's concurrent maintenance in a separate JVM against a copy of the console
 * directories, then checks the driver's trace files. run copies the console data into the per-test
 * home, starts Run with CONSOLE_PATH pointing there, and returns that JVM's merged output. Run
 * starts HardwareServer and publishes its port before TaskRunner.boot. It then launches one driver
 * task per entry of STEPS or, given an argument, scripts Replace FRU. Each test then looks for the
 * commands in data/service/RVTrace_* and asserts their order.
 */
package com.ibm.sfp.p.service.cec;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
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
 * The CEC concurrent maintenance of the 9125's oscillator (PIClockCardConcurrentMaintenance), one
 * step a launch of the repair driver as the console's tasks launch it: service lock, system and
 * FRU level deactivate, FRU and system level activate, lock reset. The FRU-level steps send their
 * command to the server and complete. Replace FRU of the oscillator runs the same commands, in
 * that order, around the exchange panels.
 */
public class CecConcurrentMaintenanceStepsTest {

    /**
     * Order and text matter: Run launches the steps in this order, each step writes
     * RVTrace_<step>, and the first test pairs STEPS[i] with commands[i], so that test checks only
     * the first five entries.
     */
    static final String[] STEPS = { "SET_SERVICE_LOCK", "SYSTEM_LEVEL_DEACTIVATE", "FRU_LEVEL_DEACTIVATE",
        "FRU_LEVEL_ACTIVATE", "SYSTEM_LEVEL_ACTIVATE", "RESET_SERVICE_LOCK" };

    /**
     * A new empty directory for each test; Files.copy in copy would fail on a file that already
     * exists there.
     */
    @TempDir
    File home;

    /** The test's JVM: hardware server, boot, one driver launch a step (or Replace FRU: "replace"). */
    public static class Run {
        public static void main(String[] args) throws Exception {
            HardwareServer server = HardwareServer.start(0);
            // Set before boot and the launches so they can reach the server, which was bound on
            // port 0, that is, any free port.
            System.setProperty("HWS_PORT_NUMBER", String.valueOf(server.getPort()));
            TaskRunner.boot();
            if (args.length > 0) {
                // Any argument selects Replace FRU: the script picks the oscillator card, adds
                // location row 0, launches the procedure, presses Next four times and quits.
                String input = "select FRUTable Oscillator card\npress NextButton\nselect FRULocationTable 0\npress AddButton\n"
                    + "press LaunchProcedureButton\npress ButtonNext\npress ButtonNext\npress ButtonNext\npress ButtonNext\nquit\n";
                TaskRunner runner = new TaskRunner(new ByteArrayInputStream(input.getBytes("UTF-8")), System.out);
                Map params = new HashMap();
                params.put("targets", "cec:9125-F2C*0212345");
                runner.start("com.ibm.sfp.ui.sys.service.replace.ReplaceFRUTasklet", params);
                runner.run();
                System.out.flush();
                // System.exit ends the JVM even if threads started by the server or the boot are
                // still running, so run's waitFor returns; flushing first keeps the last output in
                // run.out.
                System.exit(0);
            }
            for (int i = 0; i < STEPS.length; i++) {
                Map params = new HashMap();
                params.put("rvType", STEPS[i]);
                params.put("SYSTEM_MTMS", "9125-F2C*0212345");
                params.put("LOCATIONS", new String[] { "U78A9.001.1122233-P1-C15" });
                // Each step gets its own runner and its own input: one press of Next, then quit.
                TaskRunner runner = new TaskRunner(new ByteArrayInputStream("press ButtonNext\nquit\n".getBytes("UTF-8")), System.out);
                runner.start("com.ibm.sfp.p.service.tasklet.ServiceActionDriverTasklet", params);
                runner.run();
            }
            System.out.flush();
            System.exit(0);
        }
    }

    @Test
    void oscillatorIsLockedDeactivatedAndActivated() throws Exception {
        run(home);
        String[] commands = { "SetServiceLock", "SystemLevelDeactivate", "FRULevelDeactivate", "FRULevelActivate",
            "SystemLevelActivate" };
        for (int i = 0; i < commands.length; i++) {
            String trace = read(new File(home, "data/service/RVTrace_" + STEPS[i]));
            assertTrue(trace.contains("The " + commands[i] + " command completed successfully."), STEPS[i] + ":\n" + trace);
        }
    }

    @Test
    void replaceFruOfTheOscillatorRunsTheCommandsAroundTheExchange() throws Exception {
        String out = run(home, "replace");
        // The trace is read only when there is exactly one file; with none or several it stays
        // empty and the first order check fails.
        File[] traces = new File(home, "data/service").listFiles((d, n) -> n.startsWith("RVTrace_"));
        String trace = traces.length == 1 ? read(traces[0]) : "";
        int at = 0;
        for (String command : new String[] { "SetServiceLock", "SystemLevelDeactivate", "FruLevelDeactivate",
            "FruLevelActivate", "SystemLevelActivate", "ResetServiceLock" }) {
            // Searching from the previous match enforces the order: if SetServiceLock returns at
            // offset 120, SystemLevelDeactivate must appear at 120 or later, and a miss gives -1.
            at = trace.indexOf(command + ".fireCommand returns", at);
            assertTrue(at >= 0, command + " not sent after the one before it; output:\n" + out);
        }
        int exchange = trace.indexOf("new state EXCHANGE_FRUS");
        // The exchange state must lie strictly between the FRU-level deactivate and activate; a
        // missing state gives -1 and fails the first comparison.
        assertTrue(trace.indexOf("FruLevelDeactivate.fireCommand returns") < exchange
            && exchange < trace.indexOf("FruLevelActivate.fireCommand returns"), trace);
        assertTrue(out.contains("Procedure ended."), out);
    }

    private static String run(File home, String... args) throws Exception {
        // Only paconfig, fedcdirectory and data are copied from the console directory that
        // CONSOLE_PATH names.
        File shipped = new File(System.getProperty("CONSOLE_PATH", "console"));
        for (String dir : new String[] { "paconfig", "fedcdirectory", "data" }) {
            copy(new File(shipped, dir), new File(home, dir));
        }
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + "/");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(Run.class.getName());
        for (int i = 0; i < args.length; i++) {
            cmd.add(args[i]);
        }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(home, "run.out")).start();
        // After 180 seconds the child is destroyed, and whatever reached run.out is still returned
        // for the assertions and their messages.
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
        }
        return read(new File(home, "run.out"));
    }

    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; i < names.length; i++) {
                copy(new File(from, names[i]), new File(to, names[i]));
            }
        } else {
            Files.copy(from.toPath(), to.toPath());
        }
    }

    private static String read(File f) throws Exception {
        // A missing file reads as empty text, so an absent trace fails an assertion with its
        // message instead of throwing.
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }
}
