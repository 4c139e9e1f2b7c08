package com.ibm.sfp.p.service.serviceaction.repair.effectors;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.ibm.sfp.p.service.isolate.proc.PowerIsolationRepairTest;
import com.ibm.sfp.p.service.managedsystem.fru.FruProcedureFamiliesTest;

/**
 * The repair of a problem that calls out a part the FRU tables do not list
 * (console/problems/infocenter-part.xml, location P1-C40 of the 9125-F2C): the FRU persistence makes
 * the placeholder entry (InfoCenterFru with EXCHANGE_PROCEDURE and VERIFY_PROCEDURE), SelectFrus
 * marks it, and the rules run PIDriveInfoCenterExchangeAndVerify instead of the service effect and
 * the exchange. A part reported as not exchanged is not selected again: the repair ends.
 */
public class InfoCenterExchangeRepairTest {

    @TempDir
    File home;

    /**
     * Each row gives a name, a command script with "|" between commands, passed as one argument,
     * and the expected rule states.
     */
    @ParameterizedTest(name = "{0}")
    @CsvSource(delimiter = ';', value = {
        "exchanged and fixed; press ButtonNext|press ButtonNext|press ButtonNext|press ButtonNext;"
            + " SELECT_FRUS INFOCENTER_EXCHANGE CLOSE_PROBLEM EXIT",
        "not exchanged; press ButtonNext|select Buttongroup RadioButton2|press ButtonNext;"
            + " SELECT_FRUS INFOCENTER_EXCHANGE SELECT_NEXT_FRUS EXIT",
    })
    void unlistedPartIsExchangedByTheDocumentation(String path, String commands, String states) throws Exception {
        FruProcedureFamiliesTest.copy(new File(System.getProperty("CONSOLE_PATH", "console")), home);
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + File.separator);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(PowerIsolationRepairTest.Run.class.getName());
        cmd.add(new File(home, "problems/infocenter-part.xml").getPath());
        cmd.add(commands);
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
        // The documentation page must come first, and the question is looked for after it.
        int page = out.indexOf("[documentation] help/topic/iphau/removereplace.htm");
        assertTrue(page > 0 && out.indexOf("PBCommonPostInfoCenterRmvRplcQuery", page) > 0,
            path + ": the exchange page and question were not shown; output:\n" + out);
        // The runner shows a failed panel action as a line starting with "! ".
        assertTrue(out.indexOf("Procedure ended", page) > 0 && out.indexOf("\n! ") < 0,
            path + ": the repair did not end; output:\n" + out);
        // the states the rules went through, from the repair's trace
        String trace = new String(java.nio.file.Files.readAllBytes(
            new File(home, "data/service/RVTrace_REPAIR_PROBLEM").toPath()), "UTF-8");
        StringBuffer seen = new StringBuffer();
        // Adding 10 skips "results:[[", so "results:[[CLOSE_PROBLEM]]" gives CLOSE_PROBLEM.
        // Resuming at i + 1 keeps the loop from finding the same match again.
        for (int i = trace.indexOf("results:[["); i >= 0; i = trace.indexOf("results:[[", i + 1)) {
            seen.append(seen.length() > 0 ? " " : "").append(trace.substring(i + 10, trace.indexOf("]]", i)));
        }
        // The match is exact and in order. trim() drops the space that follows the ';' delimiter.
        assertTrue(seen.toString().equals(states.trim()), path + ": the rules went " + seen + "; output:\n" + out);
    }
}
