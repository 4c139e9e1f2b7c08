package com.ibm.sfp.updates.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.SupportWebSite;

/**
 * The support web site repository with what stubs/setup-console installs (.ci/run runs it):
 * ucodesurvey.properties names the stand-in web site (serving stubs/website) and /usr/sbin/invscout
 * is the stand-in inventory scout. Each run is a JVM of its own with stubs/bin on its path: View
 * system information surveys the 8233's I/O adapters, and updlic installs the site's fix pack,
 * which lslic then lists on the flash side written.
 */
public class SupportWebSiteTest {

    @TempDir
    File home;

    private SupportWebSite site;

    @BeforeEach
    void startSite() throws Exception {
        // A fresh site is started on the configured port before each test and closed after it, so
        // the next test can bind the same port.
        site = new SupportWebSite(new File("stubs/website"), SupportWebSite.configuredPort()).start();
    }

    @AfterEach
    void stopSite() {
        site.close();
    }

    /** Runs the main class with the arguments in its own JVM, the input on its standard input; its output. */
    private String run(String input, String... args) throws Exception {
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + "/");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        pb.environment().put("RPMUPD_DB", new File(home, "rpmdb").getPath());
        pb.redirectErrorStream(true);
        // The input is written to a file and redirected, so the child reads it as standard input.
        File in = new File(home, "in-" + System.nanoTime());
        Files.write(in.toPath(), input.getBytes("UTF-8"));
        pb.redirectInput(in);
        File log = new File(home, "out-" + System.nanoTime());
        pb.redirectOutput(log);
        Process p = pb.start();
        // A child still running after 180 seconds is killed, and its output so far is returned.
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
        }
        return new String(Files.readAllBytes(log.toPath()), "UTF-8");
    }

    @Test
    void viewIoSurveysTheAdaptersFromTheWebSite() throws Exception {
        // The input is read one command per line, and the final quit lets the child JVM exit.
        String out = run("select LocationBG IbmServiceItem\npress OKButton\npress ViewIoButton\nquit\n",
            "standin.TaskRunner", "com.ibm.sfp.updates.ui.ViewSystemInfoApp", "targets=cec:8233-E8B*10A1B2C");
        assertTrue(out.indexOf("LocationOutput = Support web site") >= 0, out);
        // The table row must match exactly, including its separators and spacing.
        assertTrue(out.indexOf("| U5802.001.RCH1234-P1-C1 | PCI adapter (adapter) | 8233-E8B*10A1B2C | 0200000A | 0200000B |") >= 0, out);
    }

    @Test
    void updlicInstallsTheFixPackOfTheWebSite() throws Exception {
        String out = run("", "standin.CommandRunner", "updlic", "-m", "8233-E8B*10A1B2C", "-o", "i", "-t", "sys",
            "-l", "latest", "-r", "ibmwebsite");
        // run does not capture the return code, so success is checked by the absence of "failed"
        // and by the level lslic lists.
        assertTrue(out.indexOf("failed") < 0, out);
        out = run("", "standin.CommandRunner", "lslic", "-m", "8233-E8B*10A1B2C", "-t", "sys", "-F",
            "perm_level_primary:temp_level_primary");
        // Only the P side takes 79; the T side keeps 78.
        assertTrue(out.indexOf("79:78") >= 0, "the level is written to the inactive (P) side: " + out);
    }
}
