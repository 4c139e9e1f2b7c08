/*
 * Checks, in a child JVM, that replacing a PCI adapter in the drawer deactivates and reactivates
 * the drawer's power domain around the exchange, and that a problem opened during the procedure
 * reaches the problem monitor's list with call home off. The test copies the console tree into a
 * temporary home, starts Run there and waits for it. It then reads run.out and the Replace FRU
 * trace under data/service. Run scripts the panels through a TaskRunner whose output stream checks
 * each printed line, and the first line naming the FRU level deactivation triggers inject.
 */
package com.ibm.sfp.p.service.io;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.util.ProblemFromXML;

import standin.HardwareServer;
import standin.TaskRunner;

/**
 * Replace FRU of the PCI adapter in the 8233's I/O drawer: its panel sequence (IoAdapterExchange)
 * varies the drawer's resources off and powers it down through the I/O concurrent maintenance,
 * which starts the problem monitor, then shows the exchange and activates again. While the FRU
 * level deactivation runs, a problem of the server with no reference code opens: the monitor
 * collects it (the part's power-off mode vetoes reference codes only) and turns its call home off.
 */
public class IoAdapterExchangeTest {

    /**
     * JUnit gives each run a new empty directory, so one run's console copy, log and trace cannot
     * affect another.
     */
    @TempDir
    File home;

    /** The test's JVM: hardware server, boot, Replace FRU; the hook runs in the procedure's thread. */
    public static class Run {
        /**
         * Makes inject run once per JVM even if the deactivation text is printed again; it is read
         * and set only inside the wrapping stream's println.
         */
        static boolean injected;

        /**
         * Writes one journaled problem whose failing, reporting and owning systems share one type,
         * model and serial and whose problem data is empty, then converts the file. Exceptions are
         * printed rather than thrown, so a failure here shows only as a missing ### line or a bad
         * convert line in run.out.
         */
        static void inject(File dir) {
            try {
                File xml = new File(dir, "adapter-problem.xml");
                String system = "<machineType>8233</machineType><machineModel>E8B</machineModel><machineSerial>10A1B2C</machineSerial>";
                Files.write(xml.toPath(), ("<problems><problem class=\"Lcom.ibm.sfp.p.pa.problem.JournaledProblem\"><JournaledProblem>"
                    + "<CommonProblem class=\"Lcom.ibm.sfp.p.pa.problem.CommonProblem\"><CommonProblem>"
                    + "<failingSystem class=\"Lcom.ibm.sfp.p.pa.system.PASystem\">" + system + "</failingSystem>"
                    + "<reportingRemoteMachineSystem class=\"Lcom.ibm.sfp.p.pa.system.PASystem\">" + system + "</reportingRemoteMachineSystem>"
                    + "<owningSystem class=\"Lcom.ibm.sfp.p.pa.system.PASystem\">" + system + "</owningSystem>"
                    + "<primaryAnalyzingConsoleSystem class=\"Lcom.ibm.sfp.p.pa.system.ConsoleSystem\"/>"
                    + "<XFrameProblem class=\"Lcom.ibm.sfp.p.pa.problem.XFrameProblem\"><XFrameProblem>"
                    + "<problemData class=\"Lcom.ibm.sfp.p.pa.problem.ProblemData\"><data/></problemData>"
                    + "<Problem class=\"Lcom.ibm.sfp.p.pa.problem.Problem\"><Problem><shortDescription>Adapter link lost</shortDescription>"
                    + "<serviceHistory class=\"Lcom.ibm.sfp.p.pa.problem.history.ServiceHistory\"/></Problem></Problem>"
                    + "</XFrameProblem></XFrameProblem></CommonProblem></CommonProblem></JournaledProblem></problem></problems>").getBytes("UTF-8"));
                System.out.println("convert: " + ProblemFromXML.convertProblems(xml.getPath()));
                // Walks all problems the manager holds, not just the injected one; the test looks
                // for the reporting system's MTMS with callHome=false.
                for (Iterator it = ProblemManager.getProblemManager().getAllProblems().iterator(); it.hasNext();) {
                    CommonProblem p = (CommonProblem) it.next();
                    System.out.println("### " + p.getReportingRemoteMachineSystem().getMTMS() + " callHome=" + p.isCallHome());
                }
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }

        public static void main(String[] args) throws Exception {
            final File dir = new File(args[0]);
            HardwareServer hws = HardwareServer.start(0);
            System.setProperty("HWS_PORT_NUMBER", String.valueOf(hws.getPort()));
            TaskRunner.boot();
            // Only println(String) is overridden, so text sent through print or other println
            // overloads is not checked. inject runs synchronously inside println and holds the
            // printing thread until the problem is written and converted, which is what makes the
            // problem open while the deactivation is still under way.
            PrintStream out = new PrintStream(System.out, true) {
                public void println(String line) {
                    super.println(line);
                    if (!injected && line != null && line.indexOf("FRU level deactivation") >= 0) {
                        injected = true;
                        inject(dir);
                    }
                }
            };
            // Picks the enclosure and FRU type, adds location row 0, launches the procedure, then
            // steps four ButtonNext, an ok, one more ButtonNext and quit.
            String input = "set InstalledEnclosures PCIe I/O drawer\nselect FRUTable PCI adapter\npress NextButton\n"
                + "select FRULocationTable 0\npress AddButton\npress LaunchProcedureButton\n"
                + "press ButtonNext\npress ButtonNext\npress ButtonNext\npress ButtonNext\npress ok\npress ButtonNext\nquit\n";
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(input.getBytes("UTF-8")), out);
            Map params = new HashMap();
            params.put("targets", "cec:8233-E8B*10A1B2C");
            runner.start("com.ibm.sfp.ui.sys.service.replace.ReplaceFRUTasklet", params);
            runner.run();
            System.out.flush();
            // System.exit ends the JVM even if threads started by the boot are still running, so
            // the parent's waitFor can return before its timeout.
            System.exit(0);
        }
    }

    @Test
    void adapterExchangeDeactivatesTheDrawerAndTheMonitorCollectsTheProblem() throws Exception {
        // CONSOLE_PATH defaults to the relative directory console; the child gets the copy as its
        // CONSOLE_PATH and writes its data and trace there.
        copy(new File(System.getProperty("CONSOLE_PATH", "console")), home);
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + File.separator);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(Run.class.getName());
        cmd.add(home.getPath());
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        pb.redirectOutput(log);
        Process p = pb.start();
        // After 180 seconds the child is destroyed and given 10 more; the assertions then run on
        // whatever was written, so a hang fails with the partial output attached.
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        String out = read(log);
        String trace = read(new File(home, "data/service/RVTrace_REPLACE_FRU"));
        // the I/O concurrent maintenance varies the drawer off, powers it down, then back up, around the exchange panel
        int sysOff = trace.indexOf("-> PIIoConcurrentMaintenance.systemLevelDeactivate, powerDomainLocation: U5802.001.RCH1234");
        int fruOff = trace.indexOf("-> PIIoConcurrentMaintenance.elementLevelDeactivate, powerDomainLocation: U5802.001.RCH1234");
        int fruOn = trace.indexOf("-> PIIoConcurrentMaintenance.elementLevelActivate, powerDomainLocation: U5802.001.RCH1234");
        int sysOn = trace.indexOf("-> PIIoConcurrentMaintenance.systemLevelActivate, powerDomainLocation: U5802.001.RCH1234");
        // A missing trace line gives -1, which sysOff >= 0 followed by strict increases cannot
        // satisfy, so all four calls must appear in the order system off, element off, element on,
        // system on. The exchange text must also follow the first deactivation text in the console
        // output.
        assertTrue(sysOff >= 0 && sysOff < fruOff && fruOff < fruOn && fruOn < sysOn
            && trace.contains("IoApplicationAdapter.doActivate.task() returns: success")
            && out.indexOf("Exchange the part at location U5802.001.RCH1234-P1-C1") > out.indexOf("FRU level deactivation")
            && out.contains("Procedure ended."), "the drawer was not deactivated and activated around the exchange; output:\n" + out + "\ntrace:\n" + trace);
        // the problem opened while the drawer was powered down: collected by the monitor, its call home off, still opened
        assertTrue(trace.indexOf("DefaultProblemMonitor.vetoableChange() adding problem to list") > trace.indexOf("StartProblemDetectionMonitoring start pm")
            && out.contains("### 8233-E8B/10A1B2C callHome=false") && !out.contains("convert: " + ProblemFromXML.PARSE_ERROR),
            "the monitor did not collect the problem; output:\n" + out + "\ntrace:\n" + trace);
    }

    /**
     * A missing file reads as an empty string, so the checks fail instead of an exception ending
     * the test.
     */
    static String read(File f) throws Exception {
        return f.isFile() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }

    /**
     * Recurses through directories with mkdirs; Files.copy without options throws if a target file
     * exists, which the empty temporary home rules out.
     */
    static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; i < names.length; i++) {
                copy(new File(from, names[i]), new File(to, names[i]));
            }
            return;
        }
        Files.copy(from.toPath(), to.toPath());
    }
}
