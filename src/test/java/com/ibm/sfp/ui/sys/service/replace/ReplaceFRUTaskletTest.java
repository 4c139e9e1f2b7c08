package com.ibm.sfp.ui.sys.service.replace;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.sfp.p.service.managedsystem.fru.FruProcedureFamiliesTest;

/**
 * Replace FRU from the text task runner after the console's boot, with the stand-in hardware
 * server, in a JVM of its own on a copy of the console home: the memory DIMM of the fixture's
 * server (8233-E8B, eClipz, operating with two partitions) is a non-concurrent part, so its own
 * steps ask to authorize the shutdown, shut the partitions down, power the server off, show the
 * door and power-cord panels, wait for the service processor and offer the power on; the procedure
 * ends back on the location panel, without the same-problem panel (that one follows only a failed
 * verification of a repair).
 */
public class ReplaceFRUTaskletTest {

    /**
     * Row 3 of the FRU table and row 0 of the location table. The trailing '|' lets the test's
     * commands be appended directly.
     */
    static final String LAUNCH = "select FRUTable 3|press NextButton|select FRULocationTable 0|press AddButton|press LaunchProcedureButton|";

    /** The first choice on every panel of the non-concurrent sequence ('|' between commands). */
    public static final String SHUTDOWN_AND_POWER_ON = "set ButtongroupSelection RadioButton1|press ButtonNext"
        + "|set ButtongroupSelection RadioButton1|press ButtonNext|set ButtongroupSelection RadioButton1|press ButtonNext"
        + "|set ButtongroupSelection RadioButton1|press ButtonNext|press ButtonNext|press ButtonNext|press ButtonNext|press ButtonNext"
        + "|set ButtongroupSelection RadioButton1|press ButtonNext";

    @TempDir
    File home;

    /**
     * Each call copies a fresh home, so the tests in this class do not see each other's traces.
     */
    private String run(String commands) throws Exception {
        FruProcedureFamiliesTest.copy(new File(System.getProperty("CONSOLE_PATH", "console")), home);
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + File.separator);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(FruProcedureFamiliesTest.Run.class.getName());
        // Two arguments for FruProcedureFamiliesTest.Run: the server's id, then the '|'-separated
        // commands.
        cmd.add("8233-E8B*10A1B2C");
        cmd.add(LAUNCH + commands);
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        pb.redirectOutput(log);
        Process p = pb.start();
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        String out = FruProcedureFamiliesTest.read(log);
        assertTrue(out.contains("0: U78A0.001.DNWGGL3-P1-C10-C1 | Memory DIMM"), "the DIMM was not added; output:\n" + out);
        int end = out.indexOf("Procedure ended");
        // Every run, including the delayed one, must end back on the location panel with no output
        // line starting "! ".
        assertTrue(end >= 0 && out.indexOf("=== ReplaceFRUSelectLocation", end) >= 0 && out.indexOf("\n! ") < 0,
            "the procedure did not end back on the location panel; output:\n" + out);
        return out;
    }

    @Test
    void memoryDimmIsExchangedWithTheServerShutDownAndPoweredOnAgain() throws Exception {
        String out = run(SHUTDOWN_AND_POWER_ON);
        String[] steps = { "PBAuthorizeSystemShutdown", "PBCommonVerifyPartitionDeactivate", "PBCommonVerifySystemStopBean",
            "Shutdown Partitions", "PBCommonPowerOffBean", "Power Off Managed System", "PBCommonOpenBackDoor",
            "PBCommonDisconnectPowerCords", "PBCommonConnectPowerCords", "PBCommonCloseBackDoor", "Wait For Connection",
            "PBCommonPowerOnBean", "Power On Managed System", "Procedure ended" };
        // Each search starts where the previous step was found, so the steps must appear in this
        // order, not just all be present.
        for (int i = 0, at = 0; i < steps.length; i++) {
            at = out.indexOf(steps[i], at);
            assertTrue(at >= 0, steps[i] + " did not follow " + (i > 0 ? steps[i - 1] : "the launch") + "; output:\n" + out);
        }
        // Passing the repair's verification must not lead to the same-problem panel.
        assertTrue(out.indexOf("PBCommonVerifyFailSameProblem") < 0, "the same-problem panel was shown; output:\n" + out);
        String trace = FruProcedureFamiliesTest.read(new File(home, "data/service/RVTrace_REPLACE_FRU"));
        assertTrue(trace.contains("results:[[UPDATE_FRU_HISTORY]]"), "the FRU history was not updated");
    }

    @Test
    void delayedShutdownLeavesThePartInPlaceAndTheServerOn() throws Exception {
        // RadioButton2 is taken on the first panel instead of RadioButton1. No further input
        // follows.
        String out = run("set ButtongroupSelection RadioButton2|press ButtonNext");
        assertTrue(out.indexOf("PBCommonVerifyPartitionDeactivate") < 0 && out.indexOf("PBCommonPowerOffBean") < 0,
            "the delayed action went on to the shutdown; output:\n" + out);
        String trace = FruProcedureFamiliesTest.read(new File(home, "data/service/RVTrace_REPLACE_FRU"));
        // Neither the exchange nor the power off may appear in the trace.
        assertTrue(trace.indexOf("EXCHANGE_FRUS") < 0 && trace.indexOf("powerOffManagedSystem") < 0,
            "the part was exchanged or the server powered off after the delay");
    }
}
