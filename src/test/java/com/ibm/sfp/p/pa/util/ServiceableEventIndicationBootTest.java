/*
 * Boots the console in a child JVM whose CONSOLE_PATH is a fresh temporary folder holding only the
 * shipped config_pa.xml, then judges what that JVM printed. The child builds a PAHscEventHandler
 * around its own listener, subscribes to type 660 on IBMHSC_Console, logs one error event and
 * polls until the listener records an Open indication. The parent reads the child's merged output
 * from run.out and asserts both the subscription result and the printed Open line with refcode
 * AA320000.
 */
package com.ibm.sfp.p.pa.util;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.hsc.indication.client.HSCEvent;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.log.LogAttributes;

import standin.TaskRunner;

/**
 * The serviceable-event bridge that the start-up services start, seen through the problem
 * analysis event subscription, in a JVM of its own after the console's boot: a subscriber to the
 * console's serviceable-event indications gets an Open indication with the refcode of the problem
 * that a logged event became.
 */
public class ServiceableEventIndicationBootTest {

    @TempDir
    Path home;

    /** The test's JVM: boot, subscribe, log one event, print the indications until an Open one came. */
    public static class Run implements PAHscEventListener {
        /**
         * Written on the thread that delivers indications and read by main's polling loop, so it
         * is volatile; it stays null until an Open indication arrives.
         */
        static volatile String open;

        public void hscEventOccured(HSCEvent evt) {
            // The indication's fields arrive as a Hashtable in the event's old object; a key that
            // is absent prints as null.
            Hashtable se = (Hashtable) evt.getOldRObject();
            System.out.println("### indication " + evt.getEventType() + " " + evt.getObjectType() + " "
                + se.get("IndicationType") + " " + se.get("RefCode") + " " + se.get("Description"));
            // Only an Open indication ends the wait; indications of other types are printed and
            // leave open null.
            if ("Open".equals(se.get("IndicationType"))) {
                open = String.valueOf(se.get("RefCode"));
            }
        }

        public static void main(String[] args) throws Exception {
            TaskRunner.boot();
            // The subscription is made before the event is logged, so the indication raised for
            // the new problem can reach this listener.
            PAHscEventHandler handler = PAHscEventHandler.buildHandler(new Run(), new Hashtable());
            // The returned value is printed so the parent can reject a -1 result.
            System.out.println("### subscribed " + handler.addSubscription(660, "IBMHSC_Console"));
            new Log((byte) 0xaa, (byte) 0x32, (short) 0xdead, "BridgeTest", null, null, null, null).log(LogAttributes.ERROR_LOG);
            // Waits at most 120 × 500 ms = 60 s and stops early once open is set.
            for (int i = 0; i < 120 && open == null; i++) {
                Thread.sleep(500);
            }
            System.out.flush();
            // System.exit ends the JVM even if threads started by the boot are still alive, which
            // lets the parent's waitFor return.
            System.exit(0);
        }
    }

    @Test
    void openedProblemIsIndicatedAsAnOpenServiceableEvent() throws Exception {
        try {
            Class.forName("com.ibm.sfp.p.init.InitServices");
        } catch (Throwable e) {
            // A failed assumption skips the test instead of failing it when the start-up services
            // class cannot be loaded.
            assumeTrue(false, "the start-up services are not in the build yet");
        }
        Path shipped = Paths.get(System.getProperty("CONSOLE_PATH", "console"));
        Files.createDirectories(home.resolve("paconfig"));
        Files.copy(shipped.resolve("paconfig/config_pa.xml"), home.resolve("paconfig/config_pa.xml"));
        String cp = System.getProperty("java.class.path")
            + File.pathSeparator + Paths.get(Run.class.getProtectionDomain().getCodeSource().getLocation().toURI())
            + File.pathSeparator + Paths.get(TaskRunner.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File log = home.resolve("run.out").toFile();
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-DCONSOLE_PATH=" + home + "/", "-cp", cp, Run.class.getName())
            .redirectErrorStream(true).redirectOutput(log).start();
        // On timeout the child is destroyed, but its output is still read and asserted, so a hang
        // shows up as a failed assertion with the log.
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroy();
        }
        String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // Fails if nothing was subscribed or if addSubscription returned -1.
        assertTrue(out.contains("### subscribed ") && !out.contains("### subscribed -1"), out);
        assertTrue(out.contains("### indication 660 IBMHSC_Console Open AA320000 BridgeTest"), out);
    }
}
