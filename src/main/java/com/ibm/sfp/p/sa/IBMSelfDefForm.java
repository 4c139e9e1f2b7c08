package com.ibm.sfp.p.sa;

import java.io.Serializable;

/**
 * A self-defined form attached to a call-home problem report: XML that the
 * reporter builds itself (for example the actual failing MTMS when the
 * solution MTMS is reported, or a storage unit's note log).
 */
public class IBMSelfDefForm implements Serializable {

	private static final long serialVersionUID = -2231708794012634561L;

	private final String xml;

	/**
	 * @param xml the form's content; null is kept as an empty form
	 */
	public IBMSelfDefForm(String xml) {
		this.xml = (xml == null) ? "" : xml;
	}

	/**
	 * @return the form's XML content
	 */
	public String getXml() {
		return xml;
	}

	/**
	 * @return the form as it is sent: its content inside an IBMSelfDefForm element
	 */
	public String toString() {
		// The content is inserted as markup without escaping, so it must already be well-formed
		// XML.
		return "<IBMSelfDefForm>\n" + xml + "\n</IBMSelfDefForm>";
	}
}
