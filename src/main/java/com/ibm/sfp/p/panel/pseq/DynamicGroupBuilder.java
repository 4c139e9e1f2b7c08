package com.ibm.sfp.p.panel.pseq;

import com.ibm.sfp.p.panel.pseq.util.PsxmlResourceLoader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Builds the group identifier of a panel sequence from a dynamic group document (DGXML): the
 * resource "a.b.name" is read from the class path as a/b/name.dgxml and handed to the parser with
 * the key.
 */
public class DynamicGroupBuilder
{
    private String resource;
    private GroupParser parser;

    public DynamicGroupBuilder(String resource, GroupParser parser)
    {
        // Both are required at construction, so parse() never meets a null resource or parser.
        if (resource == null || parser == null) {
            throw new IllegalArgumentException("A dynamic group builder needs a resource and a parser.");
        }
        this.resource = resource;
        this.parser = parser;
    }

    public GroupIdentifier parse(String key) throws PsxmlException
    {
        // For example, resource "a.b.Groups" is read as "a/b/Groups.dgxml".
        String docId = resource.replace('.', '/').concat(".dgxml");
        InputStream is = null;
        try {
            is = PsxmlResourceLoader.getResourceAsStream(docId, null);
            GroupIdentifier gid = parser.parse(is, docId, key);
            // A null from the parser becomes an exception, so this method never returns null.
            if (gid == null) {
                throw new PsxmlException("The group document '" + docId + "' has no sequence for '" + key + "'.");
            }
            return gid;
        } catch (IOException e) {
            throw new PsxmlException("Unable to read the group document '" + docId + "'", e);
        } finally {
            // A failing close is ignored so that it does not replace the result or the exception
            // already on its way out.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
