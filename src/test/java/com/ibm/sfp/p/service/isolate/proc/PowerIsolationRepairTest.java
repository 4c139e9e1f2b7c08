package com.ibm.sfp.p.service.isolate.proc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.ibm.sfp.p.service.managedsystem.fru.FruProcedureFamiliesTest;

import standin.HardwareServer;
import standin.TaskRunner;

/**
 * Power isolation procedures started from the repair of a serviceable event: Load problems from XML
 * opens a problem on the 9125-F2C (console/problems/) that calls out an isolation procedure (a part
 * number of the FRU table's PROC enclosure) and power parts; Manage Serviceable Events, Repair runs
 * the repair rules (SELECT_FRUS, ISOLATE: the procedure class of the FRU table) and the procedure
 * runs to its end (a power part the repair then exchanges: to the power controller's fixed
 * five-minute wait after the part's activation).
 */
public class PowerIsolationRepairTest {

    @TempDir
    File home;

    /** The test's JVM: hardware server, boot, Load problems from XML with the file args[0], then Manage Serviceable Events with the commands of args[1]. */
    public static class Run {
        /**
         * args[0] is the problem file and args[1] the commands, separated by '|'. Unlike
         * FruProcedureFamiliesTest.Run, there is no "command*n" expansion here, so repeats are
         * spelled out in the rows.
         */
        public static void main(String[] args) throws Exception {
            HardwareServer server = HardwareServer.start(0);
            System.setProperty("HWS_PORT_NUMBER", String.valueOf(server.getPort()));
            TaskRunner.boot();
            // The loader runs to its quit before Manage Serviceable Events starts, so the problem
            // exists when the event table is shown.
            String load = "set Message " + args[0] + "\npress OKButton1\nquit\n";
            TaskRunner loader = new TaskRunner(new ByteArrayInputStream(load.getBytes("UTF-8")), System.out);
            loader.start("com.ibm.sfp.p.loadXML.LoadXMLTask", new HashMap());
            loader.run();
            // Row 0 of the summary event table is the event just loaded. The commands of args[1]
            // follow the Repair action.
            String input = "press OK\nselect SummaryEventTable 0\npress Include1.Repair\n" + args[1].replace('|', '\n') + "\nquit\n";
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(input.getBytes("UTF-8")), System.out);
            runner.start("com.ibm.sfp.ui.sys.serviceableevents.ManageServiceableEventsTask", new HashMap());
            runner.run();
            System.out.flush();
            System.exit(0);
        }
    }

    @ParameterizedTest(name = "{0}")
    @CsvSource(delimiter = ';', value = {
        // procedure; problem file under the console home; commands; its last panel
        "regulator failure (PIIsolateBPRFailure); problems/power-regulator.xml;"
            + " press ButtonNext|select Buttongroup RadioButton2|press ButtonNext|press ButtonNext; PBBulkPower0132Isolate30",
        // the regulator is the last part called out (the controller's item left out of power-regulator.xml)
        "regulator failure, regulator alone (PIIsolateBPRFailure); problems/power-regulator-alone.xml;"
            + " press ButtonNext|select Buttongroup RadioButton2|press ButtonNext|press ButtonNext; PBBulkPower0132Isolate30",
        "power cable (eclipzPIBPAIsolateCable); problems/power-cable.xml;"
            + " press ButtonNext|press ButtonNext|press ButtonNext; PBBulkPower0000Isolate20",
        // the distribution assembly is found failing and put first: it is deactivated, exchanged and activated
        "350 V (PIIsolate350V); problems/power-350v.xml;"
            + " press ButtonNext|select Buttongroup RadioButton1|press ButtonNext|select Buttongroup RadioButton1|press ButtonNext"
            + "|press ButtonNext|press ButtonNext|press ButtonNext|press ButtonNext|press ButtonNext|press ButtonNext|press ButtonNext"
            + "|press ButtonNext|press ButtonNext|press ButtonNext|press ButtonNext|press ButtonNext|press ButtonNext|press ButtonNext|press ButtonNext; PBBulkPower0130Isolate30",
        // the bulk power fan is deactivated; it turns, so the air path is cleared and the problem fixed
        "missing air (PIIsolateAirMissing); problems/power-air.xml;"
            + " press ButtonNext|press ButtonNext|select Buttongroup RadioButton2|press ButtonNext|press ButtonNext; PBBulkPower0103Isolate40",
    })
    void isolationProcedureRunsFromTheRepair(String procedure, String file, String commands, String own) throws Exception {
        FruProcedureFamiliesTest.copy(new File(System.getProperty("CONSOLE_PATH", "console")), home);
        // power-regulator-alone.xml is derived for every row from power-regulator.xml. The first
        // PIFru item with part number 00P1234 at P1-C13 is removed, from its opening tag through
        // the next </item> after that location. (?s) lets the match span lines. If nothing
        // matches, the file is written unchanged.
        String regulator = new String(Files.readAllBytes(new File(home, "problems/power-regulator.xml").toPath()), "UTF-8");
        Files.write(new File(home, "problems/power-regulator-alone.xml").toPath(), regulator.replaceFirst(
            "(?s)<item class=\"Lcom.ibm.sfp.p.pa.fru.PIFru\">\\s*<partNumber>00P1234</partNumber><fruClass>1</fruClass>\\s*"
            + "<locationList><item>U78A9.001.1122233-P1-C13</item>.*?</item>\\s*", "").getBytes("UTF-8"));
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + File.separator);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(Run.class.getName());
        cmd.add(new File(home, file).getPath());
        cmd.add(commands);
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        pb.redirectOutput(log);
        Process p = pb.start();
        // Polls every 100 ms for up to 1800 rounds (180 s). It stops early when the child exits or
        // shows the power controller's five-minute wait, which would otherwise hold the run for
        // five minutes.
        for (int i = 0; i < 1800 && p.isAlive() && !FruProcedureFamiliesTest.read(log).contains(FruProcedureFamiliesTest.BPA_WAIT); i++) {
            Thread.sleep(100);
        }
        // Destroyed unconditionally, since a run stopped at the wait is still alive.
        p.destroy();
        p.waitFor(10, TimeUnit.SECONDS);
        String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        int path = out.indexOf(own);
        // "=== LoadedXML ===" is the loader's mark that the problem file was read.
        assertTrue(out.indexOf("=== LoadedXML ===") >= 0, procedure + ": the problem was not loaded; output:\n" + out);
        assertTrue(path >= 0, procedure + ": its panel was not shown; output:\n" + out);
        // A run that stopped at the fixed wait counts as ended when the wait comes after the
        // procedure's own panel.
        assertTrue(out.indexOf("Procedure ended", path) >= 0 || out.indexOf(FruProcedureFamiliesTest.BPA_WAIT, path) >= 0, procedure + ": the repair did not end; output:\n" + out);
        assertTrue(out.indexOf("\n! ") < 0, procedure + ": a command or panel failed; output:\n" + out);
    }
}
