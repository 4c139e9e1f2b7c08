package com.ibm.sfp.updates.core;

import com.ibm.hwmca.fw.HException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The levels file of the support web site (levels.xml): one &lt;stream name="EC number"/&gt;
 * element for each EC stream that the site has fix packs for.
 */
public class WebLevelsInformation
{
    private final List levels = new ArrayList();

    public WebLevelsInformation(File levelsFile) throws HException
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            NodeList streams = factory.newDocumentBuilder().parse(levelsFile)
                    .getElementsByTagName("stream");
            for (int i = 0; i < streams.getLength(); i++)
            {
                String name = ((Element) streams.item(i)).getAttribute("name").trim();
                if (name.length() >= 4 && !levels.contains(name))
                {
                    levels.add(name);
                }
            }
        }
        catch (Exception e)
        {
            throw new HException("cannot read " + levelsFile, e);
        }
    }

    /** The EC streams (Strings) the site has. */
    public List getLevels()
    {
        return levels;
    }
}
