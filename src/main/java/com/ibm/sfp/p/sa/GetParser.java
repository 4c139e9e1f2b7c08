package com.ibm.sfp.p.sa;

import javax.swing.text.html.HTMLEditorKit;

/**
 * HTML editor kit that makes its parser available, so that InfocenterReader
 * can run the documentation HTML through an InfocenterParser callback.
 */
public class GetParser extends HTMLEditorKit {

	private static final long serialVersionUID = -6401752260376812345L;

	/**
	 * @return the HTML parser of this kit
	 */
	public HTMLEditorKit.Parser getParser() {
		// HTMLEditorKit.getParser is protected; this override makes it public.
		return super.getParser();
	}
}
