package com.ibm.sfp.p.panel.pseq.util;

import com.ibm.hwmca.fw.servlet.pmod.impl.ResourceLoader;
import com.ibm.hwmca.fw.servlet.pmod.impl.ResourceLoaderResult;
import com.ibm.sfp.p.panel.pseq.PsxmlException;
import com.ibm.sfp.p.panel.pseq.parse.nodes.PanelTag;
import com.ibm.sfp.p.panel.pseq.sim.SimulationController;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Finds the files of a sequence on the class path: PSXML and DGXML documents (the simulation
 * controller is asked first) and the HTML of panels (per locale).
 */
public class PsxmlResourceLoader
{
    /**
     * @param name the path, e.g. a/b/Name.psxml
     * @throws FileNotFoundException when neither the controller nor the class path has it
     */
    public static InputStream getResourceAsStream(String name, SimulationController controller) throws IOException
    {
        // A null stream and an UnsupportedOperationException from the controller both fall through
        // to the class path.
        if (controller != null) {
            try {
                InputStream is = controller.getResourceAsStream(name);
                if (is != null) {
                    return is;
                }
            } catch (UnsupportedOperationException e) {
                // the controller has no resources: the class path is used
            }
        }
        // The context class loader is tried first, then this class's loader. A resource found by
        // neither raises FileNotFoundException; null is never returned.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        InputStream is = (cl == null) ? null : cl.getResourceAsStream(name);
        if (is == null) {
            is = PsxmlResourceLoader.class.getClassLoader().getResourceAsStream(name);
        }
        if (is == null) {
            throw new FileNotFoundException("Sequence resource not found on the class path: " + name);
        }
        return is;
    }

    /** The HTML of a panel: resource a.b.Name is a/b/Name[_locale].html. */
    public static ResourceLoaderResult loadPanel(String resource, Locale[] locales, PanelTag panelTag) throws PsxmlException
    {
        // A null result from ResourceLoader becomes a PsxmlException naming the panel, so callers
        // never get null.
        ResourceLoaderResult rlr = ResourceLoader.getMarkupResource(resource, locales, "html");
        if (rlr == null) {
            throw new PsxmlException("The HTML of panel " + panelTag + " (" + resource + ") was not found.");
        }
        return rlr;
    }
}
