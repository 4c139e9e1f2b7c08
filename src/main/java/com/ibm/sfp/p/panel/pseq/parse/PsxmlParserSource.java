package com.ibm.sfp.p.panel.pseq.parse;

import java.io.InputStream;
import java.util.Locale;

/**
 * A PSXML document to parse: its stream, its name and the locales of the user.
 */
public interface PsxmlParserSource
{
    public InputStream getDocumentStream();

    /**
     * The name used in error messages and trace output.
     */
    public String getDocumentIdentifier();

    /**
     * These locales are set on the root and on every parsed node.
     */
    public Locale[] getLocales();
}
