/*
 * Builds group identifiers from the eClipz DGXML resource, one per FRU location code, using
 * DynamicGroupBuilder with an EclipzDgxmlParser. It then merges them with DgxmlUnionManager and
 * runs the result in a PsxmlEngine. The engine waits on panels, so execute runs on its own thread
 * while press polls for each new panel and presses a button on it. The second test checks that the
 * parser's extra arguments reach the group properties, and that a service the DGXML does not
 * define parses to null.
 */
package com.ibm.sfp.p.service.serviceaction.repair.effectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.hwmca.fw.servlet.pmod.PanelModel;
import com.ibm.sfp.p.panel.pseq.DynamicGroupBuilder;
import com.ibm.sfp.p.panel.pseq.GroupIdentifier;
import com.ibm.sfp.p.panel.pseq.PsxmlEngine;
import com.ibm.sfp.p.panel.pseq.PsxmlEngineFactory;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

/** The eClipz DGXML as ServiceFrus uses it: parse per FRU location, union, run the group. */
public class EclipzDgxmlTest {

    /**
     * The builder takes this as a resource name; the second test loads the same file by its path
     * from the class loader.
     */
    private static final String DGXML = "com.ibm.sfp.p.service.eclipz.dgxml.eClipz";
    private static final String DIMM = "U78A0.001.1234567-P1-C10-C1";
    private static final String FAN = "U78A0.001.1234567-A1";

    @Test
    void exchangeOfTwoFrusRunsTheServiceSequenceForEach() throws Exception {
        // Only the service name is given here; the second test shows the next argument coming back
        // as the machineType property.
        DynamicGroupBuilder builder = new DynamicGroupBuilder(DGXML, new EclipzDgxmlParser("exchange", null, null));
        // Both identifiers get this one map, keyed by location code.
        HashMap meta = new HashMap();
        meta.put(DIMM, "dimm");
        meta.put(FAN, "fan");
        GroupIdentifier dimm = builder.parse(DIMM);
        GroupIdentifier fan = builder.parse(FAN);
        dimm.setMeta(meta);
        fan.setMeta(meta);
        assertEquals("com.ibm.sfp.p.service.eclipz.dgxml.eClipzServiceFru", dimm.getSequenceResource());
        assertEquals("Exchange", dimm.getProperties().getProperty("action"));
        assertEquals(DIMM, dimm.getProperties().getProperty("locationCode"));

        // FAN is parsed twice, so three identifiers go in and two come out: identifiers for the
        // same location are merged.
        GroupIdentifier[] ids = new DgxmlUnionManager().union(new GroupIdentifier[] { dimm, fan, builder.parse(FAN) });
        assertEquals(2, ids.length);

        final PsxmlEngine engine = new PsxmlEngineFactory().getEngine(ids, null);
        // A one-element array lets the anonymous thread hand back its exception, because a
        // captured local must be final.
        final Throwable[] failure = new Throwable[1];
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
        // There are two presses, one for each FRU left after the union; the second press waits for
        // a panel other than the first.
        PanelModel first = press(null, "ok");
        press(first, "ok");
        // The timed join makes a stuck engine fail the assertions rather than hang the test.
        t.join(5000);
        assertNull(failure[0]);
        assertEquals("COMPLETE", engine.getCompleteStatus());
    }

    @Test
    void typeSpecificGroupIsNotRequiredAndUnknownServiceHasNone() throws Exception {
        GroupIdentifier gid = new DynamicGroupBuilder(DGXML, new EclipzDgxmlParser("install", "U9119", "FHA")).parse(FAN);
        assertEquals("Install", gid.getProperties().getProperty("action"));
        assertEquals("U9119", gid.getProperties().getProperty("machineType"));
        EclipzDgxmlParser none = new EclipzDgxmlParser("upgrade", null, null);
        assertNull(none.parse(getClass().getClassLoader().getResourceAsStream("com/ibm/sfp/p/service/eclipz/dgxml/eClipz.dgxml"),
                "eClipz.dgxml", FAN));
    }

    /** Waits for a new panel and presses the button on another thread, as the console does. */
    private static PanelModel press(PanelModel previous, final String button) throws Exception {
        // Polls at most 200 times at 25 ms, about 5 seconds, before failing.
        for (int i = 0; i < 200; i++) {
            PanelModel[] showing = PanelModel.getShowing();
            // Only the top-most showing panel counts, and it must differ from previous so that one
            // panel is never pressed twice.
            if (showing.length > 0 && showing[showing.length - 1] != previous) {
                final PanelModel panel = showing[showing.length - 1];
                assertTrue(java.util.Arrays.asList(panel.getButtons()).contains(button));
                Thread t = new Thread() {
                    public void run() {
                        panel.performAction(button);
                    }
                };
                t.start();
                // The timed join bounds a press that blocks to 5 seconds.
                t.join(5000);
                return panel;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no panel was shown");
    }
}
