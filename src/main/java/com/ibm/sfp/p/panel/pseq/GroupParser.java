package com.ibm.sfp.p.panel.pseq;

import java.io.InputStream;

/**
 * Reads a dynamic group document (DGXML) for DynamicGroupBuilder and picks the panel sequence
 * for a key (a location code): the sequence resource and its properties.
 */
public interface GroupParser
{
    /**
     * @param document the DGXML document
     * @param documentId its resource name, for messages
     * @param key what the group is built for (e.g. a FRU location code)
     * @return the group identifier, or null when the document has nothing for the key
     */
    public GroupIdentifier parse(InputStream document, String documentId, String key) throws PsxmlException;
}
