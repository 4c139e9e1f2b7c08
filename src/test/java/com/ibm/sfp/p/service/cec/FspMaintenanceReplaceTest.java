package com.ibm.sfp.p.service.cec;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

import com.ibm.sfp.p.service.cec.ml.eclipz.fru.eclipzMLRackServiceProcessorAssemblyAndBattery;
import com.ibm.sfp.p.service.cec.ml.fru.MLDummyFspHardwareInterface;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementException;
import com.ibm.sfp.p.service.managedsystem.ServiceableElementMaintenance;
import com.ibm.sfp.p.service.managedsystem.fru.FruProcedureFamiliesTest;
import com.ibm.sfp.p.service.serviceaction.ServiceActionType;

/**
 * Replace FRU of a service processor part, through the service-processor maintenance engine that
 * the maintenance factory creates for it. The eclipzML rack service processor battery (drawer 2 of
 * the fixture's 9117-MMA, eclipzMLRackServiceProcessorAssemblyAndBattery) gets PIMLFspMaintenance as
 * its FspHardwareInterface: the engine's service effect and activation (the activate command to the
 * service processor) run inside the part's cold exchange, which then reconnects and synchronizes the
 * service processors, enables failover and fails over to the new one (the repair rules go on with
 * OVERALL_STATUS_VARIABLE CONTINUE), and ends. The primary service processor card of the 9125-F2C
 * (SqHFsp) gets PIHFspMaintenance, whose service effect finds the card is the primary (from the
 * connection monitor) and fails over to the backup; the partitions are shut down (the exchange is
 * not concurrent) and the card is exchanged. An indicator the engine cannot turn on is reported
 * with a choice to go on.
 */
public class FspMaintenanceReplaceTest {

    @TempDir
    File home;

    @Test
    void mlColdExchangeActivatesThroughTheEngine() throws Exception {
        String out = run("9117-MMA*1055ABC", "select FRUTable Rack service processor battery|press NextButton"
            + "|select FRULocationTable 1|press AddButton|press LaunchProcedureButton|press ButtonNext*21");
        int effect = out.indexOf("PIFspMaintenance.getServiceEffect");
        int activated = out.indexOf("PIMLFspMaintenance: service processor at U789D.001.DQD2222-P1-C11-E1 activated");
        assertTrue(effect >= 0 && activated > effect, "the engine's service effect and activation did not run; output:\n" + out);
        assertTrue(out.indexOf("PBQueryCSM", activated) > 0 && out.indexOf("Procedure ended", activated) > 0,
            "the exchange did not reconnect the service processors and end; output:\n" + out);
        int failover = out.indexOf("Enabling redundant FSP failover", activated);
        assertTrue(failover > 0 && out.indexOf("Performing administrative failover", failover) > 0
            && out.indexOf("is now the primary", failover) > 0 && out.indexOf("PBFSPConnectionResync10", failover) > 0,
            "the cold exchange did not enable failover and fail over; output:\n" + out);
    }

    /** Drawer 1's battery has no indicator in the fixture: the engine's failed-LED prompt lets the exchange go on. */
    @Test
    void failedIndicatorIsReportedAndTheExchangeGoesOn() throws Exception {
        String out = run("9117-MMA*1055ABC", "select FRUTable Rack service processor battery|press NextButton"
            + "|select FRULocationTable 0|press AddButton|press LaunchProcedureButton|press ButtonNext*22");
        int prompt = out.indexOf("Failed to activate the LED for the FRU at U789D.001.DQD1111-P1-C11-E1");
        assertTrue(prompt > 0 && out.indexOf("service processor at U789D.001.DQD1111-P1-C11-E1 activated", prompt) > 0
            && out.indexOf("Procedure ended", prompt) > 0, "the failed LED did not prompt, or the exchange stopped; output:\n" + out);
    }

    /** Firmware that reports the battery's exchange concurrent: the part has only cold flows, so it refuses. */
    @Test
    void mlConcurrentServiceEffectIsRefused() {
        final eclipzMLRackServiceProcessorAssemblyAndBattery fru = new eclipzMLRackServiceProcessorAssemblyAndBattery() {
            public ServiceableElementMaintenance getHardwareInterface(Map userData) {
                return new MLDummyFspHardwareInterface(true) {
                    public String getServiceEffect(String powerDomainLocation) {
                        return "CONCURRENT";
                    }
                };
            }
        };
        final Map userData = new HashMap();
        userData.put("rvType", ServiceActionType.REPLACE_FRU.toString());
        ServiceableElementException e = assertThrows(ServiceableElementException.class, () -> fru.displayServiceEffect(userData));
        assertTrue(String.valueOf(e.getCause()).contains("Concurrent FSP maintenance is NOT supported"), String.valueOf(e.getCause()));
    }

    @Test
    void primaryCardFailsOverBeforeTheExchange() throws Exception {
        String out = run("9125-F2C*0212345", "select FRUTable Service processor A|press NextButton"
            + "|select FRULocationTable 0|press AddButton|press LaunchProcedureButton|press ButtonNext*6");
        int failover = out.indexOf("is now the primary");
        assertTrue(out.indexOf("FSP_ROLE=1") >= 0 && failover > 0, "the primary card did not fail over; output:\n" + out);
        // the exchange is not concurrent: the partitions are to be shut down first
        assertTrue(out.indexOf("PBCommonCecPartitionDeactivate", failover) > 0
            && out.indexOf("PBSqHRemoveCECFSPCard20", failover) > 0 && out.indexOf("Procedure ended", failover) > 0,
            "the card was not exchanged to the end; output:\n" + out);
    }

    private String run(String system, String commands) throws Exception {
        copy(new File(System.getProperty("CONSOLE_PATH", "console")), home);
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + File.separator);
        cmd.add("-Dtrace.masks=XRVCMWR*");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(FruProcedureFamiliesTest.Run.class.getName());
        cmd.add(system);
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
        String out = read(log);
        assertTrue(out.indexOf("\n! ") < 0, "a command or panel failed; output:\n" + out);
        return out;
    }

    private static String read(File f) throws Exception {
        InputStream in = new FileInputStream(f);
        byte[] all = new byte[(int) f.length()];
        int n = 0;
        for (int r; n < all.length && (r = in.read(all, n, all.length - n)) > 0;) {
            n += r;
        }
        in.close();
        return new String(all, 0, n, "UTF-8");
    }

    private static void copy(File from, File to) throws Exception {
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
