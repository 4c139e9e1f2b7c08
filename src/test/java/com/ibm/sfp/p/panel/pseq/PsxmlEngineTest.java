/*
 * Drives PsxmlEngine instances from the factory on a background thread while the test thread waits
 * for each panel and presses its button from a third thread. run stores any Throwable from the
 * engine thread in a one-element array, which each test asserts is null after the join. This lets
 * failures inside the engine or its listeners reach JUnit. press returns the panel it pressed; the
 * next call passes it back so that it waits for a different panel.
 */
package com.ibm.sfp.p.panel.pseq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.sfp.p.panel.pseq.impl.PsxmlSingleEngineImpl;
import com.ibm.sfp.p.panel.pseq.util.ObjectManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** Runs the memory DIMM service-effect sequence through the panel sequence engine. */
public class PsxmlEngineTest {

    /**
     * The sequence resource given to the factory in every test.
     */
    private static final String DSE = "com.ibm.sfp.p.service.cec.mr.psxml.MRRackMemoryDIMMDisplayServiceEffect";

    /** Runs the engine on its own thread, as a repair procedure does. */
    private static Thread run(final PsxmlEngine engine, final Throwable[] failure) {
        // An exception thrown on this thread would not reach JUnit, so it is stored in failure[0]
        // for the test to assert on.
        Thread t = new Thread() {
            public void run() {
                try {
                    engine.execute();
                } catch (Throwable e) {
                    failure[0] = e;
                }
            }
        };
        t.start();
        return t;
    }

    /** Waits for a new panel and presses the button, on another thread as the console does. */
    private static PanelModel press(PanelModel previous, final String button) throws Exception {
        // Polls up to 200 times at 25 ms, 5 seconds in all, for the newest showing panel to differ
        // from previous. Null as previous accepts the first panel shown.
        for (int i = 0; i < 200; i++) {
            PanelModel[] showing = PanelModel.getShowing();
            if (showing.length > 0 && showing[showing.length - 1] != previous) {
                final PanelModel panel = showing[showing.length - 1];
                // The action runs on its own thread and is joined for at most 5 seconds, so an
                // action that blocks cannot hang the test.
                Thread t = new Thread() {
                    public void run() {
                        panel.performAction(button);
                    }
                };
                t.start();
                t.join(5000);
                return panel;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no panel was shown");
    }

    @Test
    void serviceEffectPanelListsTheDimmsAndCompletesOnOk() throws Exception {
        Properties props = new Properties();
        props.setProperty("text", "<p>U1-P3<sl><li>C2</li></sl></p>");
        PsxmlEngine engine = new PsxmlEngineFactory().getEngine(DSE, props);
        Throwable[] failure = new Throwable[1];
        Thread t = run(engine, failure);
        PanelModel panel = press(null, "ok");
        assertTrue(java.util.Arrays.asList(panel.getButtons()).contains("ok"));
        t.join(5000);
        assertNull(failure[0]);
        assertEquals("COMPLETE", engine.getCompleteStatus());
        // No panel may be left showing once the engine has completed.
        assertEquals(0, PanelModel.getShowing().length);
    }

    @Test
    void finishedEngineLeavesNoContextRegistered() throws Exception {
        Properties props = new Properties();
        props.setProperty("text", "<p>U1-P3<sl><li>C2</li></sl></p>");
        PsxmlEngine engine = new PsxmlEngineFactory().getEngine(DSE, props);
        Throwable[] failure = new Throwable[1];
        Thread t = run(engine, failure);
        press(null, "ok");
        t.join(5000);
        assertNull(failure[0]);
        // CONTEXTS is a private static field read by reflection, so get takes null as the
        // instance.
        Field contexts = ObjectManager.class.getDeclaredField("CONTEXTS");
        contexts.setAccessible(true);
        // The cast holds only while the factory returns a PsxmlSingleEngineImpl for a single
        // sequence.
        String id = ((PsxmlSingleEngineImpl) engine).getContextRegistrationId();
        assertFalse(((Map) contexts.get(null)).containsKey(id), "context " + id + " still registered");
    }

    @Test
    void groupRunsEachSequenceWithItsMeta() throws Exception {
        HashMap meta = new HashMap();
        meta.put("U1-P3-C2", "fru");
        GroupIdentifier first = new GroupIdentifier(DSE, new Properties());
        first.setMeta(meta);
        GroupIdentifier second = new GroupIdentifier(DSE, new Properties());
        second.setMeta(meta);
        final int[] started = new int[1];
        // A group of two identifiers sharing one meta map, with null properties for the group
        // itself.
        PsxmlEngine engine = new PsxmlEngineFactory().getEngine(new GroupIdentifier[] { first, second }, null);
        engine.addListener(new EngineListener() {
            public void sequenceStart(String sequenceResource, Context context) {
                // A failing assertEquals here throws on the engine thread and ends up in
                // failure[0].
                assertEquals(meta, context.getMeta());
                started[0]++;
            }
            public void sequenceEnd(String sequenceResource, Context context) { }
            public void panel(String name, String resource, com.ibm.hwmca.fw.servlet.pmod.PmDataBean bean, Context context) { }
            public void navigate(String event, Context context) { }
        });
        Throwable[] failure = new Throwable[1];
        Thread t = run(engine, failure);
        PanelModel p = press(null, "ok");
        // The second sequence's panel has to differ from the first, so p is passed as previous.
        press(p, "ok");
        t.join(5000);
        assertNull(failure[0]);
        // Two starts show that sequenceStart fired once for each identifier, each time with the
        // shared meta map.
        assertEquals(2, started[0]);
        assertEquals("COMPLETE", engine.getCompleteStatus());
    }
}
