/*
 * Sets CONSOLE_PATH to a temporary home around each test and writes an XML file whose root holds
 * only a note element. The test enters the file's path in the task's Message field, presses
 * OKButton1 and reads the shown panel's name from the captured output.
 */
package com.ibm.sfp.p.loadXML;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.HashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.TaskRunner;

/** Load problems from XML through the text task runner: a file that is not problem XML is refused. */
public class LoadXMLTaskTest {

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
    void fileWithoutProblemsShowsTheFailurePanel() throws Exception {
        File xml = new File(home, "noproblems.xml");
        FileWriter w = new FileWriter(xml);
        w.write("<problems><note>nothing here</note></problems>");
        w.close();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream(new byte[0]), new PrintStream(out));
        runner.start("com.ibm.sfp.p.loadXML.LoadXMLTask", new HashMap());
        // The runner's first bean belongs to the load panel; before any input, its Message holds
        // the prompt text.
        LoadXMLPanelBean bean = (LoadXMLPanelBean) runner.getBeans().get(0);
        assertEquals("Path of the XML file to load", bean.getMessage());

        runner.set("Message", xml.getPath());
        runner.press("OKButton1", null);
        // show prints the current panel, whose header line is matched below.
        runner.show();
        String shown = out.toString();
        assertEquals(true, shown.contains("=== failureParseXML ==="), shown);
    }
}
