package com.ibm.sfp.p.panel.pseq.parse.nodes;

/**
 * The root of a parsed PSXML document; its child is the &lt;psxml&gt; element.
 */
public class PsxmlRoot extends PsxmlNode
{
    private String documentIdentifier;

    public PsxmlRoot(String documentIdentifier)
    {
        this.documentIdentifier = documentIdentifier;
    }

    public String getDocumentIdentifier()
    {
        return documentIdentifier;
    }

    /** The &lt;psxml&gt; element, or null. */
    public PsxmlTag getPsxml()
    {
        // Only the first PsxmlTag child counts. The result is null when there is none.
        return (PsxmlTag) getFirstChild(PsxmlTag.class);
    }

    public boolean visit(Visitor visitor)
    {
        return visitor.visit(this);
    }
}
