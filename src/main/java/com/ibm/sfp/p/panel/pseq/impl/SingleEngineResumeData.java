/*
 * Holds what a single engine saves on suspend and turns it into one properties-format text and
 * back. setResumeData() parses the text into the fields, doesResumeDataExist() then says whether
 * it held a resource, and getResumeString() writes the current fields out after the setters have
 * filled them. The keys are resource, target, child, panels and prop.<name> for each sequence
 * property.
 */
package com.ibm.sfp.p.panel.pseq.impl;

import com.ibm.sfp.p.panel.pseq.util.PseqTrace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * What a single engine needs to resume a suspended sequence: the sequence resource, its
 * properties, the panels that were open, the target to resume at and the resume data of a
 * suspended subsequence. It is written to and read from one string (properties text).
 */
class SingleEngineResumeData
{
    private static final String TRACE_MASKF = "XPQSresF";
    private PseqTrace trace;
    /**
     * True only after setResumeData() has read text with a resource key; each call clears it
     * first.
     */
    private boolean exists = false;
    private String sequenceResource;
    private Properties properties = new Properties();
    private List panelNames = new ArrayList();
    private String resumeTarget;
    private String childData;

    SingleEngineResumeData(PseqTrace trace)
    {
        this.trace = trace;
    }

    void setResumeData(String data)
    {
        exists = false;
        // Null or empty data leaves the earlier fields as they were; only exists is cleared.
        if (data == null || data.length() == 0) {
            return;
        }
        Properties p = new Properties();
        try {
            p.load(new ByteArrayInputStream(data.getBytes("ISO-8859-1")));
        } catch (IOException e) {
            throw new IllegalArgumentException("Resume data cannot be read: " + e);
        }
        sequenceResource = p.getProperty("resource");
        resumeTarget = p.getProperty("target");
        childData = p.getProperty("child");
        panelNames = new ArrayList();
        // Commas split the names and empty pieces are dropped, so "a,,b" gives [a, b] and an
        // absent key gives an empty list.
        StringTokenizer st = new StringTokenizer(p.getProperty("panels", ""), ",");
        while (st.hasMoreTokens()) {
            panelNames.add(st.nextToken());
        }
        properties = new Properties();
        Enumeration names = p.propertyNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            if (name.startsWith("prop.")) {
                // Strips the five-character "prop." prefix: "prop.user=x" becomes the property
                // user=x.
                properties.setProperty(name.substring(5), p.getProperty(name));
            }
        }
        exists = sequenceResource != null;
        trace.info(TRACE_MASKF, "resume data read, exists=" + exists);
    }

    String getResumeString()
    {
        Properties p = new Properties();
        if (sequenceResource != null) {
            p.setProperty("resource", sequenceResource);
        }
        if (resumeTarget != null) {
            p.setProperty("target", resumeTarget);
        }
        if (childData != null) {
            p.setProperty("child", childData);
        }
        StringBuffer panels = new StringBuffer();
        for (int i = 0; i < panelNames.size(); i++) {
            if (i > 0) {
                panels.append(',');
            }
            panels.append(panelNames.get(i));
        }
        // Always written, empty when there are no panels, which reads back as an empty list.
        p.setProperty("panels", panels.toString());
        Enumeration names = properties.propertyNames();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            p.setProperty("prop." + name, properties.getProperty(name));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // store() also writes a timestamp comment line that load() skips, so two strings of
            // the same data can differ as text.
            p.store(out, null);
            return out.toString("ISO-8859-1");
        } catch (IOException e) {
            throw new IllegalStateException("Resume data cannot be written: " + e);
        }
    }

    boolean doesResumeDataExist()
    {
        return exists;
    }

    String getSequenceResource()
    {
        return sequenceResource;
    }

    void setSequenceResource(String sequenceResource)
    {
        this.sequenceResource = sequenceResource;
    }

    Properties getProperties()
    {
        return properties;
    }

    void setProperties(Properties source)
    {
        // Copies the entries into a new table, defaults of source included since propertyNames()
        // lists them, so later changes to source do not show here; null gives an empty table.
        properties = new Properties();
        if (source != null) {
            Enumeration names = source.propertyNames();
            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                properties.setProperty(name, source.getProperty(name));
            }
        }
    }

    String getResumeTarget()
    {
        return resumeTarget;
    }

    void setResumeTarget(String resumeTarget)
    {
        this.resumeTarget = resumeTarget;
    }

    List getPanelNames()
    {
        return panelNames;
    }

    void setPanelNames(List panelNames)
    {
        this.panelNames = panelNames;
    }

    boolean childEngineExists()
    {
        return childData != null;
    }

    String getChildData()
    {
        return childData;
    }

    void setChildData(String childData)
    {
        this.childData = childData;
    }
}
