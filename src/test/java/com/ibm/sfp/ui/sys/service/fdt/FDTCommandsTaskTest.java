/*
 * Drives the fill-and-drain tool task in a child JVM, one per test, with a HardwareServer running
 * and the frame as target, then checks the printed messages and status text. run passes the
 * command script as the child's only argument, waits up to 120 seconds and returns the combined
 * output. No console home is copied and the child does not boot. Each test issues its commands and
 * its status read within one child, so the status reflects only that test's commands.
 */
package com.ibm.sfp.ui.sys.service.fdt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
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
 * The fill-and-drain tool and water-unit command panels from the text task runner, each run in a
 * JVM of its own against the stand-in hardware server: the commands go through the frame's power
 * controller, which keeps the tool's and the water unit's state, so a later status read shows the
 * effect of the earlier commands.
 */
public class FDTCommandsTaskTest {

    @TempDir
    File home;

    /** The test's JVM: hardware server, then the FDT task on the fixture's frame with args[0] as input. */
    public static class Run {
        public static void main(String[] args) throws Exception {
            HardwareServer hws = HardwareServer.start(0);
            System.setProperty("HWS_PORT_NUMBER", String.valueOf(hws.getPort()));
            // ';' separates commands in args[0] and becomes a line break before the runner reads
            // it.
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(args[0].replace(';', '\n').getBytes("UTF-8")), System.out);
            Map params = new HashMap();
            params.put("targets", "frame:9458-100*BPA1234");
            runner.start("com.ibm.sfp.ui.sys.service.fdt.FDTCommandsTask", params);
            runner.run();
            System.out.flush();
            System.exit(0);
        }
    }

    private String run(String input) throws Exception {
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        // home is an empty temporary directory here; the child gets it as CONSOLE_PATH with a
        // trailing separator.
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + File.separator);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(Run.class.getName());
        cmd.add(input);
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        pb.redirectOutput(log);
        Process p = pb.start();
        // A child still running after 120 seconds is destroyed and given 10 more seconds; the log
        // is read either way.
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(log);
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    @Test
    void toolFillsAndStops() throws Exception {
        // Activate, fill, status and deactivate run in this order within one child, so the printed
        // status follows the fill.
        String out = run("select SystemIO 0;press ActivateFDTButton;Yes;press FillFDTButton;Yes;press GetFDTStatusButton;"
            + "press DeactivateFDTButton;Yes;cancel;quit");
        assertTrue(out.contains("The fill command completed."), out);
        assertTrue(out.contains("The tool is communicating.") && out.contains("Tank level: Full")
            && out.contains("Tool mode: Filling the tool"), "the status does not show the fill; output:\n" + out);
        assertTrue(out.contains("The deactivate command completed.") && out.contains("=== task ended ==="), out);
    }

    @Test
    void waterUnitRunsItsPump() throws Exception {
        String out = run("select SystemIO 0;press ActivateFDTButton;Yes;press LaunchWCUButton;select SystemIO 0;"
            + "press Pump2000Button;Yes;press OpenValveButton;Yes;press GetWCUStatusButton;quit");
        // Only output from the WCUCommands panel onward is checked, so text from the FDT panel
        // cannot satisfy these assertions. If that header never appears, indexOf gives -1 and
        // substring throws before any assertion runs.
        String wcu = out.substring(out.indexOf("=== WCUCommands"));
        assertTrue(wcu.contains("9458-100*BPA1234-P3-C1 | MDA-WCU for WCU-1"), "the water unit is not listed; output:\n" + out);
        // A row ending in -P4-C1 must not appear among the listed units, while the P3-C1 unit
        // must.
        assertFalse(wcu.contains("-P4-C1"), "an empty water-unit position is listed; output:\n" + out);
        assertTrue(wcu.contains("Pump speed: 2000") && wcu.contains("Control valve position (percent): 100"),
            "the status does not show the pump and valve commands; output:\n" + out);
    }
}
