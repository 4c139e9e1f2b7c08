/*
 * Checks updlic three ways: a viewer role is refused in the same JVM, a level one character short
 * is rejected, and a fix pack built in a temporary directory repository is installed, after which
 * lslic reports the new level. The last two run through command(). It starts CommandRunner in a
 * child JVM with CONSOLE_PATH on the temporary home, stubs/bin first on PATH and the rpm database
 * under the home, and returns a return code line followed by the output. setHome sets the
 * hmcviewer role for every test, and the tests that install clear it first.
 */
package com.ibm.sfp.updates.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.CommandRunner;

/**
 * updlic from the command runner: refuses a user whose role may not change firmware; installs a fix
 * pack from a directory repository (in its own JVM, with the console commands of stubs/bin on its
 * path), after which lslic lists the new level on the flash side written.
 */
public class PIUpdLicTest {

    @TempDir
    File home;

    private String oldHome;

    @BeforeEach
    void setHome() {
        oldHome = System.getProperty("CONSOLE_PATH");
        System.setProperty("CONSOLE_PATH", home.getPath());
        // hmcviewer is the default role for every test; restoreHome clears it again.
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
        // Return code 8 together with the word permission marks the refusal.
        assertEquals(8, rc, out);
        assertTrue(out.indexOf("permission") >= 0, out);
    }

    @Test
    void shortLevelIsReportedAsNotValid() throws Exception {
        // The child JVM gets no standin.role property; clearing it here also keeps this JVM out of
        // the viewer role.
        System.clearProperty("standin.role");
        // 01AL73 is one character shorter than 01AL730, the release of the fixture's levels.
        String out = command(new String[] { "updlic", "-m", "8233-E8B*10A1B2C", "-o", "a", "-t", "sys", "-l", "01AL73",
            "-r", "disk" });
        // The command must give rc 8, echo the bad level, and print no stack trace.
        assertTrue(out.startsWith("rc=8") && out.indexOf("01AL73") >= 0 && out.indexOf("Exception") < 0, out);
    }

    @Test
    void installsFixPackFromDirectory() throws Exception {
        System.clearProperty("standin.role");
        File repo = new File(home, "repo");
        repo.mkdirs();
        // the fix pack image: the marker LID (1) of level AL730_079 and one service processor LID
        File image = new File(repo, "01AL730_079.img");
        DataOutputStream img = new DataOutputStream(new FileOutputStream(image));
        // An 80-byte marker: byte 7 and byte 11 are the low bytes of the words at 4 and 8, the
        // keyword fills bytes 12 to 51, and 21 ASCII characters fill bytes 52 to 72; the rest
        // stays zero.
        byte[] marker = new byte[80];
        // The keyword is padded with spaces to exactly 40 bytes, the section length stored at byte
        // 11.
        byte[] kw = "AL730_079                               ".getBytes("US-ASCII");
        System.arraycopy(kw, 0, marker, 12, 40);
        System.arraycopy("066066066066066066066".getBytes("US-ASCII"), 0, marker, 52, 21);
        marker[7] = 8; // the MI section at 8: its length (40), then the keyword
        marker[11] = 40;
        // The marker LID is number 1 with flags 0, followed by the service processor LID with
        // flags 0x04.
        lid(img, 1, marker, 0);
        lid(img, 0x80a00701, "service processor code".getBytes("US-ASCII"), 0x04);
        img.close();
        // tar packs the image under the fix pack name used in the XML; the loose image is then
        // deleted, so only the package and its description remain in the repository.
        assertEquals(0, new ProcessBuilder(new String[] { "tar", "-cf", "01AL730_079_066.rpm", "01AL730_079.img" })
            .directory(repo).start().waitFor());
        image.delete();
        FileWriter xml = new FileWriter(new File(repo, "01AL730_079_066.xml"));
        xml.write("<fixpacks><servicepackname>01AL730_079</servicepackname><fixpack name=\"01AL730_079_066\">"
            + "<update name=\"SP079\"><description_text>Fixes.</description_text></update></fixpack></fixpacks>\n");
        xml.close();

        // Installs (-o i) the latest level from the repository directory given with -d.
        String out = command(new String[] { "updlic", "-m", "8233-E8B*10A1B2C", "-o", "i", "-t", "sys", "-l", "latest",
            "-r", "mountpoint", "-d", repo.getPath() });
        assertTrue(out.startsWith("rc=0"), out);
        // -F limits the output to the permanent and temporary primary levels, printed as
        // perm:temp.
        out = command(new String[] { "lslic", "-m", "8233-E8B*10A1B2C", "-t", "sys", "-F",
            "perm_level_primary:temp_level_primary" });
        // 79:78 means the new level 79 is on P while T keeps 78.
        assertTrue(out.indexOf("79:78") >= 0, "the level is written to the inactive (P) side: " + out);
    }

    /**
     * Each LID is four big-endian ints (header length 16, LID number, body length, flags) followed
     * by the body.
     */
    private static void lid(DataOutputStream out, int number, byte[] body, int flags) throws Exception {
        out.writeInt(16);
        out.writeInt(number);
        out.writeInt(body.length);
        out.writeInt(flags);
        out.write(body);
    }

    /** Runs the command in its own JVM; "rc=" and its return code, then its output. */
    private String command(String[] args) throws Exception {
        List cmd = new ArrayList();
        cmd.add(new File(new File(System.getProperty("java.home"), "bin"), "java").getPath());
        cmd.add("-DCONSOLE_PATH=" + home.getPath() + "/");
        cmd.add("-cp");
        cmd.add(classPath());
        cmd.add("standin.CommandRunner");
        for (int i = 0; i < args.length; i++) {
            cmd.add(args[i]);
        }
        ProcessBuilder pb = new ProcessBuilder(cmd);
        // stubs/bin, resolved against the working directory, comes first on PATH, so its commands
        // are found before system ones with the same name.
        pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        // The package database lives under the temporary home, so each test's installs are
        // recorded apart.
        pb.environment().put("RPMUPD_DB", new File(home, "rpmdb").getPath());
        pb.redirectErrorStream(true);
        // nanoTime keeps the output file of each run separate when a test runs several commands.
        File log = new File(home, "cmd-" + System.nanoTime() + ".out");
        pb.redirectOutput(log);
        Process p = pb.start();
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroy();
        }
        byte[] b = new byte[(int) log.length()];
        java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(log));
        in.readFully(b);
        in.close();
        // The return code comes first, so callers can test startsWith("rc=0").
        return "rc=" + p.exitValue() + "\n" + new String(b, "UTF-8");
    }

    /** The test's class path (with the entries of a launcher's class loader). */
    private static String classPath() {
        // Starts from java.class.path and, when the loader is a URLClassLoader, appends each of
        // its URLs turned into a file path; entries can appear twice.
        StringBuffer cp = new StringBuffer(System.getProperty("java.class.path"));
        ClassLoader l = PIUpdLicTest.class.getClassLoader();
        if (l instanceof URLClassLoader) {
            URL[] urls = ((URLClassLoader) l).getURLs();
            for (int i = 0; i < urls.length; i++) {
                cp.append(File.pathSeparator).append(new File(urls[i].getPath()).getPath());
            }
        }
        return cp.toString();
    }
}
