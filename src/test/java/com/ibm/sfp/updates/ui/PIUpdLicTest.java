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

/** updlic from the command runner refuses a user whose role may not change firmware. */
public class PIUpdLicTest {

    @TempDir
    File home;

    private String oldHome;

    @BeforeEach
    void setHome() {
        oldHome = System.getProperty("CONSOLE_PATH");
        System.setProperty("CONSOLE_PATH", home.getPath());
        System.setProperty("standin.role", "hmcviewer");
    }

    @AfterEach
    void restoreHome() {
        System.clearProperty("standin.role");
        if (oldHome == null) {
            System.clearProperty("CONSOLE_PATH");
        } else {
            System.setProperty("CONSOLE_PATH", oldHome);
        }
    }

    @Test
    void viewerMayNotInstall() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Method run = CommandRunner.class.getDeclaredMethod("run",
            new Class[] { String[].class, String[].class, PrintStream.class });
        run.setAccessible(true);
        int rc = ((Integer) run.invoke(null, new Object[] {
            new String[] { "updlic", "com.ibm.sfp.updates.ui.PIUpdLic", "interactive" },
            new String[] { "updlic", "-m", "Server-8233-E8B-SN10A1B2C", "-o", "a", "-t", "sys", "-l", "latest",
                "-r", "disk" },
            new PrintStream(bytes, true) })).intValue();
        String out = bytes.toString();
        assertEquals(8, rc, out);
        assertTrue(out.indexOf("permission") >= 0, out);
    }
}
