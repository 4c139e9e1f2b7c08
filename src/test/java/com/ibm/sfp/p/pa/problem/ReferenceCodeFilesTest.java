package com.ibm.sfp.p.pa.problem;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.TaskRunner;

/**
 * The reference-code description window (opened by a reference code link of Manage Serviceable
 * Events) with the pattern files and pages that stubs/setup-console installs (.ci/run runs it):
 * the power problems' code 1000AAAA has a page, AA320000 is named by no pattern and has none.
 */
public class ReferenceCodeFilesTest {

    /**
     * Runs the tasklet in this JVM with no commands, and show() renders it once. The PrintStream
     * flushes automatically, so out holds the whole window.
     */
    private static String window(String refCode) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TaskRunner runner = new TaskRunner(new ByteArrayInputStream(new byte[0]), new PrintStream(out, true));
        Map params = new HashMap();
        params.put("refCode", refCode);
        runner.start("com.ibm.sfp.p.pa.problem.ReferenceCodeDescriptionTasklet", params);
        runner.show();
        return out.toString();
    }

    @Test
    void namedCodeShowsItsPageAndOtherCodeNone() throws Exception {
        // Depends on the files stubs/setup-console installed; without them 1000AAAA would show no
        // page.
        String shown = window("1000AAAA");
        assertTrue(shown.contains("MessageText = <h1>1000xxxx: power fault</h1>"), shown);
        shown = window("AA320000");
        assertTrue(shown.contains("MessageText = No description is available for reference code AA320000."), shown);
    }
}
