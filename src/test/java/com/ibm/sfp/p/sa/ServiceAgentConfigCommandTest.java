/*
 * Runs each chsacfg or lssacfg call in a new JVM through standin.CommandRunner against the test's
 * temporary home, and checks its exit code and merged output. A change and the listing that checks
 * it run in separate JVMs, so the setting has to survive in files in the home. Each test starts
 * from a fresh home. A role passed to run becomes the standin.role property, and null leaves that
 * property unset.
 */
package com.ibm.sfp.p.sa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * chsacfg and lssacfg through the command runner, in a JVM of their own (chsacfg ends the program
 * with System.exit) on a console home made for the test: enabling e-mail notification is listed
 * as enabled, a missing -o is refused, and a viewer may not change the settings (SNMP trap addresses
 * among them).
 */
public class ServiceAgentConfigCommandTest {

    @TempDir
    File home;

    /**
     * The merged output of the latest run call, used by the assertions and their messages.
     */
    private String output;

    /** Runs the command with the runner and returns its exit code; its output goes to output. */
    private int run(String role, String... args) throws Exception {
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath());
        if (role != null) {
            cmd.add("-Dstandin.role=" + role);
        }
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("standin.CommandRunner");
        for (int i = 0; i < args.length; i++) {
            cmd.add(args[i]);
        }
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        Process p = pb.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads to the end of the stream before waitFor, so a command cannot block on a full pipe.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        assertTrue(p.waitFor(60, TimeUnit.SECONDS), "command did not end");
        output = out.toString("UTF-8");
        return p.exitValue();
    }

    @Test
    void enabledEmailIsListedAsEnabled() throws Exception {
        assertEquals(0, run(null, "chsacfg", "-t", "email", "-o", "enable"), output);
        assertEquals(0, run(null, "lssacfg", "-t", "email"), output);
        assertTrue(output.startsWith("status=enabled,"), output);
    }

    @Test
    void exclusionDomainInsideAnotherIsAddedAndRemovedOnItsOwn() throws Exception {
        assertEquals(0, run(null, "chsacfg", "-t", "ftpfirewall", "-o", "add", "-n", "ibm.example.com"), output);
        assertEquals(0, run(null, "chsacfg", "-t", "ftpfirewall", "-o", "add", "-n", "example.com"), output);
        assertEquals(0, run(null, "lssacfg", "-t", "ftpfirewall"), output);
        // The entries are listed in the order they were added, joined by commas.
        assertTrue(output.contains("ibm.example.com,example.com"), output);
        assertEquals(0, run(null, "chsacfg", "-t", "ftpfirewall", "-o", "remove", "-n", "example.com"), output);
        assertEquals(0, run(null, "lssacfg", "-t", "ftpfirewall"), output);
        // As text, ibm.example.com contains example.com, so the removal is checked through the
        // comma-led form. After example.com is removed, only ibm.example.com may remain.
        assertTrue(output.contains("ibm.example.com") && !output.contains(",example.com"), output);
    }

    @Test
    void missingOperationIsRefused() throws Exception {
        assertEquals(1, run(null, "chsacfg", "-t", "email", "-h", "127.0.0.1"), output);
        assertTrue(output.contains("A required parameter is missing: -o"), output);
    }

    @Test
    void viewerMayNotChangeTheSettings() throws Exception {
        // The change is refused with exit code 1 and a permission message. Listing is still
        // allowed and shows disabled, so the refused change wrote nothing.
        assertEquals(1, run("hmcviewer", "chsacfg", "-t", "email", "-o", "enable"), output);
        assertTrue(output.contains("permission"), output);
        assertEquals(0, run("hmcviewer", "lssacfg", "-t", "email"), output);
        assertTrue(output.startsWith("status=disabled,"), output);
    }

    @Test
    void viewerMayNotChangeTheSnmpTrapAddresses() throws Exception {
        assertEquals(1, run("hmcviewer", "chsacfg", "-t", "snmp", "-o", "add", "-a", "127.0.0.1", "--events", "1"), output);
        assertTrue(output.contains("permission"), output);
        // No trap file may appear in the home after the refused add.
        assertTrue(!new File(home, "snmp.traps.properties").exists());
    }
}
