package com.ibm.sfp.p.service.io.effectors;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.sfp.p.service.isolate.proc.PowerIsolationRepairTest;
import com.ibm.sfp.p.service.managedsystem.fru.FruProcedureFamiliesTest;

/**
 * The repair of a problem whose isolation procedure the FRU tables do not list
 * (console/problems/documentation-isolation.xml, FSPSP99 on the 9125-F2C): PIDriveInfoCenterIsolate
 * opens the documentation of the system's family (squadrons: iphau), and the question which parts were exchanged lists the problem's parts
 * (PBCommonPostInfoCenterIsolateQuery30), then all parts of the system (Query40), and the repair ends.
 */
public class DocumentationIsolationRepairTest {

    @TempDir
    File home;

    @Test
    void isolationByTheDocumentationListsTheParts() throws Exception {
        // Reuses FruProcedureFamiliesTest.copy and PowerIsolationRepairTest.Run. Run loads the
        // problem file given as the first argument, then repairs its event with the commands of
        // the second.
        FruProcedureFamiliesTest.copy(new File(System.getProperty("CONSOLE_PATH", "console")), home);
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + File.separator);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(PowerIsolationRepairTest.Run.class.getName());
        cmd.add(new File(home, "problems/documentation-isolation.xml").getPath());
        // Run does not expand "command*n", so each of the five Next presses is written out.
        cmd.add("press ButtonNext|press ButtonNext|press ButtonNext|press ButtonNext|press ButtonNext");
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        pb.redirectOutput(log);
        Process p = pb.start();
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        String out = new String(java.nio.file.Files.readAllBytes(log.toPath()), "UTF-8");
        int page = out.indexOf("[documentation] help/topic/iphau/fspsp99.htm");
        // Each search starts at the previous find, so the page, Query30, Query40 and the end must
        // appear in that order.
        int parts = out.indexOf("PBCommonPostInfoCenterIsolateQuery30", page);
        assertTrue(page > 0 && parts > 0 && out.indexOf("0: U78A9.001.1122233-P1-E1 | Bulk power regulator", parts) > 0,
            "the problem's parts were not listed; output:\n" + out);
        int all = out.indexOf("PBCommonPostInfoCenterIsolateQuery40", parts);
        assertTrue(all > 0 && out.indexOf("U78A9.001.1122233-P1-C1 | Service processor A", all) > 0,
            "the system's parts were not listed; output:\n" + out);
        assertTrue(out.indexOf("Procedure ended", all) > 0 && out.indexOf("\n! ") < 0,
            "the repair did not end; output:\n" + out);
    }
}
