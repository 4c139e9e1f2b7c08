/*
 * Builds the panel that lists a server's active partitions and asks whether to shut them down. The
 * constructor keeps a copy of the partition array. load renders each entry as an escaped HTML
 * table row, puts the rows and the server name into the data map for the text, and sets the text
 * and radio button titles. prepare then selects the second radio button once a task manager is
 * available.
 */
package com.ibm.sfp.p.service.panel;

import com.ibm.sfp.p.service.utils.PartitionData;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;

/**
 * Lists partitions that are active and asks whether to shut them down and continue.
 * The second radio button is selected by default.
 */
public class PBCommonVerifyPartitionDeactivate  extends TextAndRadiobuttonGroupDataBean {

  /**
   * Data map keys under which load stores the rendered rows and the server name.
   */
  private static final String PARTITION_STATUS_ROWS_ARG = "partitionStatusRows";
  private static final String SERVER_NAME_ARG = "serverName";

  private PartitionData[] partitionStatusDataArray = null;
  private String serverName = null;

  public PBCommonVerifyPartitionDeactivate(String serverName, PartitionData[] partitionStatusDataArray) {
    this.serverName = serverName;
    // A null array stays null and load then skips the rows. System.arraycopy copies only
    // references, so the PartitionData objects themselves are shared with the caller.
    if (partitionStatusDataArray != null) {
      this.partitionStatusDataArray = new PartitionData[partitionStatusDataArray.length];
      System.arraycopy(partitionStatusDataArray, 0,
          this.partitionStatusDataArray, 0, partitionStatusDataArray.length);
    }
  }

  public void prepare() {
    super.prepare();
    UserTaskManager utm = getUserTaskManager();
    // The default selection is set only when a task manager exists.
    if (utm != null) {
      setButtongroupSelection(new String[] {"RadioButton2"});
      utm.refreshAllElements();
    }
  }

  public void load() {
    super.load();

    if (partitionStatusDataArray != null) {
      m_dataMap = m_dataMap != null ? m_dataMap :
          new HashMap(partitionStatusDataArray.length);
      StringBuffer tableRowBuffer = new StringBuffer();

      for (int i = 0; i < partitionStatusDataArray.length; i++) {
        // Builds one HTML table row per partition. The field values are appended with HTML
        // special characters escaped.
        tableRowBuffer.append("<tr><td align=\"left\" valign=\"top\">");
        // String.valueOf turns a null field into the text "null", so escapeHtml never receives
        // null. Cells follow the order LPAR ID, IP address, status, host name, OS type and OS
        // level.
        tableRowBuffer.append(escapeHtml(String.valueOf(partitionStatusDataArray[i].getLparID()))).append("</td>");
        tableRowBuffer.append("<td align=\"left\" valign=\"top\">");
        tableRowBuffer.append(escapeHtml(String.valueOf(partitionStatusDataArray[i].getIpAddress()))).append("</td>");
        tableRowBuffer.append("<td align=\"left\" valign=\"top\">");
        tableRowBuffer.append(escapeHtml(String.valueOf(partitionStatusDataArray[i].getStatus()))).append("</td>");
        tableRowBuffer.append("<td align=\"left\" valign=\"top\">");
        tableRowBuffer.append(escapeHtml(String.valueOf(partitionStatusDataArray[i].getHostName()))).append("</td>");
        tableRowBuffer.append("<td align=\"left\" valign=\"top\">");
        tableRowBuffer.append(escapeHtml(String.valueOf(partitionStatusDataArray[i].getOsType()))).append("</td>");
        tableRowBuffer.append("<td align=\"left\" valign=\"top\">");
        tableRowBuffer.append(escapeHtml(String.valueOf(partitionStatusDataArray[i].getOsLevel()))).append("</td></tr>");
      }
      m_dataMap.put(PARTITION_STATUS_ROWS_ARG, tableRowBuffer.toString());
    }
    // Covers a null partition array, where the map was not created above, so the server name can
    // still be stored.
    if (m_dataMap == null) {
      m_dataMap = new HashMap();
    }

    m_dataMap.put(SERVER_NAME_ARG, serverName);
    setText(getString("_common.ShutdownActivePartitions.text"));
    setButtongroupTitle(getString("_common.ShutdownActivePartitionsRBG.title.text"));
    setRadioButton1Title(getString("_common.ShutdownActivePartitionsRBG.button1.text"));
    setRadioButton2Title(getString("_common.ShutdownActivePartitionsRBG.button2.text"));
    hideHelpButton();
    hideCancelButton();
  }

  /**
   * Replaces the five HTML-significant characters with entities and copies all others unchanged,
   * so a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. The buffer starts at the input length and grows
   * as entities lengthen the text.
   */
  private static String escapeHtml(String value) {
    StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
