/*
 * Starts one EMSListener thread for the whole class on a temporary console home and talks to it
 * over loopback sockets on port 3827 with hand-built open messages. Each message is a 7-byte
 * header (int eye catcher, op code byte, total length short) followed by the payload fields. Each
 * response is 16 bytes, with the eye catcher at offset 0, op code at 4, length at 5, status at 7
 * and the echoed sequence number at 8. Log entries are read back through Log.retrieve by start
 * time and refcode text. A duplicate is set up by writing the problem summary file that
 * ProblemSummaryDatabase loads.
 */
package com.ibm.sfp.p.p7ih.ems;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.hwmca.fw.log.Log;
import com.ibm.sfp.p.pa.problem.ProblemSummaryDatabase;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The EMS listener, started on a thread of its own as InitServices starts it, answers an open
 * message sent over loopback to its port: a new sequence number is logged to the control node
 * log and acknowledged with status 0; the sequence number of a problem already kept is answered
 * with status 2 and not logged.
 */
public class EMSListenerTest {

    /**
     * The port every test connects to; one listener serves all three tests.
     */
    private static final int PORT = 3827;
    /**
     * Written into the summary file, so an open carrying this number counts as already kept.
     */
    private static final long DUP_SEQ = 4242L;

    /**
     * Static so one home outlives every test and the listener started once keeps using it.
     */
    @TempDir
    static File home;

    private static String oldHome;

    @BeforeAll
    static void startListener() throws Exception {
        File paconfig = new File(home, "paconfig");
        paconfig.mkdirs();
        // config_pa.xml is copied from the shipped home before CONSOLE_PATH is switched, because
        // the old value is what names that home.
        copy(new File(new File(System.getProperty("CONSOLE_PATH", "console"), "paconfig"), "config_pa.xml"),
                new File(paconfig, "config_pa.xml"));
        oldHome = System.getProperty("CONSOLE_PATH");
        System.setProperty("CONSOLE_PATH", home.getPath() + "/");

        // Closing the socket right away frees the port again for the listener.
        new ServerSocket(PORT).close(); // fails here when another program holds the EMS port
        Thread t = new Thread(new EMSListener(), "EMS listener");
        // A daemon thread, so the listener does not keep the test JVM from exiting.
        t.setDaemon(true);
        t.start();
    }

    @AfterAll
    static void restoreHome() {
        if (oldHome == null) {
            System.clearProperty("CONSOLE_PATH");
        } else {
            System.setProperty("CONSOLE_PATH", oldHome);
        }
    }

    @Test
    void openIsLoggedAndAcknowledged() throws Exception {
        // The current time in milliseconds serves as a sequence number that is not in the summary
        // file, so the open is new.
        long seq = System.currentTimeMillis();
        byte[] msg = openMessage(seq, 0x1100ABC1L);
        // One second back, so the log query includes an entry stamped in the same second as the
        // send.
        Date start = new Date(System.currentTimeMillis() - 1000);

        ByteBuffer response = send(msg);

        assertEquals(1, response.get(4), "op code of the response");
        assertEquals(0, response.get(7), "open status");
        assertEquals(seq, response.getLong(8), "sequence number answered");
        // Looks up entries by the refcode as hex text, 1100ABC1, from the start time on; exactly
        // one must exist, and its log block 3 must hold the raw message bytes.
        Log[] logged = Log.retrieve(new Byte((byte) 1), new Byte((byte) 0x17), null, start, null, "1100ABC1", null, null);
        assertEquals(1, logged.length, "control node log entries of the open");
        assertArrayEquals(msg, (byte[]) logged[0].getLogBlock((byte) 3).getData());
    }

    @Test
    void duplicateSequenceNumberIsRefused() throws Exception {
        // a problem kept from an earlier EMS message with the same sequence number
        Properties db = new Properties();
        // One summary at index 0, with its EMS sequence number stored as decimal text under the
        // summary.0.e. key prefix.
        db.setProperty("summary.count", "1");
        db.setProperty("summary.0.rank", "1");
        db.setProperty("summary.0.class", "ems-dup-test");
        db.setProperty("summary.0.e.PS*EMSSEQNUM", Long.toString(DUP_SEQ));
        File dir = new File(System.getProperty("CONSOLE_PATH"), "pa");
        dir.mkdirs();
        OutputStream out = new FileOutputStream(new File(dir, "problemsummaries.properties"));
        db.store(out, null);
        out.close();
        // Loads the file just written, so the listener's duplicate check sees DUP_SEQ.
        ProblemSummaryDatabase.loadProblemSummaryDatabase(); // as problem analysis does at start
        Date start = new Date(System.currentTimeMillis() - 1000);

        ByteBuffer response = send(openMessage(DUP_SEQ, 0x1100ABC2L));

        assertEquals(2, response.get(7), "open status");
        assertEquals(DUP_SEQ, response.getLong(8), "sequence number answered");
        // Every filter is null except the start time and refcode 1100ABC2, so any log entry of
        // this open would be counted.
        assertEquals(0, Log.retrieve(null, null, null, start, null, "1100ABC2", null, null).length,
                "a duplicate is not logged");
    }

    @Test
    void sessionIsClosedWhenThePeerEndsIt() throws Exception {
        Socket s = new Socket(InetAddress.getLoopbackAddress(), PORT);
        try {
            s.setSoTimeout(10000);
            // The current time plus one keeps this sequence number apart from the one in
            // openIsLoggedAndAcknowledged, even within the same millisecond.
            s.getOutputStream().write(openMessage(System.currentTimeMillis() + 1, 0x1100ABC3L));
            new DataInputStream(s.getInputStream()).readFully(new byte[16]);
            // After the 16-byte response, the test closes only its own sending side. A read of -1
            // shows that the listener closed the session in turn, and the 10-second timeout fails
            // the test instead of letting it hang.
            s.shutdownOutput();
            assertEquals(-1, s.getInputStream().read(), "the listener closes its end of the session");
        } finally {
            s.close();
        }
    }

    /** Sends one message to the listener and reads its 16-byte response. */
    private static ByteBuffer send(byte[] msg) throws Exception {
        Socket s = null;
        // A refused connect is retried every 200 ms, since the listener thread may not be
        // accepting yet. The 52nd failure (i = 51) is rethrown after about 10 seconds of sleeps.
        for (int i = 0; s == null; i++) {
            try {
                s = new Socket(InetAddress.getLoopbackAddress(), PORT);
            } catch (java.net.ConnectException e) {
                if (i > 50) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        try {
            s.setSoTimeout(120000);
            s.getOutputStream().write(msg);
            s.getOutputStream().flush();
            byte[] response = new byte[16];
            // readFully blocks until all 16 bytes arrive or the 120-second timeout ends the read.
            new DataInputStream(s.getInputStream()).readFully(response);
            ByteBuffer bb = ByteBuffer.wrap(response);
            assertEquals(0xEAEAEAEA, bb.getInt(0), "eye catcher");
            // The length short sits at offset 5, after the 4-byte eye catcher and the 1-byte op
            // code.
            assertEquals(16, bb.getShort(5), "response length");
            return bb;
        } finally {
            s.close();
        }
    }

    /** An open message (op code 1) with every field of the payload, in the order EMSMessage reads them. */
    private static byte[] openMessage(long seq, long refcode) {
        // 512 bytes leave room for the payload; only the first position() bytes are copied out.
        ByteBuffer p = ByteBuffer.allocate(512);
        p.put((byte) 1); // version
        str(p, "ems-test");
        p.putLong(seq);
        p.putShort((short) 0x2026).put((byte) 0x12).put((byte) 0x12).put((byte) 0x15).put((byte) 0x30)
                .put((byte) 0x00).put((byte) 0x00); // 2026-12-12 15:30:00.00, BCD
        p.putInt((int) refcode);
        str(p, "U78A9.001.1234567-P1");
        str(p, "replace the fan");
        str(p, "9458-100*1234567");
        str(p, "fan speed low");
        // Count of the strings that follow, one here.
        p.putShort((short) 1);
        str(p, "U78A9.001.1234567-A1");
        // Fixed 21-byte fields, padded with spaces.
        p.put(fixed("78A9-001*1234567", 21));
        p.put(fixed("9458-100*1234567", 21));
        p.put((byte) 1); // notify the customer
        p.putShort((short) 0); // no neighbours
        str(p, "");
        str(p, "none");
        // The total counts the 7 header bytes (4 for the eye catcher, 1 for the op code, 2 for the
        // length), so a 200-byte payload gives 207.
        int length = 7 + p.position();
        ByteBuffer m = ByteBuffer.allocate(length);
        m.putInt(0xEAEAEAEA).put((byte) 1).putShort((short) length);
        m.put(p.array(), 0, p.position());
        return m.array();
    }

    /**
     * A length-prefixed string: a 2-byte count taken from s.length(), then the default-charset
     * bytes. The count matches the bytes written only for single-byte text, like the ASCII passed
     * here.
     */
    private static void str(ByteBuffer p, String s) {
        p.putShort((short) s.length());
        p.put(s.getBytes());
    }

    /**
     * Pads s with spaces to n bytes; s must be at most n bytes long, or arraycopy throws.
     */
    private static byte[] fixed(String s, int n) {
        byte[] b = new byte[n];
        java.util.Arrays.fill(b, (byte) ' ');
        System.arraycopy(s.getBytes(), 0, b, 0, s.length());
        return b;
    }

    /**
     * Copies in 4096-byte blocks until read returns -1.
     */
    private static void copy(File from, File to) throws Exception {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
    }
}
