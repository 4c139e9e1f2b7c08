package com.ibm.sfp.p.panel.pa;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;

/**
 * This class represents the base class for panels with output fields,<br>
 * a problem description and corrective actions.<br>
 * Contains special data fields for data containing nodes.<br>
 */
public abstract class TypeSixBean extends PanelBean implements DataBean {

	private static final long serialVersionUID = -4234303060175640332L;
	
	/**
	 * Null until load, which sizes it to 5, so the output getters and setters fail if called
	 * before load and accept indexes 0 to 4 only.
	 */
	protected String[] m_output;
	/**
	 * A 4 by 4 grid built by load; row 0 is node 1, row 1 node 2 right, row 2 node 2 left and row
	 * 3 node 3, with columns 0 to 3 as the output number.
	 */
	protected String[][] m_nodeOutput;
	protected String m_sProblemOutput;
	protected String m_sCorrectiveActionOutput;
	
	

	
	/**
	 * @return Returns the m_output0.
	 */
	public String getOutput0() {
		// Throws NullPointerException if load has not run yet.
		return m_output[0];
	}
	/**
	 * @param m_output0 The m_output0 to set.
	 */
	public void setOutput0(String m_output0) {
		m_output[0] = m_output0;
	}

	/**
	 * @return Returns the m_output1.
	 */
	public String getOutput1() {
		return m_output[1];
	}
	/**
	 * @param m_output1 The m_output1 to set.
	 */
	public void setOutput1(String m_output1) {
		m_output[1] = m_output1;
	}

	/**
	 * @return Returns the m_output2.
	 */
	public String getOutput2() {
		return m_output[2];
	}

	/**
	 * @param m_output2 The m_output2 to set.
	 */
	public void setOutput2(String m_output2) {
		m_output[2] = m_output2;
	}

	/**
	 * @return Returns the m_output3.
	 */
	public String getOutput3() {
		return m_output[3];
	}

	/**
	 * @param m_output3 The m_output3 to set.
	 */
	public void setOutput3(String m_output3) {
		m_output[3] = m_output3;
	}

	/**
	 * @return Returns the m_output4.
	 */
	public String getOutput4() {
		return m_output[4];
	}

	/**
	 * @param m_output4 The m_output4 to set.
	 */
	public void setOutput4(String m_output4) {
		m_output[4] = m_output4;
	}

	/**
	 * @return Returns the m_sProblemOutput.
	 */
	public String getProblemOutput() {
		return m_sProblemOutput;
	}

	/**
	 * @param output The problem description.
	 */
	public void setProblemOutput(String output) {
		m_sProblemOutput = output;
	}

	/**
	 * @return Returns the corresponding Node Output.
	 */
	public String getNode1Output0() {
		// Node getters and setters share this grid, so they fail the same way before load has run.
		return m_nodeOutput[0][0];
	}
	
	/**
	 * @param m_node1Output0 The m_node1Output0 to set.
	 */
	public void setNode1Output0(String m_node1Output0) {
		m_nodeOutput[0][0] = m_node1Output0;
	}
	
	/**
	 * @return Returns the m_node1Output1.
	 */
	public String getNode1Output1() {
		return m_nodeOutput[0][1];
	}
	
	/**
	 * @param m_node1Output1 The m_node1Output1 to set.
	 */
	public void setNode1Output1(String m_node1Output1) {
		m_nodeOutput[0][1] = m_node1Output1;
	}
	
	/**
	 * @return Returns the m_node1Output2.
	 */
	public String getNode1Output2() {
		return m_nodeOutput[0][2];
	}
	
	/**
	 * @param m_node1Output2 The m_node1Output2 to set.
	 */
	public void setNode1Output2(String m_node1Output2) {
		m_nodeOutput[0][2] = m_node1Output2;
	}
	
	/**
	 * @return Returns the m_node1Output3.
	 */
	public String getNode1Output3() {
		return m_nodeOutput[0][3];
	}
	
	/**
	 * @param m_node1Output3 The m_node1Output3 to set.
	 */
	public void setNode1Output3(String m_node1Output3) {
		m_nodeOutput[0][3] = m_node1Output3;
	}
	
	/**
	 * @return Returns the m_Node2RightOutput0.
	 */
	public String getNode2RightOutput0() {
		// Row 1 holds the right-hand node 2 fields; the left-hand ones are in row 2.
		return m_nodeOutput[1][0];
	}
	
	/**
	 * @param m_Node2RightOutput0 The m_Node2RightOutput0 to set.
	 */
	public void setNode2RightOutput0(String m_Node2RightOutput0) {
		m_nodeOutput[1][0] = m_Node2RightOutput0;
	}
	
	/**
	 * @return Returns the m_Node2RightOutput1.
	 */
	public String getNode2RightOutput1() {
		return m_nodeOutput[1][1];
	}
	
	/**
	 * @param m_Node2RightOutput1 The m_Node2RightOutput1 to set.
	 */
	public void setNode2RightOutput1(String m_Node2RightOutput1) {
		m_nodeOutput[1][1] = m_Node2RightOutput1;
	}
	
	/**
	 * @return Returns the m_Node2RightOutput2.
	 */
	public String getNode2RightOutput2() {
		return m_nodeOutput[1][2];
	}
	
	/**
	 * @param m_Node2RightOutput2 The m_Node2RightOutput2 to set.
	 */
	public void setNode2RightOutput2(String m_Node2RightOutput2) {
		m_nodeOutput[1][2] = m_Node2RightOutput2;
	}
	
	/**
	 * @return Returns the m_Node2RightOutput3.
	 */
	public String getNode2RightOutput3() {
		return m_nodeOutput[1][3];
	}
	
	/**
	 * @param m_Node2RightOutput3 The m_Node2RightOutput3 to set.
	 */
	public void setNode2RightOutput3(String m_Node2RightOutput3) {
		m_nodeOutput[1][3] = m_Node2RightOutput3;
	}
	
	/**
	 * @return Returns the m_Node2LeftOutput0.
	 */
	public String getNode2LeftOutput0() {
		return m_nodeOutput[2][0];
	}
	
	/**
	 * @param m_Node2LeftOutput0 The m_Node2LeftOutput0 to set.
	 */
	public void setNode2LeftOutput0(String m_Node2LeftOutput0) {
		m_nodeOutput[2][0] = m_Node2LeftOutput0;
	}
	
	/**
	 * @return Returns the m_Node2LeftOutput1.
	 */
	public String getNode2LeftOutput1() {
		return m_nodeOutput[2][1];
	}
	
	/**
	 * @param m_Node2LeftOutput1 The m_Node2LeftOutput1 to set.
	 */
	public void setNode2LeftOutput1(String m_Node2LeftOutput1) {
		m_nodeOutput[2][1] = m_Node2LeftOutput1;
	}
	
	/**
	 * @return Returns the m_Node2LeftOutput2.
	 */
	public String getNode2LeftOutput2() {
		return m_nodeOutput[2][2];
	}
	
	/**
	 * @param m_Node2LeftOutput2 The m_Node2LeftOutput2 to set.
	 */
	public void setNode2LeftOutput2(String m_Node2LeftOutput2) {
		m_nodeOutput[2][2] = m_Node2LeftOutput2;
	}
	
	/**
	 * @return Returns the m_Node2LeftOutput3.
	 */
	public String getNode2LeftOutput3() {
		return m_nodeOutput[2][3];
	}
	
	/**
	 * @param m_Node2LeftOutput3 The m_Node2LeftOutput3 to set.
	 */
	public void setNode2LeftOutput3(String m_Node2LeftOutput3) {
		m_nodeOutput[2][3] = m_Node2LeftOutput3;
	}
	
	/**
	 * @return Returns the m_Node3Output0.
	 */
	public String getNode3Output0() {
		return m_nodeOutput[3][0];
	}
	
	/**
	 * @param m_Node3Output0 The m_Node3Output0 to set.
	 */
	public void setNode3Output0(String m_Node3Output0) {
		m_nodeOutput[3][0] = m_Node3Output0;
	}
	
	/**
	 * @return Returns the m_Node3Output1.
	 */
	public String getNode3Output1() {
		return m_nodeOutput[3][1];
	}
	
	/**
	 * @param m_Node3Output1 The m_Node3Output1 to set.
	 */
	public void setNode3Output1(String m_Node3Output1) {
		m_nodeOutput[3][1] = m_Node3Output1;
	}
	
	/**
	 * @return Returns the m_Node3Output2.
	 */
	public String getNode3Output2() {
		return m_nodeOutput[3][2];
	}
	
	/**
	 * @param m_Node3Output2 The m_Node3Output2 to set.
	 */
	public void setNode3Output2(String m_Node3Output2) {
		m_nodeOutput[3][2] = m_Node3Output2;
	}
	
	/**
	 * @return Returns the m_Node3Output3.
	 */
	public String getNode3Output3() {
		return m_nodeOutput[3][3];
	}
	
	/**
	 * @param m_Node3Output3 The m_Node3Output3 to set.
	 */
	public void setNode3Output3(String m_Node3Output3) {
		m_nodeOutput[3][3] = m_Node3Output3;
	}
	
	
	/**
	 * @return Returns the m_sCorrectiveActionOutput.
	 */
	public String getCorrectiveActionOutput() {
		return m_sCorrectiveActionOutput;
	}

	/**
	 * @param output The corrective action description.
	 */
	public void setCorrectiveActionOutput(String output) {
		m_sCorrectiveActionOutput = output;
	}

	/**
	 * @return Returns the capabilities for this panel bean.
	 */
	public Capabilities getCapabilities() {

		return null;
	}

	public void verifyChanges() {

	}

	public void save() {

	}

	/**
	 * Rebuilds every array, so any values set earlier are dropped, and every field starts as an
	 * empty string instead of null.
	 */
	public void load() {
		
		//Output field data
		m_output = new String[5];
		for (int i = 0; i < m_output.length; i++) { 
			m_output[i] = "";
		}
		
		//Node output data
		m_nodeOutput = new String[4][4];
		for (int i = 0; i < m_nodeOutput.length; i++) {
			for (int j = 0; j < m_nodeOutput[i].length; j++) {
				m_nodeOutput[i][j] = "";
			}
		}
		
		//Problem Description
		m_sProblemOutput = "";
		
		//Corrective Actions
		m_sCorrectiveActionOutput = "";
	}
}
