/*
 * Runs lslic in the same JVM through CommandRunner's private static run method, reached by
 * reflection, with CONSOLE_PATH set to a temporary folder for the test and restored afterwards.
 * The test checks the return code and the output fields for the named system: its type, its
 * machine type, model and serial, its two levels and its EC number.
 */
package com.ibm.sfp.updates.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.CommandRunner;

/** lslic from the command runner lists the firmware levels of the named managed system. */
public class PILsLicTest {

    @TempDir
    File home;

    private String oldHome;

    @BeforeEach
    void setHome() {
        oldHome = System.getProperty("CONSOLE_PATH");
        System.setProperty("CONSOLE_PATH", home.getPath());
    }

    @AfterEach
    void restoreHome() {
        if (oldHome == null) {
            System.clearProperty("CONSOLE_PATH");
        } else {
            System.setProperty("CONSOLE_PATH", oldHome);
        }
    }

    @Test
    void listsTheManagedSystem() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // run takes the command's entry (name, class, mode), the command line and the output
        // stream; its Integer result is the return code.
        Method run = CommandRunner.class.getDeclaredMethod("run",
            new Class[] { String[].class, String[].class, PrintStream.class });
        run.setAccessible(true);
        // The method is static, so the receiver is null.
        int rc = ((Integer) run.invoke(null, new Object[] {
            new String[] { "lslic", "com.ibm.sfp.updates.ui.PILsLic", "interactive" },
            new String[] { "lslic", "-m", "Server-8233-E8B-SN10A1B2C", "-t", "sys" },
            new PrintStream(bytes, true) })).intValue();
        String out = bytes.toString();
        // The output is passed as the failure message, so a failed check shows what lslic printed.
        assertEquals(0, rc, out);
        assertTrue(out.indexOf("lic_type=Managed System") >= 0, out);
        assertTrue(out.indexOf("mtms=8233-E8B*10A1B2C") >= 0, out);
        // the levels come from the marker LIDs of the flash sides (fixture: T AL730_078, P AL730_066)
        assertTrue(out.indexOf("activated_level=78,") >= 0, out);
        // The trailing comma ends each value, so 66 cannot be matched by a longer number that
        // starts with it.
        assertTrue(out.indexOf("accepted_level=66,") >= 0, out);
        assertTrue(out.indexOf("ecnumber=01AL730,") >= 0, out);
    }
}
