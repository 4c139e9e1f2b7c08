package com.ibm.sfp.p.service.serviceaction;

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

import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogAttributes;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.util.ProblemFromXML;

import standin.HardwareServer;
import standin.TaskRunner;

/**
 * The problem monitor of a repair: Power On/Off Unit powers the fixture's I/O drawer off; the drawer's
 * deactivation starts the monitor. While the procedure shows the FRU level deactivation (monitor
 * running), a console error event is logged and a problem of the server is opened from XML. The
 * monitor's trace shows what it did with each: the console's is on another system (not collected,
 * call home kept); the server's is vetoed by the drawer's FRU in power-off mode (not opened).
 */
public class DefaultProblemMonitorTest {

    /**
     * A fresh copy of the console home per test, so the child JVM's trace and problem files start
     * empty.
     */
    @TempDir
    File home;

    /** The test's JVM: the runner's output, printed by the procedure's thread, carries the hook. */
    public static class Run {
        /**
         * These are static because inject() is reached from the println override, which holds no
         * reference to them.
         */
        static File trace;
        /**
         * This is set only after a full pass, so an injection that threw is tried again at the
         * next matching line.
         */
        static boolean injected;

        /**
         * Runs in the procedure's thread as it shows the FRU level deactivation, after the monitor's
         * start: a console error event (a problem of the console, opened by analysis in its own
         * thread, waited for here) and a problem of the server under service, opened from XML.
         */
        static void inject() {
            try {
                // The start marker must already be in the trace, proving the events arrive while
                // the monitor runs.
                System.out.println("monitor started: " + read(trace).contains("<-DefaultProblemMonitor.start"));
                int before = ProblemManager.getProblemManager().getAllProblems().size();
                new Log((byte) 0xaa, (byte) 0x32, (short) 0xdead, "MonitorTest", null, null, null, null).log(LogAttributes.ERROR_LOG);
                // The console problem is opened by analysis in another thread. This waits at most
                // 200 × 50 ms = 10 s for the problem count to grow, then goes on either way.
                for (int i = 0; i < 200 && ProblemManager.getProblemManager().getAllProblems().size() == before; i++) {
                    Thread.sleep(50);
                }
                // The XML is written beside the trace, inside the copied home.
                File xml = new File(trace.getParentFile(), "monitor-problem.xml");
                String system = "<machineType>8233</machineType><machineModel>E8B</machineModel><machineSerial>10A1B2C</machineSerial>";
                Files.write(xml.toPath(), ("<problems><problem class=\"Lcom.ibm.sfp.p.pa.problem.JournaledProblem\"><JournaledProblem>"
                    + "<CommonProblem class=\"Lcom.ibm.sfp.p.pa.problem.CommonProblem\"><CommonProblem>"
                    + "<failingSystem class=\"Lcom.ibm.sfp.p.pa.system.PASystem\">" + system + "</failingSystem>"
                    + "<reportingRemoteMachineSystem class=\"Lcom.ibm.sfp.p.pa.system.PASystem\">" + system + "</reportingRemoteMachineSystem>"
                    + "<owningSystem class=\"Lcom.ibm.sfp.p.pa.system.PASystem\">" + system + "</owningSystem>"
                    + "<primaryAnalyzingConsoleSystem class=\"Lcom.ibm.sfp.p.pa.system.ConsoleSystem\"/>"
                    + "<XFrameProblem class=\"Lcom.ibm.sfp.p.pa.problem.XFrameProblem\"><XFrameProblem>"
                    + "<problemData class=\"Lcom.ibm.sfp.p.pa.problem.ProblemData\"><data><entry key=\"pdc_REFCODE\">B7006970</entry></data></problemData>"
                    + "<Problem class=\"Lcom.ibm.sfp.p.pa.problem.Problem\"><Problem><shortDescription>Drawer fault</shortDescription>"
                    + "<serviceHistory class=\"Lcom.ibm.sfp.p.pa.problem.history.ServiceHistory\"/></Problem></Problem>"
                    + "</XFrameProblem></XFrameProblem></CommonProblem></CommonProblem></JournaledProblem></problem></problems>").getBytes("UTF-8"));
                // The result is printed so the test can check it. A vetoed problem is expected to
                // give PARSE_ERROR.
                System.out.println("convert: " + ProblemFromXML.convertProblems(xml.getPath()));
                for (Iterator it = ProblemManager.getProblemManager().getAllProblems().iterator(); it.hasNext();) {
                    CommonProblem p = (CommonProblem) it.next();
                    // The test looks for these lines to see which systems' problems were opened
                    // and whether call home stayed on.
                    System.out.println("### " + p.getReportingRemoteMachineSystem().getMTMS() + " callHome=" + p.isCallHome());
                }
                injected = true;
            } catch (Exception e) {
                // The stack trace goes to the captured output so that it appears in run.out.
                e.printStackTrace(System.out);
            }
        }

        public static void main(String[] args) throws Exception {
            trace = new File(args[0], "data/service/RVTrace_POWER_OFF");
            HardwareServer hws = HardwareServer.start(0);
            System.setProperty("HWS_PORT_NUMBER", String.valueOf(hws.getPort()));
            TaskRunner.boot();
            // Only println(String) is overridden, so lines written through other overloads never
            // trigger the injection.
            PrintStream out = new PrintStream(System.out, true) {
                public void println(String line) {
                    super.println(line);
                    // inject() runs on the thread that printed the line, the procedure's thread.
                    // The procedure therefore stays at the FRU level deactivation until the
                    // injection returns.
                    if (!injected && line != null && line.indexOf("FRU level deactivation") >= 0) {
                        inject();
                    }
                }
            };
            // No console input is given; the procedure is driven only through command().
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(new byte[0]), out);
            Map params = new HashMap();
            params.put("targets", "cec:8233-E8B*10A1B2C");
            runner.start("com.ibm.sfp.ui.sys.unit.PowerOnOffUnitTasklet", params);
            runner.command("select SystemIO U5802.001.RCH1234");
            runner.command("press PowerOffButton");
            System.out.println("injected=" + injected);
            System.out.flush();
            // Exiting ends the JVM even if threads started by the runner are still alive.
            System.exit(0);
        }
    }

    @Test
    void problemsOpenedDuringPowerOffAreSeenAndTheServersIsVetoed() throws Exception {
        // Files.copy refuses an existing target, so the target directory must start empty, as the
        // fresh TempDir does.
        copy(new File(System.getProperty("CONSOLE_PATH", "console")), home);
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + File.separator);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        // A separate JVM is used because Run calls System.exit and sets process-wide state such as
        // the problem manager and HWS_PORT_NUMBER.
        cmd.add(Run.class.getName());
        cmd.add(home.getPath());
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        // Standard error is merged into run.out, so the failure messages show both streams.
        pb.redirectOutput(log);
        Process p = pb.start();
        // After 180 s the child is destroyed and given 10 s to end. The assertions then check
        // whatever it managed to write.
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        String out = read(log);
        String off = read(new File(home, "data/service/RVTrace_POWER_OFF"));
        assertTrue(out.contains("monitor started: true") && out.contains("injected=true"),
            "the problems were not raised while the monitor ran; output:\n" + out);
        // the console's problem: seen, on another system, so not collected and its call home stays on
        assertTrue(off.contains("DefaultProblemMonitor.vetoableChange() problem detected - refcode=AA320000")
            && out.contains("### 7042-CR6/10ABCDE callHome=true"), "the console problem; output:\n" + out + "\ntrace:\n" + off);
        // the server's problem: seen, then vetoed by the drawer's FRU (power-off mode ignores its
        // reference codes), so it is neither collected nor opened
        assertTrue(off.contains("DefaultProblemMonitor.vetoableChange() problem detected - refcode=B7006970")
            && off.contains("POWER_OFF_UTILITY_MODE expected refcode ignored: B7006970")
            && off.contains("DefaultProblemMonitor.vetoableChange() vetoed - not adding this problem to list")
            && out.contains("convert: " + ProblemFromXML.PARSE_ERROR) && !out.contains("### 8233-E8B/10A1B2C"),
            "the server's problem was not vetoed; output:\n" + out + "\ntrace:\n" + off);
        // The stop marker must come after refcode B7006970, proving the monitor was still running
        // when the server's problem arrived.
        assertTrue(!off.contains("adding problem to list") && off.indexOf("<-DefaultProblemMonitor.stop") > off.indexOf("refcode=B7006970"),
            "the monitor collected a problem or stopped early; trace:\n" + off);
    }

    static String read(File f) throws Exception {
        // A missing file reads as "", so the assertion fails with its own message instead of an
        // I/O exception.
        return f.isFile() ? new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }

    static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; i < names.length; i++) {
                copy(new File(from, names[i]), new File(to, names[i]));
            }
            return;
        }
        java.nio.file.Files.copy(from.toPath(), to.toPath());
    }
}
