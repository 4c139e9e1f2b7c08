/*
 * Runs each FRU procedure case in a child JVM whose Run class turns a '|'-separated command string
 * into an input script for the Replace FRU or Add FRU tasklet. Each run is then judged from
 * run.out or the Replace FRU service trace. Each test copies the console tree into its temporary
 * home and passes that home as CONSOLE_PATH. It then polls a file every 100 ms until a marker
 * appears, the child exits or about three minutes pass, and destroys the child in any case. The
 * parameterized test requires a family's own text with an end after it, and the other test
 * requires deactivation, exchange and activation in that order; the isolation repair tests reuse
 * read, copy and BPA_WAIT.
 */
package com.ibm.sfp.p.service.managedsystem.fru;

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
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.HardwareServer;
import standin.TaskRunner;

/**
 * FRU procedure families started from Replace FRU on the fixture's servers (the FRU tables of
 * console/ name the procedure class of each location), each in a JVM of its own after the
 * console's boot with the stand-in hardware server: each runs through its own panels (bean panels
 * and the markup exchange panel) to the end of the procedure (parts that the power controller
 * activates: to the fixed five-minute wait that follows their activation). The power controller's
 * parts are deactivated before the exchange and activated after it.
 */
public class FruProcedureFamiliesTest {

    /**
     * Joins each case's before and after commands: it picks location row 0, adds it and launches
     * the procedure. Every before string in the table ends with '|', and START does too, so the
     * pieces concatenate into one valid list.
     */
    static final String START = "select FRULocationTable 0|press AddButton|press LaunchProcedureButton|";

    /** The busy text of the own code's fixed wait after a power-controller part's activation. */
    public static final String BPA_WAIT = "Waiting 5 minutes for activation to complete.";

    @TempDir
    File home;

    /** The test's JVM: hardware server, boot, then Replace FRU (Add FRU: "add <system>") on args[0] with the commands of args[1] ('|' between, command*n: n times). */
    public static class Run {
        /**
         * Every command becomes one input line, and a final quit closes the script, which is
         * complete before the runner starts reading it.
         */
        public static void main(String[] args) throws Exception {
            HardwareServer server = HardwareServer.start(0);
            System.setProperty("HWS_PORT_NUMBER", String.valueOf(server.getPort()));
            TaskRunner.boot();
            StringBuffer input = new StringBuffer();
            // The bar is escaped because split takes a regular expression.
            String[] commands = args[1].split("\\|");
            for (int i = 0; i < commands.length; i++) {
                // "command*n": the command n times
                int star = commands[i].lastIndexOf('*');
                // A count applies only when a '*' sits after the first character and everything
                // after the last '*' is digits; otherwise the command is kept whole. Example:
                // "press ButtonNext*3" has star 16 and times 3, so "press ButtonNext" is appended
                // three times.
                int times = star > 0 && commands[i].substring(star + 1).matches("\\d+") ? Integer.parseInt(commands[i].substring(star + 1)) : 1;
                for (int k = 0; k < times; k++) {
                    input.append(times > 1 ? commands[i].substring(0, star) : commands[i]).append('\n');
                }
            }
            input.append("quit\n");
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(input.toString().getBytes("UTF-8")), System.out);
            Map params = new HashMap();
            // "add <system>": Add FRU instead of Replace FRU
            String target = args[0].startsWith("add ") ? args[0].substring(4) : args[0];
            // Example: "add 9125-F2C*0212345" selects Add FRU with target cec:9125-F2C*0212345.
            // "frame:9458-100*BPA1234" already has a colon after its first character, so it goes
            // unchanged to Replace FRU.
            params.put("targets", target.indexOf(':') > 0 ? target : "cec:" + target);
            runner.start(args[0].startsWith("add ") ? "com.ibm.sfp.ui.sys.service.addremove.AddFRUTasklet"
                : "com.ibm.sfp.ui.sys.service.replace.ReplaceFRUTasklet", params);
            runner.run();
            System.out.flush();
            // System.exit ends the JVM even if threads from the boot are still running, so the
            // parent's poll sees the child exit.
            System.exit(0);
        }
    }

    /**
     * Fields are split on ';' because family names contain commas and commands contain '|'.
     */
    @ParameterizedTest(name = "{0}")
    @CsvSource(delimiter = ';', value = {
        // family; system; commands before START; commands after it; a panel or text of the family's own path
        "power controller (PIBPABpc); 9125-F2C*0212345; select FRUTable Bulk power controller|press NextButton|;"
            + " press ButtonNext*10; PBBPARemoveBPCWithPowerOn10",
        "oscillator, concurrent through the CEC concurrent maintenance (SqHOscillator); 9125-F2C*0212345; select FRUTable Oscillator card|press NextButton|;"
            + " press ButtonNext*4; PBSqHRemoveOscillatorCardWithPowerOn10",
        "VPD card, with the server off through the special-FRU maintenance (SqHCecVpdCard); 9125-F2C*0212345; select FRUTable Processor cage VPD card|press NextButton|;"
            + " set ButtongroupSelection RadioButton1|press ButtonNext; Waiting up to 30 minutes for FSP communications",
        "eclipz IH DCA (IHeclipzDca); 9125-F2C*0212345; select FRUTable DC converter assembly|press NextButton|; press ok|press ButtonNext;"
            + " Exchange the part at location U78A9.001.1122233-P1-C11",
        "IH PCI adapter (IHeclipzPciCard); 9125-F2C*0212345; select FRUTable PCI adapter|press NextButton|;"
            + " press ButtonNext|press ok|press ButtonNext; PBSquadronsPCIAdapterWidthSelect",
        "power supply (HV162UPowerSupply); 9125-F2C*0212345; select FRUTable Power supply|press NextButton|;"
            + " press ButtonNext*3|press ok|press ButtonNext; PBHV162UPowerSupplyRedundancyCheck10",
        "MR rack DIMM group (MRRackMemoryDIMM); 9125-F2C*0212345; select FRUTable Memory DIMM group|press NextButton|;"
            + " press ok|press ButtonNext|press ok|press ButtonNext; MRRackMemoryDIMMDisplayServiceEffect",
        "SqH RIO adapter (SqHRio); 9125-F2C*0212345; select FRUTable RIO bus adapter|press NextButton|;"
            + " press ButtonNext*5; PBSqHInstallGXBusAdapter10",
        "SqIH memory DIMM (SqIHMemoryDimm); 9125-F2C*0212345; select FRUTable Water-cooled node memory DIMM|press NextButton|;"
            + " press ButtonNext*20; PBSqIHInstallMemoryDIMM10",
        "P7 IH drawer DCCA (P7IhCecDcca); 9125-F2C*0212345; select FRUTable Drawer DC converter assembly|press NextButton|;"
            + " press ButtonNext*3|press ok|press ButtonNext; PBP7IhCECDCCAPressureTest",
        "GX adapter, GX+ config from the service processor (GXBusAdapterFru); 9125-F2C*0212345; select FRUTable GX bus adapter|press NextButton|;"
            + " press ok|press ButtonNext; Exchange the part at location U78A9.001.1122233-P1-C7",
        "IH node planar (IHeclipzSystemPlanarBoard); 9125-F2C*0212345; select FRUTable Node planar|press NextButton|;"
            + " press ok|press ButtonNext; Exchange the part at location U78A9.001.1122233-P1.",
        "eclipz HE service processor card (eclipzHECecFspCard); 9125-F2C*0212345; select FRUTable Processor book service processor|press NextButton|;"
            + " select Buttongroup RadioButton2|press ButtonNext|press ok|press ButtonNext; servicing the FSP at U78A9.001.1122233-P1-C14",
        "P7 IH frame power controller, concurrent (P7IhBpaBpc); frame:9458-100*BPA1234; select FRUTable Frame bulk power controller|press NextButton|;"
            + " press ButtonNext*4|set ButtongroupSelection RadioButton3|press ButtonNext|press ok|press ButtonNext; PBP7IhBPAConfirmContinueWithCMPath",
        "P7 IH water conditioning unit (P7IhWcuUnitWcu); frame:9458-100*BPA1234; select FRUTable Water conditioning unit|press NextButton|;"
            + " press ButtonNext*4|press ok|press ButtonNext; PBP7IhWcuConfirmFrameCompsPoweredOff",
        "24-inch I/O drawer PCI (Tres24PciCard); 8233-E8B*10A1B2C; set InstalledEnclosures 24-inch PCIe I/O drawer|select FRUTable PCI adapter|press NextButton|;"
            + " press ButtonNext*3|press ok|press ButtonNext; Exchange the part at location U5803.001.IOD5678-P1-C1.",
        "I/O drawer PCI (Tres19PciCard); 8233-E8B*10A1B2C; set InstalledEnclosures PCIe I/O drawer|select FRUTable PCI adapter|press NextButton|;"
            + " press ButtonNext*4|press ok|press ButtonNext; PBSquadronsIsLINUXPartitionRunning",
    })
    void familyRunsToItsEnd(String family, String system, String before, String after, String own) throws Exception {
        copy(new File(System.getProperty("CONSOLE_PATH", "console")), home);
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + File.separator);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(Run.class.getName());
        cmd.add(system);
        // The full command list goes to the child as one argument; ProcessBuilder passes it
        // without a shell, so its spaces are not split.
        cmd.add(before + START + after);
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        pb.redirectOutput(log);
        Process p = pb.start();
        // Re-reads the whole log every 100 ms for at most 1800 rounds, about 180 seconds, and
        // stops early when the child exits or BPA_WAIT appears. A procedure that reaches that wait
        // counts as ended without sitting out the five minutes.
        for (int i = 0; i < 1800 && p.isAlive() && !read(log).contains(BPA_WAIT); i++) {
            Thread.sleep(100);
        }
        // The child is destroyed in every case, because a run stopped at the wait is still alive.
        p.destroy();
        p.waitFor(10, TimeUnit.SECONDS);
        String out = read(log);
        int path = out.indexOf(own);
        assertTrue(path >= 0, family + ": its own panel was not shown; output:\n" + out);
        // Both end markers are searched only from the family's own text onward, so an end printed
        // before it does not count.
        assertTrue(out.indexOf("Procedure ended", path) >= 0 || out.indexOf(BPA_WAIT, path) >= 0,
            family + ": the procedure did not run to its end; output:\n" + out);
        assertTrue(out.indexOf("\n! ") < 0, family + ": a command or panel failed; output:\n" + out);
    }

    /**
     * Launches row 1 of the regulator's location table with three ButtonNext steps. Unlike the
     * family cases, it polls the trace rather than the log, waiting for the activation with return
     * code 0.
     */
    @Test
    void bulkPowerRegulatorSideIsDeactivatedBeforeTheExchangeAndActivatedAfterIt() throws Exception {
        copy(new File(System.getProperty("CONSOLE_PATH", "console")), home);
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + File.separator);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(Run.class.getName());
        cmd.add("9125-F2C*0212345");
        cmd.add("select FRUTable Bulk power regulator|press NextButton|select FRULocationTable 1|press AddButton|press LaunchProcedureButton|press ButtonNext*3");
        File log = new File(home, "run.out");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
        File traceFile = new File(home, "data/service/RVTrace_REPLACE_FRU");
        String activated = "PIBpaConcurrentMaintenance.elementLevelActivate returnCode=0, errorData=0";
        for (int i = 0; i < 1800 && p.isAlive() && !read(traceFile).contains(activated); i++) {
            Thread.sleep(100);
        }
        p.destroy();
        p.waitFor(10, TimeUnit.SECONDS);
        String out = read(log);
        String trace = read(traceFile);
        // A missing marker gives -1. With off >= 0 and the strict chain, the deactivation, the
        // first EXCHANGE_FRUS state and the activation must all be present and in that order. The
        // console must also have shown the front-LED check panel and the deactivation notice.
        int off = trace.indexOf("PIBpaConcurrentMaintenance.elementLevelDeactivate returnCode=0, errorData=0");
        int exchange = trace.indexOf("new state EXCHANGE_FRUS");
        assertTrue(out.contains("PBBPACheckFrontLeds10") && out.contains("will be deactivated for the exchange"), out);
        assertTrue(trace.contains("CommandTargetSteps FRU_LEVEL_DEACTIVATE for U78A9.001.1122233-P2-E1") && off >= 0
            && off < exchange && exchange < trace.indexOf(activated), "the side was not deactivated and activated around the exchange:\n" + trace);
    }

    /**
     * Reads the file fully in 4096-byte chunks and decodes it as UTF-8; a missing file gives an
     * empty string, so polling before the child creates it finds no marker.
     */
    public static String read(File f) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (f.isFile()) {
            InputStream in = new FileInputStream(f);
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                bytes.write(buf, 0, n);
            }
            in.close();
        }
        return bytes.toString("UTF-8");
    }

    /**
     * Recreates the directory tree under to; each plain file is streamed in 4096-byte chunks, and
     * FileOutputStream truncates a target that already exists.
     */
    public static void copy(File from, File to) throws Exception {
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
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
    }
}
