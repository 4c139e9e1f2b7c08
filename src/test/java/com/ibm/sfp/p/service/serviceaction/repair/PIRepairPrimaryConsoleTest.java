package com.ibm.sfp.p.service.serviceaction.repair;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.util.msgsvc.RemoteEntity;
import com.ibm.sfp.p.pa.domain.DistributedAnalysisDomain;
import com.ibm.sfp.p.pa.domain.DomainManager;
import com.ibm.sfp.p.pa.domain.PowerAnalysisDomain;
import com.ibm.sfp.p.pa.system.RemoteConsoleSystem;
import com.ibm.sfp.p.service.managedsystem.fru.FruProcedureFamiliesTest;

import standin.HardwareServer;
import standin.TaskRunner;

/**
 * The repair of a problem (PIRepair, REPAIR_PROBLEM on the 9125-F2C) is refused when another
 * console is primary for the problem's domain: a domain's primary is the console named by its
 * arbitration (DistributedAnalysisDomain.setPrimary; alone, with no peers, this console is
 * primary). Here a peer console with a known address holds the primary role; the repair offers to
 * force the role, and when the user keeps it with the peer it names the primary console and does
 * not start the repair rules.
 */
public class PIRepairPrimaryConsoleTest {

    @TempDir
    File home;

    /** The test's JVM: boot, load the problem file args[0], make a peer console primary for the domain args[1], then Repair. */
    public static class Run {
        public static void main(String[] args) throws Exception {
            // The server's port is read back and published as HWS_PORT_NUMBER before
            // TaskRunner.boot(), so the boot sees it.
            HardwareServer server = HardwareServer.start(0);
            System.setProperty("HWS_PORT_NUMBER", String.valueOf(server.getPort()));
            TaskRunner.boot();
            // The problem file has to be loaded before Manage Serviceable Events runs, because the
            // repair script selects row 0 of the event table.
            String load = "set Message " + args[0] + "\npress OKButton1\nquit\n";
            TaskRunner loader = new TaskRunner(new ByteArrayInputStream(load.getBytes("UTF-8")), System.out);
            loader.start("com.ibm.sfp.p.loadXML.LoadXMLTask", new HashMap());
            loader.run();
            RemoteConsoleSystem peer = new RemoteConsoleSystem(new RemoteEntity("7042-CR7*20ABCDE"));
            peer.addIPAddr("127.0.0.2");
            // the power domain of the 9125's frame, as a peer's arbitration leaves it
            DistributedAnalysisDomain domain = new PowerAnalysisDomain(new DomainIdentifier(args[1]));
            // The domain is registered before the peer is made its primary; args[1] has to be the
            // domain of the loaded problem.
            DomainManager.getDomainManager().add(domain);
            domain.setPrimary(peer);
            String input = "press OK\nselect SummaryEventTable 0\npress Include1.Repair\npress ButtonNext\npress ButtonNext\nquit\n";
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(input.getBytes("UTF-8")), System.out);
            runner.start("com.ibm.sfp.ui.sys.serviceableevents.ManageServiceableEventsTask", new HashMap());
            runner.run();
            System.out.flush();
            // The parent waits for the end of this process, so exit explicitly once the script is
            // done.
            System.exit(0);
        }
    }

    @Test
    void repairIsRefusedWhenAnotherConsoleIsPrimary() throws Exception {
        // The child writes into its home, so it gets a fresh copy of the shipped console.
        FruProcedureFamiliesTest.copy(new File(System.getProperty("CONSOLE_PATH", "console")), home);
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + File.separator);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(Run.class.getName());
        cmd.add(new File(home, "problems/power-regulator.xml").getPath());
        cmd.add("9458-100/BPA1234");
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        pb.redirectOutput(log);
        Process p = pb.start();
        // After a timeout the process is destroyed and given 10 s to end, and the assertions still
        // run on whatever output it left.
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        String out = new String(java.nio.file.Files.readAllBytes(log.toPath()), "UTF-8");
        int force = out.indexOf("PBForcePrimaryOption");
        assertTrue(force >= 0, "the force-primary choice was not offered; output:\n" + out);
        // The refusal and the peer's address are only looked for after the force-primary offer, in
        // that order.
        int refused = out.indexOf("PBContinueFromPrimaryHMC", force);
        assertTrue(refused >= 0 && out.indexOf("127.0.0.2", refused) >= 0,
            "the repair was not sent to the primary console; output:\n" + out);
        // The rules' panel may not appear anywhere after the force choice.
        assertTrue(out.indexOf("PBBulkPower", force) < 0, "the repair rules ran on a console that is not primary; output:\n" + out);
    }
}
