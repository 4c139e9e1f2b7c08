/*
 * Runs the console in a child JVM on a full copy of the console home. There, Run boots, loads one
 * problem XML through LoadXMLTask, then opens Service History for the 9125-F2C server and selects
 * row 0 to show its summary and analysis panels. The test waits up to two minutes for the child.
 * It then checks the panel dumps in the output for the problem row under the server and for the
 * details and analysis panels, and checks that no TaskletException occurred.
 */
package com.ibm.sfp.p.pa.tasks.spi;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.sfp.p.service.managedsystem.fru.FruProcedureFamiliesTest;

import standin.TaskRunner;

/**
 * Service History of a managed server, in a JVM of its own: Load problems from XML opens a problem
 * on the 9125-F2C (console/problems/power-regulator.xml), whose system joins the server's managed
 * object; the history lists it under the server and shows its details and analysis panels.
 */
public class ServerProblemServiceHistoryTest {

    @TempDir
    File home;

    /** The test's JVM: boot, load the problem file args[0], then Service History of the server. */
    public static class Run {
        public static void main(String[] args) throws Exception {
            TaskRunner.boot();
            // Script for the load task: the file path goes into the Message field, then OKButton1
            // loads it.
            String load = "set Message " + args[0] + "\npress OKButton1\nquit\n";
            TaskRunner loader = new TaskRunner(new ByteArrayInputStream(load.getBytes("UTF-8")), System.out);
            loader.start("com.ibm.sfp.p.loadXML.LoadXMLTask", new HashMap());
            loader.run();
            // Selects row 0, opens the summary and closes it, then opens and closes the problem
            // analysis panels, then ends the task.
            String in = "select ServiceHistoryTable 0\npress ViewMenu.SummaryItem\nclose\n"
                + "press ViewMenu.ProblemAnalysisPanelsItem\nclose\nquit\n";
            Map params = new HashMap();
            params.put("targets", "cec:9125-F2C*0212345");
            TaskRunner runner = new TaskRunner(new ByteArrayInputStream(in.getBytes("UTF-8")), System.out);
            runner.start(ServiceHistoryBootTest.TASKLET, params);
            runner.run();
            System.out.flush();
            // Exit ends the child even if threads from the boot keep running, which ends the
            // parent's wait.
            System.exit(0);
        }
    }

    @Test
    void serverProblemShowsItsSystemAndDetails() throws Exception {
        FruProcedureFamiliesTest.copy(new File(System.getProperty("CONSOLE_PATH", "console")), home);
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + File.separator);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(Run.class.getName());
        // args[0] is the problem file inside the copied home, not the shipped one.
        cmd.add(new File(home, "problems/power-regulator.xml").getPath());
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        File log = new File(home, "run.out");
        pb.redirectOutput(log);
        Process p = pb.start();
        // After a destroy, the test waits up to 10 s more for the child to end before reading its
        // output.
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroy();
            p.waitFor(10, TimeUnit.SECONDS);
        }
        String out = new String(java.nio.file.Files.readAllBytes(log.toPath()), "UTF-8");
        // Expects the table row holding the server's MTMS, then 1, then Open.
        assertTrue(out.matches("(?s).*=== TypeOnePanel.*\\| 9125-F2C\\*0212345 \\| 1 \\| Open \\|.*"),
            "the problem is not listed under its server; output:\n" + out);
        assertTrue(out.matches("(?s).*=== TypeTwoPanel.*\\| Problem opened\\..*=== TypeThreePanel.*"),
            "the problem's details and analysis panels were not shown; output:\n" + out);
        assertTrue(out.indexOf("TaskletException") < 0, "a details press failed; output:\n" + out);
    }
}
