package com.ibm.sfp.p.pa.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * lssvcevents and chsvcevent through the command runner, each in a JVM of its own, refusing bad
 * flags with their message and return code 1: a missing or unknown event type, an unknown filter,
 * format attribute or flag; an unknown operation, a missing problem number and a problem that
 * does not exist.
 */
public class SvcEventCommandErrorsTest {

    @TempDir
    File home;

    private String output;

    /**
     * Each run's console folder gets the shipped problem analysis configuration before any command
     * runs.
     */
    @BeforeEach
    void problemAnalysisConfig() throws Exception {
        new File(home, "paconfig").mkdirs();
        Files.copy(Paths.get(System.getProperty("CONSOLE_PATH", "console"), "paconfig", "config_pa.xml"),
            new File(home, "paconfig/config_pa.xml").toPath());
    }

    /** Runs the command with the runner and returns its exit code; its output goes to output. */
    private int run(String... args) throws Exception {
        // the test's class path and the program's folder (a launcher may keep them apart)
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        // The trailing slash is kept in CONSOLE_PATH, as in the other tests that start a JVM.
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + "/");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path") + File.pathSeparator
            + Paths.get(standin.CommandRunner.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        cmd.add("standin.CommandRunner");
        for (int i = 0; i < args.length; i++) {
            cmd.add(args[i]);
        }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] buf = new byte[4096];
        int n;
        // The output is drained before waitFor so that a full pipe cannot hold up the command. The
        // loop ends when read returns -1.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        // The wait is bounded at 60 s. exitValue is read only once the process has ended.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS), "command did not end");
        output = out.toString("UTF-8");
        return p.exitValue();
    }

    @Test
    void lssvceventsRefusesBadFlags() throws Exception {
        // Each refusal is expected as exit code 1 with its own message. The output holds only the
        // last run, so each message check follows its own run.
        assertEquals(1, run("lssvcevents"), output);
        assertTrue(output.contains("A required parameter is missing: -t"), output);
        assertEquals(1, run("lssvcevents", "-t", "bogus"), output);
        assertTrue(output.contains("The value given for parameter -t is not valid."), output);
        assertEquals(1, run("lssvcevents", "-t", "hardware", "--filter", "foo=bar"), output);
        assertTrue(output.contains("The filter foo is not valid."), output);
        assertEquals(1, run("lssvcevents", "-t", "hardware", "-F", "problem_num,bogus"), output);
        assertTrue(output.contains("The attribute bogus in the -F format is not valid."), output);
        assertEquals(1, run("lssvcevents", "-t", "hardware", "-q"), output);
        assertTrue(output.contains("The parameter is not valid: -q"), output);
    }

    @Test
    void chsvceventRefusesBadFlags() throws Exception {
        // -p and -h are given so that only the -o value is at fault.
        assertEquals(1, run("chsvcevent", "-o", "bogus", "-p", "1", "-h", "localconsole"), output);
        assertTrue(output.contains("The value given for parameter -o is not valid."), output);
        // -h is left out as well, but the message expected is the one for -p.
        assertEquals(1, run("chsvcevent", "-o", "close"), output);
        assertTrue(output.contains("A required parameter is missing: -p"), output);
        // Problem 99 is not in the fresh console folder, which holds only the configuration.
        assertEquals(1, run("chsvcevent", "-o", "close", "-p", "99", "-h", "localconsole"), output);
        assertTrue(output.contains("The serviceable event was not found."), output);
    }
}
