package com.ibm.sfp.updates.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.CommandRunner;
import standin.TaskRunner;

/**
 * The firmware tasks from the text task runner on the fixture's server: the readiness check, View
 * system information (the levels of the flash sides), the update wizard up to its last panel (after
 * the licence) and the flash side selection of the advanced features (the next start from the P
 * side, which lslic then lists).
 */
public class UpdatesTasksTest {

    /**
     * Each test gets a fresh folder as the console home, so fix packs written by one test are
     * never seen by another.
     */
    @TempDir
    File home;

    /**
     * The value CONSOLE_PATH had before the test, put back afterwards because system properties
     * are shared by the whole JVM.
     */
    private String oldHome;

    @BeforeEach
    void setHome() {
        // Tasks started in this test read CONSOLE_PATH to find the console home.
        oldHome = System.getProperty("CONSOLE_PATH");
        System.setProperty("CONSOLE_PATH", home.getPath() + "/");
    }

    @AfterEach
    void restoreHome() {
        // System.setProperty throws on a null value, so a property that was unset before is
        // cleared instead.
        if (oldHome == null) {
            System.clearProperty("CONSOLE_PATH");
        } else {
            System.setProperty("CONSOLE_PATH", oldHome);
        }
    }

    /**
     * JUnit makes a new instance per test, so each test starts with an empty output. Everything
     * the runner prints piles up here, so indexOf also matches text from earlier panels. It is
     * passed as the assertion message so a failure shows the whole run.
     */
    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Each line of answers is read in turn by a prompt of the task. All tests use the same target,
     * 8233-E8B*10A1B2C, which the assertions look for.
     */
    private TaskRunner start(String task, String answers) throws Exception {
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream(answers.getBytes("UTF-8")), new PrintStream(out, true));
        Map params = new HashMap();
        params.put("targets", "cec:8233-E8B*10A1B2C");
        runner.start(task, params);
        return runner;
    }

    @Test
    void readinessCheckFindsTheServerReady() throws Exception {
        TaskRunner runner = start("com.ibm.sfp.updates.ui.ReadinessCheckApp", "");
        // This checks the runner's messages, not the printed output.
        assertTrue(runner.getMessages().toString().indexOf("ready for the update") >= 0, out.toString());
        assertTrue(runner.getMessages().toString().indexOf("8233-E8B*10A1B2C") >= 0, out.toString());
    }

    @Test
    void systemInformationListsTheFlashLevels() throws Exception {
        TaskRunner runner = start("com.ibm.sfp.updates.ui.ViewSystemInfoApp", "");
        runner.select("LocationBG", new String[] { "HardDriveItem" });
        runner.press("OKButton", null);
        // show() writes the current panel to out. The table assertions below read only what was
        // shown.
        runner.show();
        // EC number, activated 078 (T side), accepted 066 (P side)
        assertTrue(out.toString().indexOf("0: 01AL730 |") >= 0, out.toString());
        assertTrue(out.toString().indexOf("| 078 | 066 |") >= 0, out.toString());
        runner.press("CloseButton", null);
        // Close on this panel ends the task.
        assertTrue(runner.isEnded(), out.toString());
    }

    @Test
    void wizardOffersTheFixPackOfTheHardDriveAfterTheLicence() throws Exception {
        // a fix pack on the console's hard drive (the console home): its package and cover letter
        new java.io.FileOutputStream(new File(home, "01AL730_079_066.rpm")).close();
        java.io.FileWriter xml = new java.io.FileWriter(new File(home, "01AL730_079_066.xml"));
        xml.write("<fixpacks><fixpack name=\"01AL730_079_066\"/></fixpacks>\n");
        xml.close();
        // The single answer line is used up by the licence panel.
        TaskRunner runner = start("com.ibm.sfp.updates.ui.ChangeInternalCodeApp", "press accept\n");
        runner.select("ActionBG", new String[] { "WizardItem" });
        runner.press("OKButton", null);
        runner.select("LocationBG", new String[] { "HardDriveItem" });
        runner.press("OKButton", null);
        runner.press("NextButton", null);
        runner.show();
        assertTrue(out.toString().indexOf("All updates are concurrent.") >= 0, out.toString());
        runner.press("NextButton", null); // the licence panel, accepted from the input
        runner.show();
        // Wizard4Panel is the panel after the licence. The target row ends in Yes.
        assertTrue(out.toString().indexOf("=== Wizard4Panel ===") >= 0, out.toString());
        assertTrue(out.toString().indexOf("0: 8233-E8B*10A1B2C | Yes") >= 0, out.toString());
    }

    @Test
    void disruptiveInstallIsConfirmedAgainAfterTheLevelDetails() throws Exception {
        // a fix pack on the hard drive whose last disruptive level (080) is above the activated 078
        new java.io.FileOutputStream(new File(home, "01AL730_080_080.rpm")).close();
        java.io.FileWriter xml = new java.io.FileWriter(new File(home, "01AL730_080_080.xml"));
        xml.write("<fixpacks><fixpack name=\"01AL730_080_080\"/></fixpacks>\n");
        xml.close();
        // Answers are read in order. The first accepts the licence, the second cancels the
        // confirmation at 122, so nothing is installed.
        TaskRunner runner = start("com.ibm.sfp.updates.ui.ChangeInternalCodeApp", "press accept\nCancel\n");
        runner.select("ActionBG", new String[] { "AdvancedItem" });
        runner.press("OKButton", null);
        runner.select("UpdateBG", new String[] { "InstActItem" });
        runner.press("OKButton", null);
        runner.select("LocationBG", new String[] { "HardDriveItem" });
        runner.press("OKButton", null);
        runner.press("OKButton", null); // retrieve from the hard drive
        runner.press("OKButton", null); // install type
        runner.press("OKButton", null); // power control, then the licence, accepted from the input
        // Row 0 is the only target.
        runner.select("TargetTable", new String[] { "0" });
        runner.press("ViewLevelsButton", null);
        runner.press("CloseButton", null);
        runner.press("OKButton", null); // the second confirmation, cancelled from the input
        // The disruptive notice goes to the runner's messages, not to out.
        assertTrue(runner.getMessages().toString().indexOf("The activation is disruptive.") >= 0, out.toString());
    }

    @Test
    void flashSideSelectionStartsTheServerFromThePSide() throws Exception {
        assertEquals("perm", flashSide("PsideItem"));
        assertEquals("temp", flashSide("TsideItem")); // as the fixture has it, for the other tests
    }

    @Test
    void wizardOffersTheFixPackAtTheTopOfAnFtpDiscoveryCd() throws Exception {
        // an FTP site (the stand-in's folder <home>/ftp/<host>/) holding a discovery CD: its
        // microcode folders, and a fix pack with its cover letter in its top folder
        File cd = new File(home, "ftp/localhost/cd");
        // Every folder in DISCOVERY_CD_PATH is created under the CD folder; mkdirs also makes
        // ftp/localhost/cd.
        for (int i = 0; i < com.ibm.sfp.updates.core.PIUpdateDefines.DISCOVERY_CD_PATH.length; i++) {
            new File(cd, com.ibm.sfp.updates.core.PIUpdateDefines.DISCOVERY_CD_PATH[i]).mkdirs();
        }
        new java.io.FileOutputStream(new File(cd, "01AL730_079_066.rpm")).close();
        java.io.FileWriter xml = new java.io.FileWriter(new File(cd, "01AL730_079_066.xml"));
        xml.write("<fixpacks><fixpack name=\"01AL730_079_066\"/></fixpacks>\n");
        xml.close();
        // No answers are given, because the test stops before the licence panel.
        TaskRunner runner = start("com.ibm.sfp.updates.ui.ChangeInternalCodeApp", "");
        runner.select("ActionBG", new String[] { "WizardItem" });
        runner.press("OKButton", null);
        runner.select("LocationBG", new String[] { "FtpItem" });
        runner.press("OKButton", null);
        // The site name must match the folder under ftp/.
        runner.set("SiteEdit", "localhost");
        runner.set("IdEdit", "user");
        runner.set("PasswordEdit", "secret");
        runner.set("DirectoryOutput", "cd");
        // With the toggle on, the directory cd is searched as a discovery CD. That is how the fix
        // pack in its top folder is found.
        runner.set("AccessCDToggle", "true");
        runner.press("OKButton", null);
        runner.press("NextButton", null);
        runner.show();
        assertTrue(out.toString().indexOf("All updates are concurrent.") >= 0, out.toString());
    }

    /** Selects the side in Advanced features, then lslic lists the side the server starts from next. */
    private String flashSide(String side) throws Exception {
        TaskRunner runner = start("com.ibm.sfp.updates.ui.ChangeInternalCodeApp", "1\n");
        runner.select("ActionBG", new String[] { "AdvancedItem" });
        runner.press("OKButton", null);
        runner.select("UpdateBG", new String[] { "FlashSideItem" });
        runner.press("OKButton", null);
        runner.select("FlashBG", new String[] { side });
        runner.press("OKButton", null);
        assertTrue(runner.getMessages().toString().indexOf("completed successfully") >= 0, out.toString());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // run is looked up with getDeclaredMethod and made accessible, so it works even if it is
        // not public. It is static, so it is invoked on null.
        Method run = CommandRunner.class.getDeclaredMethod("run",
            new Class[] { String[].class, String[].class, PrintStream.class });
        run.setAccessible(true);
        int rc = ((Integer) run.invoke(null, new Object[] {
            new String[] { "lslic", "com.ibm.sfp.updates.ui.PILsLic", "interactive" },
            new String[] { "lslic", "-m", "8233-E8B*10A1B2C", "-t", "sys", "-F", "pend_power_on_side_primary" },
            new PrintStream(bytes, true) })).intValue();
        // A non-zero code fails the test, with lslic's output as the message.
        assertEquals(0, rc, bytes.toString());
        // trim drops the line end, so the result compares equal to "perm" or "temp".
        return bytes.toString().trim();
    }
}
