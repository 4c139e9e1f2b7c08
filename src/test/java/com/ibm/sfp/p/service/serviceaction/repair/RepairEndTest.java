package com.ibm.sfp.p.service.serviceaction.repair;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.sfp.p.service.isolate.proc.PowerIsolationRepairTest;
import com.ibm.sfp.p.service.managedsystem.fru.FruProcedureFamiliesTest;
import com.ibm.sfp.ui.sys.service.replace.ReplaceFRUTaskletTest;

/**
 * The end of a repair on a managed server, in a JVM of its own that runs in the console home: Load
 * problems from XML opens a problem on the 8233-E8B with two parts
 * (console/problems/server-two-parts.xml), Manage Serviceable Events, Repair exchanges the first
 * (the DIMM, a non-concurrent part: the server is shut down and powered on again around it), the
 * verification finds no problem again, and the rules record the part history, close the event
 * and write its end-of-call report.
 */
public class RepairEndTest {

    @TempDir
    File home;

    @Test
    void repairedProblemIsClosedWithItsReportAndHistory() throws Exception {
        FruProcedureFamiliesTest.copy(new File(System.getProperty("CONSOLE_PATH", "console")), home);
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + File.separator);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        // This reuses the power isolation test's child main: its arguments are the problem file
        // and the command script.
        cmd.add(PowerIsolationRepairTest.Run.class.getName());
        cmd.add(new File(home, "problems/server-two-parts.xml").getPath());
        cmd.add(ReplaceFRUTaskletTest.SHUTDOWN_AND_POWER_ON);
        ProcessBuilder pb = new ProcessBuilder(cmd);
        // The end-of-call report is looked for directly in home, so the child runs with home as
        // its working directory.
        pb.directory(home);
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        pb.redirectOutput(log);
        Process p = pb.start();
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        String out = new String(java.nio.file.Files.readAllBytes(log.toPath()), "UTF-8");
        // If the trace file is missing, this read throws and the test fails without the output.
        String trace = new String(java.nio.file.Files.readAllBytes(
            new File(home, "data/service/RVTrace_REPAIR_PROBLEM").toPath()), "UTF-8");
        // Using > 0 means a match at offset 0 does not count.
        assertTrue(trace.indexOf("results:[[VERIFY_REPAIR]]") > 0 && trace.indexOf("results:[[CLOSE_PROBLEM]]") > 0,
            "the repair was not verified and closed; output:\n" + out);
        int end = out.indexOf("Procedure ended");
        // The Closed row must follow "Procedure ended", and the same-problem failure text may
        // appear nowhere.
        assertTrue(end > 0 && out.indexOf("| B7001111 | Closed |", end) > 0 && out.indexOf("PBCommonVerifyFailSameProblem") < 0,
            "the event was not closed; output:\n" + out);
        String[] names = home.list();
        boolean eoc = false;
        for (int i = 0; i < names.length; i++) {
            // Any file whose name starts with the report prefix counts.
            eoc |= names[i].startsWith("eoc_text_8233E8B10A1B2C");
        }
        assertTrue(eoc, "no end-of-call report in " + java.util.Arrays.toString(names));
        String history = new String(java.nio.file.Files.readAllBytes(new File(home, "data/iqyrpart.dat").toPath()), "UTF-8");
        assertTrue(history.contains("U78A0.001.DNWGGL3-P1-C10-C1"), "no part history: " + history);
    }
}
