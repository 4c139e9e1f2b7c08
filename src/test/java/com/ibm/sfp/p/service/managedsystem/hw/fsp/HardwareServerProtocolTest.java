package com.ibm.sfp.p.service.managedsystem.hw.fsp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.sfp.p.service.PETrace;
import com.ibm.sfp.p.service.managedsystem.hw.BpaFspConnectionPort;
import com.ibm.sfp.p.service.managedsystem.hw.CecFspConnectionPort;
import com.ibm.sfp.p.service.managedsystem.hw.CecStateSummary;
import com.ibm.sfp.p.service.managedsystem.hw.FspRole;
import com.ibm.sfp.p.service.managedsystem.hw.GetCecStateResponse;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeControllerConfigRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.GetNodeControllerConfigResponse;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerObjectFactoryImpl;
import com.ibm.sfp.p.service.managedsystem.hw.HardwareServerRedundantFspConnectionPool;
import com.ibm.sfp.p.service.managedsystem.hw.FruType;
import com.ibm.sfp.p.service.managedsystem.hw.PsiLinkRoleState;
import com.ibm.sfp.p.service.managedsystem.hw.RelocateBackupPsiLinkRequestData;
import com.ibm.sfp.p.service.managedsystem.hw.RelocateBackupPsiLinkResponse;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionConcurrency;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionStructure;
import com.ibm.sfp.p.service.managedsystem.hw.ServiceActionType;
import com.ibm.sfp.p.service.utils.LocationCode;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BpcCommandReturnCode;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerController;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.BulkPowerControllerImpl;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.CageId;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.DeactivateFruInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.FruRedundancy;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.GetFrameInfoVersion;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.LocationFormatByte;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.ActivateFruInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.QueryFruRedundancyInputData;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.QueryFruRedundancyReturn;
import com.ibm.sfp.p.service.managedsystem.hw.bpc.QueryFruRedundancyVersion;
import com.ibm.sfp.p.service.utils.Mtms;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.HardwareServer;

/**
 * The power controller and service processor commands over the stand-in hardware server: the
 * packets the request classes write are read by the stand-in, which answers from the fixture and
 * keeps the state a command changes.
 */
public class HardwareServerProtocolTest {

    private static HardwareServer server;
    /**
     * One trace object is handed to every factory, controller and command built here.
     */
    private static final PETrace TRACE = new PETrace(HardwareServerProtocolTest.class, null, 0, 0, false);

    @BeforeAll
    static void startServer() throws Exception {
        // Port 0 lets the server bind any free port, and getPort then reports the port actually
        // bound.
        server = HardwareServer.start(0);
        System.setProperty("HWS_PORT_NUMBER", String.valueOf(server.getPort()));
    }

    @AfterAll
    static void stopServer() throws Exception {
        // Closing before clearing the property, and clearing it at all, keeps later test classes
        // in the same JVM from reaching this class's closed port.
        server.close();
        System.clearProperty("HWS_PORT_NUMBER");
    }

    @Test
    void powerControllerCommandsChangeFrameState() throws Exception {
        HardwareServerObjectFactoryImpl factory = new HardwareServerObjectFactoryImpl(TRACE);
        BpaFspConnectionPort port = factory.createBpaFspConnectionPort(1);
        assertEquals(new Mtms("9458", "100", "BPA1234"), port.getMtms());
        BulkPowerController bpc = BulkPowerControllerImpl.create(TRACE, factory.createHardwareServerConnectionPool(port));

        // Asks for configured cages only, in cage ID form, so each entry carries a cage ID rather
        // than a location code; in the fixture the first entry is cage 9.
        GetFrameInfoReturn frameInfo = bpc.getFrameInfo(new GetFrameInfoInputData(GetFrameInfoVersion.REPORT_ONLY_CONFIGURED_CAGES_FOR_TARGET_BPA,
            LocationFormatByte.CAGE_ID));
        assertTrue(frameInfo.commandCompletedSuccessfully());
        assertEquals(CageId.evaluate((byte) 9), frameInfo.getReturnData().getCageInfo()[0].getCageId());

        CageId cage = CageId.evaluate((byte) 9);
        // FRU_ID_81 in cage 9 starts out REDUNDANT under the replace rules, because its pair
        // FRU_ID_80 is active.
        QueryFruRedundancyInputData query = new QueryFruRedundancyInputData(QueryFruRedundancyVersion.FRU_REPLACE_RULES, cage,
            com.ibm.sfp.p.service.managedsystem.hw.bpc.FruId.FRU_ID_81);
        assertEquals(FruRedundancy.REDUNDANT, bpc.queryFruRedundancy(query).getReturnData().getFruRedundancy());

        // once one regulator of the pair is deactivated, the other is no longer redundant
        assertEquals(BpcCommandReturnCode.COMMAND_SUCCESSFUL,
            bpc.deactivateFru(new DeactivateFruInputData(cage, com.ibm.sfp.p.service.managedsystem.hw.bpc.FruId.FRU_ID_80)).getReturnCode());
        QueryFruRedundancyReturn after = bpc.queryFruRedundancy(new QueryFruRedundancyInputData(QueryFruRedundancyVersion.FRU_REPLACE_RULES,
            cage, com.ibm.sfp.p.service.managedsystem.hw.bpc.FruId.FRU_ID_81));
        assertEquals(FruRedundancy.NOT_REDUNDANT, after.getReturnData().getFruRedundancy());
        // Reactivating FRU_ID_80 returns the pair to its fixture state, so later tests see both
        // regulators active.
        assertEquals(BpcCommandReturnCode.COMMAND_SUCCESSFUL,
            bpc.activateFru(new ActivateFruInputData(cage, com.ibm.sfp.p.service.managedsystem.hw.bpc.FruId.FRU_ID_80)).getReturnCode());
    }

    @Test
    void commandLineToolPrintsHelpAndResults() {
        // main prints to System.out, so output is routed into memory with autoflush on; the
        // finally block restores the real stream even if main throws.
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            // With no arguments the tool prints its usage text.
            BulkPowerControllerImpl.main(new String[0]);
            // GetBpcState on vport 2 must name the fixture's state, in which both controllers are
            // at standby.
            BulkPowerControllerImpl.main(new String[] { "GetBpcState", "vport=2" });
        } finally {
            System.setOut(old);
        }
        String text = bytes.toString();
        assertTrue(text.contains("Usage:"));
        // The captured text is the failure message, so a failing run shows what the tool printed.
        assertTrue(text.contains("BOTH_BPCS_AT_STANDBY"), text);
    }

    @Test
    void serviceProcessorCommands() throws Exception {
        HardwareServerObjectFactoryImpl factory = new HardwareServerObjectFactoryImpl(TRACE);
        Mtms mtms = new Mtms("9125", "F2C", "0212345");
        // Both roles are created for the same MTMS and must both exist before the redundant pool
        // is built from them.
        CecFspConnectionPort primary = factory.createCecFspConnectionPort(mtms, FspRole.PRIMARY);
        CecFspConnectionPort secondary = factory.createCecFspConnectionPort(mtms, FspRole.SECONDARY);
        assertNotNull(primary);
        assertNotNull(secondary);
        // The pool receives the primary and secondary CEC ports; its first argument is passed as
        // null here.
        HardwareServerRedundantFspConnectionPool pool = factory.createHardwareServerConnectionPool(null, primary, secondary);
        FlexibleServiceProcessorImpl fsp = new FlexibleServiceProcessorImpl(TRACE, pool);

        GetCecStateResponse state = fsp.getCecState();
        assertTrue(state.commandCompletedSuccessfully());
        // The fixture's CEC starts in standby.
        assertEquals(CecStateSummary.STANDBY, state.getResponseData().getCecStateSummary());

        GetNodeControllerConfigResponse controllers = fsp.getNodeControllerConfig(
            new GetNodeControllerConfigRequestData(ServiceActionConcurrency.CONCURRENT_OPERATION));
        assertTrue(controllers.commandCompletedSuccessfully());
        // The fixture reports two node controllers, and the second one (index 1) holds the backup
        // PSI link.
        assertEquals(2, controllers.getResponseData().getNodeControllerConfigStructures().size());
        assertEquals(PsiLinkRoleState.BACKUP_PSI_LINK_BITMASK, controllers.getResponseData().getNodeControllerConfigStructures().get(1).getPsiLinkRoleState());

        // moving the backup PSI link off the secondary shows in the next configuration read
        RelocateBackupPsiLinkResponse moved = fsp.relocateBackupPsiLink(new RelocateBackupPsiLinkRequestData(new ServiceActionStructure(
            ServiceActionConcurrency.CONCURRENT_OPERATION, ServiceActionType.HOT_REPAIR, FruType.FSP, LocationCode.parse("U78A9.001.1122233-P1-C2"))));
        assertTrue(moved.commandCompletedSuccessfully());
        controllers = fsp.getNodeControllerConfig(new GetNodeControllerConfigRequestData(ServiceActionConcurrency.CONCURRENT_OPERATION));
        assertEquals(PsiLinkRoleState.NO_PSI_LINK, controllers.getResponseData().getNodeControllerConfigStructures().get(1).getPsiLinkRoleState());
    }
}
