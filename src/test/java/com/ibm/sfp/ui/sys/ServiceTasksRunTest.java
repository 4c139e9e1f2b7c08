/*
 * Runs console service tasks end to end, each in a separate JVM on the test's class path, and
 * checks the printed output and sometimes the trace or stored files the run leaves. run copies the
 * shipped console home into the temporary directory once per test. It then starts Run with the
 * task, targets, input and boot flag, and returns the child's combined output from a log file. A
 * test that calls run twice sees the state the first run left in that home.
 */
package com.ibm.sfp.ui.sys;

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

import standin.HardwareServer;
import standin.TaskRunner;

/**
 * Console tasks of the service area run to their results on the fixture's server
 * (8233-E8B*10A1B2C, with its I/O drawer 5802 at U5802.001.RCH1234), each from the text task
 * runner in a JVM of its own (after the console's boot where the task works on problems) on a copy
 * of the console home, with the stand-in hardware server running.
 */
public class ServiceTasksRunTest {

    static final String SERVER = "cec:8233-E8B*10A1B2C";

    @TempDir
    File home;

    /** The managed-system fixture of the runs (null: the shipped one). */
    File fixture;

    /** The test's JVM: args = task class, targets, input (';' between lines), boot (true|false). */
    public static class Run {
        public static void main(String[] args) throws Exception {
            // The port is published through HWS_PORT_NUMBER before the boot or the task starts, so
            // code started afterwards can read the HardwareServer's port from the property.
            HardwareServer hws = HardwareServer.start(0);
            System.setProperty("HWS_PORT_NUMBER", String.valueOf(hws.getPort()));
            // args[3] is the text true or false; Boolean.valueOf treats any other text as false,
            // so the boot is then skipped.
            if (Boolean.valueOf(args[3]).booleanValue()) {
                TaskRunner.boot();
            }
            // Each ';' in the input becomes a line break, so "press OK;quit" reaches the runner as
            // two command lines.
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(args[2].replace(';', '\n').getBytes("UTF-8")), System.out);
            Map params = new HashMap();
            params.put("targets", args[1]);
            runner.start(args[0], params);
            runner.run();
            System.out.flush();
            System.exit(0);
        }
    }

    /**
     * Copies a directory tree recursively, creating target directories as it goes; a plain file is
     * copied in 4096-byte chunks, replacing any file of the same name.
     */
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

    /**
     * Returns an empty string when the file does not exist; ISO-8859-1 maps every byte to one
     * character, so any content decodes without loss.
     */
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
        return out.toString("ISO-8859-1");
    }

    private String run(String task, String targets, String input, boolean boot) throws Exception {
        // The shipped home is copied only while home has no data directory, so a second run in the
        // same test continues on the files the first run changed, as surveillanceSettingsAreKept
        // needs.
        if (!new File(home, "data").isDirectory()) {
            copy(new File(System.getProperty("CONSOLE_PATH", "console")), home);
        }
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + File.separator);
        if (fixture != null) {
            cmd.add("-Dstandin.fixture=" + fixture.getPath());
        }
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(Run.class.getName());
        cmd.add(task);
        cmd.add(targets);
        cmd.add(input);
        cmd.add(String.valueOf(boot));
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        pb.redirectOutput(log);
        Process p = pb.start();
        // A child still running after 180 seconds is destroyed and given up to 10 more seconds;
        // the log is read either way, so a hung run still yields its partial output for the
        // assertion messages.
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        return read(log);
    }

    @Test
    void editMtmsWritesTheDrawerIdentity() throws Exception {
        String out = run("com.ibm.sfp.ui.sys.service.EditMTMSTasklet", SERVER,
            "set NewEnclosureConfigID 7;set NewEnclosureMTMS 5802-001*RCH9999;press OKButton;quit", false);
        // Row 0 of the drawer table is printed before the change with its first MTMS and
        // configuration ID 1, and again after OK with the values the input set.
        assertTrue(out.contains("0: U5802.001.RCH1234 | 5802-001*RCH1234 | 1"), out);
        assertTrue(out.contains("0: U5802.001.RCH1234 | 5802-001*RCH9999 | 7"), "the drawer was not changed; output:\n" + out);
    }

    @Test
    void attentionLedIsTurnedOff() throws Exception {
        String out = run("com.ibm.sfp.ui.sys.led.attn.SysAttnLEDTasklet", SERVER, "OK;quit", false);
        assertTrue(out.contains("The system attention LED was turned off.")
            && out.contains("0: Server-8233-E8B-SN10A1B2C | Inactive"), out);
    }

    @Test
    void surveillanceSettingsAreKept() throws Exception {
        String task = "com.ibm.sfp.ui.sys.serviceableevents.SFPSettingsTask";
        // The first run changes the settings and presses OK; the second only quits, so what it
        // prints comes from the settings the first run stored in the home.
        run(task, "-", "select SurveillanceCECTable 1;press SurveillanceDisableButton;set SurveillanceConnectedTimer 5;press OK", false);
        String out = run(task, "-", "quit", false);
        assertTrue(out.contains("SurveillanceConnectedTimer = 5")
            && out.contains("1: Server-9125-F2C-SN0212345 | Disabled"), "the settings were not kept; output:\n" + out);
    }

    @Test
    void serviceEffectOfTheDrawerBackplaneIsWorkedOut() throws Exception {
        String out = run("com.ibm.sfp.ui.sys.service.dse.DisplayServiceEffectTask", SERVER,
            "select SystemIOTable 3;press NextButton;OK;press ButtonNext;press ButtonNext;press ButtonNext;quit", true);
        assertTrue(out.contains("3: ----------> U5802.001.RCH1234-P1 | I/O drawer backplane"), out);
        String trace = read(new File(home, "data/service/RVTrace_DISPLAY_SERVICE_EFFECT"));
        assertTrue(trace.contains("PIIoConcurrentMaintenance.getServiceEffect issue canVaryOff")
            && trace.contains("ServiceAction completed"), "the service effect was not worked out; trace:\n" + trace);
    }

    @Test
    void deselectingTheRowDisablesNext() throws Exception {
        String out = run("com.ibm.sfp.ui.sys.service.dse.DisplayServiceEffectTask", SERVER,
            "select SystemIOTable 3;select SystemIOTable;quit", true);
        // The echo of the second select, which names no row, marks where the deselection begins;
        // the rest of the output must not contain "! java" and must show NextEnabled as false.
        int at = out.indexOf("> select SystemIOTable\n");
        assertTrue(at >= 0 && !out.substring(at).contains("! java")
            && out.indexOf("NextEnabled (read only) = false", at) >= 0, "Next was not disabled; output:\n" + out);
    }

    @Test
    void serviceEffectOfThe24InchDrawerListsThePartitionOfItsSlot() throws Exception {
        // the fixture, with the 8233's partition vios1 owning the PCI slot of the 24-inch drawer
        String shipped = read(new File(HardwareServer.class.getResource("managed-systems.properties").toURI()));
        // The fixture file sits beside the temporary home rather than in it, and is deleted after
        // the run.
        fixture = new File(home.getParentFile(), home.getName() + ".properties");
        OutputStream out = new FileOutputStream(fixture);
        // Only the line of partition 2, vios1, gains a fifth field with the drawer's slot
        // location; if that exact line is absent, the fixture equals the shipped one.
        out.write(shipped.replace("2:vios1:vioserver:Running\n", "2:vios1:vioserver:Running:U5803.001.IOD5678-P1-C1\n").getBytes("ISO-8859-1"));
        out.close();
        String run = run("com.ibm.sfp.ui.sys.service.dse.DisplayServiceEffectTask", SERVER,
            "select SystemIOTable 1;press NextButton;OK;press ButtonNext;press ButtonNext;press ButtonNext;quit", true);
        fixture.delete();
        // With (?s) the dot also matches line breaks, so the pattern asks for the drawer's
        // Location line followed, anywhere later, by a Results line naming vios1.
        assertTrue(run.contains("1: ----> Unit U5803.001.IOD5678") && run.matches("(?s).*Location = U5803\\.001\\.IOD5678\n.*Results = Partition: vios1\n.*"),
            "the drawer's partition was not shown; output:\n" + run);
    }

    @Test
    void reportedProblemIsOpened() throws Exception {
        String out = run("com.ibm.sfp.ui.sys.serviceableevents.ReportSystemProblemTask", SERVER,
            "set ProblemDescriptionEdit Fan noise in the system drawer;press RequestServiceButton;OK;quit", true);
        assertTrue(out.contains("The problem was reported."), out);
        File[] problems = new File(home, "persist/serviceableevents/Problem").listFiles();
        boolean found = false;
        // listFiles returns null when the problem directory was never created; the guard in the
        // loop condition then leaves found false.
        for (int i = 0; problems != null && i < problems.length; i++) {
            found |= read(problems[i]).contains("Fan noise in the system drawer");
        }
        assertTrue(found, "no stored problem holds the description; output:\n" + out);
    }
}
