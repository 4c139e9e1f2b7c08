package com.ibm.sfp.p.service.managedsystem.hw.bpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.sfp.p.service.PETrace;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.HardwareServer;

/**
 * The power-controller tool's commands that HardwareServerProtocolTest does not reach, run through
 * its main() against the stand-in hardware server: the lock is taken, seen and given back; the
 * power status and the full cage report leave the frame's empty cage out of the installed cages;
 * location codes translate both ways; LED, health check and code download status answer; the drawer
 * add makes the drawer set into the empty cage known to the cage report. A cage record with fewer
 * than three location codes leaves the next record where it starts.
 */
public class BulkPowerControllerToolTest {

    private static HardwareServer server;

    @BeforeAll
    static void startServer() throws Exception {
        server = HardwareServer.start(0);
        System.setProperty("HWS_PORT_NUMBER", String.valueOf(server.getPort()));
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.close();
        System.clearProperty("HWS_PORT_NUMBER");
    }

    private static String run(String line) {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The tool prints its results to System.out. The capture flushes on each println, and the
        // finally block restores the real stream even if main throws.
        System.setOut(new PrintStream(bytes, true));
        try {
            // Arguments are split on single spaces, so no value in a command line may contain a
            // space.
            BulkPowerControllerImpl.main(line.split(" "));
        } finally {
            System.setOut(old);
        }
        return bytes.toString();
    }

    private static void check(String line, String[] expected) {
        String out = run(line);
        for (int i = 0; i < expected.length; i++) {
            assertTrue(out.contains(expected[i]), line + ": no '" + expected[i] + "' in\n" + out);
        }
    }

    @Test
    void toolCommandsAnswerFromTheFrame() {
        // These checks share the server's state and must stay in this order. The lock is taken on
        // vport 1, its owner is seen from vport 2, and it is given back with version=1.
        check("Lock vport=1 version=0 mtms=7042-CR6*10ABCDE", new String[] { "locked:  true" });
        check("Lock vport=2 version=2", new String[] { "lockOwner:  7042-CR6*10ABCDE" });
        check("Lock vport=1 version=1 mtms=7042-CR6*10ABCDE", new String[] { "locked:  false" });
        check("ReadBpaPowerStatus vport=1 version=3", new String[] { "cagesPoweredOn:  2", "cagesInstalled:  2", "ibfInstalled:  false" });
        // The frame has 3 cages but only 2 are installed; the empty cage 0A reports a null
        // location code.
        check("GetFrameInfo vport=1 version=1 lfb=1", new String[] { "Cages:  3", "cageId=CAGE_ID_0A, cageLocationCode=null",
            "powered off, not configured" });
        check("LocationCodeTranslation vport=1 version=0 lfb=2 loccode=U78A9.001.1122233-P1-C13",
            new String[] { "cageId:  CAGE_ID_09", "fruId:  FRU_ID_82" });
        check("LocationCodeTranslation vport=1 version=2 cageid=9", new String[] { "locationCode:  U9458.100.BPA1234" });
        check("LedControl vport=1 cageid=9 fruid=128 ledaction=blink", new String[] { "COMMAND_SUCCESSFUL" });
        check("HealthCheck vport=1", new String[] { "healthy:  true" });
        check("Acdl vport=1 version=0 lfb=0", new String[] { "CAGE_ID_09 FRU_ID_80: at level" });
        // The drawer is added into the empty cage 0A. The report that follows expects that cage as
        // configured, with the drawer's location code.
        check("AddDrawer vport=1 lfb=0 cageid=10", new String[] { "COMMAND_SUCCESSFUL" });
        check("GetFrameInfo vport=1 version=1 lfb=1", new String[] {
            "cageStatus=powered off, configured, deactivated, cageId=CAGE_ID_0A, cageLocationCode=LocationCode{machineType=5803, model=001, serialNumber=IOD2468" });
    }

    @Test
    void cageReportReadsRecordWithTwoLocationCodes() throws Exception {
        // all cages, location code form: a CEC cage with no owning CEC (two location codes), then
        // a drawer cage with all three
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        byte[] bpa = "U9458.100.BPA1234".getBytes();
        byte[] cec = "U78A9.001.1122233".getBytes();
        byte[] drawer = "U5803.001.IOD2468".getBytes();
        // The length byte counts the 4-byte header plus each length-prefixed code: 4 + 1 + 17 + 1
        // + 17 = 40. Every code here is 17 characters.
        records.write(4 + 1 + bpa.length + 1 + cec.length);
        // The last header byte is the cage id, 9.
        records.write(new byte[] { 0x10, (byte) 0xC0, 0, 9 });
        records.write(bpa.length);
        records.write(bpa);
        records.write(cec.length);
        records.write(cec);
        // The second record follows directly: 4 + 1 + 17 + 1 + 17 + 1 + 17 = 58. A parser that
        // looked for a third code in the first record would swallow this length byte.
        records.write(4 + 1 + bpa.length + 1 + drawer.length + 1 + cec.length);
        records.write(new byte[] { 0x24, 0x40, 0, 10 });
        records.write(bpa.length);
        records.write(bpa);
        records.write(drawer.length);
        records.write(drawer);
        records.write(cec.length);
        records.write(cec);
        byte[] r = records.toByteArray();
        // A two-byte big-endian total length goes in front. The records take 41 + 59 = 100 bytes,
        // so data[0] = 0 and data[1] = 100.
        byte[] data = new byte[r.length + 2];
        data[0] = (byte) (r.length >> 8);
        data[1] = (byte) r.length;
        System.arraycopy(r, 0, data, 2, r.length);

        HwsGetFrameInfoResponse response = new HwsGetFrameInfoResponse(new PETrace(BulkPowerControllerToolTest.class, null, 0, 0, false),
            new GetFrameInfoInputData(GetFrameInfoVersion.REPORT_ALL_CAGES_FOR_TARGET_BPA, LocationFormatByte.LOCATION_CODE));
        response.parseBpcCommandReturnData(data);
        CageData[] cages = response.getCageDataBlocks();
        assertEquals(2, cages.length);
        assertEquals(CageId.evaluate((byte) 9), cages[0].getCageId());
        // A record with only two codes leaves the owner location code null.
        assertNull(((LocationCodeCageData) cages[0]).getOwnerLocationCode());
        assertEquals(CageId.evaluate((byte) 10), cages[1].getCageId());
        assertEquals("U5803.001.IOD2468", ((LocationCodeCageData) cages[1]).getCageLocationCode().format());
    }
}
