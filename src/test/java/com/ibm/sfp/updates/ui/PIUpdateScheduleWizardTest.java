/*
 * Checks in the same JVM the scheduled firmware update set up through the descriptor's panels, for
 * three cases. With a source chosen and the licence accepted, one operation is kept for the 8233
 * with the support item, and the runner ends. Saving without a source schedules nothing and leaves
 * the panel open, and declining the licence schedules nothing. The input script answers only the
 * licence, while command() fills the panel. Each test reads the system's scheduled operations and
 * removes every one in a finally block, with CONSOLE_PATH on a temporary folder per test.
 */
package com.ibm.sfp.updates.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.hwmca.fw.managed.ManagedObject;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.managed.ObjectId;
import com.ibm.hwmca.fw.schedops.ScheduledOperation;

import standin.TaskRunner;

/**
 * The scheduled firmware update set up as the console's schedule wizard does, in the text task
 * runner: the operation's parameters panel, Save (licence accepted), and the operation is kept by
 * the system's scheduler with the repository chosen, for its time.
 */
public class PIUpdateScheduleWizardTest {

    @TempDir
    File home;

    private String oldHome;

    @BeforeEach
    void setHome() {
        oldHome = System.getProperty("CONSOLE_PATH");
        System.setProperty("CONSOLE_PATH", home.getPath());
    }

    @AfterEach
    void restoreHome() {
        if (oldHome == null) {
            System.clearProperty("CONSOLE_PATH");
        } else {
            System.setProperty("CONSOLE_PATH", oldHome);
        }
    }

    @Test
    void savedUpdateIsScheduled() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The only input line answers the licence; the panel itself is filled through command().
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream("press accept\n".getBytes()), new PrintStream(out, true));
        Map params = new HashMap();
        params.put("targets", "cec:8233-E8B*10A1B2C");
        // The time is decades ahead, so the operation stays scheduled and does not run during the
        // test.
        params.put("at", "2099-01-01 00:00");
        runner.start("com.ibm.sfp.updates.ui.PIUpdateSchedulable$Descriptor", params);
        runner.command("select SourceChoice SupportItem");
        runner.command("press SaveButton");
        ManagedObject system = (ManagedObject) ManagedObjectManager.getManagedObjectManager().get(new ObjectId("cec:8233-E8B*10A1B2C"));
        // Lists the system's scheduled operations matched against a PIUpdateSchedulable.
        List ops = system.getScheduler().getScheduledOperations(system, new PIUpdateSchedulable());
        try {
            assertEquals(1, ops.size(), out.toString());
            ScheduledOperation op = (ScheduledOperation) ops.get(0);
            // The stored choice must end with SupportItem, and the runner must have ended after
            // Save.
            assertTrue(String.valueOf(((Map) op.getOperationParameters()).get("Radio Button Selection")).endsWith("SupportItem")
                && runner.isEnded(), out.toString());
        } finally {
            // Every operation found is removed even when an assertion fails, so none carries into
            // the other tests of this JVM.
            for (int i = 0; i < ops.size(); i++) {
                system.getScheduler().removeScheduledOperation((ScheduledOperation) ops.get(i));
            }
        }
    }

    @Test
    void saveWithoutSourceSchedulesNothingAndKeepsThePanel() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream("press accept\n".getBytes()), new PrintStream(out, true));
        Map params = new HashMap();
        params.put("targets", "cec:8233-E8B*10A1B2C");
        params.put("at", "2099-01-01 00:00");
        runner.start("com.ibm.sfp.updates.ui.PIUpdateSchedulable$Descriptor", params);
        // Save is pressed without any source selected.
        runner.command("press SaveButton");
        ManagedObject system = (ManagedObject) ManagedObjectManager.getManagedObjectManager().get(new ObjectId("cec:8233-E8B*10A1B2C"));
        List ops = system.getScheduler().getScheduledOperations(system, new PIUpdateSchedulable());
        try {
            // Requires that nothing is scheduled, that the runner is still on its panel, and that
            // no exception text is printed.
            assertTrue(ops.isEmpty() && !runner.isEnded() && out.toString().indexOf("Exception") < 0, out.toString());
        } finally {
            for (int i = 0; i < ops.size(); i++) {
                system.getScheduler().removeScheduledOperation((ScheduledOperation) ops.get(i));
            }
        }
    }

    @Test
    void declinedUpdateIsNotScheduled() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // This time the licence is declined.
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream("press decline\n".getBytes()), new PrintStream(out, true));
        Map params = new HashMap();
        params.put("targets", "cec:8233-E8B*10A1B2C");
        params.put("at", "2099-01-01 00:00");
        runner.start("com.ibm.sfp.updates.ui.PIUpdateSchedulable$Descriptor", params);
        runner.command("select SourceChoice SupportItem");
        runner.command("press SaveButton");
        ManagedObject system = (ManagedObject) ManagedObjectManager.getManagedObjectManager().get(new ObjectId("cec:8233-E8B*10A1B2C"));
        List ops = system.getScheduler().getScheduledOperations(system, new PIUpdateSchedulable());
        try {
            // Nothing may be scheduled, and the output must say so.
            assertTrue(ops.isEmpty() && out.toString().contains("nothing was scheduled"), out.toString());
        } finally {
            for (int i = 0; i < ops.size(); i++) {
                system.getScheduler().removeScheduledOperation((ScheduledOperation) ops.get(i));
            }
        }
    }
}
