package com.ibm.sfp.updates.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.schedops.Schedule;
import com.ibm.hwmca.fw.schedops.ScheduledOperation;
import com.ibm.ui.framework.TaskActionEvent;

import standin.TaskRunner;

/**
 * The scheduled concurrent firmware update from the support system: its parameters panel
 * (PIUpdateSchedulableTasklet, licence accepted) gives the repository; the console's scheduler runs
 * PIUpdateSchedulable with them for the 8233 (in its own JVM, with the console commands of stubs/bin on its
 * path). The support system stand-in lists and sends the fix pack of its folder <home>/retain/;
 * the download result reaches the waiting updater through PIUpdaterRsfResults, and the new level
 * is written to the flash side.
 */
public class PIUpdateSchedulableTest {

    @TempDir
    File home;

    @Test
    void scheduledUpdateRetrievesFromTheSupportSystem() throws Exception {
        File retain = new File(home, "retain");
        retain.mkdirs();
        File image = new File(retain, "01AL730_079.img");
        DataOutputStream img = new DataOutputStream(new FileOutputStream(image));
        byte[] marker = new byte[80];
        System.arraycopy("AL730_079                               ".getBytes("US-ASCII"), 0, marker, 12, 40);
        System.arraycopy("066066066066066066066".getBytes("US-ASCII"), 0, marker, 52, 21);
        // Read as big-endian ints, bytes 4-7 hold 8 (the MI section offset) and bytes 8-11 hold 40
        // (its length).
        marker[7] = 8;
        marker[11] = 40;
        lid(img, 1, marker, 0);
        lid(img, 0x80a00701, "service processor code".getBytes("US-ASCII"), 0x04);
        img.close();
        assertEquals(0, new ProcessBuilder(new String[] { "tar", "-cf", "01AL730_079_066.rpm", "01AL730_079.img" })
            .directory(retain).start().waitFor());
        image.delete();
        FileWriter xml = new FileWriter(new File(retain, "01AL730_079_066.xml"));
        xml.write("<fixpacks><servicepackname>01AL730_079</servicepackname><fixpack name=\"01AL730_079_066\">"
            + "<update name=\"SP079\"><description_text>Fixes.</description_text></update></fixpack></fixpacks>\n");
        xml.close();

        // The operation's parameters panel, as the console's schedule wizard shows it: the support
        // system is chosen and Save is passed on to it (the licence is accepted from the input).
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream("press accept\n".getBytes()),
            new PrintStream(new ByteArrayOutputStream(), true));
        Map request = new HashMap();
        request.put("REQUEST", "REQUEST_CREATE");
        PIUpdateSchedulableTasklet tasklet = (PIUpdateSchedulableTasklet) runner.start(
            "com.ibm.sfp.updates.ui.PIUpdateSchedulableTasklet", request);
        // The bean is driven directly: the source is set on it, and Save is passed through
        // parentalAction as the wizard passes it.
        SchedBean bean = (SchedBean) runner.getBeans().get(0);
        bean.setSourceChoiceSelection(new String[] { "SupportItem" });
        bean.parentalAction(new TaskActionEvent(bean.getUserTaskManager(), "SaveButton", "SaveButton"), null);
        runner.command("show");
        // This stored selection is the only parameter handed to the child, and main puts it back
        // under the same key.
        String selection = (String) ((Map) tasklet.getOperationParameters()).get("Radio Button Selection");

        // The child runs this class's main, which schedules the operation and waits for it to end.
        String out = java(new String[] { PIUpdateSchedulableTest.class.getName(), selection });
        // If the scheduler never wrote its log, readAllBytes throws and the test fails here.
        String log = new String(Files.readAllBytes(new File(home, "logs/scheduler.log").toPath()), "UTF-8");
        assertTrue(log.indexOf("done com.ibm.sfp.updates.ui.PIUpdateSchedulable") >= 0, log + out);
        out = java(new String[] { "standin.CommandRunner", "lslic", "-m", "8233-E8B*10A1B2C", "-t", "sys", "-F",
            "perm_level_primary" });
        // lslic runs in its own JVM so it reads the level from the same home that the update
        // wrote.
        assertTrue(out.indexOf("79") >= 0, "the level is written to the inactive (P) side: " + out);
    }

    /** In the child JVM: the console's scheduler runs the operation now, once; waits for its end. */
    public static void main(String[] args) throws Exception {
        // In the child, CONSOLE_PATH comes from the -D flag set in java(), so the system and its
        // scheduler use the test's temporary home.
        ManagedObject system = (ManagedObject) ManagedObjectManager.getManagedObjectManager()
            .get(new ObjectId("cec:8233-E8B*10A1B2C"));
        Map parameters = new HashMap();
        parameters.put("Radio Button Selection", args[0]);
        system.getScheduler().addScheduledOperation(new ScheduledOperation(system, new PIUpdateSchedulable(),
            new Schedule(new Date(), 0, 1, 0), parameters));
        File log = new File(System.getProperty("CONSOLE_PATH"), "logs/scheduler.log");
        // The log is polled every 100 ms, 1800 times, for at most 180 s, until either a "done " or
        // "failed " line appears. This is well inside the parent's 300 s limit.
        for (int i = 0; i < 1800; i++) {
            String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
            if (text.indexOf("done ") >= 0 || text.indexOf("failed ") >= 0) {
                break;
            }
            Thread.sleep(100);
        }
        // System.exit ends the JVM whatever threads the scheduler left running. A timed-out wait
        // also exits normally, so the parent's log assertion is what reports it.
        System.exit(0);
    }

    private static void lid(DataOutputStream out, int number, byte[] body, int flags) throws Exception {
        out.writeInt(16);
        out.writeInt(number);
        out.writeInt(body.length);
        out.writeInt(flags);
        out.write(body);
    }

    /** Runs a class in its own JVM on the console home; its output. */
    private String java(String[] args) throws Exception {
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        // The home is passed with -D, since a new JVM does not inherit this JVM's system
        // properties.
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + "/");
        cmd.add("-cp");
        StringBuffer cp = new StringBuffer(System.getProperty("java.class.path"));
        ClassLoader l = PIUpdateSchedulableTest.class.getClassLoader();
        if (l instanceof URLClassLoader) {
            URL[] urls = ((URLClassLoader) l).getURLs();
            for (int i = 0; i < urls.length; i++) {
                cp.append(File.pathSeparator).append(new File(urls[i].getPath()).getPath());
            }
        }
        cmd.add(cp.toString());
        for (int i = 0; i < args.length; i++) {
            cmd.add(args[i]);
        }
        ProcessBuilder pb = new ProcessBuilder(cmd);
        // stubs/bin goes first on PATH, resolved from the working directory. The package database
        // is kept in the per-test home.
        pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        pb.environment().put("RPMUPD_DB", new File(home, "rpmdb").getPath());
        pb.redirectErrorStream(true);
        File out = new File(home, "java-" + System.nanoTime() + ".out");
        pb.redirectOutput(out);
        Process p = pb.start();
        // A child still running after 300 s is killed. Its output is returned regardless and no
        // exit code is checked, so callers judge by the log and the lslic output.
        if (!p.waitFor(300, TimeUnit.SECONDS)) {
            p.destroy();
        }
        return new String(Files.readAllBytes(out.toPath()), "UTF-8");
    }
}
