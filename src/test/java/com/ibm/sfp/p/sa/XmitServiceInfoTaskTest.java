/*
 * Runs XmitServiceInfoTask in a child JVM through standin.TaskRunner for each test, writing panel
 * commands to its input. It then checks the run log and the files the task leaves in the home's
 * outbox, the ESA folder and the FTP folder. run puts the absolute stubs/bin path first on PATH,
 * so the stub console commands answer the task. When run is given a text, it polls the outbox for
 * that text before sending quit. Some tests touch fixed system folders (EsaFilenames.ESA_DIR and
 * /var/adm/esa) and remove or restore what they changed in finally blocks.
 */
package com.ibm.sfp.p.sa;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Transmit service information (XmitServiceInfoTask) in the text task runner, in a JVM of its own
 * with the console commands of stubs/bin (lssyscfg, lsPARTITION, ...) on its path: send now reaches the
 * outbox (hardware information; the performance data (saPmAix) and the software inventory (runEsaSwi,
 * runact-api) of the fixture's AIX partition, the inventory reported and checked), the schedule is kept for the next run, the FTP
 * tab's test writes to the FTP site, and the software-inventory partitions redirect lists the AIX
 * partitions of the chosen system; the folder of the partition files is made writable by no other user.
 */
public class XmitServiceInfoTaskTest {

    @TempDir
    File home;

    private static final String TASK = "com.ibm.sfp.p.sa.XmitServiceInfoTask";
    /**
     * The prefix of the transmit panel's fields and buttons in the runner's commands, as in
     * XMITServiceInfoTransmitPanelBean:SendVPD.
     */
    private static final String TRANSMIT = "XMITServiceInfoTransmitPanelBean:";

    /** Runs boot the console first (its services, the transmission audit among them). */
    private boolean boot;

    /** Runs the task with the commands; waits for the file pattern in the outbox (if any) before quitting. */
    private String run(String task, String[] commands, String outboxText) throws Exception {
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + "/");
        // The value is false unless a test sets boot. JUnit makes a new test instance for each
        // test method, so it resets between tests.
        cmd.add("-Dstandin.boot=" + boot);
        cmd.add("-cp");
        cmd.add(classPath());
        cmd.add("standin.TaskRunner");
        cmd.add(task);
        ProcessBuilder pb = new ProcessBuilder(cmd);
        // stubs/bin is resolved against the working directory and placed before the inherited
        // PATH.
        pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        pb.redirectErrorStream(true);
        // nanoTime in the name keeps each run's log separate when a test runs the task twice.
        File log = new File(home, "run-" + System.nanoTime() + ".out");
        pb.redirectOutput(log);
        Process p = pb.start();
        OutputStream in = p.getOutputStream();
        for (int i = 0; i < commands.length; i++) {
            in.write((commands[i] + "\n").getBytes("UTF-8"));
        }
        in.flush();
        // Polls up to 60 times at 500 ms, 30 seconds in all, for the expected outbox text. quit is
        // sent once the text appears or the time runs out, and at once when the text is null.
        for (int i = 0; i < 60 && outboxText != null && outbox(outboxText) == null; i++) {
            Thread.sleep(500);
        }
        in.write("quit\n".getBytes("UTF-8"));
        in.close();
        // Waits at most 30 seconds, then destroys the child; the log is read either way.
        if (!p.waitFor(30, TimeUnit.SECONDS)) {
            p.destroy();
        }
        return read(log);
    }

    /** The test's class path (with the entries of a launcher's class loader). */
    static String classPath() {
        StringBuffer cp = new StringBuffer(System.getProperty("java.class.path"));
        ClassLoader l = XmitServiceInfoTaskTest.class.getClassLoader();
        if (l instanceof URLClassLoader) {
            URL[] urls = ((URLClassLoader) l).getURLs();
            for (int i = 0; i < urls.length; i++) {
                // The URL's path is taken as it stands, with no decoding of escapes.
                cp.append(File.pathSeparator).append(new File(urls[i].getPath()).getPath());
            }
        }
        return cp.toString();
    }

    /** The text of the first outbox file that holds the text, or null. */
    private String outbox(String text) throws Exception {
        File[] files = new File(home, "outbox").listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Folders in the outbox read as empty and never match.
            String s = files[i].isFile() ? read(files[i]) : "";
            if (s.indexOf(text) >= 0) {
                return s;
            }
        }
        return null;
    }

    private static String read(File f) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A missing file reads as the empty string, so a child that wrote no log gives an empty
        // result.
        if (f.isFile()) {
            InputStream in = new FileInputStream(f);
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
        }
        return out.toString("UTF-8");
    }

    @Test
    void sendNowTransmitsHardwareInformationOfEachSystem() throws Exception {
        // Waits for the hardware text in the outbox before quitting, so the outbox check below can
        // find the file.
        String out = run(TASK, new String[] { "press " + TRANSMIT + "SendVPD" }, "Hardware service information");
        assertTrue(out.indexOf("The service information is being sent") >= 0, out);
        String sent = outbox("Hardware service information");
        assertTrue(sent != null, "nothing reached the outbox:\n" + out);
        assertTrue(sent.indexOf("<parm name=\"Serial\">") >= 0 && sent.indexOf("server: localhost") >= 0, sent);
    }

    @Test
    void sendNowSoftwareInventoryOfTheAixPartitionIsReported() throws Exception {
        // "1" answers the question whether to send without a support web ID
        String out = run(TASK, new String[] { "press " + TRANSMIT + "SendSW", "1" }, "<report-state>complete</report-state>");
        String inventory = outbox("description: Software inventory transmission");
        assertTrue(inventory != null && inventory.indexOf("type=\"data/ibm.pseries.inventory.software_full\"") >= 0, "inventory: " + out);
        // The inventory must record that the partition's credentials were asked for and that none
        // were found.
        assertTrue(inventory.indexOf("credentials of 8233,E8B,10A1B2C,1: none") >= 0, "the partition's credential store was asked: " + inventory);
        // A separate outbox file for the status check must also be present.
        assertTrue(outbox("description: Software inventory status check") != null, out);
    }

    @Test
    void sendNowPerformanceDataOfTheAixPartition() throws Exception {
        String out = run(TASK, new String[] { "press " + TRANSMIT + "SendPM", "1" }, "type=\"pmdata\"");
        String sent = outbox("type=\"pmdata\"");
        assertTrue(sent != null && sent.indexOf("<parm name=\"HostName\">lpar1</parm>") >= 0, "performance data: " + sent + out);
        // the partition takes the console's credentials file, so the request names the partition's credential store
        assertTrue(sent.indexOf("credential store: com.ibm.sfp.p.sa.LparCredentialStore\ncredentials of 8233,E8B,10A1B2C,1:") >= 0, sent);
    }

    @Test
    void partitionFilesFolderIsNotWritableByOthers() throws Exception {
        // The ESA folder is moved aside first, so the task has to create it and the permission
        // check sees the mode the task gave it.
        File esa = new File(EsaFilenames.ESA_DIR);
        File saved = new File(esa.getPath() + ".saved-" + System.nanoTime());
        // renameTo gives false when the folder is absent, and then nothing is restored in the
        // finally block.
        boolean moved = esa.renameTo(saved);
        try {
            String out = run(TASK, new String[] { "press " + TRANSMIT + "SendPM", "1" }, "type=\"pmdata\"");
            assertTrue(esa.isDirectory(), out);
            assertFalse(Files.getPosixFilePermissions(esa.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
        } finally {
            // Deletes only the folder's direct files, then the folder itself, then moves the saved
            // folder back.
            File[] files = esa.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
            esa.delete();
            if (moved) {
                saved.renameTo(esa);
            }
        }
    }

    @Test
    void auditModeFilesEachTransmissionByItsKind() throws Exception {
        // Creates the control file under /var/adm/esa and boots the console. The test then expects
        // one audit file for each kind, named like PerformanceData_8233-E8B_10A1B2C_1.xml.
        File control = new File("/var/adm/esa/esa.audit.mode");
        File audit = new File("/var/adm/esa/audit");
        control.getParentFile().mkdirs();
        control.createNewFile();
        boot = true;
        try {
            String out = run(TASK, new String[] { "press " + TRANSMIT + "SendPM", "1", "press " + TRANSMIT + "SendSW", "1" },
                "<report-state>complete</report-state>");
            String[] kinds = { "SoftwareServiceInfoFull", "SoftwareServiceInfoStatusCheck", "PerformanceData" };
            for (int i = 0; i < kinds.length; i++) {
                assertTrue(new File(audit, kinds[i] + "_8233-E8B_10A1B2C_1.xml").isFile(),
                    kinds[i] + " not audited: " + java.util.Arrays.toString(audit.list()) + "\n" + out);
            }
        } finally {
            // Removes the control file and the audit files, so later runs are not in audit mode.
            control.delete();
            File[] files = audit.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
            audit.delete();
        }
    }

    @Test
    void scheduleIsKeptForTheNextRun() throws Exception {
        // The first run saves the schedule with OKButton. The second run is a new JVM that only
        // shows the panel, so the values it shows come from the home.
        run(TASK, new String[] { "set " + TRANSMIT + "XmitSWSetting true", "set " + TRANSMIT + "SWFrequency 3",
            "press " + TRANSMIT + "OKButton" }, null);
        String again = run(TASK, new String[] { "show" }, null);
        assertTrue(again.indexOf("XmitSWSetting = true") >= 0 && again.indexOf("SWFrequency = 3") >= 0, again);
    }

    @Test
    void ftpTestWritesTheTestFileToTheSite() throws Exception {
        new File(home, "ftp/127.0.0.1").mkdirs();
        String ftp = "XMITServiceInfoFTPServerPanelBean:";
        String out = run(TASK, new String[] { "set " + ftp + "FtpServerName 127.0.0.1", "set " + ftp + "FtpServerDirectory upload",
            "press " + ftp + "TestButton", "set " + ftp + "FtpServerName 127.0.0.2", "press " + ftp + "TestButton" }, null);
        // The test file lands under the site folder, in the directory that was set (upload).
        assertTrue(new File(home, "ftp/127.0.0.1/upload/ftptest.txt").isFile(), out);
        assertTrue(out.indexOf("The test file was sent to the FTP server.") >= 0, out);
        assertTrue(out.indexOf("The FTP server cannot be reached.") >= 0, "a site that is not there: " + out);
    }

    @Test
    void softwareInventoryPartitionsOfTheChosenSystem() throws Exception {
        String out = run(TASK, new String[] { "press " + TRANSMIT + "ManageSWButton", "select ManagedSystemsTable 0",
            "press OKButton" }, null);
        assertTrue(out.indexOf("Server-9125-F2C-SN0212345") >= 0, "the systems are listed: " + out);
        // The partition checks search only after the partitions table header, so the systems
        // listing cannot match them.
        int at = out.indexOf("table PartitionsTable:");
        assertTrue(at >= 0 && out.indexOf("| lpar1", at) >= 0, "the AIX partition is listed: " + out);
        // vios1 must not appear from that point on, so only AIX partitions are listed.
        assertTrue(out.indexOf("vios1", at) < 0, "only AIX partitions are listed: " + out);
    }
}
