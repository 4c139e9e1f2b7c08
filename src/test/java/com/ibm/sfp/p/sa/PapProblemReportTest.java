/*
 * Runs the problem analysis start in a JVM of its own against a temporary console home, and checks
 * the report that arrives at a support system listening on a loopback port. The steps run in a
 * fixed order. The shipped PA configuration is copied into the home and the problem counter is
 * seeded. CONSOLE_PATH is switched, the support system is started, and its port is written to
 * callhome.properties. The child process is then started, and the outbox is polled for a file
 * whose name starts with "pap-". The finally block stops the child and the support system and
 * restores CONSOLE_PATH whether or not polling succeeded.
 */
package com.ibm.sfp.p.sa;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.SupportSystem;

/**
 * A problem the program's start opens is called home through the remote support facility, which
 * hands the problem report to the PAP handler (IPapHandler) over a loopback connection to the
 * support system: the support system gets the service request and the notelog and answers with
 * the next problem number.
 */
public class PapProblemReportTest {

    /**
     * JUnit makes a new directory for each test; it serves as the console home of both this JVM
     * and the child.
     */
    @TempDir
    File home;

    /**
     * Reads the whole file as UTF-8. FileInputStream throws when the file does not exist, so the
     * caller must only pass files known to be there.
     */
    private static String read(File f) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(f);
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static void write(File f, String text) throws Exception {
        // Parent directories are created first, so paths such as paconfig/config_pa.xml can be
        // written into the empty temporary home.
        f.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    /** The outbox file whose name starts with the prefix, or "". */
    private String outbox(String prefix) throws Exception {
        // listFiles gives null while the outbox directory does not exist yet; the null check in
        // the loop then yields "" so polling just continues. The first matching name in listing
        // order wins.
        File[] files = new File(home, "outbox").listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().startsWith(prefix)) {
                return read(files[i]);
            }
        }
        return "";
    }

    @Test
    void problemReportGoesOverPapToTheSupportSystem() throws Exception {
        String shipped = System.getProperty("CONSOLE_PATH", "console");
        String oldHome = System.getProperty("CONSOLE_PATH");
        write(new File(home, "paconfig/config_pa.xml"), read(new File(shipped, "paconfig/config_pa.xml")));
        // Seeds the counter: with 41 stored, the support system is expected to answer with the
        // next number, which the last-but-one assertion expects as "00042".
        write(new File(home, "supportsystem/pmh.counter"), "41");
        System.setProperty("CONSOLE_PATH", home.getPath());
        // Port 0 lets the system pick a free port; getPort is read only after start, which is why
        // callhome.properties is written afterwards.
        SupportSystem support = new SupportSystem(0).start();
        write(new File(home, "settings/callhome.properties"), "papport=" + support.getPort() + "\n");

        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        // The child gets the temporary home through -DCONSOLE_PATH, with a trailing slash.
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + "/");
        cmd.add("-cp");
        cmd.add(XmitServiceInfoTaskTest.classPath());
        cmd.add("com.ibm.sfp.p.pa.ProblemAnalysisManager");
        cmd.add("class=aa");
        cmd.add("type=32");
        cmd.add("user=dead");
        cmd.add("name=PapTest");
        ProcessBuilder pb = new ProcessBuilder(cmd);
        // stubs/bin is put in front of PATH so commands the child runs by name resolve to the
        // stubs first.
        pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        pb.redirectErrorStream(true);
        // Output and error of the child go to one file, which is appended to the first assertion's
        // message.
        pb.redirectOutput(new File(home, "start.out"));
        Process start = pb.start();
        String report = "";
        try {
            // Polls at most 120 times, 500 ms apart, so it gives up after about 60 seconds; it
            // stops as soon as a "pap-" file has content.
            for (int i = 0; i < 120 && report.length() == 0; i++) {
                Thread.sleep(500);
                report = outbox("pap-");
            }
        } finally {
            start.destroy();
            // Waits at most 10 seconds for the destroyed child, so a hung child cannot block the
            // test.
            start.waitFor(10, TimeUnit.SECONDS);
            support.close();
            if (oldHome == null) {
                System.clearProperty("CONSOLE_PATH");
            } else {
                System.setProperty("CONSOLE_PATH", oldHome);
            }
        }
        String log = read(new File(home, "start.out"));
        assertTrue(report.indexOf("Symptom String: 9100 SRCAA320000") >= 0, "report: " + report + log);
        assertTrue(report.indexOf("Refcode: AA320000") >= 0, "notelog: " + report);
        assertTrue(report.indexOf("pmh: 00042 status 0114") >= 0, "answer: " + report);
        // When no "callhome-" file exists, outbox returns "", indexOf gives -1 and the check
        // passes; it fails only if the report also went to the outbox.
        assertTrue(outbox("callhome-").indexOf("description: Problem report") < 0, "sent to the outbox instead");
    }
}
