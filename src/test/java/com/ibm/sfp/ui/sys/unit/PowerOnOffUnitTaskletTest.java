/*
 * Checks that the power off/on tasklet, driven by text commands in a child JVM on a full copy of
 * the console home, turns one I/O drawer off and back on. Run starts the hardware server and
 * publishes its port before the boot. It then starts the tasklet on the 8233 system, selects the
 * drawer and presses off, then on, printing the backplane part's active flag after each press. The
 * test checks those two printed states in run.out and the repair driver trace files the presses
 * leave under data/service of the copied home.
 */
package com.ibm.sfp.ui.sys.unit;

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
import standin.ManagedSystems;
import standin.TaskRunner;

/**
 * Power On/Off Unit from the text task runner after the console's boot, with the stand-in hardware
 * server, in a JVM of its own on a copy of the console home: the fixture's I/O drawer is powered
 * off and on again through the repair driver (rvType POWER_OFF / POWER_ON), and the drawer's part
 * in the fixture follows.
 */
public class PowerOnOffUnitTaskletTest {

    static final String TASKLET = "com.ibm.sfp.ui.sys.unit.PowerOnOffUnitTasklet";

    @TempDir
    File home;

    /** The test's JVM: each press is confirmed with the default answer (no input: Yes). */
    public static class Run {
        public static void main(String[] args) throws Exception {
            HardwareServer hws = HardwareServer.start(0);
            // The port the server reports is set as a system property before TaskRunner.boot, so
            // it is in place when the console starts.
            System.setProperty("HWS_PORT_NUMBER", String.valueOf(hws.getPort()));
            TaskRunner.boot();
            // With no input lines, the runner acts only on the commands given below through
            // command().
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(new byte[0]), System.out);
            Map params = new HashMap();
            params.put("targets", "cec:8233-E8B*10A1B2C");
            runner.start(TASKLET, params);
            // The drawer's P1 backplane part in the fixture is looked up once; its active flag is
            // read after each press to show the state the tasklet left.
            ManagedSystems.Part backplane = ManagedSystems.get().find("8233-E8B*10A1B2C", false).findPart("U5802.001.RCH1234-P1");
            // Selects the drawer by its location code; off is pressed first, so the on press finds
            // the drawer powered off.
            runner.command("select SystemIO U5802.001.RCH1234");
            runner.command("press PowerOffButton");
            System.out.println("after power off: drawer active=" + backplane.active);
            runner.command("press PowerOnButton");
            System.out.println("after power on: drawer active=" + backplane.active);
            // Flushed before System.exit so both state lines reach run.out.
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
        return out.toString("UTF-8");
    }

    @Test
    void ioDrawerIsPoweredOffAndOn() throws Exception {
        // The whole home is copied, so the trace files written under data/service land in the
        // temporary folder and not in the shipped home.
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
        // Allows the child 180 seconds; on timeout it is destroyed and given 10 seconds to stop
        // before its output is read.
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        String out = read(log);
        // Both lines must be present: active false after the off press and true after the on
        // press.
        assertTrue(out.contains("after power off: drawer active=false") && out.contains("after power on: drawer active=true"),
            "the drawer was not powered off and on; output:\n" + out);
        // Each press leaves a trace named for its rvType; the off trace must show both the fire
        // step and the completed service action.
        String off = read(new File(home, "data/service/RVTrace_POWER_OFF"));
        assertTrue(off.contains("PowerOnOffFrus.fire POWER_OFF done") && off.contains("ServiceAction completed"),
            "the power off did not run through the repair driver; trace:\n" + off);
        // For the on press only the fire step is required in its trace.
        assertTrue(read(new File(home, "data/service/RVTrace_POWER_ON")).contains("PowerOnOffFrus.fire POWER_ON done"),
            "the power on did not run through the repair driver");
    }
}
