package com.ibm.sfp.ui.sys.service.replace;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TaskRunner;

/**
 * Replace FRU from the text task runner after the console's boot, in a JVM of its own on a copy of
 * the console home: the memory DIMM of the fixture's server is chosen by enclosure, type and
 * location, the repair procedure runs to its end, back on the location panel, without the
 * same-problem panel (that one follows only a failed verification of a repair).
 */
public class ReplaceFRUTaskletTest {

    static final String TASKLET = "com.ibm.sfp.ui.sys.service.replace.ReplaceFRUTasklet";

    static final String INPUT = "select FRUTable 3\npress NextButton\nselect FRULocationTable 0\npress AddButton\n"
        + "press LaunchProcedureButton\npress ButtonNext\nquit\n";

    @TempDir
    File home;

    /** The test's JVM: boot, then run the tasklet on the fixture's server with INPUT. */
    public static class Run {
        public static void main(String[] args) throws Exception {
            TaskRunner.boot();
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(INPUT.getBytes("UTF-8")), System.out);
            Map params = new HashMap();
            params.put("targets", "cec:8233-E8B*10A1B2C");
            runner.start(TASKLET, params);
            runner.run();
            System.out.flush();
            System.exit(0);
        }
    }

    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; i < names.length; i++) {
                copy(new File(from, names[i]), new File(to, names[i]));
            }
            return;
        }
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

    @Test
    void memoryDimmReplacementRunsToItsEnd() throws Exception {
        boolean built;
        try {
            Class.forName(TASKLET);
            Class.forName("com.ibm.sfp.p.service.tasklet.ServiceActionDriverTasklet");
            built = true;
        } catch (Throwable e) {
            built = false;
        }
        assumeTrue(built, "Replace FRU is not in the build yet");
        copy(new File(System.getProperty("CONSOLE_PATH", "console")), home);
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + File.separator);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(Run.class.getName());
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        pb.redirectOutput(log);
        Process p = pb.start();
        if (!p.waitFor(180, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copyTo(log, bytes);
        String out = bytes.toString("UTF-8");
        assertTrue(out.contains("0: U78A0.001.DNWGGL3-P1-C10-C1 | Memory DIMM"), "the DIMM was not added; output:\n" + out);
        assertTrue(out.indexOf("PBCommonVerifyFailSameProblem") < 0, "the same-problem panel was shown; output:\n" + out);
        int end = out.indexOf("Procedure ended");
        assertTrue(end >= 0 && out.indexOf("=== ReplaceFRUSelectLocation", end) >= 0,
            "the procedure did not end back on the location panel; output:\n" + out);
    }

    private static void copyTo(File f, OutputStream out) throws Exception {
        InputStream in = new FileInputStream(f);
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
    }
}
