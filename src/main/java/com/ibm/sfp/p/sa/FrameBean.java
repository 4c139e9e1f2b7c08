package com.ibm.sfp.p.sa;

import com.ibm.hwmca.fw.tasklet.PanelBean;

/**
 * Bean of a frame that only holds tabs (such as the customer notification
 * frame with its e-mail and SNMP tabs); the tabs' own beans hold the data.
 */
public class FrameBean extends PanelBean {

	private static final long serialVersionUID = 2871513049731860113L;

	/**
	 * @param name the name of this frame's bean
	 */
	public FrameBean(String name) {
		// The name is the bean's only state.
		setBeanName(name);
	}
}
